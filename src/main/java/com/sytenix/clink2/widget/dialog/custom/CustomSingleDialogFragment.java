/*
 * Shows a single-choice list of strings as radio buttons inside the dialog shell inherited from
 * CustomDialogFragment. The listener and the preselected id may be set before the view exists:
 * they are kept in fields and applied once onCreateContentView builds the RadioGroup, and after
 * that the setters go straight to the group. Each button id equals its list index, so callers
 * check and read positions, not texts.
 */
package com.sytenix.clink2.widget.dialog.custom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sytenix.clink2.R;

import java.util.List;

/**
 * describe: 弹窗
 */
public class CustomSingleDialogFragment extends CustomDialogFragment {

    /**
     * -1 means no preselection; button ids start at 0, so -1 never matches a button.
     */
    private int checkedId = -1;
    private RadioGroup radioGroup;

    private List<String> mData;

    private RadioGroup.OnCheckedChangeListener listener;

    public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
        if (radioGroup == null) {
            this.listener = listener;
        } else {
            radioGroup.setOnCheckedChangeListener(listener);
        }
    }

    public CustomSingleDialogFragment(List<String> data) {
        super();
        this.mData = data;
    }

    public void check(int id) {
        if (radioGroup == null) {
            checkedId = id;
        } else {
            radioGroup.check(id);
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_custom_single, container, false);
        radioGroup = view.findViewById(R.id.fragment_dialog_custom_single_radio);
        if (mData != null) {
            if (mData.size() > 0) {
                for (int i = 0; i < mData.size(); i++) {
                    RadioButton radioButton = new RadioButton(getContext());
                    radioButton.setText(mData.get(i));
                    radioButton.setTextSize(17);
                    radioButton.setTextColor(getResources().getColor(R.color.text_black_666));
                    // The id is the list index: the third string gets id 2, so check(2) selects
                    // it.
                    radioButton.setId(i);
                    radioGroup.addView(radioButton);
                }
            }
        }
        // Applies a listener stored before the view existed, or null if none was set.
        radioGroup.setOnCheckedChangeListener(listener);
        if (checkedId != -1) {
            // radioGroup is now assigned, so check() forwards to the group instead of storing the
            // id again.
            check(checkedId);
        }
        return view;
    }
}
