/*
 * Base fragment that wraps each subclass layout in a shared container, which also holds a
 * RongExtension view and a no-data view. It implements the BaseView loading, toast and empty-state
 * calls. onCreateView inflates the container, inflates and binds the subclass layout inside its
 * FrameLayout, creates the LoadingHelper, calls initView then initData, and finally brings the
 * no-data view to the front. The loading helper is dismissed on pause and disposed with the view.
 * The empty view is inflated from a ViewStub on the first showEmpty call.
 */
package com.sytenix.clink2.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.sytenix.clink2.R;
import com.sytenix.clink2.util.LoadingHelper;
import com.sytenix.clink2.util.ToastUtils;

import io.rong.imkit.RongExtension;

public abstract class BaseFragment<T extends BasePresenter> extends Fragment implements BaseView {
    protected T mPresenter;

    private LoadingHelper loadingHelper;
    private long lastClickTime = 0;
    /**
     * This is the minimum gap in milliseconds between handled taps on the empty view; it works
     * with lastClickTime to drop repeated taps.
     */
    private final int CLICK_SPAN = 1000;
    /**
     * Resource id 0 is never valid, so it marks that no custom empty icon has been chosen.
     */
    private static final  int EMPTY_RESOURSE = 0;
    private View noData;
    protected View emptyView;

    protected RongExtension rcExtension;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.base_container, container, false);
        FrameLayout currentView = rootView.findViewById(R.id.base_container_root);
        rcExtension = rootView.findViewById(R.id.base_container_rc_extension);
        // The content is inflated with attachToRoot false and then added with addView, so
        // ButterKnife binds against the content view alone.
        View content = inflater.inflate(getLayoutId(inflater, currentView, savedInstanceState), currentView, false);
        // Binding and the LoadingHelper are both set up before initView and initData, so those
        // methods can use bound fields and show loading.
        ButterKnife.bind(this, content);
        currentView.addView(content);
        loadingHelper = new LoadingHelper(this, showDialogBg());
        // 初始化控件
        initView();
        // 初始化数据
        initData();
        // The no-data view is looked up after initData, and bringToFront draws it above the
        // content that was just added.
        noData = currentView.findViewById(R.id.no_data_root);
        noData.bringToFront();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected boolean showDialogBg() {
        return true;
    }

    public abstract int getLayoutId(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState);

    protected abstract void initView();

    public abstract void initData();

    protected void finishActivity() {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.finish();
    }

    protected void setActivityResult(int resultCode) {
        setActivityResult(resultCode, null);
    }

    protected void setActivityResult(int resultCode, Intent data) {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.setResult(resultCode, data);
    }

    public Intent getActivityIntent() {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        }
        return activity.getIntent();
    }

    /**
     * This has no effect before onCreateView has found the no-data view.
     */
    protected void setNoDataEnable(boolean isEnable) {
        if (noData != null) {
            noData.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showLoading(int resId) {
        showLoading(getString(resId));
    }

    @Override
    public void showLoading(String message) {
        loadingHelper.show(message);
    }

    @Override
    public void dismissLoading() {
        // The call is skipped once the fragment is no longer added to an activity.
        if (isAdded()) {
            loadingHelper.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Loading is dismissed on every pause, so it never stays up while the fragment is not in
        // front.
        loadingHelper.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // emptyView belongs to the destroyed view tree; clearing it makes the next showEmpty
        // inflate the stub again from the new view.
        emptyView = null;
        loadingHelper.dispose();
    }


    @Override
    public void toast(int resId, Boolean isShort) {
        toast(getString(resId), isShort);
    }

    @Override
    public void toast(String msg, Boolean isShort) {
        // Toasts are dropped when the fragment is not added, because requireContext would throw
        // IllegalStateException then.
        if (isAdded()) {
            if (isShort) {
                ToastUtils.showShortToast(requireContext(), msg);

            } else {
                ToastUtils.showLongToast(requireContext(), msg);
            }
        }
    }

    @Override
    public void toast(int msgId, Boolean isShort, Object... args) {
        toast(requireContext().getString(msgId, args), isShort);
    }


    @Override
    public void showEmpty(int resId, View.OnClickListener onClickListener) {
        if (!isAdded()) {
            return;
        }
        showEmpty(getString(resId), onClickListener);
    }

    @Override
    public void showEmpty(String message, View.OnClickListener onClickListener) {
        showEmpty(message, null, onClickListener);
    }

    public void showEmpty(String message, String buttonText, View.OnClickListener onClickListener) {
        // requireView throws IllegalStateException when there is no view, and in that case nothing
        // is shown.
        try {
            View rootView = requireView();
            if (rootView == null) {
                return;
            }
        } catch (IllegalStateException e) {
            return;
        }
        if (emptyView == null) {
            ViewStub stub = requireView().findViewById(R.id.emptyStub);
            emptyView = stub.inflate();
        }
        // With no button text, the whole empty view takes the click, but taps closer than
        // CLICK_SPAN to the last handled tap are ignored. lastClickTime moves only on handled
        // taps. For example, taps at t, t+400 and t+1200 ms run the listener at t and t+1200.
        if (buttonText == null && onClickListener != null) {
            emptyView.setOnClickListener(v -> {
                long nowTime = System.currentTimeMillis();
                if ((nowTime - lastClickTime) < CLICK_SPAN) {
                    return;
                } else {
                    lastClickTime = nowTime;
                }
                onClickListener.onClick(v);
            });
        }
        TextView text2 = emptyView.findViewById(R.id.empty_tv_message);
        if (text2 != null) {
            // A null or empty message hides the text line instead of showing it blank.
            if (TextUtils.isEmpty(message)) {
                text2.setVisibility(View.GONE);
            } else {
                text2.setVisibility(View.VISIBLE);
                text2.setText(message);
            }
        }

        // The icon changes only when a subclass returns a non-zero resource from getEmptyIcon;
        // otherwise the layout's own icon stays.
        if (getEmptyIcon() != EMPTY_RESOURSE) {
            ImageView icon = emptyView.findViewById(R.id.emptyImage);
            if (icon != null) {
                icon.setImageResource(getEmptyIcon());
            }
        }

        Button button = emptyView.findViewById(R.id.emptyAction);
        if (button != null) {
            // The button appears only when it has text and then takes the listener directly,
            // without the tap throttle. INVISIBLE, unlike GONE, keeps its space in the layout.
            if (!TextUtils.isEmpty(buttonText)) {
                button.setVisibility(View.VISIBLE);
                button.setText(buttonText);
                button.setOnClickListener(onClickListener);
            } else {
                button.setVisibility(View.INVISIBLE);
            }
        }
        emptyView.setVisibility(View.VISIBLE);
    }

    protected int getEmptyIcon() {
        return EMPTY_RESOURSE;
    }

    @Override
    public void hideEmpty() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

}
