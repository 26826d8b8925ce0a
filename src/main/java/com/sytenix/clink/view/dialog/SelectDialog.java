/*
 * Bottom sheet that lists a form field's options, with an optional text filter and single or
 * multiple selection. On confirm it hands the container, the bean and the chosen items to a
 * listener. selectors is a working copy of the bean's current selection. Row view holders change
 * it through setSelector, filterSelector removes hidden items from it, and it reaches the listener
 * only on confirm. Items of type WorkOrderTagResult use a tag layout and holder.
 */
package com.sytenix.clink.view.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenix.clink.view.adapter.vh.SytenixSelectorViewHolder;
import com.sytenix.clink.view.adapter.vh.SytenixTagSelectorViewHolder;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseDialogFragment;
import com.sytenix.clink2.base.adapter.SytenixAdapter;
import com.sytenix.clink2.base.adapter.id.LinearLayoutManagerDecoration;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderTagResult;
import com.sytenix.form.model.SelectBean;
import com.sytenix.form.view.FormContainer;

import java.util.ArrayList;

public class SelectDialog<T extends SelectBean.Selector> extends BaseDialogFragment {

    private RecyclerView recyclerView;
    private FrameLayout viewFilter;
    private EditText etFilter;
    private TextView tvCancel;
    private TextView tvSure;

    /**
     * Stays empty when the constructor that takes the filter boolean is used.
     */
    private String filterHint = "";
    protected ArrayList<SelectBean.Selector> selectors;
    private boolean filter;
    private OnSelectChanged listener;
    /**
     * The view type is the layout resource id, so onCreateViewHolder can inflate it directly and
     * pick the holder from it.
     */
    protected SytenixAdapter<SelectBean.Selector, SytenixSelectorViewHolder> adapter = new SytenixAdapter<SelectBean.Selector, SytenixSelectorViewHolder>() {
        @NonNull
        @Override
        public SytenixSelectorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            // Both holder kinds share the selectors list and call back into setSelector.
            return viewType == R.layout.dlg_select_item
                    ? viewHolder(view)
                    : new SytenixTagSelectorViewHolder(view, selectors, SelectDialog.this::setSelector);
        }

        @Override
        protected SytenixSelectorViewHolder viewHolder(View view) {
            return new SytenixSelectorViewHolder(view, selectors, SelectDialog.this::setSelector);
        }

        @Override
        public int getItemViewType(int position) {
            SelectBean.Selector item = getItem(position);
            if (item instanceof WorkOrderTagResult) {
                return R.layout.dlg_tag_select_item;
            }
            return R.layout.dlg_select_item;
        }
    };
    private FormContainer container;
    private SelectBean bean;
    private ArrayList<T> list;
    private boolean isSingleSelector;

    /**
     * Toggles an item: a selected item is removed; otherwise it is added. In single mode, items of
     * list that are already selected are removed first and their rows redrawn. Example: single
     * mode with [A], tap B: A is removed, its row refreshed and the loop stops, giving [B]. Multi
     * mode with [A] gives [A, B].
     */
    protected void setSelector(SelectBean.Selector selector) {
        boolean selected = isSelected(selector);
        if (!selected) {
            if (isSingleSelector && selectors.size() > 0) {
                for (T t : list) {
                    if (isSelected(t)) {
                        selectors.remove(t);
                        // The index is -1 when the item is filtered out of the adapter, and then
                        // there is no row to refresh.
                        int indexOf = adapter.indexOf(t);
                        if (indexOf > -1) {
                            adapter.notifyItemChanged(indexOf);
                        }
                        // Stops early once nothing is left selected.
                        if (selectors.size() == 0) {
                            break;
                        }
                    }
                }
            }
            selectors.add(selector);
        } else {
            selectors.remove(selector);
        }
    }

    public SelectDialog() {
    }

    /**
     * Delegates with the filter shown and then sets the hint.
     */
    public SelectDialog(FormContainer container, SelectBean bean, ArrayList<T> list, String filterHint, OnSelectChanged listener) {
        this(container, bean, list, true, listener);
        this.filterHint = filterHint;
    }

    public SelectDialog(FormContainer container, SelectBean bean, ArrayList<T> list, boolean filter, OnSelectChanged listener) {
        this.container = container;
        this.bean = bean;
        this.list = list;
        // Copies the bean's selection so that cancelling leaves the bean's own list untouched.
        this.selectors = bean.getCurrentSelector() == null ? new ArrayList<>() : new ArrayList<>(bean.getCurrentSelector());
        // A bean type of 1 makes the dialog single-select; any other value allows several items.
        this.isSingleSelector = bean.getType() == 1;
        this.filter = filter;
        this.listener = listener;
    }

    @Override
    protected void initView(View view) {
        // A dialog the system recreates has lost its data and listener, so it closes.
        if (bean == null) {
            dismiss();
            return;
        }

        recyclerView = view.findViewById(R.id.dialog_list_recyclerview);
        // Caps the list height at the dimension after the first layout. The listener removes
        // itself, so the cap is checked only once.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int offset = requireContext().getResources().getDimensionPixelOffset(R.dimen.mobile_cms_dialog_max_height_bottom);
                if (recyclerView.getHeight() >= offset) {
                    ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
                    layoutParams.height = offset;
                    recyclerView.requestLayout();
                }
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        recyclerView.addItemDecoration(new LinearLayoutManagerDecoration(requireContext(), 2,
                ContextCompat.getColor(requireContext(), R.color.divide_line),
                1, true));
        recyclerView.setAdapter(adapter);

        viewFilter = view.findViewById(R.id.viewFilter);
        viewFilter.setVisibility(filter ? View.VISIBLE : View.GONE);
        etFilter = view.findViewById(R.id.dialog_list_edittext);
        etFilter.setHint(filterHint);
        etFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit rebuilds the shown list.
                filterSelector(s.toString());
            }
        });

        tvCancel = view.findViewById(R.id.dialog_list_cancel);
        tvCancel.setOnClickListener(v -> dismiss());

        tvSure = view.findViewById(R.id.dialog_list_confirm);
        tvSure.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSelected(container, bean, selectors);
            }
            dismiss();
        });
        // The first fill goes through the same filter path with an empty query.
        filterSelector("");
    }

    /**
     * Items that fail the query are hidden and also deselected, so a hidden item cannot be
     * confirmed. Example: with [A, B] selected and a query matching only A, the list shows A and
     * the selection becomes [A]. Clearing the query later does not bring B back.
     */
    private void filterSelector(String filterStr) {
        ArrayList<SelectBean.Selector> result = new ArrayList<>();
        if (list != null) {
            for (T data : list) {
                boolean filterKeywords = data.filterKeywords(filterStr);
                if (filterKeywords) {
                    result.add(data);
                } else {
                    if (selectors.contains(data)) {
                        selectors.remove(data);
                    }
                }
            }
        }
        adapter.setData(result);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    /**
     * Compares with equals through indexOf, and reports false for a null or empty selection.
     */
    private boolean isSelected(SelectBean.Selector t) {
        return selectors != null && selectors.size() > 0 && selectors.indexOf(t) > -1;
    }

    @Override
    protected DialogLocation location() {
        return DialogLocation.bottom;
    }

    @Override
    protected int layoutId() {
        return R.layout.dlg_select;
    }

    @Override
    public void onShow(DialogInterface dialog) {

    }

    public interface OnSelectChanged {
        /**
         * The array is the dialog's working selection, not the bean's original list.
         */
        void onSelected(FormContainer container, SelectBean bean, ArrayList<SelectBean.Selector> array);
    }
}
