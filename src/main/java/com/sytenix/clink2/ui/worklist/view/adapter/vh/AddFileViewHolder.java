/*
 * Binds one local file row in the add-comment list: it shows the file name, picks a type icon from
 * the name, and sends taps back through FileChangedListener. Tapping the close icon calls onDelete
 * and tapping the row calls onOpen, both with isMedia false, so the listener can tell these rows
 * from media tiles. Views are looked up once in the constructor and reused on every bind.
 */
package com.sytenix.clink2.ui.worklist.view.adapter.vh;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.vm.SytenixViewHolder;
import com.sytenix.clink2.ui.worklist.view.adapter.FileChangedListener;
import com.sytenix.clink2.util.FileTypeUtil;

import java.io.File;

public class AddFileViewHolder extends SytenixViewHolder<File> {

    private FileChangedListener listener;

    private ImageView ivLogo;
    private ImageView ivClose;
    private TextView tvName;

    public AddFileViewHolder(View view, FileChangedListener listener) {
        super(view);
        this.listener = listener;

        ivLogo = (ImageView) view.findViewById(R.id.ivLogo);
        ivClose = (ImageView) view.findViewById(R.id.ivClose);
        tvName = (TextView) view.findViewById(R.id.tvName);

    }

    @Override
    public void update(File info, int position) {
        super.update(info, position);

        tvName.setText(info.getName());


        // Listeners are reset on every bind so that a recycled holder reports the file it shows
        // now, not an earlier one.
        ivClose.setOnClickListener(v -> {
            listener.onDelete(info, false);
        });

        itemView.setOnClickListener(v -> {
            listener.onOpen(info, false);
        });

        FileTypeUtil.FileType fileType = FileTypeUtil.getFileType(info.getName());
        // This default covers every type without a case below, such as image or mp4. For example,
        // report.pdf gets the pdf icon and song.mp3 the voice icon.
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
