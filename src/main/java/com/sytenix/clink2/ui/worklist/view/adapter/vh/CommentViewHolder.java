/*
 * Binds one work-order comment: the formatted creation time, the operator name and avatar, a text
 * body, and a nested list of media attachments. Attachments are split by FileTypeUtil type. Images
 * and mp4 files go to the nested list, drawn by AttachViewHolder, and all other files are named
 * inline in the text in blue. The nested list shows at most four tiles, and tapping any of them
 * reports the whole comment to CommentItemClickListener.
 */
package com.sytenix.clink2.ui.worklist.view.adapter.vh;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenix.clink2.App;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.SytenixAdapter;
import com.sytenix.clink2.base.adapter.vm.SytenixViewHolder;
import com.sytenix.clink2.list.attach.AttachBean;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderScanResult;
import com.sytenix.clink2.util.DateFormat;
import com.sytenix.clink2.util.FileTypeUtil;
import com.sytenix.clink2.util.imageutil.GlideUtils;
import com.sytenix.clink2.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.Date;

public class CommentViewHolder extends SytenixViewHolder<WorkOrderScanResult.CommentsBean> {

    private CommentItemClickListener listener;
    private ImageView ivHead;
    private TextView tvName;
    private TextView tvTime;
    private TextView tvContent;
    private RecyclerView recyclerView;
    private SytenixAdapter<AttachBean.AttachInfo, AttachViewHolder> adapter = null;

    public CommentViewHolder(View view, CommentItemClickListener listener) {
        super(view);
        this.listener = listener;

        ivHead = (ImageView) view.findViewById(R.id.ivHead);
        tvName = (TextView) view.findViewById(R.id.tvName);
        tvTime = (TextView) view.findViewById(R.id.tvTime);
        tvContent = (TextView) view.findViewById(R.id.tvContent);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        // Added once here rather than in update, because each addItemDecoration call adds one more
        // decoration and rebinding would stack the spacing.
        recyclerView.addItemDecoration(new SpaceItemDecoration(4, 10));
    }

    @Override
    public void update(WorkOrderScanResult.CommentsBean info, int position) {
        super.update(info, position);

        // createTime is parsed to a long timestamp by DateFormat and then reformatted with
        // dateFromat3 for display.
        long date = DateFormat.fromFormat(info.getCreateTime());
        String time = DateFormat.dateFromat3(date);
        tvTime.setText(time);
        tvName.setText(info.getOperatorName());

        if (!TextUtils.isEmpty(info.getAvatar())) {
            GlideUtils.loadImage(App.getInstance(), info.getAvatar(), ivHead);
        } else {
            // Clearing the image stops a recycled row from keeping the previous commenter's
            // avatar.
            ivHead.setImageDrawable(null);
        }

        ArrayList<AttachBean.AttachInfo> imageList = new ArrayList<>();
        ArrayList<AttachBean.AttachInfo> notImageList = new ArrayList<>();

        // text
        SpannableStringBuilder textString = new SpannableStringBuilder(info.getContent());
        ArrayList<AttachBean.AttachInfo> fileList = info.getAttach();
        // A null or empty attachment list leaves both lists empty, which gives plain text and a
        // hidden media list.
        if (fileList != null && fileList.size() > 0) {
            for (AttachBean.AttachInfo attachInfo : fileList) {
                FileTypeUtil.FileType fileType = FileTypeUtil.getFileType(attachInfo.getFileName());
                if (fileType == FileTypeUtil.FileType.mp4 || fileType == FileTypeUtil.FileType.image) {
                    imageList.add(attachInfo);
                } else {
                    notImageList.add(attachInfo);
                }
            }
        }


        // The separator string is appended only when at least one non-media file exists, so
        // text-only comments stay unchanged.
        if (notImageList.size() > 0) {
            textString.append(itemView.getContext().getString(R.string.add_comment_and_add_comment));
            for (int i = 0; i < notImageList.size(); i++) {
                AttachBean.AttachInfo info1 = notImageList.get(i);
                // The last file uses comment_file_name and every earlier one uses
                // comment_file_name1. With a.pdf then b.doc, a.pdf gets comment_file_name1 and
                // b.doc gets comment_file_name.
                int textId = (i == notImageList.size() - 1) ? R.string.comment_file_name : R.string.comment_file_name1;
                String tip = itemView.getResources().getString(textId, info1.getFileName());
                // start is read before the append, so the span covers exactly the tip just added.
                // For example, with 12 characters so far and a 9-character tip, the span runs from
                // 12 to 21.
                int start = textString.length();
                int end = start + tip.length();
                textString.append(tip);
                textString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(itemView.getContext(), R.color.blue)), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }

        tvContent.setText(textString);

        // media
        if (imageList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            // A new adapter is built on each bind, so nothing from an earlier comment carries
            // over. The adapter field keeps the latest one for the setData call below.
            recyclerView.setAdapter(adapter = new SytenixAdapter<AttachBean.AttachInfo, AttachViewHolder>(R.layout.frg_comment_media_item) {

                private final int limit = 4;

                @Override
                protected AttachViewHolder viewHolder(View view) {
                    return new AttachViewHolder(view, limit);
                }

                @Override
                public View.OnClickListener getItemClickListener(AttachBean.AttachInfo attachInfo) {
                    return v -> {
                        if (listener != null) {
                            // This reports the whole comment, not the tapped attachment, and does
                            // nothing when no listener was given.
                            listener.onClick(info);
                        }
                    };
                }

                @Override
                public int getItemCount() {
                    int dataSize = super.getItemCount();
                    // Caps the tiles at limit. For example, six media attachments show four tiles,
                    // and the fourth carries the more label.
                    return dataSize > limit ? limit : dataSize;
                }
            });

            adapter.setData(imageList);
        } else {
            // Hidden when there is no media, so a recycled row does not show an earlier comment's
            // tiles.
            recyclerView.setVisibility(View.GONE);
        }

    }

    /**
     * Implemented by the owner of the list to react when any media tile of a comment is tapped.
     */
    public interface CommentItemClickListener {
        void onClick(WorkOrderScanResult.CommentsBean info);
    }
}
