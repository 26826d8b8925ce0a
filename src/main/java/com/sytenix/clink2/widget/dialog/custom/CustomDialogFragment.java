package com.sytenix.clink2.widget.dialog.custom;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sytenix.clink2.R;

/**
 * Centred dialog panel: a title, the subclass's content, an optional tip line and two buttons.
 * The left button confirms and the right one cancels; neither dismisses by itself, the listeners
 * decide. Setters may be called before the dialog is shown; they apply once the view exists.
 */
public abstract class CustomDialogFragment extends BaseDialogFragment {
    private TextView titleView;
    private TextView tipView;
    private String title;
    private String tip;
    private View.OnClickListener leftClickListener;
    private View.OnClickListener rightClickListener;

    /**
     * The content placed between the title and the buttons.
     */
    protected abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_dialog_custom, container, false);
        titleView = view.findViewById(R.id.fragment_dialog_custom_title);
        tipView = view.findViewById(R.id.fragment_dialog_custom_tip);
        FrameLayout contentContainer = view.findViewById(R.id.fragment_dialog_custom_content);
        View content = onCreateContentView(inflater, contentContainer, savedInstanceState);
        if (content != null) {
            contentContainer.addView(content);
        }
        view.findViewById(R.id.fragment_dialog_custom_left).setOnClickListener(v -> {
            if (leftClickListener != null) {
                leftClickListener.onClick(v);
            }
        });
        view.findViewById(R.id.fragment_dialog_custom_right).setOnClickListener(v -> {
            if (rightClickListener != null) {
                rightClickListener.onClick(v);
            }
        });
        applyTitle();
        applyTip();
        return view;
    }

    public void setTitle(String title) {
        this.title = title;
        applyTitle();
    }

    /**
     * A small line under the content, e.g. a character count "12/200". Empty hides it.
     */
    public void setTip(String tip) {
        this.tip = tip;
        applyTip();
    }

    public void setOnLeftClickListener(View.OnClickListener listener) {
        this.leftClickListener = listener;
    }

    public void setOnRightClickListener(View.OnClickListener listener) {
        this.rightClickListener = listener;
    }

    private void applyTitle() {
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
    }

    private void applyTip() {
        if (tipView != null) {
            tipView.setText(tip);
            tipView.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
        }
    }
}
