/*
 * Holder for the more chip ending a capped tag list; it binds no tag.
 */
package com.sytenix.clink2.ui.session.view.vh;

import android.view.View;

import androidx.annotation.NonNull;

public class SessionTagMoreViewHolder extends SessionTagBaseViewHolder {
    public SessionTagMoreViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
