/*
 * Hosts a single customer fragment, chosen by the "mType" extra, in a shared container layout. The
 * activity is registered on EventBus from onCreate until onDestroy. While registered, any
 * CustomerHasChangedEvent marks the customer data as changed. On destroy, one
 * UpdateCustomerListEvent is posted if any such event arrived, so a list screen can reload.
 */
package com.sytenix.clink2.ui.customer.view.impl;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.sytenix.clink.model.event.CustomerHasChangedEvent;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseActivity;
import com.sytenix.clink2.base.BaseFragment;
import com.sytenix.clink2.ui.customer.model.event.UpdateCustomerListEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomerScanActivity extends BaseActivity {
    /**
     * Becomes true on the first CustomerHasChangedEvent and is never reset.
     */
    private boolean hasChanged = false;

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_fragment;
    }

    @Override
    protected void initView() {
        BaseFragment fragment;
        Intent intent = getIntent();
        if (intent != null) {
            int type = intent.getIntExtra("mType", 0);
            // Any non-zero mType picks CustomerScanFragment; for example, the business-record menu
            // in CustomerScanExtraFragment sends 3. A missing extra reads as 0 and picks
            // CustomerScanExtraFragment.
            if (type != 0) {
                fragment = new CustomerScanFragment();
            } else {
                fragment = new CustomerScanExtraFragment();
            }
        } else {
            fragment = new CustomerScanExtraFragment();
        }
        FragmentManager manager = getSupportFragmentManager();
        // After recreation the manager already holds the fragment tagged "content", so a second
        // copy is not added on top of it.
        if (manager.findFragmentByTag("content") == null) {
            manager.beginTransaction().add(R.id.activity_fragment_container, fragment, "content").commit();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Posted before unregistering, and only once per activity, however many change events
        // arrived.
        if (hasChanged) {
            EventBus.getDefault().post(new UpdateCustomerListEvent());
        }
        EventBus.getDefault().unregister(CustomerScanActivity.this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventThread(CustomerHasChangedEvent event){
        hasChanged = true;
    }
}
