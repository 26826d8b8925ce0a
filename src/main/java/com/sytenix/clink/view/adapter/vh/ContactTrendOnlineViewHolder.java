/*
 * Uses the base contact-trend binding unchanged; it adds no views or behavior and only forwards
 * its constructor arguments to ContactTrendBaseViewHolder.
 */
package com.sytenix.clink.view.adapter.vh;

import android.view.View;

import com.sytenix.clink.presenter.ContactTrendPresenter;
import com.sytenix.clink.view.adapter.ContactTrendAdapter;

public class ContactTrendOnlineViewHolder extends ContactTrendBaseViewHolder {

    public ContactTrendOnlineViewHolder(View itemView, ContactTrendAdapter.OnContactTrendClickListener onContactTrendClickListener, ContactTrendPresenter presenter) {
        super(itemView, onContactTrendClickListener, presenter);
    }
}
