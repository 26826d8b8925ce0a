/*
 * Two-step dialog for picking an IVR node, built on a ViewPager with hidden tabs: page 0 lists
 * IVRs and page 1 lists the nodes of the chosen one. On creation it fetches the IVR list, then
 * builds both pages, putting two synthetic entries with ids -1 and -2 first. A tap on page 0 comes
 * back through parentSelected, which fetches the matching nodes, stores them on the selected
 * IVRResult and moves to page 1. Page 1 reads them through getSelectedParent, and childSelected
 * records the user's pick. Confirm passes that pick, which may be null, to the listener.
 */
package com.sytenix.clink2.widget.dialog.select;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.list.DialogModel;
import com.sytenix.clink2.ui.tel.bean.IVRNodeResult;
import com.sytenix.clink2.ui.tel.bean.IVRResult;
import com.sytenix.clink2.util.ToastUtils;
import com.sytenix.clink2.widget.dialog.custom.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class SelectIVRNodeDialogFragment extends BaseDialogFragment {

    private ViewPager viewPager;
    private TextView cancel;
    private OnConfirmClickListener listener;

    private IVRResult all;
    private IVRResult frequently;

    private SelectIVRFragment selectParentFragment;
    private SelectIVRNodeFragment selectChildFragment;

    /**
     * Passed by reference to the IVR page as its totalResults, so clearing it on a new fetch also
     * empties that page's source list.
     */
    private List<IVRResult> parentResults = new ArrayList<>();

    /**
     * Set before a node request starts, because the request callbacks write the fetched nodes into
     * this object.
     */
    private IVRResult selectedParent;
    private IVRNodeResult selectedChild;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(getLayoutId(), null, false);
        TabLayout tabLayout = view.findViewById(R.id.dialog_list_tab_tablayout);
        tabLayout.setVisibility(View.GONE);

        cancel = view.findViewById(R.id.dialog_list_tab_cancel);
        cancel.setOnClickListener(v -> dismiss());

        TextView confirm = view.findViewById(R.id.dialog_list_tab_confirm);

        initView(view);
        // Reports selectedChild even when it is null, then closes the dialog either way.
        confirm.setOnClickListener(view1 -> {
            if (listener != null) {
                listener.onClick(selectedChild);
            }
            dismiss();
        });
        return view;
    }

    protected void initView(View view) {
        // A dialog the system recreates has lost its listener, so it closes.
        if (listener == null) {
            dismiss();
            return;
        }
        viewPager = view.findViewById(R.id.dialog_list_tab_viewpager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Back on page 0, the node pick is dropped and the button closes the dialog. On
                // page 1, the button resets the IVR page's selection and returns to page 0.
                if (position == 0) {
                    cancel.setText("取消");
                    selectedChild = null;
                    cancel.setOnClickListener(v -> dismiss());
                } else {
                    cancel.setText("上一步");
                    cancel.setOnClickListener(v -> {
                        selectParentFragment.reset();
                        viewPager.setCurrentItem(0);
                    });
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        requestIVR();
    }

    private void requestIVR() {
        showLoading();
        new DialogModel().getIVR(new Observer<HttpCommonResult<List<IVRResult>>>() {
            @Override
            public void onCompleted() {
                dismissLoading();
            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                ToastUtils.showShortToast(getContext(), "查询ivr失败");
            }

            @Override
            public void onNext(HttpCommonResult<List<IVRResult>> result) {
                // Rebuilds the synthetic entries on each response, so the IVR page built below and
                // parentSelected share the same objects.
                parentResults.clear();
                all = new IVRResult();
                all.setId(-1);
                all.setName("全部节点");
                frequently = new IVRResult();
                frequently.setId(-2);
                frequently.setName("常用节点");
                // An empty or missing result only shows a toast. The pages are still built,
                // offering just the two synthetic entries.
                if (result != null && result.getResult() != null && result.getResult().size() > 0) {
                    parentResults.addAll(result.getResult());
                } else {
                    ToastUtils.showShortToast(getContext(), "没有查询到ivr");
                }

                selectParentFragment = new SelectIVRFragment(SelectIVRNodeDialogFragment.this,
                        "输入ivr名称搜索", all, frequently, parentResults);
                selectChildFragment = new SelectIVRNodeFragment(SelectIVRNodeDialogFragment.this,
                        "输入ivr节点名称搜索");
                // Both pages are the fixed fragments created above, and only the page on screen is
                // resumed.
                viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                    @Override
                    public Fragment getItem(int position) {
                        if (position == 0) {
                            return selectParentFragment;
                        }
                        return selectChildFragment;
                    }

                    @Override
                    public int getCount() {
                        return 2;
                    }

                    @Override
                    public CharSequence getPageTitle(int position) {
                        return "";
                    }
                });
            }
        });
    }

    private void requestNode(int id) {
        showLoading();
        new DialogModel().getIVRNode(id, new Observer<HttpCommonResult<List<IVRNodeResult>>>() {
            @Override
            public void onCompleted() {
                dismissLoading();
            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                ToastUtils.showShortToast(getContext(), "查询ivr节点失败");
            }

            @Override
            public void onNext(HttpCommonResult<List<IVRNodeResult>> result) {
                List<IVRNodeResult> clients = new ArrayList<>();
                if (result != null && result.getResult() != null && result.getResult().size() > 0) {
                    clients.addAll(result.getResult());
                }
                // Overwrites the selected IVR's clients, even with an empty list, before showing
                // page 1.
                selectedParent.setClients(clients);
                viewPager.setCurrentItem(1);
            }
        });
    }

    private void requestFrequently() {
        showLoading();
        new DialogModel().getIVRNodeFrequently(new Observer<HttpCommonResult<List<IVRNodeResult>>>() {
            @Override
            public void onCompleted() {
                dismissLoading();
            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                ToastUtils.showShortToast(getContext(), "查询常用节点失败");
            }

            @Override
            public void onNext(HttpCommonResult<List<IVRNodeResult>> result) {
                List<IVRNodeResult> clients = new ArrayList<>();
                if (result != null && result.getResult() != null && result.getResult().size() > 0) {
                    clients.addAll(result.getResult());
                }
                // frequently is the object the IVR page hands back for the id -2 row, so
                // getSelectedParent then yields these nodes.
                frequently.setClients(clients);
                viewPager.setCurrentItem(1);
            }
        });
    }

    void parentSelected(IVRResult selected) {
        if (selected == null) {
            return;
        }
        selectedParent = selected;
        // Routing example: id 7 fetches that IVR's nodes, -1 calls the node request with -1, and
        // -2 fetches the frequent list. An id of 0 or below -2 starts no request, but
        // selectedParent is still replaced.
        int id = selected.getId();
        // -1：全部节点，-2：常用节点
        if (id > 0) {
            requestNode(id);
        } else if (id == -1) {
            requestNode(-1);
        } else if (id == -2) {
            requestFrequently();
        }
    }

    List<IVRNodeResult> getSelectedParent() {
        // Null until an IVR row has been tapped.
        return selectedParent == null ? null : selectedParent.getClients();
    }

    void childSelected(IVRNodeResult selected) {
        selectedChild = selected;
    }

    /**
     * Must be called before onCreateView runs; otherwise initView finds no listener and dismisses
     * the dialog.
     */
    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.listener = listener;
    }

    protected int getLayoutId() {
        return R.layout.dialog_list_tab;
    }

    public interface OnConfirmClickListener {
        void onClick(IVRNodeResult result);
    }
}
