/*
 * Shows one scanned work order's fields as an editable list, and sends each user edit of status,
 * tags, level or followers to the server through the presenter. The parent scan fragment calls
 * setData first. That stores the order and its parent, picks a task id and asks the presenter for
 * the rows. The rows come back through onData(list), which fills the adapter and seeds the dialog
 * helper with the current tags and followers. Edits arrive in onSelected, which ignores them until
 * setData has stored a result. Each update callback shows a toast and then calls parent.refresh().
 */
package com.sytenix.clink2.ui.worklist.view.impl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sytenix.clink.CompanyDefine;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.CommonListFragment;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.http.HttpConstants;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.list.common.CommonItemBean;
import com.sytenix.clink2.list.grid.GridItemBean;
import com.sytenix.clink2.state.User;
import com.sytenix.clink2.ui.common.model.bean.TagBean;
import com.sytenix.clink2.ui.customer.view.impl.CustomerScanActivity;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderScanResult;
import com.sytenix.clink2.ui.worklist.present.WorkOrderCreatePresenter;
import com.sytenix.clink2.ui.worklist.present.WorkOrderDetailPresenter;
import com.sytenix.clink2.ui.worklist.view.WorkOrderDetailHandle;
import com.sytenix.clink2.util.ToastUtils;
import com.sytenix.clink2.widget.dialog.select.SelectDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses CommonListFragment's list, adapter and dialog helper, and reports back to the
 * WorkOrderScanFragment handed in through setData.
 */
public class WorkOrderDetailFragment extends CommonListFragment<WorkOrderDetailPresenter> implements WorkOrderDetailHandle, IWorkOrderScanTabBase {
    /**
     * Set by setData. getTaskId reads its task id, and every result callback asks it to refresh;
     * those callbacks skip the refresh while it is null.
     */
    private WorkOrderScanFragment parent;
    /**
     * The work order shown here, null until setData runs. Every edit branch in onSelected, and the
     * customer-row click, returns early while it is null.
     */
    private WorkOrderScanResult result;

    @Override
    public void initData() {
        super.initData();
        // The presenter only exists from this point on, so a setData call that comes earlier
        // stores its data but fetches nothing, because of the null check in setData.
        mPresenter = new WorkOrderDetailPresenter(this);
        mToolbar.setTitle(mName);
        // The title is still set from mName, but the toolbar stays hidden.
        mToolbar.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.activity_common_list;
    }

    @Override
    public void onData(List<? extends BaseBean> list) {
        // The rows are replaced as a whole; the loop below then changes the same objects in place.
        itemBeans.clear();
        itemBeans.addAll(list);
        adapter.notifyDataSetChanged();
        int enterpriseIdNum = User.get().getEnterpriseIdNum();
        for (BaseBean item : list) {
            // The level row becomes read-only only when all three checks pass: its keyTag is
            // level, the user's enterprise id number equals this constant, and the current
            // environment matches the plant type from CompanyDefine.
            if (TextUtils.equals(item.keyTag, WorkOrderCreatePresenter.Type.level.text)
                    && 8007228 == enterpriseIdNum
                    && HttpConstants.isInCurrentEnv(CompanyDefine.LingPao.plantType)) {
                item.isEdit = false;
            }
            if (item instanceof GridItemBean) {
                //标签
                if (TextUtils.equals(item.keyTag, WorkOrderCreatePresenter.Type.tags.text)) {
                    GridItemBean gridItemBean = (GridItemBean) item;
                    List<GridItemBean.TagItem> tagItems = gridItemBean.getTagItems();
                    List<String> tags = new ArrayList<>();
                    for (GridItemBean.TagItem tagItem : tagItems) {
                        tags.add(tagItem.name);
                    }
                    if (dialogViewUtil != null) {
                        dialogViewUtil.setTags(5, tags);
                    }
                    continue;
                }
            }
            if (item instanceof CommonItemBean) {
                //关注人
                if (TextUtils.equals(item.keyTag, WorkOrderCreatePresenter.Type.focus.text)) {
                    CommonItemBean mItem = (CommonItemBean) item;
                    if (mItem.items != null && mItem.items.size() > 0) {
                        if (dialogViewUtil != null) {
                            List<Integer> selecteds = dialogViewUtil.getSelected(21);
                            if (selecteds == null) {
                                selecteds = new ArrayList<>();
                            }
                            for (BaseBean.Selectable it : mItem.items) {
                                selecteds.add(it.id);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Left empty: the rows come through the list overload of onData.
     */
    @Override
    public void onData(WorkOrderScanResult data) {

    }

    @Override
    public void onComplete() {
    }

    @Override
    public void error(String error) {

    }

    @Override
    protected void onDialogCreate(BaseBean item, SelectDialog mSelectDialog) {
        // Only delegates; the dialog setup is left to CommonListFragment.
        super.onDialogCreate(item, mSelectDialog);
    }

    @Override
    public void setData(WorkOrderScanResult data, WorkOrderScanFragment parent) {
        this.parent = parent;
        this.result = data;
        if (mPresenter != null) {
            mPresenter.getInfo(getTaskId(data, parent), data);
        }
    }

    /**
     * The parent's task id wins whenever it is non-empty, and it is also returned as-is when there
     * are no statuses. Otherwise the loop takes the first non-empty status id as a fallback, and
     * an audit status (audit == 1) with a non-empty id replaces it.
     */
    private String getTaskId(WorkOrderScanResult result, WorkOrderScanFragment parent) {
        String taskId = parent.getTaskId();
        if (!TextUtils.isEmpty(taskId)
                || result == null
                || result.getStatus() == null
                || result.getStatus().size() <= 0) {
            return taskId;
        }

        // Example: the parent id is empty and the statuses are (audit 0, "t1"), (audit 1, ""),
        // (audit 1, "t3"). The first status gives the fallback "t1", the second is skipped because
        // its id is empty, and the third gives "t3" and ends the loop.
        for (WorkOrderScanResult.StatusBean statusBean : result.getStatus()) {
            //临时获取
            if (TextUtils.isEmpty(taskId)) {
                taskId = statusBean.getTaskId();
            }

            // An audit status overwrites the fallback only when its id is non-empty, and the loop
            // then stops; an audit status with an empty id is skipped.
            if (statusBean.getAudit() == 1) {
                //审核
                if (!TextUtils.isEmpty(statusBean.getTaskId())) {
                    taskId = statusBean.getTaskId();
                    //如果是审核跳出循环,直接使用审核taskId
                    break;
                }
            }
        }

        return taskId;
    }

    @Override
    protected void onItemClick(BaseBean mItem, int position, Bundle extras) {
        // The row is found by its shown tag text. Its content is sent as the customer name, and
        // the customer id comes from the stored work order; mType is 0.
        if ("客户名称".equals(mItem.tag)) {
            if (result == null) { //当前界面的工单数据
                return;
            }
            Intent intent = new Intent(getContext(), CustomerScanActivity.class);
            intent.putExtra("mType", 0);
            intent.putExtra("TYPE_USER_NAME", mItem.content);
            intent.putExtra("TYPE_USER_ID", result.getCustomerId());
            startActivity(intent);
        }
    }

    @Override
    protected void onSelected(BaseBean item, int position) {
        // The four blocks below are separate ifs and not else-ifs. The status row is matched by
        // tag, while the tags, level and followers rows are matched by keyTag.
        if (TextUtils.equals(item.tag, WorkOrderCreatePresenter.Type.status.text)) {
            if (result == null) {
                return;
            }
            // A status change is only possible when the server sent a list of states.
            List<String> states = result.getState();
            if (states == null || states.size() == 0) {
                return;
            }
            List<BaseBean.Selectable> items = item.items;
            String state = null;

            // Only the first selected option counts. If nothing is selected, or the selection
            // equals the current getStateSelected(), no request is sent.
            for (BaseBean.Selectable selectable : items) {
                if (selectable.isSelected) {
                    state = selectable.text;
                    break;
                }
            }

            if (state == null) {
                return;
            }

            if (TextUtils.equals(result.getStateSelected(), state)) {
                return;
            }

            mPresenter.updateState(result, state);
        }
        if (TextUtils.equals(item.keyTag, WorkOrderCreatePresenter.Type.tags.text)) {
            if (result == null) {
                return;
            }

            // Each selected option becomes a TagBean that keeps its text as the name and its
            // colorCode as the color.
            ArrayList<TagBean> arrayList = new ArrayList<>();
            List<BaseBean.Selectable> items = item.items;
            if(items==null||items.size()==0){
                return;
            }
            for (BaseBean.Selectable selectable : items) {
                if (selectable.isSelected) {
                    TagBean tagBean = new TagBean();
                    tagBean.setName(selectable.text);
                    tagBean.setColor(selectable.colorCode);

                    arrayList.add(tagBean);
                }
            }
            // A required tags row left empty is not sent. A toast says it cannot be empty, the
            // tags from the stored result are added to the grid row, and the dialog helper gets
            // those tag names again.
            if (item.required && arrayList.size() == 0) {
                ToastUtils.showShortToast(requireContext(), item.tag + "不能为空");

                if (result != null && item instanceof GridItemBean) {
                    GridItemBean gridItemBean = (GridItemBean) item;
                    List<TagBean> tags = result.getTags();
                    for (TagBean tagBean : tags) {
                        GridItemBean.TagItem tagItem = new GridItemBean.TagItem();
                        tagItem.name = tagBean.getName();
                        tagItem.colorCode = tagBean.getColor();

                        gridItemBean.getTagItems().add(tagItem);
                    }
                    adapter.notifyItemValueChanged(item);
                }

                //标签
                if (TextUtils.equals(item.keyTag, WorkOrderCreatePresenter.Type.tags.text)) {
                    GridItemBean gridItemBean = (GridItemBean) item;
                    List<GridItemBean.TagItem> tagItems = gridItemBean.getTagItems();
                    List<String> tags = new ArrayList<>();
                    for (GridItemBean.TagItem tagItem : tagItems) {
                        tags.add(tagItem.name);
                    }
                    if (dialogViewUtil != null) {
                        dialogViewUtil.setTags(5, tags);
                    }
                }
                return;
            }

            // The helper's key-5 tags are cleared before the update. The new tags come back after
            // updateTagsResult triggers the parent refresh.
            dialogViewUtil.setTags(5, null);
            mPresenter.updateTags(result, arrayList);
        }

        if (TextUtils.equals(item.keyTag, WorkOrderCreatePresenter.Type.level.text)) {
            if (result == null) {
                return;
            }

            List<BaseBean.Selectable> items = item.items;
            if(items==null||items.size()==0){
                return;
            }
            // The level sent is the id of the first selected option. If no option is selected, no
            // request is made.
            for (BaseBean.Selectable selectable : items) {
                if (selectable.isSelected) {
                    mPresenter.updateLevel(result, selectable.id);
                    break;
                }
            }
        }

        if (TextUtils.equals(item.keyTag, WorkOrderCreatePresenter.Type.focus.text)) {
            if (result == null) {
                return;
            }

            // The ids of every selected follower are collected; this block checks for an empty
            // list of options but not for duplicate ids.
            ArrayList<Integer> arrayList = new ArrayList<>();
            List<BaseBean.Selectable> items = item.items;
            if(items==null||items.size()==0){
                return;
            }
            for (BaseBean.Selectable selectable : items) {
                if (selectable.isSelected) {
                    arrayList.add(selectable.id);
                }
            }

            // A required followers row left empty is not sent. The row is rebuilt from the
            // result's focus list: each follower becomes a selected option, and the content joins
            // the names with "/". For example, followers A and B give the content "A/B".
            if (item.required && arrayList.size() == 0) {
                ToastUtils.showShortToast(requireContext(), item.tag + "不能为空");

                if (result != null && item instanceof CommonItemBean) {
                    CommonItemBean mCommonItemBean = (CommonItemBean) item;
                    List<WorkOrderScanResult.FocusBean> focus = result.getFocus();
                    ArrayList<BaseBean.Selectable> selectables = new ArrayList<>();
                    if (focus != null) {
                        StringBuilder stringBuilder = new StringBuilder();
                        for (int i = 0; i < focus.size(); i++) {
                            WorkOrderScanResult.FocusBean focusBean = focus.get(i);
                            if (i != 0) {
                                stringBuilder.append("/");
                            }
                            stringBuilder.append(focusBean.getName());
                            BaseBean.Selectable selectable = new BaseBean.Selectable(focusBean.getName(), true);
                            selectable.id = focusBean.getId();
                            selectables.add(selectable);
                        }
                        mCommonItemBean.items = selectables;
                        mCommonItemBean.content = stringBuilder.toString();
                    }
                    adapter.notifyItemValueChanged(item);

                    if (mCommonItemBean.items != null && mCommonItemBean.items.size() > 0) {
                        if (dialogViewUtil != null) {
                            List<Integer> selecteds = dialogViewUtil.getSelected(21);
                            if (selecteds == null) {
                                selecteds = new ArrayList<>();
                            }
                            for (BaseBean.Selectable it : mCommonItemBean.items) {
                                selecteds.add(it.id);
                            }
                        }
                    }
                }
                return;
            }

            // The whole list of selected ids is sent; updateFocusResult then reports the outcome.
            mPresenter.updateFocus(result, arrayList);
        }
    }

    @Override
    public void onState(HttpCommonResult result) {
        // Only status 200 counts as success. Either way the parent is refreshed, so the shown
        // state comes back from the server.
        if (result.getStatus() == 200) {
            ToastUtils.showShortToast(getContext(), "工作状态修改成功");
        } else {
            ToastUtils.showShortToast(getContext(), "工作状态修改失败");
        }

        if (parent != null) {
            parent.refresh();
        }
    }

    @Override
    public void updateTagsResult(boolean result) {
        if (result) {
            ToastUtils.showShortToast(getContext(), "工单标签修改成功");
        } else {
            ToastUtils.showShortToast(getContext(), "工单标签修改失败");
        }

        if (parent != null) {
            parent.refresh();
        }
    }

    @Override
    public void updateLevelResult(boolean result) {
        if (result) {
            ToastUtils.showShortToast(getContext(), "工单优先级修改成功");
        } else {
            ToastUtils.showShortToast(getContext(), "工单优先级修改失败");
        }

        if (parent != null) {
            parent.refresh();
        }
    }

    @Override
    public void updateFocusResult(boolean result) {
        if (result) {
            ToastUtils.showShortToast(getContext(), "工单关注人修改成功");
        } else {
            ToastUtils.showShortToast(getContext(), "工单关注人修改失败");
        }

        if (parent != null) {
            parent.refresh();
        }
    }
}
