/*
 * Binds a row that shows a pair of strings. Only the pair's first element is displayed, in the
 * single text view; the second element is not used here.
 */
package com.sytenix.clink.view.adapter.vh;

import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.vm.SytenixViewHolder;

public class CustomerCallViewHolder extends SytenixViewHolder<Pair<String, String>> {
    private TextView tvInfo;

    public CustomerCallViewHolder(View itemView) {
        super(itemView);
        tvInfo = (TextView) itemView.findViewById(R.id.tvInfo);
    }

    @Override
    public void update(Pair<String, String> extra, int status) {
        super.update(extra, status);
        tvInfo.setText(extra.first);
    }
}
