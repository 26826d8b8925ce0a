/*
 * Loads the user's permissions in two chained steps. First the auth token request sets two flags
 * on the shared UserPermissionManager. Then, when the gray flag in the result is on, a second
 * request fetches the permission list. Otherwise default permissions are set up locally. The
 * permissionSuccess field stops repeat loads once either path has finished.
 */
package com.sytenix.clink.presenter;

import com.sytenix.clink.model.response.AuthTokenResponse;
import com.sytenix.clink.model.response.PermissionsResponse;
import com.sytenix.clink.tools.UserPermissionManager;
import com.sytenix.clink2.base.BaseObserver;
import com.sytenix.clink2.base.BaseView;
import com.sytenix.clink2.base.SytenixPresenter;
import com.sytenix.clink2.http.HttpConstants;

import java.util.ArrayList;

/**
 * 包名: com.sytenix.clink.presenter
 * 文件名: PermissionPresenter
 * 描述: 获取权限
 */
public class PermissionPresenter extends SytenixPresenter<PermissionPresenter.PermissionView> {
    /**
     * Set true after either path has set up permissions, and reset to false only when the
     * permission-list request fails. If the token request fails, it keeps its earlier value.
     */
    private boolean permissionSuccess;

    public PermissionPresenter(PermissionPresenter.PermissionView view) {
        super(view);
    }



    public void getPermissions() {
        // Once permissions are loaded, later calls do nothing, so a refresh needs a new presenter.
        if (permissionSuccess) {
            return;
        }
        request(service.authToken(), new BaseObserver<AuthTokenResponse>(HttpConstants.openNewArchitecture()) {

            @Override
            public void success(AuthTokenResponse response) {
                if (response.isSusccess() && response.getResult() != null) {
                    UserPermissionManager.getManager().setContactDynamicOpen(response.getResult().isContactDynamicOpen());
                    // Editability is the inverse of read power: isBusinessReadPower true makes
                    // business data not editable.
                    UserPermissionManager.getManager().setBusinessEditable(!response.getResult().isBusinessReadPower());
                    //灰度配置
                    if(response.getResult().grayIsOpen()){
                        // This request runs only after a successful token response with the gray
                        // flag on. This ordering means the flags above are always set before the
                        // permission list is loaded.
                        request(service.getPermissions(), new BaseObserver<PermissionsResponse>() {
                            @Override
                            public void success(PermissionsResponse response) {
                                if (response.isSusccess() && response.getResult() != null) {
                                    permissionSuccess = true;
                                    UserPermissionManager.getManager().initPermission((ArrayList) response.getResult());
                                }
                            }

                            @Override
                            public void error(Throwable e) {
                                // Resetting the flag lets the next getPermissions call retry both
                                // requests.
                                permissionSuccess = false;
                            }
                        });
                    }else {
                        // The flag is set only after the local setup finishes.
                        UserPermissionManager.getManager().initPermissionForGrayIsNotOpen();
                        permissionSuccess=true;
                    }
                }

            }

            @Override
            public void error(Throwable e) {

            }
        });
    }

    public interface PermissionView extends BaseView {

    }
}
