/*
 * Binds one call task record row: a title built from the task and form names, the creation time,
 * the customer's phone and name, and a status line that combines a mapped listen status text with
 * the assigned client. Every field is written on each bind, including the empty fallbacks, so a
 * recycled row never keeps text from an earlier record.
 */
package com.sytenix.clink2.ui.tel.view.adapter.vh;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.vm.SytenixViewHolder;
import com.sytenix.clink2.ui.tel.bean.TaskListenerDefine;
import com.sytenix.clink2.ui.tel.bean.TaskRecordBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TaskRecordViewHolder extends SytenixViewHolder<TaskRecordBean> {

    private TextView tvTaskName;
    private TextView tvTaskTime;
    private TextView tvName;
    private TextView tvStatus;

    public TaskRecordViewHolder(View itemView) {
        super(itemView);
        tvTaskName = itemView.findViewById(R.id.tvTaskName);
        tvTaskTime = itemView.findViewById(R.id.tvTaskTime);
        tvName = itemView.findViewById(R.id.tvName);
        tvStatus = itemView.findViewById(R.id.tvStatus);
    }

    @Override
    public void update(TaskRecordBean item, int position) {
        super.update(item, position);
        tvTaskName.setText(itemView.getContext().getString(R.string.name_and_form_name, item.getName(), item.getFormName()));
        // createTime is a boxed Long of epoch milliseconds; a null value clears the time text
        // instead of leaving an old one showing.
        Long time = item.getCreateTime();
        if (time != null){
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTimeInMillis(time);
            // Formats as year/month/day with 24-hour time and seconds, in the device's default
            // time zone. A new instance per call means no SimpleDateFormat, which is not
            // thread-safe, is shared.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            tvTaskTime.setText(formatter.format(mCalendar.getTime()));
        }else{
            tvTaskTime.setText("");
        }
        // The phone goes in as the first format argument and the name as the second; an empty or
        // null name is replaced by a placeholder string resource, so that slot is never blank.
        tvName.setText(itemView.getContext().getString(R.string.task_custom_name_and_mobile, item.getCustomerTel(), TextUtils.isEmpty(item.getCustomerName()) ? itemView.getContext().getString(R.string.sytenix_is_null_or_empty) : item.getCustomerName()));
        String status = "";
        // getListener maps the raw status to a TaskListenerDefine constant; any constant not
        // listed below leaves status empty, so the line then carries only the assigned client
        // part.
        switch (TaskListenerDefine.getListener(item.getStatus())) {
           case USER_NO_LISTENER:
               status = itemView.getContext().getString(R.string.task_listener_user);
               break;
           case LISTENER:
               status = itemView.getContext().getString(R.string.task_listenered);
               break;
            case NO_RUN:
                status = itemView.getContext().getString(R.string.task_listener_no_run);
                break;
            case ONLINE_NO_LISTENER:
                status = itemView.getContext().getString(R.string.task_listener_online);
                break;
            default:
                status = "";
                break;
        }
        tvStatus.setText(itemView.getContext().getString(R.string.task_custom_listener, status, item.getAssignClient()));
    }
}
