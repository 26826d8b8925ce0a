/*
 * Lists groups of permissions, lets the user pick some to request, and closes itself once every
 * listed group is granted. initPermission recomputes grant state into each PermissionInfo in three
 * places: on resume, after a runtime permission result, and after return from the app details
 * screen. Each of these paths then redraws the list and dismisses when all groups are granted. The
 * draw-over-apps permission is kept apart from runtime requests: it is checked with
 * Settings.canDrawOverlays and sent to its own settings screen. On dismiss the listener learns
 * whether everything is granted.
 */
package com.sytenix.clink.view.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.tools.ScreenUtils;
import com.sytenix.clink.model.PermissionInfo;
import com.sytenix.clink.view.adapter.PermissionManagerAdapter;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseDialogFragment;
import com.sytenix.clink2.base.adapter.id.LinearLayoutVerticalDecoration;
import com.sytenix.clink2.util.ToastUtils;

import java.util.ArrayList;

public class PermissionManagerDialog extends BaseDialogFragment {


    /**
     * Request code for a runtime batch with no overlay item. PERMISSION_WITH_ALTER_CODE marks a
     * batch that also has an overlay item, so the result handler goes on to overlay settings.
     */
    private static final int PERMISSION_CODE = 1020;
    private static final int PERMISSION_WITH_ALTER_CODE = 1021;
    private RecyclerView recyclerView;
    private PermissionManagerAdapter adapter = new PermissionManagerAdapter(R.layout.dlg_permission_manager_item);
    private ArrayList<PermissionInfo> permissions;
    private TextView tvCancel;
    private TextView tvSure;
    private TextView tvTip;
    private String tip;
    private TextView tvTitle;
    private String title;
    private OnPermissionGrantListener listener;


    public PermissionManagerDialog() {
    }

    public PermissionManagerDialog(String title, String tip, ArrayList<PermissionInfo> permissions, OnPermissionGrantListener listener) {
        this.permissions = permissions;
        this.title = title;
        this.tip = tip;
        this.listener = listener;
    }


    /**
     * Below API 23 isFloatWindowEnabled returns true, so no settings screen opens.
     */
    private void requestAlterWindow() {
        if (!isFloatWindowEnabled()) {
            gotoAppSettings();
        }
    }

    /**
     * The overlay settings screen is started without a result, so this recheck on return is how
     * its outcome reaches the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        initPermission();
        adapter.notifyDataSetChanged();
        if (isAllPermissionGrant()) {  //权限全部允许，直接关闭dialog
            dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Becomes true when any denied permission also gets false from
        // shouldShowRequestPermissionRationale. After a denial, that means the system will not
        // show the prompt again.
        boolean needCheck = false;
        for (int i = 0; i < permissions.length; i++) {
            String per = permissions[i];
            int grantResult = grantResults[i];
            if (grantResult != PackageManager.PERMISSION_GRANTED) { //有权限拒绝
                // The labeled break stops at the first group that holds the denied permission, so
                // a permission listed in two groups marks only the first.
                LabEnd:
                for (PermissionInfo information : this.permissions) {
                    String[] pers = information.getPermission();
                    for (String p : pers) {
                        if (p.equals(per)) {
                            boolean b = !shouldShowRequestPermissionRationale(per);
                            information.setProhibit(b);
                            // The OR keeps needCheck true once any denied permission is found to
                            // be prohibited.
                            needCheck = needCheck | b;
                            break LabEnd;
                        }
                    }
                }
            }
        }


        // When a plain batch has a prohibited permission, the user is sent to the app details
        // screen, since a new request would not show a prompt.
        if (requestCode == PERMISSION_CODE && needCheck) {  // 权限被禁止，启动设置页面
            ToastUtils.showShortToast(requireContext(), getString(R.string.permission_is_prohibit));
            goToPermissionSettings(PERMISSION_CODE);
        }


        // For a mixed batch, app details opens if something is prohibited. Otherwise overlay
        // settings opens next, so the user meets one settings screen at a time.
        if (needCheck && requestCode == PERMISSION_WITH_ALTER_CODE) {
            goToPermissionSettings(PERMISSION_WITH_ALTER_CODE);
        } else if (requestCode == PERMISSION_WITH_ALTER_CODE) { //存在浮层权限
            requestAlterWindow();
        }

        // Grants may have changed in this result, so the state is reread before the list is
        // redrawn.
        initPermission();
        adapter.notifyDataSetChanged();
        if (isAllPermissionGrant()) {  //权限全部允许，直接关闭dialog
            dismiss();
        }
    }

    /**
     * The request code is not checked, so any activity result, including return from the app
     * details screen, triggers a recheck.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        initPermission();
        adapter.notifyDataSetChanged();
        if (isAllPermissionGrant()) {  //权限全部允许，直接关闭dialog
            dismiss();
        }
    }

    @Override
    protected void initView(View view) {
        // A dialog the system recreates has lost its data and listener, so it closes.
        if (permissions == null) {
            dismiss();
            return;
        }

        recyclerView = view.findViewById(R.id.recyclerView);
        // The 10dp gap between rows is converted to pixels for the decoration.
        recyclerView.addItemDecoration(new LinearLayoutVerticalDecoration(ScreenUtils.dip2px(getContext(), 10)));
        recyclerView.setAdapter(adapter);
        adapter.setData(permissions);

        tvTip = view.findViewById(R.id.tvTip);
        tvTip.setText(tip);


        tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(title);

        tvCancel = view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(v -> dismiss());

        tvSure = view.findViewById(R.id.tvSure);
        // Overlay items only set a flag, while each other selected item that lacks permission adds
        // all of its strings. Example: camera group (ungranted) plus overlay gives a runtime
        // request with code 1021. Overlay alone skips the runtime request and opens overlay
        // settings. Only granted non-overlay items do nothing.
        tvSure.setOnClickListener(v -> {
            // This local list shadows the field and holds only the strings still to be requested.
            ArrayList<String> permissions = new ArrayList<>();
            boolean containAlterPermission = false;
            for (PermissionInfo data : adapter.getSelectedItems()) {
                if (data.isAlterWindow()) {
                    containAlterPermission = true;
                } else {
                    if (!data.isHasPermission()) {
                        for (String p : data.getPermission()) {
                            permissions.add(p);
                        }
                    }
                }
            }
            if (permissions.size() > 0) {
                // requestPermissions takes a String array, so the list is copied into one.
                String[] pers = new String[permissions.size()];
                for (int i = 0; i < permissions.size(); i++) {
                    pers[i] = permissions.get(i);
                }
                requestPermissions(pers, containAlterPermission ? PERMISSION_WITH_ALTER_CODE : PERMISSION_CODE);  //包含浮层权限的请求
            } else if (containAlterPermission) {
                requestAlterWindow();
            }
        });
    }


    /**
     * Runs after any dismissal, including the automatic ones, so the listener always gets the
     * state at close time.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onListener(isAllPermissionGrant());
        }
    }

    /**
     * State is refreshed first. A null or empty list counts as all granted.
     */
    private boolean isAllPermissionGrant() {
        initPermission();
        if (permissions != null && permissions.size() > 0) {
            for (PermissionInfo data : this.permissions) {
                if (!data.isHasPermission()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Below API 23 nothing is updated, and each PermissionInfo keeps its current value. A group
     * counts as granted only when every one of its strings is granted; an empty array counts as
     * granted.
     */
    private void initPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissions != null) {
                for (PermissionInfo data : permissions) {
                    if (data.isAlterWindow()) {
                        data.setHasPermission(isFloatWindowEnabled());
                    } else {
                        String[] pers = data.getPermission();
                        boolean hasPermission = true;
                        for (String p : pers) {
                            if (ContextCompat.checkSelfPermission(requireContext(), p) != PackageManager.PERMISSION_GRANTED) {
                                hasPermission = false;
                                break;
                            }
                        }
                        data.setHasPermission(hasPermission);
                    }
                }
            }
        }
    }


    /**
     * Settings.canDrawOverlays exists from API 23, so older versions report the overlay as
     * allowed.
     */
    private boolean isFloatWindowEnabled() {
        boolean flag = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag = Settings.canDrawOverlays(requireContext());
        }
        return flag;
    }

    /**
     * Any exception from starting the overlay settings screen is swallowed, leaving the dialog
     * open and unchanged.
     */
    public void gotoAppSettings() {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            Uri uri = Uri.parse("package:" + requireContext().getPackageName());
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(intent);
        } catch (Exception ignore) {
        }
    }

    /**
     * The argument becomes the request code, so the return from the app details screen lands in
     * onActivityResult. NO_HISTORY drops the settings screen from the back stack once it is left.
     */
    public void goToPermissionSettings(int resultCode) {

        Intent localIntent = new Intent();
        localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        localIntent.addCategory(Intent.CATEGORY_DEFAULT);
        localIntent.setData(Uri.parse("package:" + requireContext().getPackageName()));
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        localIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivityForResult(localIntent, resultCode);

    }

    @Override
    protected DialogLocation location() {
        return DialogLocation.bottom;
    }

    /**
     * A tap outside does not close the dialog; the user must use the buttons or grant everything.
     */
    @Override
    public boolean canceledOnTouchOutside() {
        return false;
    }

    @Override
    protected int layoutId() {
        return R.layout.dlg_permission_manager;
    }

    @Override
    public void onShow(DialogInterface dialog) {
    }


    public interface OnPermissionGrantListener {
        void onListener(boolean allGranted);
    }
}
