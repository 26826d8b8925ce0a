/*
 * Builds a form for a new return-visit plan on top of the shared list fragment. The presenter
 * loads the form rows into itemBeans, and tapping the toolbar text commits them together with the
 * chosen handler ids and the source code taken from the launching intent. When a row opens a
 * network-backed select dialog, getNetData asks the presenter for agents, and onAgent caches them
 * in mResults. updateDialogList then rebuilds the dialog rows from the filtered mShowResults and
 * pre-checks the ids held in selectedhandlerIds. A text watcher refilters mShowResults, and
 * onDialogSelected maps checked positions back through that same list, so the list must stay in
 * step with the dialog's rows.
 */
package com.sytenix.clink2.ui.customer.view.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.CommonListFragment;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.list.common.CommonItemBean;
import com.sytenix.clink2.state.StateManager;
import com.sytenix.clink2.state.User;
import com.sytenix.clink2.ui.customer.present.CustomerReturnVisitCreatePresenter;
import com.sytenix.clink2.ui.customer.view.CustomerReturnVisitCreateHandle;
import com.sytenix.clink2.ui.worklist.model.bean.SearchResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderAgentResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderQueueResult;
import com.sytenix.clink2.util.ToastUtils;
import com.sytenix.clink2.widget.dialog.select.SelectDialog;
import com.sytenix.clink2.widget.dialog.select.SelectNetDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CustomerReturnVisitCreateFragment extends CommonListFragment<CustomerReturnVisitCreatePresenter>
        implements CustomerReturnVisitCreateHandle, View.OnClickListener {
    // 来源类型，默认 -1
    private int mSourceCode = -1;
    /**
     * Full agent list from the last onAgent callback; it stays null until the first reply, which
     * the keyword filter checks for.
     */
    private List<? extends SearchResult> mResults;
    /**
     * Subset of mResults currently shown; index i here is dialog row i, which both
     * updateDialogList and onDialogSelected rely on.
     */
    private List<SearchResult> mShowResults = new ArrayList<>();
    // 选择的回访员工id
    private List<Integer> selectedhandlerIds = new ArrayList<>();
    /**
     * Row that triggered the last network fetch, kept so the asynchronous onAgent reply can fill
     * that row's dialog.
     */
    private BaseBean baseBean;

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.activity_common_list;
    }

    @Override
    protected void initView() {
        super.initView();
        mText.setText("保存");
        mText.setVisibility(View.VISIBLE);
        mToolbar.setTitle("新增回访计划");
        mText.setOnClickListener(this);
        Intent mActivityIntent = getActivityIntent();
        if (mActivityIntent != null) {
            // A missing extra leaves -1, which is passed unchanged to commit.
            mSourceCode = mActivityIntent.getIntExtra("TYPE_SOURCE_CUSTOMER", -1);
        }
    }

    @Override
    public void initData() {
        super.initData();
        // The presenter must exist before getData below and before any dialog callback reads
        // hasSelectVisitor.
        mPresenter = new CustomerReturnVisitCreatePresenter(this);
        User user = StateManager.getInstance().getUser();
        if (user != null) {
            // Pre-selects the logged-in user so their row shows checked when the dialog first
            // fills; this does not set hasSelectVisitor, so saving still needs a pick in the
            // dialog.
            selectedhandlerIds.add(Integer.valueOf(user.getUserId()));
        }
        mPresenter.getData(this.mName, this.mId);
    }

    /**
     * 展示列表数据
     */
    @Override
    public void onData(List<? extends BaseBean> data) {
        // Appends rather than replaces, so a second call adds rows after the existing ones.
        this.itemBeans.addAll(data);
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取该项的数据
     */
    @Override
    protected void getNetData(BaseBean baseBean, long type) {
        this.baseBean = baseBean;
        // The reply arrives later through onAgent.
        mPresenter.getAllAgentForCRM(type);
    }

    @Override
    public void onAgent(List<WorkOrderAgentResult> results) {
        onData(baseBean, results);
    }

    @SuppressWarnings("Duplicates")
    private void onData(BaseBean baseBean, List<? extends SearchResult> results) {
        mResults = results;
        mShowResults.clear();
        mShowResults.addAll(mResults);
        updateDialogList(baseBean);
    }

    private void updateDialogList(BaseBean baseBean) {
        if (mDialog instanceof SelectNetDialog) {
            SelectNetDialog dialog = (SelectNetDialog) mDialog;
            // Skips the rebuild when the dialog is closed or now belongs to another row's tag, so
            // a late reply cannot overwrite unrelated items.
            if (mTag != dialog.getTag() || !dialog.isShowing()) return;
            // Rows are rebuilt from scratch; e.g. with ids {5} selected, an agent with id 5 at
            // index 1 becomes a checked row labelled "name(cno)", and position 1 goes into
            // selectedPositions.
            baseBean.items.clear();
            List<Integer> selectedUserIds = selectedhandlerIds;
            HashSet<Integer> selectedPositions = new HashSet<>();
            for (int i = 0; i < mShowResults.size(); i++) {
                SearchResult result = mShowResults.get(i);
                // Results that are neither agent nor queue keep an empty number, giving a label
                // like "name()".
                String number = "";
                if (result instanceof WorkOrderAgentResult) {
                    number = ((WorkOrderAgentResult) result).getCno();
                } else if (result instanceof WorkOrderQueueResult) {
                    number = ((WorkOrderQueueResult) result).getQno();
                }
                // The long id is narrowed to int to match the boxed Integer list.
                boolean selected = selectedUserIds.contains((int) result.getId());
                BaseBean.Selectable selectable = new BaseBean.Selectable(String.format("%s(%s)", result.getName(), number), selected);
                if (selected) {
                    selectedPositions.add(i);
                }
                selectable.id = result.getId();
                baseBean.items.add(selectable);
            }
            baseBean.isItemsChange = true;
            // Positions index the filtered list, so after filtering the checks follow the visible
            // rows.
            dialog.resetPostion(selectedPositions);
            dialog.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     *  实现搜索框功能的过滤
     * @param baseBean bean
     * @param dialog dialog
     */
    @Override
    protected void onDialogCreate(BaseBean baseBean, SelectDialog dialog) {
        if (dialog instanceof SelectNetDialog) {
            // 处理按关键词模糊过滤
            ((SelectNetDialog) dialog).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    mShowResults.clear();
                    if (mResults != null) {
                        // A blank or whitespace-only query restores the full list; otherwise the
                        // query is trimmed and lowercased before each filterKeywords test.
                        if (s != null && !"".equals(s.toString().trim())) {
                            for (SearchResult result : mResults) {
                                if (result.filterKeywords(s.toString().trim().toLowerCase())) {
                                    mShowResults.add(result);
                                }
                            }
                        } else {
                            mShowResults.addAll(mResults);
                        }
                    }
                    if (baseBean instanceof CommonItemBean) {
                        updateDialogList(baseBean);
                    }
                }
            });
        }
    }

    @Override
    protected void onDialogSelected(BaseBean baseBean, SelectDialog dialog, HashSet<Integer> positions) {
        if (dialog instanceof SelectNetDialog) {
            List<Integer> ids = selectedhandlerIds;
            // Clearing first makes the pick replace the previous selection; an empty position set
            // leaves no handler ids, for any network dialog regardless of its tag.
            ids.clear();
            for (Integer position : positions) {
                SearchResult result = mShowResults.get(position);
                int selectedId = (int) result.getId();
                ids.add(selectedId);
                // Only the staff row records netFieldId and unlocks saving; with several picks,
                // netFieldId ends as the last id in HashSet iteration order, not pick order.
                if ("回访员工".equals(baseBean.tag)) {
                    baseBean.netFieldId = selectedId;
                    mPresenter.hasSelectVisitor = true;
                }
            }
        }
    }

    @Override
    public void error(String errorMessage) {
        // Marks the screen cancelled so the caller does not treat a failed commit or load as a
        // success.
        setActivityResult(Activity.RESULT_CANCELED);
        if (getContext() != null) {
            ToastUtils.showShortToast(getContext(), errorMessage);
        }
    }

    @Override
    public void onClick(View v) {

        // The check runs before the switch, so every click routed here is blocked until a visitor
        // has been picked.
        if (!mPresenter.hasSelectVisitor) {
            ToastUtils.showShortToast(requireContext(), getString(R.string.has_no_select_visitor));
            return;
        }
        switch (v.getId()) {
            case R.id.activity_common_list_text:
                mPresenter.commit(itemBeans, selectedhandlerIds, this.mSourceCode);
                // Set right after calling commit; error() overwrites it with RESULT_CANCELED, and
                // onComplete sets it again before closing.
                setActivityResult(Activity.RESULT_OK);
                break;
        }
    }

    @Override
    public void onComplete() {
        setActivityResult(Activity.RESULT_OK);
        finishActivity();
    }
}
