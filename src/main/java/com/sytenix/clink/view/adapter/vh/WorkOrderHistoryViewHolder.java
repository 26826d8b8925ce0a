/*
 * Binds a contact-history row: the caller name with a fallback string, the number, a status label,
 * a start or start-to-end time, and the bridged duration split into hours, minutes and seconds.
 * Times arrive as epoch seconds and are formatted in the device's default time zone.
 */
package com.sytenix.clink.view.adapter.vh;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sytenix.clink.model.ContactInfo;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.vm.SytenixViewHolder;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class WorkOrderHistoryViewHolder extends SytenixViewHolder<ContactInfo> {
    /**
     * Seconds per hour and seconds per minute, used to split the duration.
     */
    private static final int ONE_HOUR = 3600;
    private static final int ONE_MINUTE = 60;

    private TextView tvName;
    private TextView tvTel;
    private TextView tvTime;
    private TextView tvStatus;
    private TextView tvTimes;
    /**
     * One formatter per holder, reused for every bind.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    public WorkOrderHistoryViewHolder(View itemView) {
        super(itemView);
        tvName = (TextView) itemView.findViewById(R.id.tvName);
        tvTel = (TextView) itemView.findViewById(R.id.tvTel);
        tvTime = (TextView) itemView.findViewById(R.id.tvTime);
        tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
        tvTimes = (TextView) itemView.findViewById(R.id.tvTimes);

    }

    @Override
    public void update(ContactInfo extra, int status) {
        super.update(extra, status);
        // A null or empty user name shows the word_no string instead.
        tvName.setText(TextUtils.isEmpty(extra.getUserName()) ? itemView.getResources().getString(R.string.word_no) : extra.getUserName());
        tvTel.setText(extra.getCustomerNumber());

        // Only status 33 marks the label selected. Values other than 30 through 33 get the empty
        // string.
        tvStatus.setSelected(extra.getStatus() == 33);
        if (extra.getStatus() == 30) {
            tvStatus.setText(R.string.task_listener_online);
        } else if (extra.getStatus() == 31) {
            tvStatus.setText(R.string.task_listener_online_in);
        } else if (extra.getStatus() == 32) {
            tvStatus.setText(R.string.task_listener_user);
        } else if (extra.getStatus() == 33) {
            tvStatus.setText(R.string.task_listenered);
        } else {
            tvStatus.setText(R.string.empty_str);
        }

        long startSeconds = extra.getStartTime();
        long endSeconds = extra.getEndTime();
        // Cleared first so that a recycled row keeps no old time when the start is zero or
        // negative.
        tvTime.setText("");
        Calendar calendar = Calendar.getInstance();


        // The end time is shown only alongside a valid start; an end with no start shows nothing.
        if (startSeconds > 0 && endSeconds > 0) {
            // Seconds are scaled to milliseconds for Calendar.
            calendar.setTimeInMillis(startSeconds * 1000);
            String starts = sdf.format(calendar.getTime());
            calendar.setTimeInMillis(endSeconds * 1000);
            String endTime = sdf.format(calendar.getTime());
            tvTime.setText(itemView.getResources().getString(R.string.value_to_value, starts, endTime));
        } else if (startSeconds > 0) {
            calendar.setTimeInMillis(startSeconds * 1000);
            String starts = sdf.format(calendar.getTime());
            tvTime.setText(starts);
        }

        int time = extra.getBridgeDuration();

        int hours = 0;
        int minutes = 0;
        // Example: 3725 seconds gives 1 hour, leaving 125 seconds, then 2 minutes, leaving 5
        // seconds.
        if (time >= ONE_HOUR) {
            hours = time / ONE_HOUR;
            time = time - hours * 3600;
        }

        if (time >= ONE_MINUTE) {
            minutes = time / ONE_MINUTE;
            time = time - minutes * 60;
        }

        // Zero-valued parts are skipped, so 3600 shows only the hour part and 0 shows an empty
        // string.
        StringBuilder sb = new StringBuilder();
        if (hours > 0) {
            sb.append(itemView.getResources().getString(R.string.call_hour, hours));
        }

        if (minutes > 0) {
            sb.append(itemView.getResources().getString(R.string.call_minute, minutes));
        }

        if (time > 0) {
            sb.append(itemView.getResources().getString(R.string.call_second, time));
        }

        tvTimes.setText(sb.toString());

    }
}
