/*
 * SessionTagBaseViewHolder subtype that adds nothing beyond passing its item view up.
 */
package com.sytenix.clink2.ui.session.view.vh;

import android.view.View;

import androidx.annotation.NonNull;

public class SessionTagSelectedViewHolder extends SessionTagBaseViewHolder {
    public SessionTagSelectedViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
