/*
 * Wraps each row's view in a shared container layout that adds a bottom baseline divider. The
 * divider is hidden for the bean marked as the last item.
 */
package com.sytenix.clink2.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.sytenix.clink2.R;

public class StyledBaseViewHolder<T extends BaseBean> extends BaseViewHolder<T> {
    @BindView(R.id.item_base_container_baseline)
    View baseline;
    /**
     * Inflates against the item's parent without attaching, forces the container to full width and
     * places the row inside it.
     */
    private static View wrapper(View itemView) {
        View view = LayoutInflater.from(itemView.getContext())
                .inflate(R.layout.item_base_container, (ViewGroup) itemView.getParent(), false);
        FrameLayout base = view.findViewById(R.id.item_base_container);
        ViewGroup.LayoutParams params = base.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        base.addView(itemView);
        return view;
    }

    public StyledBaseViewHolder(View view, BaseAdapter adapter) {
        super(wrapper(view), adapter);
    }

    @Override
    public void onData(T bean, int pos) {
        super.onData(bean, pos);
        // Rows flagged isEnd drop the divider.
        baseline.setVisibility(bean.isEnd ? View.GONE : View.VISIBLE);
    }
}
