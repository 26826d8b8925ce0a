/*
 * Binds one contact-trend entry of a grouped list: a header with icon, direction label, time and
 * user text, plus a nested list of related references drawn by ContactTrendItemViewHolder. The
 * nested adapter is built once per holder in the constructor, and update only swaps its data.
 * Clicks on a nested row, whether from the row holder's callback or the adapter's item click
 * listener, go through one helper to onContactTrendReferenceClick, while clicks on the info area
 * go to onContactTrendClick. ContactTrendCallViewHolder calls super.update first and then binds
 * its own badge.
 */
package com.sytenix.clink.view.adapter.vh;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.tools.ScreenUtils;
import com.sytenix.clink.model.ContactTrendInfo;
import com.sytenix.clink.model.ContactTrendReferenceInfo;
import com.sytenix.clink.model.ContactTrendSessionType;
import com.sytenix.clink.presenter.ContactTrendPresenter;
import com.sytenix.clink.view.adapter.ContactTrendAdapter;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.SytenixAdapter;
import com.sytenix.clink2.base.adapter.id.LinearLayoutManagerDecoration;
import com.sytenix.clink2.base.adapter.vm.BaseGroupViewHolder;
import com.sytenix.clink2.base.model.bean.GroupBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ContactTrendBaseViewHolder extends BaseGroupViewHolder<String, ContactTrendInfo> {

    /**
     * Protected so subclasses can reach it; it may be null, and each use here checks for that.
     */
    protected ContactTrendAdapter.OnContactTrendClickListener mOnContactTrendClickListener;

    private ImageView ivLogo;
    private TextView tvDirection;
    private TextView tvTime;
    private TextView tvUser;
    private LinearLayout viewInfo;

    private RecyclerView recyclerView;
    private SytenixAdapter<ContactTrendReferenceInfo, ContactTrendItemViewHolder> adapter;

    public ContactTrendBaseViewHolder(View itemView, ContactTrendAdapter.OnContactTrendClickListener onContactTrendClickListener, ContactTrendPresenter presenter) {
        super(itemView);
        this.mOnContactTrendClickListener = onContactTrendClickListener;
        ivLogo = (ImageView) itemView.findViewById(R.id.ivLogo);
        tvDirection = (TextView) itemView.findViewById(R.id.tvDirection);
        tvTime = (TextView) itemView.findViewById(R.id.tvTime);
        tvUser = (TextView) itemView.findViewById(R.id.tvUser);
        viewInfo = (LinearLayout) itemView.findViewById(R.id.viewInfo);

        recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
        // The anonymous adapter inflates frg_contact_trend_item for each reference; both click
        // routes end in handleClick, so a reference click reports the same event wherever it
        // starts. The presenter is passed to the row holders, which use it to decide which
        // business fields are visible.
        adapter = new SytenixAdapter<ContactTrendReferenceInfo, ContactTrendItemViewHolder>(R.layout.frg_contact_trend_item) {
            @Override
            protected ContactTrendItemViewHolder viewHolder(View view) {
                return new ContactTrendItemViewHolder(view, item -> {
                    handleClick(item);
                }, presenter);
            }

            private void handleClick(ContactTrendReferenceInfo item) {
                if (mOnContactTrendClickListener != null) {
                    mOnContactTrendClickListener.onContactTrendReferenceClick(item);
                }
            }

            @Override
            public View.OnClickListener getItemClickListener(ContactTrendReferenceInfo item) {
                return view -> {
                    handleClick(item);
                };
            }
        };
        // Separates the reference rows with a vertical spacing of 5 dp, converted to pixels, in
        // white.
        recyclerView.addItemDecoration(new LinearLayoutManagerDecoration(itemView.getContext(), ScreenUtils.dip2px(itemView.getContext(), 5), ContextCompat.getColor(itemView.getContext(), R.color.white), RecyclerView.VERTICAL, false, true));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Views are recycled, so visibility, texts, icon, click listener and arrow are each set in
     * every branch below rather than only when they change; otherwise values from an earlier entry
     * would remain.
     */
    @Override
    public void update(GroupBean<String, ContactTrendInfo> groupBean, ContactTrendInfo contactTrendInfo) {
        super.update(groupBean, contactTrendInfo);
        ArrayList<ContactTrendReferenceInfo> contactTrendReferenceInfos = contactTrendInfo.getRelevanceList();
        // A null or empty reference list hides the nested list; its adapter keeps the data it had,
        // which is not visible while the list is gone.
        if (contactTrendReferenceInfos != null && contactTrendReferenceInfos.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setData(contactTrendReferenceInfos);
        } else {
            recyclerView.setVisibility(View.GONE);
        }

        // Only when both client name and cno are empty is the placeholder shown alone; otherwise
        // name_and_form_name is filled with the two values, each replaced by the placeholder when
        // empty. Example: an empty name with a cno gives the placeholder in the first slot and the
        // cno in the second.
        if (TextUtils.isEmpty(contactTrendInfo.getClientName()) && TextUtils.isEmpty(contactTrendInfo.getCno())) {
            tvUser.setText(R.string.sytenix_is_null_or_empty2);
        } else {
            tvUser.setText(itemView.getContext().getString(R.string.name_and_form_name, TextUtils.isEmpty(contactTrendInfo.getClientName()) ? itemView.getContext().getString(R.string.sytenix_is_null_or_empty2) : contactTrendInfo.getClientName(), TextUtils.isEmpty(contactTrendInfo.getCno()) ? itemView.getContext().getString(R.string.sytenix_is_null_or_empty2) : contactTrendInfo.getCno()));
        }
        // The start time is read as epoch milliseconds, as Date(long) expects, and shown as hours,
        // minutes and seconds in the device's default time zone; zero or a negative value shows
        // the placeholder instead.
        if (contactTrendInfo.getStartTime() > 0) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
            Date date = new Date(contactTrendInfo.getStartTime());
            tvTime.setText(simpleDateFormat.format(date));
        } else {
            tvTime.setText(R.string.sytenix_is_null_or_empty2);
        }

        // Built on every bind so it captures the current entry; only the call and session cases
        // attach it.
        View.OnClickListener listener = view -> {
            if (mOnContactTrendClickListener != null) {
                mOnContactTrendClickListener.onContactTrendClick(contactTrendInfo);
            }
        };

        // Call and session entries are clickable and show a right arrow on the user text; the
        // other types clear both the listener and the arrow so a recycled view does not keep them.
        // Calls pick icon and label from callIsIn, and sessions show the session type's
        // description or the placeholder when the type is null.
        switch (contactTrendInfo.getContactTrendType()) {
            case call:
                viewInfo.setOnClickListener(listener);

                ivLogo.setImageResource(contactTrendInfo.callIsIn() ? R.drawable.contact_trend_call_in : R.drawable.contact_trend_call_out);
                tvDirection.setText(contactTrendInfo.callIsIn() ? R.string.contact_trend_call_in : R.string.contact_trend_call_out);
                tvUser.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.arrow_right, 0);
                break;
            case session:
                viewInfo.setOnClickListener(listener);
                ivLogo.setImageResource(R.drawable.contact_trend_online);
                ContactTrendSessionType contactTrendSessionType = contactTrendInfo.getContactTrendSessionType();
                tvDirection.setText(contactTrendSessionType != null ? contactTrendSessionType.getDesc() : itemView.getContext().getString(R.string.sytenix_is_null_or_empty2));
                tvUser.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.arrow_right, 0);
                break;
            case business:
                viewInfo.setOnClickListener(null);
                ivLogo.setImageResource(R.drawable.contact_trend_record);
                tvDirection.setText(R.string.contact_trend_other);
                tvUser.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case order:
                viewInfo.setOnClickListener(null);
                ivLogo.setImageResource(R.drawable.contact_trend_order1);
                tvDirection.setText(R.string.contact_trend_order);
                tvUser.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case message:
                viewInfo.setOnClickListener(null);
                ivLogo.setImageResource(R.drawable.contact_trend_message);
                tvDirection.setText(R.string.contact_trend_message);
                tvUser.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case mail:
                viewInfo.setOnClickListener(null);
                ivLogo.setImageResource(R.drawable.contact_trend_email);
                tvDirection.setText(R.string.contact_trend_email);
                tvUser.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                break;
        }
    }
}
