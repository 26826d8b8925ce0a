/*
 * Placeholder fragment that shows a given text in a single TextView, with a fixed test-page string
 * when built with no argument.
 */
package com.sytenix.clink2.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.sytenix.clink2.R;

public class ToDoFragment extends BaseFragment {

    /**
     * Left non-private so the binding class in this package can assign it before initView reads
     * it.
     */
    @BindView(R.id.fragment_todo)
    TextView tv_content;

    private String content;

    public ToDoFragment() {
        this("测试页面");
    }

    public ToDoFragment(String content) {
        this.content = content;
    }

    @Override
    protected void initView() {
        tv_content.setText(this.content);
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_todo;
    }
}
