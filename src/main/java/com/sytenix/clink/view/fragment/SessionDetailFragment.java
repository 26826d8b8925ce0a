/*
 * Shows one session's detail as grouped rows in a RecyclerView. initView builds the adapter and
 * creates the presenter from the fragment arguments: a main unique id, a visitor id and a start
 * time. initData asks that presenter for the session info, and the presenter reports back through
 * sessionDetail. Without arguments the hosting activity is closed and no presenter is made, so
 * initData does nothing.
 */
package com.sytenix.clink.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.sytenix.clink.model.SessionDetailInfo;
import com.sytenix.clink.presenter.SessionDetailPresenter;
import com.sytenix.clink.view.adapter.SessionDetailAdapter;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.SytenixFragment;
import com.sytenix.clink2.base.model.bean.GroupBean;

import java.util.ArrayList;

public class SessionDetailFragment extends SytenixFragment<SessionDetailPresenter> implements SessionDetailPresenter.SessionDetailView {

    private SessionDetailAdapter adapter;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void initView() {
        toolbar.setNavigationOnClickListener(v -> requireActivity().finish());
        recyclerView.setAdapter(adapter = new SessionDetailAdapter());

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing start time becomes 0, and a missing id string comes back as null.
            mPresenter = new SessionDetailPresenter(this,
                    bundle.getString("mainUniqueId"),
                    bundle.getString("visitorId"),
                    bundle.getLong("startTime", 0L)
            );
        } else {
            requireActivity().finish();
        }

    }

    @Override
    public void initData() {
        if (mPresenter != null) {
            mPresenter.sessionInfo();
        }
    }

    /**
     * A null list shows the empty view with a retry that hides it and asks the presenter again.
     * Any other list replaces the adapter's groups, so an empty list simply clears them.
     */
    @Override
    public void sessionDetail(ArrayList<GroupBean<String, SessionDetailInfo>> groupBeans) {
        hideEmpty();
        if (groupBeans == null) {
            showEmpty("", v -> {
                hideEmpty();
                mPresenter.sessionInfo();
            });
        } else {
            adapter.updateGroups(groupBeans);
        }
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.frg_session_detail;
    }
}
