/*
 * Text input field bound to an InputBean. setFormBean picks the keyboard input type from the bean,
 * sets the hint and current content, then installs a fresh TextWatcher that copies each edit back
 * into the bean and reports it through mFormItemEvent.onValueChanged. The watcher reads the shared
 * inputBean field, and setFormBean removes the previous watcher before adding a new one, so only
 * one is attached at a time.
 */
package com.sytenix.form.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.sytenix.form.R;
import com.sytenix.form.model.FormBean;
import com.sytenix.form.model.InputBean;

/**
 * 输入框
 */
public class FormInputWidget extends FormContainer {
    /**
     * 输入框
     */
    private EditText etContent = null;
    /**
     * 内容
     */
    private InputBean inputBean = null;
    /**
     * 当前的输入监听
     */
    private TextWatcher textWatcher = null;

    public FormInputWidget(Context context) {
        super(context);
    }

    public FormInputWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormInputWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FormInputWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.sytenix_form_input;
    }

    @Override
    protected void initView() {
        etContent = (EditText) findViewById(R.id.etContent);

    }

    @Override
    public <T extends FormBean> void setFormBean(T formBean) {
        super.setFormBean(formBean);
        // For beans of other types only the title and star change; the text, input type and
        // existing watcher stay in place.
        if (formBean instanceof InputBean) {
            inputBean = (InputBean) formBean;

            // Input types without a case here keep whatever input type the EditText already had.
            // ip keeps the bare decimal flag, which lets any text in: a number input takes one point
            // only, too few for an address.
            switch (inputBean.getInputType()) {
                case text:
                    etContent.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
                    break;
                case number:
                    // Plain number class with no decimal or signed flag, so the keyboard accepts
                    // digits only.
                    etContent.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
                    break;
                case mobile:
                    // Phone class, which also allows characters such as +, * and # used in phone
                    // numbers.
                    etContent.setInputType(android.text.InputType.TYPE_CLASS_PHONE);
                    break;
                case mail:
                    // Text class with the email variation, giving a keyboard laid out for
                    // addresses.
                    etContent.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    break;
                case ip:
                    etContent.setInputType(android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    break;
                case numberAndPoint:
                    etContent.setInputType(android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    break;
            }
            // The default hint includes the field title through the sytenix_please_input format
            // string.
            String hint = TextUtils.isEmpty(inputBean.getHint()) ? getContext().getString(
                    R.string.sytenix_please_input, formBean.getTitle()) : inputBean.getHint();
            etContent.setHint(hint);
            // The old watcher is removed before setText; otherwise loading the content would write
            // it straight back into the bean and fire onValueChanged, and watchers would pile up
            // on each rebind.
            if (textWatcher != null) {
                etContent.removeTextChangedListener(textWatcher);
            }
            // Must come before addTextChangedListener for the same reason: loading the bean's own
            // content is not a user edit.
            etContent.setText(inputBean.getContent());
            etContent.addTextChangedListener(textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs after every change, including each keystroke, so the bean holds the
                    // field's current text and the listener hears about each edit.
                    inputBean.setContent(etContent.getText().toString());
                    if (mFormItemEvent != null) {
                        mFormItemEvent.onValueChanged(FormInputWidget.this, inputBean);
                    }
                }
            });

        }
    }
}
