/*
 * Base for form rows: it inflates a container layout holding the title, required star and a
 * content slot, then inflates the subclass's content layout into that slot. Subclasses supply the
 * two layout ids, look up their own views in initView and extend setFormBean to fill them. The
 * base keeps the bound bean for reset and holds the mFormItemEvent listener the subclasses call.
 */
package com.sytenix.form.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytenix.form.FormItemEvent;
import com.sytenix.form.R;
import com.sytenix.form.model.FormBean;

/**
 * 控件容器
 */
public abstract class FormContainer extends LinearLayout {
    /**
     * 标题
     */
    private TextView tvTitle = null;
    /**
     * 必填的星号
     */
    private TextView tvStar = null;

    /**
     * 表单内容
     */
    protected LinearLayout formContainer = null;
    /**
     * 数据
     */
    private FormBean bean = null;
    /**
     * UI 事件监听
     */
    protected FormItemEvent mFormItemEvent = null;
    /**
     * 子类控件是否已初始化
     */
    private boolean viewInitialised = false;

    public FormContainer(Context context) {
        super(context);
        init(context, null);
    }

    public FormContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FormContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public FormContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        // Both layout ids are read here while the super constructor is still running, so overrides
        // of getContainerLayoutId and getContentLayoutId run before any subclass field is
        // initialised and may only return constants.
        LayoutInflater.from(context).inflate(getContainerLayoutId(), this, true);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvStar = (TextView) findViewById(R.id.tvStar);
        formContainer = (LinearLayout) findViewById(R.id.formContainer);
        // The content layout goes into formContainer, so every container layout must have a
        // LinearLayout with id formContainer.
        LayoutInflater.from(context).inflate(getContentLayoutId(), formContainer, true);

    }

    /**
     * Subclass views are looked up after construction, here or on the first setFormBean, not in
     * init. Subclass fields declared
     * with "= null" are assigned after the super constructor returns and would wipe out anything
     * set during init.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureViewInit();
    }

    private void ensureViewInit() {
        if (!viewInitialised) {
            // The flag is set before initView runs, so initView happens once per widget whether
            // inflation or setFormBean reaches it first.
            viewInitialised = true;
            initView();
        }
    }

    /**
     * 表单布局ID
     *
     * @return 表单布局ID
     */
    protected abstract int getContentLayoutId();

    /**
     * 表单布局
     *
     * @return 表单容器
     */
    protected int getContainerLayoutId() {
        return R.layout.sytenix_form_container;
    }

    /**
     * 初始化表单内容
     */
    protected abstract void initView();


    /**
     * 设置表单数据
     *
     * @param formBean 表单
     */
    public <T extends FormBean> void setFormBean(T formBean) {
        this.bean = formBean;
        ensureViewInit();
        tvTitle.setText(formBean.getTitle());
        // The star view is optional: a container layout without tvStar simply skips the required
        // marker.
        if (tvStar != null) {
            tvStar.setVisibility(formBean.isRequired() ? VISIBLE : GONE);
        }

    }

    /**
     * 更新表单数据
     *
     * @param formBean 表单
     */
    public <T extends FormBean> void updateFormBean(T formBean) {
        setFormBean(formBean);
        // Unlike setFormBean, this also reports the bean as changed to the listener, if one is
        // set.
        if (mFormItemEvent != null) {
            mFormItemEvent.onValueChanged(this, formBean);
        }
    }

    /**
     * 获取回调接口
     *
     * @return 回调接口
     */
    public FormItemEvent getFormItemEvent() {
        return mFormItemEvent;
    }

    /**
     * 设置回调接口
     *
     * @param mFormItemEvent 回调接口
     */
    public void setFormItemEvent(FormItemEvent mFormItemEvent) {
        this.mFormItemEvent = mFormItemEvent;
    }

    public void reset() {
        // Only the bean is reset; the views change on the next setFormBean or updateFormBean.
        if (bean != null) {
            bean.reset();
        }
    }
}
