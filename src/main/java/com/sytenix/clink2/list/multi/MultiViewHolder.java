/*
 * Shows a MultiBean as one row in a nested RecyclerView and opens a tree picker to change its
 * selection. onData rebuilds the inner list from the bound bean. createItemBean turns the bean
 * into a CommonItemBean whose content is the current result, and records the pair in the bean's
 * entrys map. When the inner adapter reports event 2, the picker is filled from the bean's tree
 * and preset to its result. A pick writes the result back to the bean and redraws this row in the
 * outer adapter.
 */
package com.sytenix.clink2.list.multi;

import android.content.res.Resources;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.example.pickerviewlibrary.picker.TeaPickerView;
import com.example.pickerviewlibrary.picker.entity.PickerData;
import com.example.pickerviewlibrary.picker.listener.OnPickerClickListener;
import com.sytenix.clink2.R;
import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.list.BaseViewHolder;
import com.sytenix.clink2.list.common.CommonItemBean;
import com.sytenix.clink2.widget.WrapHeightLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class MultiViewHolder extends BaseViewHolder<MultiBean> implements BaseAdapter.OnEventListener {
    @BindView(R.id.mobile_cms_item_multi_recyclerview)
    RecyclerView mRecyclerview;
    @BindView(R.id.mobile_cms_item_multi_baseline)
    View baseline;

    public static int layoutId = R.layout.moblie_cms_item_multi;
    private List<BaseBean> mBeans;
    private final BaseAdapter mAdapter;
    private BaseAdapter.OnEventListener mListener;
    public ArrayList<ArrayList<Integer>> save;

    public MultiViewHolder(View itemView, BaseAdapter adapter) {
        super(itemView, adapter);


        mRecyclerview.setLayoutManager(new WrapHeightLinearLayoutManager(itemView.getContext(), RecyclerView.VERTICAL, false));
        mBeans = new ArrayList<>();
        // The inner adapter shares the outer adapter's container and sends row events back to this
        // holder through onEvent.
        mAdapter = new BaseAdapter(mBeans, getAdapter().getContainer());
        mAdapter.addOnEventListener(this);
        mRecyclerview.setAdapter(mAdapter);

        save = new ArrayList<>();

    }

    @Override
    public void onData(MultiBean bean, int position) {
        super.onData(bean, position);
        mBeans.clear();
        baseline.setVisibility(bean.isEnd ? View.GONE : View.VISIBLE);
        // A bean with children always gets a row; one with no children gets a row only if isShow
        // is set.
        if (bean.size() > 0 || (bean.size() == 0 && bean.isShow)) {
            createItemBean(bean);
        }
        if (mBeans.size() > 0) {
            // The list holds at most one item here, so that item is marked as both first and last.
            mBeans.get(0).isFirst = true;
            mBeans.get(mBeans.size() - 1).isEnd = true;
        }
        mAdapter.notifyDataSetChanged();
    }

    private void createItemBean(MultiBean bean) {
        CommonItemBean item = new CommonItemBean();
        item.isEdit = bean.isEdit;

        if (item.isEdit) {
            item.event = bean.event;
        } else {
            item.event = BaseBean.Event.NONE;
        }

        // The bound bean's own tag is always shown; another node's tag is shown only if
        // showChildTag is set on the bound bean.
        if (mBean == bean) {
            item.tag = bean.tag;
        } else {
            if (((MultiBean) mBean).showChildTag) {
                item.tag = bean.tag;
            }
        }

        item.required = ((MultiBean) mBean).required;

        // The content is the selected path, such as "A,B", or empty when nothing is selected.
        item.content = bean.getResult();

        ((MultiBean) mBean).entrys.put(item, bean);
        // The row is linked to its node in entrys before it is shown, so a row bean can be traced
        // back to its node.
        mBeans.add(item);
    }

    @Override
    public void onEvent(int event, BaseBean bean, int position) {
        // Only event 2 opens the picker; the row bean that fired it is kept in mayChange.
        if (event == 2) {
            ((MultiBean) mBean).mayChange = bean;
            intiPickerView();
        }
    }

    private void intiPickerView() {
        PickerData data = new PickerData("请选择", 0);
        // The root is level 0 in PickerData, and its direct children start at level 1.
        getData(mBean, data, 1);
        // Presets the picker with the current comma-separated path.
        data.setResult(mBean.getResult());

        Resources resources = getContext().getResources();
        int colorPrimary = resources.getColor(R.color.colorPrimary);
        TeaPickerView self = new TeaPickerView(getActitity(), data);
        self.setScreenH(3)
                .setDiscolourColor(colorPrimary)
                .setContentText(16, colorPrimary)
                .setContentLineColor(resources.getDrawable(R.drawable.tab_dialog_line))
                .setCustomHook(resources.getDrawable(R.drawable.ic_system_selects))
                .setDiscolourHook(true)
                .setRadius(25)
                .setContentLine(true)
                .setDiscolourHook(true)
                .setRadius(25)
                .build();
        self.show(baseline);
        // When limitLastLevel is true, only a last-level pick is accepted; otherwise a pick at any
        // level is.
        TeaPickerView.PickerModel pickerModel = mBean.limitLastLevel() ? TeaPickerView.PickerModel.LastOne : TeaPickerView.PickerModel.AnyOne;
        self.setPickerModel(pickerModel);
        self.setOnPickerClickListener(new OnPickerClickListener() {
            @Override
            public void OnPickerClick(PickerData data) {
                ((MultiBean) mBean).setResult(data.getResult());
                // The picked path has already been written to the bean here, so the dialog closes
                // and the outer row is redrawn, and onData then shows the new content.
                self.dismiss();
                getAdapter().notifyItemChanged(mPosition);
            }
        });
    }

    /**
     * Builds the picker tree depth-first. Each child becomes a node at the given level and is
     * filled with its own children before it is attached. A node with no elements returns at once,
     * which ends the recursion.
     */
    private void getData(MultiBean superBean, PickerData data, int level) {
        ArrayList<MultiBean> elements = superBean.getElements();

        if (elements.size() == 0) {
            return;
        }
        int subLevel = level + 1;
        for (MultiBean element : elements) {
            PickerData next = new PickerData(element.tag, level);
            getData(element, next, subLevel);
            data.addNext(next);
        }
    }
}
