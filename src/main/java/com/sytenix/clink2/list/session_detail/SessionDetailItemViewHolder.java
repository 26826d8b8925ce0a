/*
 * Binds a session detail row to its layout, switching between a bold title style and a normal
 * entry style whose background depends on the row's position within its group. Every bind first
 * hides the side floor and icon, then sets text size, left padding, typeface and background on
 * both branches, so a recycled view keeps nothing from the previous row. The label and value text
 * are set last for both kinds.
 */
package com.sytenix.clink2.list.session_detail;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.BaseViewHolder;

public class SessionDetailItemViewHolder extends BaseViewHolder<SessionDetailItemBean> {
    public static final int layoutId = R.layout.item_session_detail;
    //侧面的楼层
    private View floor;

    private ImageView icon;
    private TextView tag;
    private TextView content;

    private View viewSession;

    public SessionDetailItemViewHolder(View itemView, BaseAdapter adapter) {
        super(itemView, adapter);

        floor = itemView.findViewById(R.id.item_session_floor);
        icon = (ImageView) itemView.findViewById(R.id.item_session_icon);
        tag = (TextView) itemView.findViewById(R.id.item_session_tag);
        content = (TextView) itemView.findViewById(R.id.item_session_content);
        viewSession = itemView.findViewById(R.id.item_session);
    }

    @Override
    public void onData(SessionDetailItemBean bean, int position) {
        super.onData(bean, position);
        hideFloorAndIcon();

        // Title rows drop the left padding to zero and use a transparent background; entry rows
        // indent the label by 10 and the container by 15 pixels.
        if (bean.isTitle) {
            tag.setTextSize(16);
            tag.setPadding(0, tag.getPaddingTop(), tag.getPaddingRight(), tag.getPaddingBottom());
            viewSession.setPadding(0, viewSession.getPaddingTop(), viewSession.getPaddingRight(), viewSession.getPaddingBottom());
            tag.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            viewSession.setBackgroundResource(R.color.transparent_background);
        } else {
            tag.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tag.setTextSize(14);
            tag.setPadding(10, tag.getPaddingTop(), tag.getPaddingRight(), tag.getPaddingBottom());
            viewSession.setPadding(15, viewSession.getPaddingTop(), viewSession.getPaddingRight(), viewSession.getPaddingBottom());
            // A lone entry is both first and last, so this case must be tested before the
            // single-flag cases or it would get the first-row background.
            if (bean.isFirst && bean.isLast) {
                viewSession.setBackgroundResource(R.drawable.session_one);
            } else if (bean.isFirst){
                viewSession.setBackgroundResource(R.drawable.session_first);
            } else if (bean.isLast) {
                viewSession.setBackgroundResource(R.drawable.session_last);
            } else{
                viewSession.setBackgroundResource(R.drawable.session_null);
            }
        }

        tag.setText(bean.tag);
        content.setText(bean.content);
    }

    private void hideFloorAndIcon() {
        icon.setVisibility(View.GONE);
        floor.setVisibility(View.GONE);
    }

    /**
     * Reverses hideFloorAndIcon and sets the icon from the bean's drawable.
     */
    private void showFloorAndIcon(SessionDetailItemBean bean) {
        floor.setVisibility(View.VISIBLE);
        icon.setVisibility(View.VISIBLE);
        icon.setImageDrawable(bean.imageUrl);
    }
}
