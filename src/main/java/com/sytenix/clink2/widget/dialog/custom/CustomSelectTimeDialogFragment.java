package com.sytenix.clink2.widget.dialog.custom;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.sytenix.clink2.R;
import com.sytenix.clink2.util.DateFormat;

import java.util.Calendar;

/**
 * Dialog for moving a return visit: a new time (tap the time row to pick date and time) and how
 * many minutes before it to remind the agent.
 */
public class CustomSelectTimeDialogFragment extends CustomDialogFragment {
    private TextView timeView;
    private EditText remindView;
    /**
     * Epoch milliseconds; 0 means not chosen.
     */
    private long time;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_custom_select_time, container, false);
        timeView = view.findViewById(R.id.fragment_dialog_custom_select_time_time);
        remindView = view.findViewById(R.id.fragment_dialog_custom_select_time_remind);
        timeView.setOnClickListener(v -> pickTime());
        showTime();
        return view;
    }

    public void setTime(long time) {
        this.time = time;
        showTime();
    }

    public long getTime() {
        return time;
    }

    /**
     * Minutes before the visit to remind; empty input means 0. Text that is not a whole number of
     * 0 or more gives -1.
     */
    public int getRemind() {
        if (remindView == null) {
            return 0;
        }
        String text = remindView.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            int remind = Integer.parseInt(text);
            return remind < 0 ? -1 : remind;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private void showTime() {
        if (timeView != null) {
            timeView.setText(time > 0 ? DateFormat.dateFromat3(time) : "");
        }
    }

    private void pickTime() {
        Calendar selected = Calendar.getInstance();
        if (time > 0) {
            selected.setTimeInMillis(time);
        }
        new TimePickerBuilder(requireContext(), (date, v) -> {
            time = date.getTime();
            showTime();
        }).setType(new boolean[]{true, true, true, true, true, false})
                .setDate(selected)
                .isDialog(true)
                .build()
                .show();
    }
}
