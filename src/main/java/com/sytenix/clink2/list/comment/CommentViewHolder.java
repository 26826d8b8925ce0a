/*
 * Shows one comment row: name, formatted time, emoji-processed text and avatar. When the comment
 * has attachments, a vertical list of them appears below. Taps on an attachment are passed on
 * through broadEvent with code 7. CommentViewHolder_ViewBinding fills the annotated view fields.
 */
package com.sytenix.clink2.list.comment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.sytenix.clink2.App;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.AttachAdapter;
import com.sytenix.clink2.base.adapter.SytenixAdapter;
import com.sytenix.clink2.base.adapter.id.LinearLayoutVerticalDecoration;
import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.StyledBaseViewHolder;
import com.sytenix.clink2.util.DateFormat;
import com.sytenix.clink2.util.EmojiUtils;
import com.sytenix.clink2.util.imageutil.GlideUtils;

public class CommentViewHolder extends StyledBaseViewHolder<CommentBean> {
    public static int layoutId = R.layout.item_comment;
    @BindView(R.id.item_comment_icon)
    ImageView icon;
    @BindView(R.id.item_comment_name)
    TextView name;
    @BindView(R.id.item_comment_time)
    TextView time;
    @BindView(R.id.item_comment_content)
    TextView content;
    @BindView(R.id.recyclerViewFile)
    RecyclerView recyclerViewFile;
    private SytenixAdapter adapter;
    /**
     * One instance per holder, so it can be removed before being re-added on each bind.
     */
    private RecyclerView.ItemDecoration decoration = new LinearLayoutVerticalDecoration(10);

    public CommentViewHolder(View view, BaseAdapter baseAdapter) {
        super(view, baseAdapter);
    }

    @Override
    public void onData(CommentBean commentBean, int position) {
        super.onData(commentBean, position);
        name.setText(commentBean.tag);
        time.setText(DateFormat.dateFromat3(commentBean.time));
        content.setText(EmojiUtils.detailEmoji(commentBean.content));
        // Without an icon URL the image view is cleared.
        if (!TextUtils.isEmpty(commentBean.icon)) {
            // Uses the application context, not the row's context.
            GlideUtils.loadImage(App.getInstance(), commentBean.icon, icon);
        } else {
            icon.setImageDrawable(null);
        }
        if (commentBean.hasAttachInfo()) {
            recyclerViewFile.setVisibility(View.VISIBLE);
            // Removing first keeps the decoration attached only once across rebinds of a recycled
            // holder.
            recyclerViewFile.removeItemDecoration(decoration);
            recyclerViewFile.addItemDecoration(decoration);
            // Builds a new adapter on each bind. The comment bean goes in the second slot and null
            // in the first.
            adapter = new AttachAdapter(null, commentBean, (o, index) -> {
                broadEvent(7, o, index);
            });
            // The adapter is attached before its data is set. The data is a new ArrayList holding
            // the same records, so the adapter never holds the bean's own list.
            recyclerViewFile.setAdapter(adapter);
            ((AttachAdapter) adapter).setData(new java.util.ArrayList<>(commentBean.attachInfos));
        } else {
            // Hiding the list matters on reuse, because a recycled holder could still show the
            // previous comment's files.
            recyclerViewFile.setVisibility(View.GONE);
        }
    }

}
