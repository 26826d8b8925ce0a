/*
 * Binds the footer row of a contact-trend group that offers to load older entries. The group's tag
 * tells which time range has been reached; update picks the prompt text, the selected state of the
 * container and the tint of the two divider views from it, and wires the prompt so a tap passes
 * that range to onMore. When the tag is missing or not a ContactTrendTime, the views keep whatever
 * an earlier bind left.
 */
package com.sytenix.clink.view.adapter.vh;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sytenix.clink.model.ContactTrendInfo;
import com.sytenix.clink.presenter.ContactTrendPresenter;
import com.sytenix.clink.view.adapter.ContactTrendAdapter;
import com.sytenix.clink.view.widget.DividerView;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.vm.BaseGroupViewHolder;
import com.sytenix.clink2.base.model.bean.GroupBean;

public class ContactTrendMoreViewHolder extends BaseGroupViewHolder<String, ContactTrendInfo> {

    private TextView tvLoadMore;
    private LinearLayout viewMore;
    private DividerView dvStart;
    private DividerView dvEnd;

    private ContactTrendAdapter.OnContactTrendClickListener mOnContactTrendClickListener;

    public ContactTrendMoreViewHolder(View itemView, ContactTrendAdapter.OnContactTrendClickListener onContactTrendClickListener) {
        super(itemView);
        this.mOnContactTrendClickListener = onContactTrendClickListener;
        tvLoadMore = (TextView) itemView.findViewById(R.id.tvLoadMore);
        viewMore = (LinearLayout) itemView.findViewById(R.id.viewMore);
        dvStart = itemView.findViewById(R.id.dvStart);
        dvEnd = itemView.findViewById(R.id.dvEnd);
    }

    @Override
    public void update(GroupBean<String, ContactTrendInfo> groupBean, ContactTrendInfo contactTrendInfo) {
        super.update(groupBean, contactTrendInfo);
        if (groupBean.getTag() != null && groupBean.getTag() instanceof ContactTrendPresenter.ContactTrendTime) {
            ContactTrendPresenter.ContactTrendTime time = (ContactTrendPresenter.ContactTrendTime) groupBean.getTag();
            // Captures this group's range, so onMore learns which stage the tap came from; it does
            // nothing when no click listener was given.
            View.OnClickListener listener = view -> {
                if (mOnContactTrendClickListener != null) {
                    mOnContactTrendClickListener.onMore(time);
                }
            };
            // Resolved on every bind: c8c tints the dividers in the last stage, more_color in the
            // three earlier ones.
            int color = ContextCompat.getColor(itemView.getContext(), R.color.c8c);
            int more = ContextCompat.getColor(itemView.getContext(), R.color.more_color);
            // The first three stages differ only in their prompt text; each marks the container
            // selected and tints both dividers with more_color. The last stage shows
            // click_load_empty, clears the selection and uses c8c, but the prompt keeps its
            // listener, so a tap still calls onMore with fourthThreeMonth.
            switch (time) {
                case firstThreeMonth:
                    tvLoadMore.setOnClickListener(listener);
                    tvLoadMore.setText(R.string.click_load_next_six_month_contact_trend);
                    viewMore.setSelected(true);
                    dvStart.setBgColor(more);
                    dvEnd.setBgColor(more);
                    break;
                case secondThreeMonth:
                    tvLoadMore.setText(R.string.click_load_next_nine_month_contact_trend);
                    tvLoadMore.setOnClickListener(listener);
                    viewMore.setSelected(true);
                    dvStart.setBgColor(more);
                    dvEnd.setBgColor(more);
                    break;
                case thirdThreeMonth:
                    tvLoadMore.setText(R.string.click_load_next_one_year_contact_trend);
                    tvLoadMore.setOnClickListener(listener);
                    viewMore.setSelected(true);
                    dvStart.setBgColor(more);
                    dvEnd.setBgColor(more);
                    break;
                case fourthThreeMonth:
                    tvLoadMore.setText(R.string.click_load_empty);
                    tvLoadMore.setOnClickListener(listener);
                    viewMore.setSelected(false);
                    dvStart.setBgColor(color);
                    dvEnd.setBgColor(color);
                    break;
            }
        }
    }
}
