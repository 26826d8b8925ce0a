/*
 * Shows the current single or multiple choice of a SelectBean as one line of text, and hands taps
 * on it to mFormItemEvent together with the bean. Each setFormBean call rebuilds the hint, text
 * and click listener after FormContainer has set the title and star; FormColorSelectWidget extends
 * this and restyles tvContent afterwards.
 */
package com.sytenix.form.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sytenix.form.R;
import com.sytenix.form.model.FormBean;
import com.sytenix.form.model.SelectBean;

/**
 * 单选、多选
 */
public class FormSelectWidget extends FormContainer {
    /**
     * 显示的内容
     */
    protected TextView tvContent = null;
    /**
     * 内容值
     */
    private SelectBean selectBean = null;

    public FormSelectWidget(Context context) {
        super(context);
    }

    public FormSelectWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormSelectWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FormSelectWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
        // Other bean types update only the title and star.
        if (formBean instanceof SelectBean) {
            selectBean = (SelectBean) formBean;
            // A null or empty hint falls back to sytenix_please_select.
            tvContent.setHint(TextUtils.isEmpty(selectBean.getHint()) ?
                    getContext().getString(R.string.sytenix_please_select) : selectBean.getHint());
            // Cleared first so a bean with nothing selected shows the hint, not the previous text.
            tvContent.setText("");
            // A null list and an empty list are treated alike: the text stays empty.
            if (selectBean.getCurrentSelector() != null && selectBean.getCurrentSelector().size() > 0) {
                StringBuilder sb = new StringBuilder();
                // Multiple selections are joined. The first item's text is used as is, and each
                // later one goes through the sytenix_show_content format string.
                for (int i = 0; i < selectBean.getCurrentSelector().size(); i++) {
                    SelectBean.Selector c = selectBean.getCurrentSelector().get(i);
                    if (i == 0) {
                        sb.append(c.getShowContent());
                    } else {
                        sb.append(getContext().getString(R.string.sytenix_show_content, c.getShowContent()));
                    }
                }
                tvContent.setText(sb.toString());
            }

            // The listener reads the selectBean field when tapped, so it passes the most recently
            // bound SelectBean.
            tvContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener, taps are ignored.
                    if (mFormItemEvent != null) {
                        mFormItemEvent.onClick(FormSelectWidget.this, selectBean);
                    }
                }
            });

        }
    }
}
