/*
 * SessionTagBaseViewHolder subtype that adds nothing beyond its constructor.
 */
package com.sytenix.clink2.ui.session.view.vh;

import android.view.View;

public class SelectedTagsViewHolder extends SessionTagBaseViewHolder{

    public SelectedTagsViewHolder(View itemView) {
        super(itemView);
    }
}
