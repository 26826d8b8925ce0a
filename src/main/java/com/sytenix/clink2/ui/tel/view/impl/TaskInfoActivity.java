/*
 * Shows one call task's details through a TaskInfoFragment and switches the CustomToolbar between
 * a view mode and an edit mode. The intent extras set the starting mode and which toolbar buttons
 * may appear, and the same extras become the fragment's arguments. The save menu calls into the
 * fragment, and the fragment reports success back through commitSuccess. The add-customer menu
 * starts CustomerScanActivity for a result. The returned user is checked by
 * CustomerPermissionPresent, whose onCustomerAvailable callback either moves on to a customer scan
 * carrying the task details or hides the add-customer button.
 */
package com.sytenix.clink2.ui.tel.view.impl;

import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseActivity;
import com.sytenix.clink2.base.data.Source;
import com.sytenix.clink2.list.customer.CustomerItemBean;
import com.sytenix.clink2.ui.customer.view.impl.CustomerScanActivity;
import com.sytenix.clink2.ui.tel.bean.QueryCustomerExitResult;
import com.sytenix.clink2.ui.tel.present.CustomerPermissionPresent;
import com.sytenix.clink2.ui.tel.view.CustomerPermissionHandle;
import com.sytenix.clink2.widget.toolbar.CustomToolbar;

import java.util.List;

public class TaskInfoActivity extends BaseActivity implements CustomerPermissionHandle {

    @BindView(R.id.toolBar)
    CustomToolbar toolBar;


    public static final String ADD_NEW_USER = "add_new_user";
    public static final String EDIT_TASK_INFO = "edit_task_info";
    public static final String INFO_STATUS = "info_status";

    /**
     * Request code that identifies the customer-scan result in onActivityResult.
     */
    private static final int ADD_USER_SUCCESS = 10010;
    private String tel;
    private String telEncrypt;
    /**
     * Filled from the scan result in onActivityResult and forwarded in onCustomerAvailable; stays
     * 0 until a result arrives, and becomes -1 if the result has no TYPE_USER_ID.
     */
    private int userId = 0;
    private String userName;
    private int callCode;

    /**
     * Copy of the INFO_STATUS extra; when true, a successful commit closes the activity instead of
     * returning to view mode.
     */
    private boolean autoFinished = false;

    /**
     * Intent flags that decide whether updateStatus shows the edit and add-customer buttons;
     * addNewUser is cleared when the chosen customer turns out to be unavailable.
     */
    private boolean addNewUser, editTaskInfo;
    /**
     * Read from TYPE_CONTACTTYPE and forwarded as 11 when true or 12 when false.
     */
    private boolean ishungup;

    private CustomerPermissionPresent mPresenter;
    private int taskId;

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.aty_task_info;
    }

    @Override
    protected void initView() {
        // Created before any menu click, because onActivityResult depends on it to check the
        // scanned customer.
        mPresenter = new CustomerPermissionPresent(this);

        addNewUser = getIntent().getBooleanExtra(ADD_NEW_USER, false);
        editTaskInfo = getIntent().getBooleanExtra(EDIT_TASK_INFO, false);
        tel = getIntent().getStringExtra("TYPE_CUSTOMER_NUMBER");
        telEncrypt = getIntent().getStringExtra("TYPE_CUSTOMER_NUMBER_ENCRYPT");
        boolean editState = getIntent().getBooleanExtra(INFO_STATUS, false);
        // -1 when the extra is absent; passed on unchanged to the next scan screen.
        taskId = getIntent().getIntExtra(TaskInfoFragment.TASK_ID, -1);
        ishungup = getIntent().getBooleanExtra("TYPE_CONTACTTYPE", false);
        callCode = getIntent().getIntExtra("TYPE_SOURCE_WORK_ORDER", -1);
        autoFinished = editState;
        // INFO_STATUS false starts in view mode with only the flagged buttons; true starts in edit
        // mode with only save visible.
        if (!editState) {
            updateStatus();
            toolBar.setTitle(getString(R.string.out_customer_info));
        } else {
            toolBar.setEditVisivility(false);
            toolBar.setSaveVisibility(true);
            toolBar.setAddCustomerVisibility(false);
            toolBar.setTitle(getString(R.string.edit_out_customer_info));
        }
        // After recreation the fragment tagged "content" is reused, so the add transaction below
        // runs only for a new fragment and no second copy is stacked.
        TaskInfoFragment restored = (TaskInfoFragment) getSupportFragmentManager().findFragmentByTag("content");
        TaskInfoFragment fragment = restored != null ? restored : new TaskInfoFragment();
        Bundle b = getIntent().getExtras();
        // The whole extras bundle, including INFO_STATUS, CAN_CALL and TASK_ID, is what the
        // fragment reads in its own initView.
        fragment.setArguments(b);

        // 5: save, 6: add customer, anything else: edit
        toolBar.setOnMenuClick(id -> {
            if (id == 5) {
                // The fragment submits its list; on success it calls commitSuccess here.
                fragment.commit();
            } else if (id == 6) {
                Intent intent = new Intent(this, CustomerScanActivity.class);
                intent.putExtra("mType", 2);
                intent.putExtra("TYPE_CUSTOMER_NUMBER", tel);
                intent.putExtra("TYPE_CUSTOMER_NUMBER_ENCRYPT", telEncrypt);
                intent.putExtra("TYPE_SOURCE_CUSTOMER", Source.call.code);
                startActivityForResult(intent, ADD_USER_SUCCESS);
                return;
            } else {
                // Puts the fragment into edit mode and re-renders its form, then makes the toolbar
                // match the save-only layout used when the activity starts in edit state.
                fragment.updateStatus(true);
                toolBar.setEditVisivility(false);
                toolBar.setSaveVisibility(true);
                toolBar.setAddCustomerVisibility(false);
                toolBar.setTitle(getString(R.string.edit_out_customer_info));
            }
        });
        if (restored == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.activity_fragment_container, fragment, "content")
                    .commit();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Called by the fragment after a successful save; it restores the view-mode toolbar first,
     * which matters only if the activity stays open.
     */
    public void commitSuccess() {
        updateStatus();
        if (autoFinished)
            finish();
    }

    /**
     * Shows edit and add-customer only when their flags are set, and always hides save.
     */
    private void updateStatus() {
        if (editTaskInfo)
            toolBar.setEditVisivility(true);
        if (addNewUser)
            toolBar.setAddCustomerVisibility(true);
        toolBar.setSaveVisibility(false);
        toolBar.setTitle(getString(R.string.out_customer_info));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the scan started by the add-customer menu is handled;
        // cancelled or other requests are ignored.
        if (requestCode == ADD_USER_SUCCESS && resultCode == RESULT_OK) {
            userName = data.getStringExtra("TYPE_USER_NAME");
            userId = data.getIntExtra("TYPE_USER_ID", -1);
            // The answer comes back through onCustomerAvailable.
            mPresenter.checkCustomerAvailable(userId);
        }
    }

    @Override
    public void onCustomerExists(List<CustomerItemBean> customerItemBeans) {

    }

    @Override
    public void onCustomerExistsError() {

    }

    /**
     * When available, the customer-scan screen is opened in mode 0 with the user and task details,
     * and this screen finishes so back does not return to it. Otherwise addNewUser is cleared so
     * that a later updateStatus does not show the button again.
     */
    @Override
    public void onCustomerAvailable(boolean available, boolean isEdit,  QueryCustomerExitResult result) {
        if (available) {
            Intent intent = new Intent(this, CustomerScanActivity.class);
            intent.putExtra("mType", 0);
            intent.putExtra("TYPE_USER_NAME", userName);
            intent.putExtra("TYPE_USER_ID", userId);
            intent.putExtra("is_out_task", true);
            intent.putExtra(TaskInfoFragment.TASK_ID, taskId);
            intent.putExtra("TYPE_CONTACTTYPE", ishungup ? 11 : 12);
            intent.putExtra("TYPE_SOURCE_WORK_ORDER", callCode);
            startActivity(intent);
            finish();
        } else {
            addNewUser = false;
            toolBar.setAddCustomerVisibility(false);
        }
    }
}
