/*
 * Select field whose content view also carries a color. It reuses FormSelectWidget's hint, text
 * and tap handling, then tints the content background and text with the first selected
 * ColorSelector's colors. setFormBean has to call super first, because tvContent is looked up and
 * filled there.
 */
package com.sytenix.form.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.sytenix.form.R;
import com.sytenix.form.model.ColorSelectBean;
import com.sytenix.form.model.FormBean;
import com.sytenix.form.model.SelectBean;

import java.util.ArrayList;

public class FormColorSelectWidget extends FormSelectWidget {

    public FormColorSelectWidget(Context context) {
        super(context);
    }

    public FormColorSelectWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormColorSelectWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FormColorSelectWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getContentLayoutId() {
        // This layout must still contain R.id.tvContent, because FormSelectWidget.initView looks
        // it up and this class writes to it.
        return R.layout.sytenix_form_color_select;
    }

    @Override
    public <T extends FormBean> void setFormBean(T formBean) {
        super.setFormBean(formBean);
        // The tint is reset to transparent on every bind, so a bean without a color selection does
        // not keep the previous bean's background.
        tvContent.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), android.R.color.transparent)));
        if (formBean instanceof ColorSelectBean) {
            ArrayList<SelectBean.Selector> slist = ((ColorSelectBean) formBean).getCurrentSelector();
            if (slist != null && slist.size() > 0) {
                // Only the first selector decides the colors, even when several are selected.
                SelectBean.Selector s = slist.get(0);
                tvContent.setHint("");
                if (s instanceof ColorSelectBean.ColorSelector) {
                    tvContent.setTextColor(((ColorSelectBean.ColorSelector) s).getShowColor());
                    tvContent.setBackgroundTintList(
                            ColorStateList.valueOf(((ColorSelectBean.ColorSelector) s).getShowBackgroundColor()));
                }
            }
        }
    }
}
