package com.sytenix.clink2.widget.dialog.custom;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.sytenix.clink2.util.LoadingHelper;

/**
 * Base of the picker and input dialogs: a transparent window (the dialog's own layout draws its
 * panel; the callers' Dialog_FullScreen theme drops the title) and a loading indicator for
 * requests made from the dialog. Subclasses build their view in onCreateView.
 */
public class BaseDialogFragment extends AppCompatDialogFragment {
    private LoadingHelper loadingHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Shows the loading indicator over the dialog until dismissLoading.
     */
    public void showLoading() {
        if (loadingHelper == null) {
            loadingHelper = new LoadingHelper(this, false);
        }
        loadingHelper.show("");
    }

    public void dismissLoading() {
        if (loadingHelper != null) {
            loadingHelper.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        if (loadingHelper != null) {
            loadingHelper.dispose();
            loadingHelper = null;
        }
        super.onDestroyView();
    }
}
