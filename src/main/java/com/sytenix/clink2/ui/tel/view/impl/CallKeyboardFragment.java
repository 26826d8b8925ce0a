/*
 * Dial keypad screen: digit, star and hash keys insert at the cursor of a phone field whose soft
 * keyboard is suppressed, a delete key removes the character before the cursor, and the call key
 * hands the number to the telephony service proxy and closes the screen. The delete key stays
 * enabled only while the field holds text. Every key except call and the two close keys plays the
 * key press sound before editing.
 */
package com.sytenix.clink2.ui.tel.view.impl;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseFragment;
import com.sytenix.clink2.ui.tel.util.TelHelper;
import com.sytenix.clink2.util.SoundPoolUtil;
import com.sytenix.clink2.util.ToastUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CallKeyboardFragment extends BaseFragment {

    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.bt_delete)
    View btnDelete;
    @BindView(R.id.bt_call)
    ImageView btnCall;
    @BindView(R.id.fragment_call_keyboard_hide)
    View btnHide;

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_call_keyboard;
    }

    @Override
    public void initView() {
        // The returned instance is discarded; the call is made here only for whatever setup
        // getInstance performs with this context.
        SoundPoolUtil.getInstance(getContext());
        // Keeps the system keyboard from opening when the field takes focus, so input comes only
        // from the on-screen keys while the cursor still shows.
        disableShowSoftInput(etPhone);
        // Set disabled before the watcher is attached, since the watcher only reacts to later
        // edits; from then on it tracks every change.
        btnDelete.setEnabled(false);
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enabled whenever the text is non-empty, including text made only of spaces.
                btnDelete.setEnabled(!TextUtils.isEmpty(s.toString()));
            }
        });
    }

    @Override
    public void initData() {

    }


    @OnClick({R.id.bt_num_1, R.id.bt_num_2, R.id.bt_num_3, R.id.bt_num_4, R.id.bt_num_5,
            R.id.bt_num_6, R.id.bt_num_7, R.id.bt_num_8, R.id.bt_num_9, R.id.bt_num_0,
            R.id.bt_delete, R.id.bt_jing, R.id.bt_xing, R.id.bt_call,
            R.id.fragment_call_keyboard_back, R.id.fragment_call_keyboard_hide})
    public void onViewClicked(View view) {
        // Read before the switch so every key edits at the current cursor, not the end; for
        // example, text 123 with the cursor after 1 plus key 9 gives 1923.
        int seek = etPhone.getSelectionStart();
        Editable editable = etPhone.getText();
        switch (view.getId()) {
            case R.id.bt_num_1:
                SoundPoolUtil.getInstance(getContext()).phoneBtnPressMusic();
                editable.insert(seek, "1");
                break;
            case R.id.bt_num_2:
                SoundPoolUtil.getInstance(getContext()).phoneBtnPressMusic();
                editable.insert(seek, "2");
                break;
            case R.id.bt_num_3:
                SoundPoolUtil.getInstance(getContext()).phoneBtnPressMusic();
                editable.insert(seek, "3");
                break;
            case R.id.bt_num_4:
                SoundPoolUtil.getInstance(getContext()).phoneBtnPressMusic();
                editable.insert(seek, "4");
                break;
            case R.id.bt_num_5:
                SoundPoolUtil.getInstance(getContext()).phoneBtnPressMusic();
                editable.insert(seek, "5");
                break;
            case R.id.bt_num_6:
                SoundPoolUtil.getInstance(getContext()).phoneBtnPressMusic();
                editable.insert(seek, "6");
                break;
            case R.id.bt_num_7:
                SoundPoolUtil.getInstance(getContext()).phoneBtnPressMusic();
                editable.insert(seek, "7");
                break;
            case R.id.bt_num_8:
                SoundPoolUtil.getInstance(getContext()).phoneBtnPressMusic();
                editable.insert(seek, "8");
                break;
            case R.id.bt_num_9:
                SoundPoolUtil.getInstance(getContext()).phoneBtnPressMusic();
                editable.insert(seek, "9");
                break;
            case R.id.bt_num_0:
                SoundPoolUtil.getInstance(getContext()).phoneBtnPressMusic();
                editable.insert(seek, "0");
                break;
            case R.id.bt_delete:
                SoundPoolUtil.getInstance(getContext()).phoneBtnPressMusic();
                // Removes the single character before the cursor: with text 123 and the cursor at
                // 2, delete(1, 2) leaves 13. At position 0 nothing is removed.
                if (seek > 0)
                    editable.delete(seek - 1, seek);
                break;
            case R.id.bt_xing:
                SoundPoolUtil.getInstance(getContext()).phoneBtnPressMusic();
                editable.insert(seek, "*");
                break;
            case R.id.bt_jing:
                SoundPoolUtil.getInstance(getContext()).phoneBtnPressMusic();
                editable.insert(seek, "#");
                break;
            case R.id.bt_call:
                String phone = etPhone.getText().toString();
                // The trim is used only for the emptiness test: a field of only spaces is refused,
                // but a non-blank number is passed on untrimmed, spaces included.
                if(TextUtils.isEmpty(phone.trim())){
                    ToastUtils.showShortToast(getContext(), "请输入电话号码");
                }else if (TelHelper.getInstance().getTelServiceProxy() != null){
                    // The same string is passed as both of the first two arguments, and the
                    // activity closes only after openTelPage returns.
                    TelHelper.getInstance().getTelServiceProxy().init(phone,phone, "", true,false).openTelPage();
                    finishActivity();
                }else {
                    ToastUtils.showShortToast(requireContext(), getString(R.string.tel_service_is_initing));
                    TelHelper.getInstance().init();
                }
                break;
            // Back and hide behave the same way: both close the hosting activity without placing a
            // call.
            case R.id.fragment_call_keyboard_back:
            case R.id.fragment_call_keyboard_hide:
                finishActivity();
                break;
        }
    }

    @SuppressLint("PrivateApi")
    @SuppressWarnings("JavaReflectionMemberAccess")
    private static void disableShowSoftInput(EditText editText) {
        Class<EditText> cls = EditText.class;
        Method method;
        try {
            method = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(editText, false);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ignore) {
        }
        try {
            method = cls.getMethod("setSoftInputShownOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(editText, false);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ignore) {
        }
    }
}
