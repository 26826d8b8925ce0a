/*
 * Shows a work order's task history as a vertical list and opens attachments tapped inside it.
 * initData reads an optional start form and an optional form list from the host activity's intent,
 * turns each form into a TaskItemBean in that order and hands the result to onData, which refills
 * the list the adapter was built on. The adapter reports events to one listener. That listener
 * handles attachment clicks by opening an image viewer, a video player or a file viewer, and is
 * removed when the view is destroyed.
 */
package com.sytenix.clink2.ui.worklist.view.impl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseFragment;
import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.list.attach.AttachBean;
import com.sytenix.clink2.list.workorder.task.TaskItemBean;
import com.sytenix.clink2.ui.image.view.aty.ImageActivity;
import com.sytenix.clink2.ui.image.view.aty.VideoActivity;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderScanResult;
import com.sytenix.clink2.util.DownloadHelper;
import com.sytenix.clink2.util.LogUtils;
import com.sytenix.clink2.util.MediaHelper;

import java.util.ArrayList;
import java.util.List;

public class WorkOrderTaskHistoryFragment extends BaseFragment {

    protected BaseAdapter adapter;
    /**
     * The same list object is given to the adapter, so it is only ever cleared and refilled in
     * place, never replaced.
     */
    private ArrayList<BaseBean> itemBeans = new ArrayList<>();

    @BindView(R.id.activity_work_order_task_history_journal)
    RecyclerView mRecyclerView;

    @Override
    protected void initView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new BaseAdapter(itemBeans, this);
        // The listener field is assigned at construction, so it already exists here even though it
        // is declared further down.
        adapter.addOnEventListener(listener);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        Intent intent = getActivityIntent();
        // With no intent nothing is loaded and the no-data state is left as it was.
        if (intent != null) {
            ArrayList<BaseBean> bindData = new ArrayList<>();

            ArrayList<WorkOrderScanResult.FormBean> formBeans = new ArrayList();
            ArrayList<WorkOrderScanResult.FormBean> list = intent.getParcelableArrayListExtra(WorkOrderTaskHistoryActivity.KEY_LIST);
            WorkOrderScanResult.FormBean startForm = intent.getParcelableExtra(WorkOrderTaskHistoryActivity.KEY_START_FORM);
            // The start form, when present, always comes first, ahead of the forms from the list
            // extra.
            if (startForm != null) {
                formBeans.add(startForm);
            }
            if (list != null) {
                formBeans.addAll(list);
            }
            for (WorkOrderScanResult.FormBean di : formBeans) {
                TaskItemBean itemBean = new TaskItemBean();
                itemBean.setTaskName(di.getTaskName());
                itemBean.setHandlerName(di.getOperator());
                itemBean.setList(di.getFields());
                itemBean.isShowExpand = true;
                bindData.add(itemBean);
            }
            if (bindData.size() > 0) {
                // Only the last item is flagged as the end; for a start form plus two listed forms
                // that is the third item. An empty result flags nothing.
                bindData.get(bindData.size() - 1).isEnd = true;
            }
            onData(bindData);
        }
    }

    public void onData(List<BaseBean> list) {
        // Clearing and adding instead of assigning keeps the adapter's reference valid;
        // notifyDataSetChanged then redraws every row.
        itemBeans.clear();
        itemBeans.addAll(list);
        LogUtils.i("itemBeans.size() -- :" + itemBeans.size());
        adapter.notifyDataSetChanged();
        // An empty list switches the base fragment into its no-data display.
        setNoData(itemBeans.size() == 0);
    }

    private void setNoData(boolean isNoData) {
        setNoDataEnable(isNoData);
    }

    // Event type 7: an attachment was clicked
    private BaseAdapter.OnEventListener listener = (eventType, bean, position) -> {
        // Only attachment beans are handled; position is passed to getAttach to pick the
        // attachment that was tapped.
        if (eventType == 7 && bean instanceof AttachBean) {
            AttachBean data = (AttachBean) bean;
            Object obj = data.getAttach(position);
            // A string attachment is classified by its own path, and that same path is what gets
            // opened; empty paths are ignored.
            if (obj != null && obj instanceof String) {
                String path = obj.toString();
                if (!TextUtils.isEmpty(path)) {
                    if (MediaHelper.isImage(path)) {
                        ArrayList<String> imageUrls = new ArrayList<>();
                        imageUrls.add(path);
                        Intent intent = new Intent(requireContext(), ImageActivity.class);
                        // The viewer gets a one-element list with index 0, so it shows just the
                        // tapped image.
                        intent.putExtra("index", 0);
                        intent.putStringArrayListExtra("images", imageUrls);
                        startActivity(intent);
                    } else if (MediaHelper.isVideo(path)) {
                        Intent intent = new Intent(requireContext(), VideoActivity.class);
                        intent.putExtra("videoUri", path);
                        startActivity(intent);
                    } else {
                        // Anything neither image nor video goes to DownloadHelper with only the
                        // path, the info argument null.
                        DownloadHelper.viewFile(this, null, path);
                    }
                }
            } else if (obj != null && obj instanceof AttachBean.AttachInfo) {
                AttachBean.AttachInfo info = (AttachBean.AttachInfo) obj;
                // An AttachInfo is classified by its file name but opened through its URL; an
                // empty file name means nothing is opened.
                if (!TextUtils.isEmpty(info.getFileName())) {
                    if (MediaHelper.isImage(info.getFileName())) {
                        ArrayList<String> imageUrls = new ArrayList<>();
                        imageUrls.add(info.getUrl());
                        Intent intent = new Intent(requireContext(), ImageActivity.class);
                        intent.putExtra("index", 0);
                        intent.putStringArrayListExtra("images", imageUrls);
                        startActivity(intent);
                    } else if (MediaHelper.isVideo(info.getFileName())) {
                        Intent intent = new Intent(requireContext(), VideoActivity.class);
                        intent.putExtra("videoUri", info.getUrl());
                        startActivity(intent);
                    } else {
                        // Here the info object is passed and the path is null, the reverse of the
                        // string case.
                        DownloadHelper.viewFile(this, info, null);
                    }
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Detaching before super lets the adapter drop its reference to this fragment's listener
        // along with the view.
        adapter.removeOnEventListener(listener);
        super.onDestroyView();
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        return R.layout.activity_work_order_task_history;
    }
}
