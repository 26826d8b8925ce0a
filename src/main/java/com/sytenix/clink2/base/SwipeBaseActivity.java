/*
 * Adds swipe-from-edge closing to the app's base activity by driving SwipeBackActivityHelper
 * through the activity lifecycle. The helper is created and given its edge size before
 * super.onCreate, and is finished in onPostCreate after super. View lookups that the activity
 * cannot resolve fall back to the helper.
 */
package com.sytenix.clink2.base;

import android.os.Bundle;
import android.view.View;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

/**
 * 带滑动关闭状态的基类Activity
 */
public abstract class SwipeBaseActivity<T extends BasePresenter<? extends ViewHandle>> extends BaseActivity<T> implements SwipeBackActivityBase {
    protected SwipeBackActivityHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();
        // Sets the width of the edge area where a swipe can start.
        mHelper.getSwipeBackLayout().setEdgeSize(50);//设置滑动的范围
        super.onCreate(savedInstanceState);
    }

    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        if (v != null) {
            return v;
        }
        // Views not found in the activity's own layout are looked up through the swipe helper.
        return mHelper.findViewById(id);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mHelper.onPostCreate();
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        getSwipeBackLayout().scrollToFinishActivity();
    }
}
