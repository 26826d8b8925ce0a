package com.sytenix.clink2.widget.dialog.custom;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.list.DialogViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Input dialog with a selection row above the text: tapping the row runs the caller's listener,
 * which opens a list picker through onEvent (e.g. work orders to link, type 3). The chosen ids are
 * kept per type as in DialogViewUtil and read back with getSelected; the row shows the chosen
 * names.
 */
public class CustomSeclectInputDialogFragment extends CustomInputDialogFragment {
    private TextView selectView;
    private String clickTip;
    private View.OnClickListener clickListener;
    private DialogViewUtil dialogViewUtil;
    /**
     * Selections given before the view exists; handed to the DialogViewUtil when it is made.
     */
    private final SparseArray<List<Integer>> pendingSelected = new SparseArray<>();

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_dialog_custom_select_input;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateContentView(inflater, container, savedInstanceState);
        selectView = view.findViewById(R.id.fragment_dialog_custom_select_input_select);
        selectView.setHint(clickTip);
        selectView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        });
        dialogViewUtil = new DialogViewUtil(requireContext());
        dialogViewUtil.initSelected(pendingSelected);
        pendingSelected.clear();
        dialogViewUtil.setOnEventListener(new DialogViewUtil.OnEventListener() {
            @Override
            public void onSelected(BaseBean tagBean, int position) {
                selectView.setText(tagBean.content);
            }
        });
        return view;
    }

    /**
     * The hint of the selection row while nothing is chosen.
     */
    public void setClickTip(String clickTip) {
        this.clickTip = clickTip;
        if (selectView != null) {
            selectView.setHint(clickTip);
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Opens the picker for the bean's event, as a form row would; type keys the selection.
     */
    public void onEvent(int type, BaseBean bean, int position) {
        if (dialogViewUtil == null) {
            return;
        }
        Bundle data = new Bundle();
        data.putLong("tag", type);
        dialogViewUtil.onEvent(type, bean, position, data);
    }

    /**
     * Marks ids of type as already chosen (e.g. the work orders linked before).
     */
    public void setSelect(int type, List<Integer> ids) {
        if (ids == null) {
            return;
        }
        if (dialogViewUtil != null) {
            SparseArray<List<Integer>> selected = new SparseArray<>();
            selected.put(type, new ArrayList<>(ids));
            dialogViewUtil.initSelected(selected);
            return;
        }
        List<Integer> pending = pendingSelected.get(type);
        if (pending == null) {
            pending = new ArrayList<>();
            pendingSelected.put(type, pending);
        }
        pending.addAll(ids);
    }

    /**
     * The ids chosen for type, or null for a type the picker does not keep.
     */
    public List<Integer> getSelected(int type) {
        if (dialogViewUtil != null) {
            return dialogViewUtil.getSelected(type);
        }
        return pendingSelected.get(type);
    }

    @Override
    public void onDestroyView() {
        if (dialogViewUtil != null) {
            dialogViewUtil.onDetach();
        }
        super.onDestroyView();
    }
}
