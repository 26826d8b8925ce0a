/*
 * Extends the base contact-trend binding with a status badge for call entries. The base class
 * binds the shared views first, then the badge is styled from the entry's CallStatus, or restored
 * to the layout's own look when the status is missing.
 */
package com.sytenix.clink.view.adapter.vh;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sytenix.clink.model.CallStatus;
import com.sytenix.clink.model.ContactTrendInfo;
import com.sytenix.clink.presenter.ContactTrendPresenter;
import com.sytenix.clink.view.adapter.ContactTrendAdapter;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.model.bean.GroupBean;

public class ContactTrendCallViewHolder extends ContactTrendBaseViewHolder {

    private TextView tvStatus;
    /**
     * The badge's background and text colors as inflated from the layout, captured in the
     * constructor before any bind changes them, so the no-status branch can put them back on a
     * recycled view.
     */
    private Drawable defaultStatusBackground;
    private ColorStateList defaultStatusTextColors;

    public ContactTrendCallViewHolder(View itemView, ContactTrendAdapter.OnContactTrendClickListener onContactTrendClickListener, ContactTrendPresenter presenter) {
        super(itemView, onContactTrendClickListener, presenter);
        tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
        defaultStatusBackground = tvStatus.getBackground();
        defaultStatusTextColors = tvStatus.getTextColors();
    }

    @Override
    public void update(GroupBean<String, ContactTrendInfo> groupBean, ContactTrendInfo contactTrendInfo) {
        super.update(groupBean, contactTrendInfo);

        CallStatus callStatus = contactTrendInfo.getCallStatus();
        // A status sets the label, background and text color together. Without one, the text
        // changes to the placeholder and the badge returns to its layout styling.
        if (callStatus!= null) {
            tvStatus.setText(callStatus.getDescription());
            tvStatus.setBackgroundResource(callStatus.getBackground());
            // getForeground gives a color resource id, resolved here against the item view's
            // context, while getBackground is applied as a drawable resource.
            tvStatus.setTextColor(ContextCompat.getColor(itemView.getContext(), callStatus.getForeground()));
        } else {
            tvStatus.setText(R.string.sytenix_is_null_or_empty2);
            tvStatus.setBackground(defaultStatusBackground);
            tvStatus.setTextColor(defaultStatusTextColors);
        }
    }

}
