/*
 * Asks the model to decrypt an encrypted phone number and hands the plain result to the view
 * through onRealNumber, or shows a short toast when it fails. A null or empty input returns at
 * once, with no request and no callback.
 */
package com.sytenix.clink2.ui.tel.present;

import android.text.TextUtils;

import com.sytenix.clink2.App;
import com.sytenix.clink2.base.BasePresenter;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.ui.tel.model.TelRecordFragmentModel;
import com.sytenix.clink2.ui.tel.view.TelDecryptHandle;
import com.sytenix.clink2.util.ToastUtils;

import rx.Observer;

public class TelDecryptPresent extends BasePresenter<TelDecryptHandle> {

    /**
     * One model is created per presenter and reused for every decrypt call.
     */
    TelRecordFragmentModel model = new TelRecordFragmentModel();

    public TelDecryptPresent(TelDecryptHandle view) {
        super(view);
    }

    public void decryptTel(String encryptTel){
        if(TextUtils.isEmpty(encryptTel)){
            return;
        }
        model.decryptTel(encryptTel, new Observer<HttpCommonResult<String>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Falls back to toString when the throwable has no message, so the toast never
                // shows empty text.
                ToastUtils.showShortToast(App.getInstance(), TextUtils.isEmpty(e.getMessage()) ? e.toString() : e.getMessage());
            }

            @Override
            public void onNext(HttpCommonResult<String> result) {
                // Only the exact message "OK" counts as success. Any other message is toasted and
                // onRealNumber is skipped. Transport errors in onError are toasted.
                if("OK".equals(result.getMessage())){
                    mView.onRealNumber(result.getResult());
                }else{
                    ToastUtils.showShortToast(App.getInstance(), result.getMessage());
                }
            }
        });
    }
}
