/*
 * Lets the user change their password with three fields: the current password, the new one, and
 * the new one repeated. A watcher on every field keeps the submit button disabled and gray until
 * all three hold text. A submit click checks the new password's length and that both copies match,
 * then hands the old and new passwords to the presenter. The result arrives in
 * updatePersonInfoSuccess, which leaves the screen when the status is 200 and otherwise shows the
 * server's message.
 */
package com.sytenix.clink2.ui.mine.view.impl;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseActivity;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.ui.mine.present.ModifyPwdPresenter;
import com.sytenix.clink2.ui.mine.view.ModifyPwdHandle;
import com.sytenix.clink2.util.ClickUtil;
import com.sytenix.clink2.util.KeyBoardUtils;
import com.sytenix.clink2.util.StringUtil;
import com.sytenix.clink2.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class ModifyPwsActivity extends BaseActivity<ModifyPwdPresenter> implements ModifyPwdHandle {


    @BindView(R.id.toolbar_back)
    RelativeLayout toolbarBack;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ed_psw)
    EditText edPsw;
    @BindView(R.id.ed_psw_new)
    EditText edPswNew;
    @BindView(R.id.ed_psw_new_again)
    EditText edPswNewAgain;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_submission_paw)
    TextView tvSubmissionPaw;


    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_modify_pws;
    }

    @Override
    protected void initView() {
        // Sets the base class's mPresenter, which checkPwd uses, so it must be set before any
        // submit click.
        mPresenter = new ModifyPwdPresenter(this);
        toolbarTitle.setText(R.string.mine_update_pwd);
        initListener();
    }

    private void initListener() {
        addEditTextListener(edPsw);
        addEditTextListener(edPswNew);
        addEditTextListener(edPswNewAgain);
        // Runs once after the watchers are attached so the button starts in the right state: gray
        // and disabled while the fields start empty.
        checkParametersEnable();
    }

    private void addEditTextListener(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit in any of the three fields re-checks all three, so clearing one field
                // disables the button again.
                checkParametersEnable();
            }
        });
    }


    /**
     * Checks only for emptiness; length and match are checked on submit. For example, old "abc",
     * new "", repeat "x" gives a gray, disabled button.
     */
    private void checkParametersEnable() {
        if (!StringUtil.isEmpty(edPsw.getText().toString())
                && !StringUtil.isEmpty(edPswNew.getText().toString())
                && !StringUtil.isEmpty(edPswNewAgain.getText().toString())) {
            tvSubmissionPaw.setBackground(getDrawable(R.drawable.shape_blue_bg_button));
            tvSubmissionPaw.setEnabled(true);
        } else {
            tvSubmissionPaw.setBackground(getDrawable(R.drawable.shape_gray_bg_button));
            tvSubmissionPaw.setEnabled(false);
        }
    }

    @Override
    protected void initData() {
    }

    @OnClick({R.id.toolbar_back, R.id.tv_submission_paw})
    public void onViewClicked(View view) {
        // When isNotFastClick returns false the click is dropped before any branch runs.
        if (!ClickUtil.isNotFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.toolbar_back:
                onBackPressed();
                break;
            case R.id.tv_submission_paw:
                checkPwd();
                break;
        }
    }

    private void checkPwd() {
        // The new password must have at least 6 characters, so "12345" (length 5) only shows a
        // hint toast. The old password has no length check.
        if (edPswNew.getText().toString().length() < 6) {
            ToastUtils.showShortToast(this, getString(R.string.mine_modify_pwd_hint));
            return;
        }
        // Exact, case-sensitive comparison, so "Abc123" against "abc123" is rejected.
        if (!edPswNew.getText().toString().equals(edPswNewAgain.getText().toString())) {
            ToastUtils.showShortToast(this, getString(R.string.mine_modify_pwd_hint_again));
            return;
        }

        // The request holds only the old and new passwords under these two keys; the repeated
        // entry is used only for the check above.
        Map<Object, Object> map = new HashMap<>();
        map.put("oldPassword", edPsw.getText().toString());
        map.put("newPassword", edPswNew.getText().toString());
        mPresenter.updatePersonInfo(map);
    }

    @Override
    public void updatePersonInfoSuccess(HttpCommonResult success) {
        // Only status 200 closes the screen; any other status keeps the user here with the
        // server's message.
        if (success.getStatus() == 200) {
            ToastUtils.showShortToast(this, "修改成功");
            KeyBoardUtils.isSoftInputShow(this);
            onBackPressed();
        } else {
            ToastUtils.showShortToast(this, success.getMessage());
        }
    }
}
