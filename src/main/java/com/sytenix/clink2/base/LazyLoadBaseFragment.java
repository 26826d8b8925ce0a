/*
 * Lazy-loading base fragment for pages whose visibility is reported through setUserVisibleHint.
 * The root view is inflated once and reused when the view is created again. initData runs a single
 * time, at the first moment the view exists and the fragment is visible, whichever of onCreateView
 * or setUserVisibleHint comes last. After that, each visible hint with a view calls
 * autoRefreshData, and each hidden hint calls stopLoadData.
 */
package com.sytenix.clink2.base;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.sytenix.clink2.util.LogUtils;

public abstract class LazyLoadBaseFragment<T extends BasePresenter> extends Fragment {
    private View rootView = null;
    private boolean isFirstVisible = true;
    private boolean isFragmentVisible;
    private boolean isViewCreated;
    public static final String TAG = "Fragment";
    /**
     * Context from onAttach, returned by getFActivity.
     */
    private Context context;
    protected T mPresenter;

    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        this.context = mContext;
    }

    public Context getFActivity() {
        return this.context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.i("onCreateView: " + rootView);
        // The inflated view is kept after the first creation, so later onCreateView calls return
        // the same view tree, which is then bound and initialised again.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(inflater, container, savedInstanceState), container, false);
            LogUtils.i("onCreateView: " + rootView);
        }
        ButterKnife.bind(this, rootView);
        isViewCreated = true;
        initView();
        // Covers a fragment that was marked visible before its view existed; its first load is
        // delayed until the view is ready.
        if (isFragmentVisible && isFirstVisible) {
            Log.e(TAG, "Adapter 默认展示的那个 Fragment ，或者隔 tab 选中的时候  requestData 推迟到 onCreateView 后 ");
            initData();
            isFirstVisible = false;
        }
        return rootView;
    }

    public abstract int getLayoutId(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initView();

    protected void initData() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isFragmentVisible = isVisibleToUser;
        // Covers a fragment whose view already exists and which becomes visible for the first
        // time. isFirstVisible stops any further initData calls.
        if (isVisibleToUser && isViewCreated && isFirstVisible) {
            Log.e(TAG, "只有自动请求一次数据  requestData");
            initData();
            isFirstVisible = false;
        }

        if (isVisibleToUser && isViewCreated) {
            autoRefreshData();
        }

        if (!isVisibleToUser && isViewCreated) {
            stopLoadData();
        }
    }

    protected void autoRefreshData() {
    }

    protected void stopLoadData() {
    }
}
