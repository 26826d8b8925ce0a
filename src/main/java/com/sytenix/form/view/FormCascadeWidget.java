/*
 * Shows the chosen path of a multi-level cascade as one line of text in a tap target, and hands
 * taps to mFormItemEvent together with the bound CascadeBean; the picking itself is left to the
 * listener. Each setFormBean call rebuilds the hint, text and click listener from the bean, after
 * FormContainer has set the title and required star.
 */
package com.sytenix.form.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sytenix.form.R;
import com.sytenix.form.model.CascadeBean;
import com.sytenix.form.model.FormBean;

/**
 * 多级联动
 */
public class FormCascadeWidget extends FormContainer {
    /**
     * 显示的内容
     */
    private TextView tvContent = null;
    /**
     * 内容值
     */
    private CascadeBean cascadeBean = null;

    public FormCascadeWidget(Context context) {
        super(context);
    }

    public FormCascadeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormCascadeWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FormCascadeWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.sytenix_form_select;
    }

    @Override
    protected void initView() {
        tvContent = findViewById(R.id.tvContent);
    }

    @Override
    public <T extends FormBean> void setFormBean(T formBean) {
        super.setFormBean(formBean);
        // Beans of any other type update only the title and star; the text, hint and earlier click
        // listener stay as they were.
        if (formBean instanceof CascadeBean) {
            cascadeBean = (CascadeBean) formBean;
            // A null or empty bean hint falls back to the shared sytenix_please_select string.
            tvContent.setHint(TextUtils.isEmpty(cascadeBean.getHint()) ?
                    getContext().getString(R.string.sytenix_please_select) : cascadeBean.getHint());
            // Cleared first so that a bean with no selected levels shows the hint rather than the
            // previous bean's path.
            tvContent.setText("");
            if (cascadeBean.getSelectedCascade() != null && cascadeBean.getSelectedCascade().size() > 0) {
                StringBuilder sb = new StringBuilder();
                // The first level name is appended as is. Each later one goes through the
                // sytenix_show_content format string, which supplies the separator.
                for (int i = 0; i < cascadeBean.getSelectedCascade().size(); i++) {
                    CascadeBean.ICascade c = cascadeBean.getSelectedCascade().get(i);
                    if (i == 0) {
                        sb.append(c.getCascadeShowName());
                    } else {
                        sb.append(getContext().getString(R.string.sytenix_show_content, c.getCascadeShowName()));
                    }
                }
                tvContent.setText(sb.toString());
            }

            // The listener reads the cascadeBean field at tap time, so it passes the bean from the
            // latest CascadeBean binding.
            tvContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, taps do nothing.
                    if (mFormItemEvent != null) {
                        mFormItemEvent.onClick(FormCascadeWidget.this, cascadeBean);
                    }
                }
            });

        }
    }
}
