/*
 * Fills one journal row from a JournalItemBean. The four views are injected through ButterKnife
 * @BindView and resolved by JournalItemViewHolder_ViewBinding. The base
 * StyledBaseViewHolder.onData runs first, then name, formatted time, content text and the icon
 * image are set. The icon is the only value that can trigger a network or image load.
 */
package com.sytenix.clink2.list.workorder.journal;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.sytenix.clink2.App;
import com.sytenix.clink2.R;
import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.StyledBaseViewHolder;
import com.sytenix.clink2.util.DateFormat;
import com.sytenix.clink2.util.imageutil.GlideUtils;

public class JournalItemViewHolder extends StyledBaseViewHolder<JournalItemBean> {
    /**
     * The layout named here must contain all four ids bound below, because the binding class looks
     * each one up as a required view.
     */
    public static final int layoutId = R.layout.item_work_order_journal;

    @BindView(R.id.item_work_order_journal_icon)
    ImageView icon;
    @BindView(R.id.item_work_order_journal_name)
    TextView name;
    @BindView(R.id.item_work_order_journal_content)
    TextView content;
    @BindView(R.id.item_work_order_journal_time)
    TextView time;

    public JournalItemViewHolder(View itemView, BaseAdapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void onData(JournalItemBean item, int position) {
        // The superclass runs before any view here is touched, so anything it sets on these views
        // is overwritten by the lines below.
        super.onData(item, position);
        name.setText(item.name);
        // A bean whose time was never set passes 0 to DateFormat.dateFromat3.
        time.setText(DateFormat.dateFromat3(item.time));
        content.setText(item.content);
        // Glide is called only for a non-empty icon. A null or empty icon skips loading and clears
        // the ImageView.
        if (!TextUtils.isEmpty(item.icon)) {
            GlideUtils.loadImage(App.getInstance(), item.icon, icon);
        } else {
            icon.setImageDrawable(null);
        }
    }
}
