package com.sytenix.clink2.widget.dialog.custom;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sytenix.clink2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog asking for a free-text remark of up to 200 characters.
 */
public class CustomInputDialogFragment extends CustomDialogFragment {
    private EditText editText;
    private String hint;
    private final List<TextWatcher> watchers = new ArrayList<>();

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getContentLayoutId(), container, false);
        bindInput(view);
        return view;
    }

    protected int getContentLayoutId() {
        return R.layout.fragment_dialog_custom_input;
    }

    /**
     * Binds the input of the content view and applies the hint and watchers set so far.
     */
    protected void bindInput(View view) {
        editText = view.findViewById(R.id.fragment_dialog_custom_input_edit);
        editText.setHint(hint);
        for (TextWatcher watcher : watchers) {
            editText.addTextChangedListener(watcher);
        }
    }

    public void setHint(String hint) {
        this.hint = hint;
        if (editText != null) {
            editText.setHint(hint);
        }
    }

    /**
     * The typed text, untrimmed; "" before the view exists.
     */
    public String getText() {
        return editText == null ? "" : editText.getText().toString();
    }

    public void addTextChangedListener(TextWatcher watcher) {
        watchers.add(watcher);
        if (editText != null) {
            editText.addTextChangedListener(watcher);
        }
    }
}
