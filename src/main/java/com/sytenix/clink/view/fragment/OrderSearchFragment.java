/*
 * Order search screen: a grouped list of form fields, made of a fixed group read from a bundled
 * JSON asset and an optional user-defined group from the presenter. Field taps are handled by
 * FormFragment. Reset clears the adapter. Search gathers every field from all groups, caches them
 * in SearchManager, returns RESULT_OK and closes the activity. initData creates the presenter and
 * starts the options request, whose answer arrives in onUserDefine.
 */
package com.sytenix.clink.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.luck.picture.lib.tools.ScreenUtils;
import com.sytenix.clink.presenter.OrderSearchPresenter;
import com.sytenix.clink.tools.FormTool;
import com.sytenix.clink.tools.SearchManager;
import com.sytenix.clink.view.adapter.OrderGroupSearchAdapter;
import com.sytenix.clink.view.widget.keyboard.MeasureLinearLayout;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.id.LinearLayoutManagerDecoration;
import com.sytenix.clink2.base.model.bean.GroupBean;
import com.sytenix.clink2.ui.common.model.bean.FormFieldResult;
import com.sytenix.clink2.util.FileUtils;
import com.sytenix.clink2.util.GsonUtils;
import com.sytenix.form.model.FormBean;
import com.sytenix.form.view.FormContainer;

import java.util.ArrayList;

public class OrderSearchFragment extends FormFragment<OrderSearchPresenter> implements OrderSearchPresenter.OrderSearchView {


    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.viewRoot)
    MeasureLinearLayout viewRoot;
    @BindView(R.id.viewController)
    LinearLayout viewController;
    private OrderGroupSearchAdapter adapter;

    @Override
    protected void initView() {
        // Draws a half-dp divider in the sytenix_divide colour between rows.
        recyclerView.addItemDecoration(new LinearLayoutManagerDecoration(requireContext(), ScreenUtils.dip2px(requireContext(), 0.5f), ContextCompat.getColor(requireContext(), R.color.sytenix_divide)));
        // The adapter receives this fragment and a callback that scrolls the list back to the
        // first row.
        recyclerView.setAdapter(adapter = new OrderGroupSearchAdapter(this, () -> recyclerView.scrollToPosition(0)));
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            // 关闭列表项动画
            itemAnimator.setAddDuration(0);
            itemAnimator.setChangeDuration(0);
            itemAnimator.setMoveDuration(0);
            itemAnimator.setRemoveDuration(0);
        }
        toolbar.setNavigationOnClickListener(v -> requireActivity().finish());
        if (viewRoot.getKeyBoardObservable() != null) {
            // Hides viewController while the soft keyboard is up and shows it again when the
            // keyboard closes.
            viewRoot.getKeyBoardObservable().register((show, keyBoardHeight) -> {
                viewController.setVisibility(show ? View.GONE : View.VISIBLE);
            });
        }
    }

    @Override
    public void initData() {
        // The presenter is created here, so this must run before any field tap reaches
        // FormFragment, which calls mPresenter.
        mPresenter = new OrderSearchPresenter(this);
        mPresenter.searchOption();
    }

    @OnClick({R.id.tvReset, R.id.tvSearch})
    public void handleClick(View v) {
        switch (v.getId()) {
            case R.id.tvReset:
                adapter.reset();
                break;
            case R.id.tvSearch: {
                ArrayList<FormBean> searchResult = new ArrayList<>();
                ArrayList<GroupBean<String, FormBean>> groups = adapter.getGroupBeans();
                // Every field is collected, whether filled or not. Groups with a null child list
                // are skipped.
                if (groups != null && groups.size() > 0 ) {
                    for (GroupBean<String, FormBean> groupBean : groups) {
                        if (groupBean.getChild() != null) {
                            searchResult.addAll(groupBean.getChild());
                        }
                    }
                }
                // The beans are passed on through the SearchManager singleton; setActivityResult
                // carries only RESULT_OK.
                SearchManager.getManager().cacheSearchValue(searchResult);
                setActivityResult(Activity.RESULT_OK);
                requireActivity().finish();
            }
                break;
        }
    }

    @Override
    public void onValueChanged(FormContainer container, FormBean formBean) {
        super.onValueChanged(container, formBean);
    }

    @Override
    public int getLayoutId(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.frg_order_search;
    }

    @Override
    public void onUserDefine(ArrayList<FormBean> formBeans) {
        // The presenter's reply can arrive after the fragment is detached. requireContext would
        // throw then, so the update is dropped.
        if (!isAdded()) return;
        // When SearchManager reports only user-defined values, the user group opens and the fixed
        // group collapses. Otherwise it is the reverse: onlyUserDefine false leaves the fixed
        // group expanded and any user group collapsed.
        boolean hasUserDefine = SearchManager.getManager().onlyUserDefine();
        String result = FileUtils.readAssert(requireContext(), "order_system_define.json");
        ArrayList<FormBean> systeDefines = FormTool.parseForm(GsonUtils.stringToList(result, FormFieldResult.class));
        ArrayList<GroupBean<String, FormBean>> groups = new ArrayList<>();
        GroupBean<String, FormBean> fixSystemDefine = new GroupBean<>(requireContext().getString(R.string.order_search_common), systeDefines);
        fixSystemDefine.setExpand(!hasUserDefine);
        groups.add(fixSystemDefine);
        // The fixed group is always present. The user-defined group is added only when the
        // presenter returned at least one field.
        if (formBeans != null && formBeans.size() > 0) {
            GroupBean<String, FormBean> userDefine = new GroupBean<>(requireContext().getString(R.string.order_search_define), formBeans);
            userDefine.setExpand(hasUserDefine);
            groups.add(userDefine);
        }
        adapter.updateGroups(groups);
    }

}
