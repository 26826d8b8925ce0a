/*
 * Common SessionTag holder type that lets one adapter mix real tag chips and the more chip in a
 * tag list.
 */
package com.sytenix.clink2.ui.session.view.vh;

import android.view.View;

import androidx.annotation.NonNull;

import com.sytenix.clink2.base.adapter.vm.SytenixViewHolder;
import com.sytenix.clink2.ui.session.model.SessionTag;

public class SessionTagBaseViewHolder extends SytenixViewHolder<SessionTag> {

    public SessionTagBaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
