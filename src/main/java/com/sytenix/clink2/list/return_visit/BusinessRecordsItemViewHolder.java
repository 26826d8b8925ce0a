/*
 * Binds a BusinessRecordsItemBean into a card showing topic, creator, formatted creation time and
 * a status label. The label shows firstField as text. Its colour scheme comes from the Source
 * constant whose text matches firstField: known sources get fixed schemes, other constants a
 * scheme derived from their position, and unmatched text scheme 0. Taps are throttled and sent as
 * event 2 for the adapter's listeners to handle.
 */
package com.sytenix.clink2.list.return_visit;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.data.Source;
import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.StyledBaseViewHolder;
import com.sytenix.clink2.util.ClickUtil;
import com.sytenix.clink2.util.DateFormat;

public class BusinessRecordsItemViewHolder extends StyledBaseViewHolder<BusinessRecordsItemBean> {

    public static int layoutId = R.layout.item_business_records;

    @BindView(R.id.tvTopic)
    TextView tvTopic;
    @BindView(R.id.tvTopicTip)
    TextView tvTopicTip;
    @BindView(R.id.tvStatus)
    TextView tvStatus;
    @BindView(R.id.tvCreator)
    TextView tvCreator;
    @BindView(R.id.tvTime)
    TextView tvTime;


    public BusinessRecordsItemViewHolder(View itemView, BaseAdapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void onData(BusinessRecordsItemBean bean, int position) {
        super.onData(bean, position);

        // A null or empty topic shows the placeholder string.
        tvTopic.setText(TextUtils.isEmpty(bean.topic) ? itemView.getContext().getString(R.string.sytenix_is_null_or_empty2) : bean.topic);
        tvTopic.getPaint().setFakeBoldText(true);
        tvTopicTip.getPaint().setFakeBoldText(true);
        // The creator name, or the placeholder if it is empty, is filled into the R.string.creator
        // template.
        tvCreator.setText(itemView.getContext().getString(R.string.creator, TextUtils.isEmpty(bean.creator) ? itemView.getContext().getString(R.string.sytenix_is_null_or_empty2) : bean.creator));

        // createTime arrives as a string; it is parsed and then written back out in the list's
        // display format.
        tvTime.setText(DateFormat.dateFromat3(DateFormat.fromFormat(bean.createTime)));



        tvStatus.setText(bean.firstField);
        // firstField is both the shown text and the lookup key, so text that matches no Source
        // gives null and falls back to scheme 0.
        Source status = Source.getByText(bean.firstField);
        if (status == null) {
            updateBackground(0);
        } else {
            switch (status) {
                case agentAssistant:
                    updateBackground(5);
                    break;
                case wechatAssistant:
                    updateBackground(6);
                    break;
                // call shares scheme 0 with unmatched text.
                case call:
                    updateBackground(0);
                    break;
                case online:
                    updateBackground(3);
                    break;
                case hand:
                    updateBackground(2);
                    break;
                case email:
                    updateBackground(1);
                    break;
                case url:
                    updateBackground(4);
                    break;
                default:
                    // Finds the constant's position in values() and folds it into the seven
                    // schemes, so any constant lands in 0 to 6. Example: position 9 gives 9 % 7 =
                    // 2.
                    for (int i = 0; i < Source.values().length; i++) {
                        if (Source.values()[i] == status) {
                            updateBackground(i % 7);
                            break;
                        }
                    }
                    break;
            }
        }
        // Set again on each bind, so a recycled view never keeps the previous bean's listener;
        // isNotFastClick drops rapid repeat taps.
        itemView.setOnClickListener(v -> {
            if (ClickUtil.isNotFastClick()) {
                broadEvent(2);
            }
        });
    }

    /**
     * Maps scheme 0 to 6 onto the sp_business_1 to sp_business_7 drawables and the matching
     * colours; any other value leaves the label's previous style unchanged.
     */
    private void updateBackground(int i) {
        switch (i) {
            case 6:
                tvStatus.setBackgroundResource(R.drawable.sp_business_7);
                tvStatus.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.business_7));
                break;
            case 5:
                tvStatus.setBackgroundResource(R.drawable.sp_business_6);
                tvStatus.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.business_6));
                break;
            case 4:
                tvStatus.setBackgroundResource(R.drawable.sp_business_5);
                tvStatus.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.business_5));
                break;
            case 3:
                tvStatus.setBackgroundResource(R.drawable.sp_business_4);
                tvStatus.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.business_4));
                break;
            case 2:
                tvStatus.setBackgroundResource(R.drawable.sp_business_3);
                tvStatus.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.business_3));
                break;
            case 1:
                tvStatus.setBackgroundResource(R.drawable.sp_business_2);
                tvStatus.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.business_2));
                break;
            case 0:
                tvStatus.setBackgroundResource(R.drawable.sp_business_1);
                tvStatus.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.business_1));
                break;
        }
    }
}
