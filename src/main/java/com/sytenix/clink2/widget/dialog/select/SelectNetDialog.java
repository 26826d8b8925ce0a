/*
 * A SelectDialog variant with a search box and a refresh/load-more container, for lists that the
 * caller fills on its own. The constructor looks these views up in mView after super(...) has run,
 * so it depends on mView being ready by then. Callers attach their own text, editor-action,
 * refresh and load-more listeners and call loadFinish when a request ends. A caller-chosen tag is
 * kept so that instances can be told apart.
 */
package com.sytenix.clink2.widget.dialog.select;

import android.content.Context;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sytenix.clink2.R;
import com.sytenix.clink2.list.BaseBean;

public class SelectNetDialog extends SelectDialog {
    private BaseBean mBaseBean;
    /**
     * An opaque value given at construction and returned unchanged by getTag.
     */
    private long mTag;
    private EditText mEditText;
    private SmartRefreshLayout mRefresh;
    private FrameLayout viewSearch;

    public SelectNetDialog(@NonNull Context context, int themeResId, BaseBean baseBean, long tag,
                           boolean scrollHeight) {
        super(context, themeResId, baseBean, scrollHeight);
        this.mBaseBean = baseBean;
        this.mTag = tag;
        this.mEditText = (EditText) mView.findViewById(R.id.dialog_list_edittext);
        this.mRefresh = (SmartRefreshLayout) mView.findViewById(R.id.dialog_list_refresh);
        this.viewSearch = (FrameLayout) mView.findViewById(R.id.viewSearch);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_list_net;
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden search bar takes up no space.
     */
    public void supportSearch(boolean searchable){
        viewSearch.setVisibility(searchable? View.VISIBLE:View.GONE);
    }

    /**
     * The empty body means any RecyclerView setup that the base SelectDialog performs in this hook
     * does not happen for this dialog.
     */
    @Override
    protected void setRecyclerView(Context context, RecyclerView recyclerView) {
    }

    public long getTag() {
        return mTag;
    }

    public void addTextChangedListener(TextWatcher watcher) {
        mEditText.addTextChangedListener(watcher);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        mEditText.setOnEditorActionListener(listener);
    }

    /**
     * Returns the raw box text, untrimmed and with its original case.
     */
    public String getText() {
        return mEditText.getText().toString();
    }

    public void setHint(String hintText) {
        mEditText.setHint(hintText);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefresh.setOnRefreshListener(listener);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mRefresh.setOnLoadMoreListener(listener);
    }

    /**
     * Ends both indicators, because the caller does not say whether a refresh or a load-more was
     * running.
     */
    public void loadFinish() {
        mRefresh.finishRefresh();
        mRefresh.finishLoadMore();
    }
}
