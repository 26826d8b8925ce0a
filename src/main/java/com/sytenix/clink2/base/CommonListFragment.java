/*
 * Shared list screen built on DialogListFragment. initView gives the bound RecyclerView a vertical
 * LinearLayoutManager and a BaseAdapter over itemBeans. initData copies call, contact, user,
 * visitor and customer values from the host activity's intent into fields that subclasses read.
 * The TYPE_ constants are the intent extra keys that callers use when they build that intent.
 * Toolbar menu clicks do nothing unless a subclass overrides onMenuClick.
 */
package com.sytenix.clink2.base;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.widget.toolbar.CustomToolbar;
import com.sytenix.clink2.widget.toolbar.OnToolBarMenuClick;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonListFragment<T extends BasePresenter<? extends ViewHandle>> extends DialogListFragment<T> implements OnToolBarMenuClick {

    // type标识
    public static final String TYPE_FLAG = "mType";

    public static final String TYPE_CALLID = "TYPE_CALLID";
    public static final String TYPE_CUSTOMER_NUMBER = "TYPE_CUSTOMER_NUMBER";
    public static final String TYPE_CUSTOMER_NUMBER_ENCRYPT = "TYPE_CUSTOMER_NUMBER_ENCRYPT";
    public static final String TYPE_USER_ID = "TYPE_USER_ID";
    public static final String TYPE_VISITOR_ID = "TYPE_VISITOR_ID";
    public static final String TYPE_CONTACTTYPE = "TYPE_CONTACTTYPE";
    public static final String TYPE_USER_NAME = "TYPE_USER_NAME";
    public static final String TYPE_SOURCE_CUSTOMER = "TYPE_SOURCE_CUSTOMER";
    public static final String TYPE_SOURCE_WORK_ORDER = "TYPE_SOURCE_WORK_ORDER";


    @BindView(R.id.activity_common_list_toolbar)
    protected CustomToolbar mToolbar;
    @BindView(R.id.activity_common_list_text)
    protected TextView mText;
    @BindView(R.id.activity_common_list_recyclerview)
    protected RecyclerView mRecyclerView;

    /**
     * This list is passed to the BaseAdapter in initView.
     */
    protected List<BaseBean> itemBeans = new ArrayList<>();
    protected int mType = 0;
    protected int mSourceCode = -1;
    protected int contactType = -1;
    protected String callId;
    protected String mainUniqueId;
    protected String mName;
    protected int mId;
    protected int customerId;
    protected String mVisitorId;
    protected String mCustomerNumber;
    protected String mCustomerNumberEncrypt;

    @Override
    protected void initView() {
        // mRecyclerView is a ButterKnife-bound field, so this code needs binding to have happened
        // before initView runs.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new BaseAdapter(itemBeans, this);
        mRecyclerView.setAdapter(adapter);
        setAdapter(adapter);
    }

    @Override
    public void initData() {
        Intent intent = getActivityIntent();
        // With no host intent, every field keeps its initial value: mType 0, mSourceCode and
        // contactType -1, mId and customerId 0, and the strings null. With an intent, a missing
        // int extra gives -1, except mType, which gives 0.
        if (null != intent) {
            callId = intent.getStringExtra(TYPE_CALLID);
            contactType = intent.getIntExtra(TYPE_CONTACTTYPE, -1);
            // The main unique id and the customer id are read with literal keys rather than with
            // the TYPE_ constants.
            mainUniqueId = intent.getStringExtra("KEY_MAIN_UNIQUE_ID");
            mType = intent.getIntExtra(TYPE_FLAG, 0);
            mName = intent.getStringExtra(TYPE_USER_NAME);
            mId = intent.getIntExtra(TYPE_USER_ID, -1);
            customerId = intent.getIntExtra("KEY_CUSTOMER_ID", -1);
            mVisitorId = intent.getStringExtra(TYPE_VISITOR_ID);
            mSourceCode = intent.getIntExtra(TYPE_SOURCE_CUSTOMER, -1);
            mCustomerNumber = intent.getStringExtra(TYPE_CUSTOMER_NUMBER);
            mCustomerNumberEncrypt = intent.getStringExtra(TYPE_CUSTOMER_NUMBER_ENCRYPT);
        }
    }

    @Override
    public void onMenuClick(int menuId) {

    }

    /**
     * Hiding with GONE lets the list take up the toolbar's space.
     */
    protected void hideToolbar() {
        mToolbar.setVisibility(View.GONE);
    }
}
