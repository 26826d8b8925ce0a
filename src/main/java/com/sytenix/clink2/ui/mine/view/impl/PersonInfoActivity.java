/*
 * Loads the agent's profile twice. It first fills the views from the stored User, then from the
 * server settings, whose name replaces the local one when it arrives. The avatar is fetched by
 * cno. It comes back either as picture bytes, which are written to a local file first, or as a
 * path. Tapping the header picks a picture and uploads it through the presenter. Both kinds of
 * upload answer then go through one handler, which on success shows the picked file and sets
 * RESULT_CHANGED. Log-out goes through the presenter's exit, and onExit clears local state and
 * restarts the task at the log-in page.
 */
package com.sytenix.clink2.ui.mine.view.impl;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.sytenix.clink.model.UpdateHeaderInfo;
import com.sytenix.clink.tools.image.GlideEngine;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseActivity;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.service.LocalService;
import com.sytenix.clink2.state.StateManager;
import com.sytenix.clink2.state.User;
import com.sytenix.clink2.ui.login.view.impl.LoginActivity;
import com.sytenix.clink2.ui.mine.model.bean.SettingResult;
import com.sytenix.clink2.ui.mine.present.PersonInfoAtPresenter;
import com.sytenix.clink2.ui.mine.view.PersonInfoAtHandle;
import com.sytenix.clink2.util.ClickUtil;
import com.sytenix.clink2.util.FileUtils;
import com.sytenix.clink2.util.ToastUtils;
import com.sytenix.clink2.util.UriTool;
import com.sytenix.clink2.util.imageutil.GlideUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * The agent's personal information: avatar (tap to pick and upload a new one), name, cno and
 * company, the way to change the password, and log-out. Started from the mine tab with request
 * code 201; returns RESULT_CHANGED once the profile changed, so the mine tab reloads it.
 */
public class PersonInfoActivity extends BaseActivity<PersonInfoAtPresenter> implements PersonInfoAtHandle {

    /**
     * Result code the mine tab reloads the settings on.
     */
    public static final int RESULT_CHANGED = 202;

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_back)
    RelativeLayout toolbarBack;
    @BindView(R.id.ll_person_info_head)
    LinearLayout llHead;
    @BindView(R.id.iv_person_info_head)
    ImageView ivHead;
    @BindView(R.id.tv_person_info_name)
    TextView tvName;
    @BindView(R.id.tv_person_info_cno)
    TextView tvCno;
    @BindView(R.id.tv_person_info_enterprise)
    TextView tvEnterprise;
    @BindView(R.id.ll_person_info_modify_pwd)
    LinearLayout llModifyPwd;
    @BindView(R.id.tv_person_info_exit)
    TextView tvExit;

    /**
     * Read once in initData. When no user is stored, it is null: name, cno and company stay blank
     * and no avatar is requested.
     */
    private User mUser;

    /**
     * The picture being uploaded; shown once the upload succeeded.
     */
    private File avatarFile;

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_person_info;
    }

    @Override
    protected void initView() {
        // initData calls into mPresenter, so the presenter is created here.
        mPresenter = new PersonInfoAtPresenter(this);
        toolbarTitle.setText(R.string.person_info);
    }

    @Override
    protected void initData() {
        mUser = StateManager.getInstance().getUser();
        if (mUser != null) {
            tvName.setText(mUser.getUserName());
            tvCno.setText(mUser.getCno());
            tvEnterprise.setText(mUser.getEnterpriseId());
            mPresenter.getAvatarFileContentByCno(mUser.getCno());
        }
        // Runs even without a stored user. loadPersonSettingSuccess then overwrites the name set
        // above.
        mPresenter.getPersonSetting();
    }

    @OnClick({R.id.toolbar_back, R.id.ll_person_info_head, R.id.ll_person_info_modify_pwd, R.id.tv_person_info_exit})
    public void onViewClicked(View view) {
        // When ClickUtil reports the tap as a fast repeat, the tap is dropped.
        if (!ClickUtil.isNotFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.toolbar_back:
                onBackPressed();
                break;
            case R.id.ll_person_info_head:
                // Opens the gallery for one image, with the camera offered as well. The pick
                // returns to onActivityResult under CHOOSE_REQUEST.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .selectionMode(PictureConfig.SINGLE)
                        .isCamera(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
                break;
            case R.id.ll_person_info_modify_pwd:
                startActivity(new Intent(this, ModifyPwsActivity.class));
                break;
            case R.id.tv_person_info_exit:
                mPresenter.exit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results for other request codes are ignored.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList != null && selectList.size() > 0) {
                // Only the first selected item is used.
                String path = selectList.get(0).getPath();
                avatarFile = new File(path);
                // A content URI instead of a file path is resolved to the file first.
                if (!avatarFile.exists()) {
                    avatarFile = new File(UriTool.getPath(this, Uri.parse(path)));
                }
                // The loading indicator is dismissed again in onAvatarUploaded or
                // postAvatarFileFail.
                showLoading();
                // avatarFile stays in the field so that onAvatarUploaded can show this same
                // picture once the server accepts it.
                mPresenter.postAvatarFile(avatarFile);
            }
        }
    }

    @Override
    public void loadPersonSettingSuccess(SettingResult result) {
        if (result != null) {
            tvName.setText(result.getName());
        }
    }

    /**
     * The old architecture sends the picture itself; it is kept under the cno, like the mine tab
     * does.
     */
    @Override
    public void loadAvatarFileSuccess(ResponseBody responseBody) {
        try {
            // The file is named after the cno, so cno 1001 gives 1001.png. On IOException the
            // trace is printed and the header keeps its current picture.
            File file = FileUtils.writeInToLocal(mUser.getCno() + ".png", responseBody.byteStream());
            if (file != null) {
                GlideUtils.LoadCircleImage(this, file, ivHead);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadAvatarFileSuccess(String path) {
        // A null path leaves the current header picture in place.
        if (path != null) {
            GlideUtils.LoadCircleImage(this, path, ivHead);
        }
    }

    @Override
    public void postAvatarFileFail(Throwable throwable) {
        dismissLoading();
        ToastUtils.showShortToast(this, getString(R.string.person_info_avatar_fail));
    }

    @Override
    public void postAwsAvatarFileSuccess(HttpCommonResult<String> result) {
        onAvatarUploaded(result);
    }

    @Override
    public void postAvatarFileSuccess(HttpCommonResult<UpdateHeaderInfo> result) {
        onAvatarUploaded(result);
    }

    /**
     * Shared by both upload answers, whose result types differ only in their payload. isSusccess
     * decides between showing the new picture and toasting the server's message.
     */
    private void onAvatarUploaded(HttpCommonResult<?> result) {
        dismissLoading();
        if (result.isSusccess()) {
            setResult(RESULT_CHANGED);
            // The payload of the answer is not used for display. The picture shown is the file
            // picked in onActivityResult.
            postAvatarFileSuccess(avatarFile);
        } else {
            ToastUtils.showShortToast(this, result.getMessage());
        }
    }

    /**
     * Shows the uploaded picture.
     */
    @Override
    public void postAvatarFileSuccess(File file) {
        if (file != null) {
            GlideUtils.LoadCircleImage(this, file, ivHead);
        }
    }

    @Override
    public void updatePersonInfoSuccess(HttpCommonResult result) {
        // Only status 200 counts. The settings are then fetched again, so the new name reaches the
        // screen through loadPersonSettingSuccess.
        if (result.getStatus() == 200) {
            setResult(RESULT_CHANGED);
            mPresenter.getPersonSetting();
        }
    }

    /**
     * Ends the session here at once (the server log-out runs on in the background) and opens the
     * log-in page in place of every open screen.
     */
    @Override
    public void onExit() {
        // The local session is cleared and LocalService stopped before the log-in page is started.
        StateManager.getInstance().exit();
        stopService(new Intent(this, LocalService.class));
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the task, so pressing back on the log-in page
        // leaves the app instead of returning here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
