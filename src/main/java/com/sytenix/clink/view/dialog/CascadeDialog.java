/*
 * Lets the user choose a path through a cascade tree in a bottom sheet and writes the choice back
 * to a form field. The constructor wraps the supplied options under a synthetic root node and
 * replaces the caller's listener with one that stores the selection in the CascadeBean, refreshes
 * the FormContainer, forwards the raw list and closes. A choice is confirmed either by the sure
 * button or, when the cascade view works in leaf-only mode, as soon as a leaf is reached.
 */
package com.sytenix.clink.view.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.sytenix.clink.model.SytenixCascade;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseDialogFragment;
import com.sytenix.form.model.CascadeBean;
import com.sytenix.form.view.FormContainer;
import com.sytenix.form.widget.cascade.CasCadeView;
import com.sytenix.form.widget.cascade.model.CascadeData;

import java.util.ArrayList;

/**
 * 简介：数据级联dialog
 */
public class CascadeDialog<T extends CascadeData> extends BaseDialogFragment {
    private FormContainer container;
    private CascadeBean bean;
    private SytenixCascade root;
    private CasCadeView cascadeView;
    private OnCascadeListener listener;
    private TextView tvSure;
    private TextView tvTitle;
    private boolean showFilter;

    private boolean onlyLeaf;
    private String hint;
    // 级联的title
    private String title;
    // 级联的样式
    private int style;


    public CascadeDialog() {
    }

    /**
     * Delegates with onlyLeaf false, so the sure button is shown.
     */
    public CascadeDialog(FormContainer container, CascadeBean cascadeBean, ArrayList<SytenixCascade> list, OnCascadeListener listener) {
        this(container, cascadeBean, list, listener, false);
    }

    public CascadeDialog(FormContainer container, final CascadeBean cascadeBean, ArrayList<SytenixCascade> list, OnCascadeListener listener, boolean onlyLeaf) {
        this.container = container;
        this.bean = cascadeBean;
        this.onlyLeaf = onlyLeaf;

        // Root entries and items that are not ICascade are left out of what the bean stores, while
        // the caller still gets the unfiltered list. A null or empty list stores an empty
        // selection.
        this.listener = (ArrayList<CascadeData> t) -> {
            ArrayList<CascadeBean.ICascade> selectedT = new ArrayList<>();
            if (t != null && t.size() > 0) {
                for (CascadeData item : t) {
                    if (item.isRoot()) {
                        continue;
                    }
                    if (item instanceof CascadeBean.ICascade) {
                        selectedT.add((CascadeBean.ICascade) item);
                    }
                }
            }
            cascadeBean.setSelectedCascade(selectedT);
            if (container != null) {
                container.updateFormBean(cascadeBean);
            }
            if (listener != null) {
                listener.onCascade(t);
            }
            dismiss();
        };

        root = new SytenixCascade();
        root.setRoot(true);
        root.setOptions(list);
    }

    public CascadeDialog(FormContainer container, final CascadeBean cascadeBean, ArrayList<SytenixCascade> list, OnCascadeListener listener, boolean showFilter, String title, int style, String hint) {
       // Chains to the four-argument constructor, so onlyLeaf is false on this path too.
       this(container, cascadeBean, list, listener);

       this.showFilter = showFilter;
       this.title = title;
       this.style = style;
       this.hint = hint;
    }

    public interface OnCascadeListener {
        void onCascade(ArrayList<CascadeData> selectedData);
    }

    @Override
    protected void initView(View root) {
        // A dialog the system recreates has lost its data and listener, so it closes.
        if (this.root == null) {
            dismiss();
            return;
        }
        // Set here rather than in the constructor because getString needs the fragment attached to
        // a context.
        this.root.setTitle(getString(R.string.please_selected));

        tvSure = root.findViewById(R.id.tvSure);
        tvTitle = root.findViewById(R.id.tvTitle);
        // onlyLeaf only hides the button here; auto-confirm on leaves depends on the cascade
        // view's own isOnlyLeaf.
        if (onlyLeaf) {
            tvSure.setVisibility(View.GONE);
        } else {
            tvSure.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(title)) {
            // With no title, leaf-only mode drops the view entirely, while INVISIBLE in the other
            // mode keeps its space in the header.
            if (onlyLeaf) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setVisibility(View.INVISIBLE);
            }
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }

        // Reads cascadeView at click time, so its assignment below is in place before any tap.
        tvSure.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCascade(cascadeView.getCurrentSelectedCascadeData());
            }
        });
        cascadeView = root.findViewById(R.id.cascadeView);

        cascadeView.setFilter(showFilter, hint);
        cascadeView.setStyle(style);

        if (!showFilter) {
            cascadeView.getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.cascade_height_small);
        } else {
            cascadeView.getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.cascade_height_large);
        }

        ArrayList<CascadeData> selectedList = new ArrayList<>();
        // Restores the earlier choice, keeping only entries that are also CascadeData, since the
        // view works on that type.
        if (bean.getSelectedCascade() != null) {
            for (CascadeBean.ICascade item : bean.getSelectedCascade()) {
                if (item instanceof CascadeData) {
                    selectedList.add((CascadeData) item);
                }
            }
        }
        cascadeView.setListener((list, leaf) -> {
            // Fires only for a leaf while the view is in leaf-only mode; other callbacks are
            // ignored.
            if (cascadeView.isOnlyLeaf() && leaf) {
                if (listener != null) {
                    listener.onCascade(list);
                }
            }
        });
        cascadeView.setRoot(this.root);
        cascadeView.setCurrentSelectedCascadeData(selectedList);
    }

    @Override
    protected int layoutId() {
        return R.layout.dlg_cascade;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before the dialog is created, as setStyle requires.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public void onShow(DialogInterface dialog) {

    }

    @Override
    protected DialogLocation location() {
        return DialogLocation.bottom;
    }

}
