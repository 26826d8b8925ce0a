/*
 * Binds one remote attachment row. It shows the file name, chooses a type icon from that name, and
 * opens the attachment through the AttachInfo overload of FileChangedListener.onOpen with isMedia
 * false. Only the tvView text carries the click handler, not the whole row. Views are found once
 * in the constructor.
 */
package com.sytenix.clink2.ui.worklist.view.adapter.vh;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.vm.SytenixViewHolder;
import com.sytenix.clink2.list.attach.AttachBean;
import com.sytenix.clink2.ui.worklist.view.adapter.FileChangedListener;
import com.sytenix.clink2.util.FileTypeUtil;

public class AttachFileViewHolder extends SytenixViewHolder<AttachBean.AttachInfo> {

    private FileChangedListener listener;

    private ImageView ivLogo;
    private TextView tvName;
    private TextView tvView;


    public AttachFileViewHolder(View view, FileChangedListener listener) {
        super(view);
        this.listener = listener;

        ivLogo = (ImageView) view.findViewById(R.id.ivLogo);
        tvName = (TextView) view.findViewById(R.id.tvName);
        tvView = (TextView) view.findViewById(R.id.tvView);

    }

    @Override
    public void update(AttachBean.AttachInfo info, int position) {
        super.update(info, position);

        tvName.setText(info.getFileName());

        // Set on each bind so a recycled row opens the attachment it shows now.
        tvView.setOnClickListener(v -> {
            listener.onOpen(info, false);
        });


        FileTypeUtil.FileType fileType = FileTypeUtil.getFileType(info.getFileName());
        // This default covers every type without a case below, such as image or mp4. For example,
        // notes.txt gets the txt icon and archive.zip the zip icon.
        int logo = R.drawable.add_comment_common;

        switch (fileType) {
            case xls: {
                logo = R.drawable.add_comment_xls;
                break;
            }

            case txt: {
                logo = R.drawable.add_comment_txt;
                break;
            }

            case pdf: {
                logo = R.drawable.add_comment_pdf;
                break;
            }

            case ppt: {
                logo = R.drawable.add_comment_ppt;
                break;
            }

            case doc: {
                logo = R.drawable.add_comment_doc;
                break;
            }

            case mp3: {
                logo = R.drawable.add_comment_voice;
                break;
            }

            case zip: {
                logo = R.drawable.add_comment_zip;
                break;
            }

        }

        ivLogo.setImageResource(logo);

    }
}
