/*
 * Parses one user-defined field whose value may be encrypted, keeping the visible value and its
 * encrypted counterpart as single strings and copying the encrypted one into the bean's
 * sourceContent. Where the encrypted value is looked up depends on the form definition: tel
 * fields, and number fields whose key is the call key, use a customizeEncrypt object keyed by
 * field id, while other fields use a top-level key built from the encry_ prefix and the field id.
 * Without such a source the visible value serves as the encrypted one.
 */
package com.sytenix.clink.tools.parse.encry;

import android.text.TextUtils;

import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.ui.common.model.bean.FormFieldResult;
import com.sytenix.clink2.ui.customer.present.CustomerScanPresenter;
import com.sytenix.clink2.ui.worklist.model.bean.form.FormViewType;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDefineEncryParse implements EncryParse {

    private static final String CUSTOMIZE_ENCRYPT = "customizeEncrypt";
    private static final String PRE_ENCRYPT = "encry_";
    private FormFieldResult field;
    private String encryField;
    private String encryFieldPassword;

    public UserDefineEncryParse(FormFieldResult field) {
        this.field = field;
    }

    @Override
    public boolean isEncryField() {
        // Reports encrypted regardless of what parse found.
        return true;
    }

    @Override
    public void parse(BaseBean baseBean, String key, JSONObject wrappedInfo, boolean isRaw) {
        baseBean.parse = this;
        if (wrappedInfo == null) {
            return;
        }
        try {
            // A missing key leaves encryField as it was, and the fallbacks below then copy that
            // value.
            encryField = wrappedInfo.getString(key);
        } catch (JSONException e) {
        }
        if ((FormViewType.number.type == field.getType()
                && CustomerScanPresenter.Type.call.netKey.equals(field.getKey()))
                || FormViewType.tel.type == field.getType()) {
            boolean hasCustomizeEncrypt = wrappedInfo.has(CUSTOMIZE_ENCRYPT);
            try {
                if (hasCustomizeEncrypt) {
                    JSONObject customizeEncrypt = wrappedInfo.getJSONObject(CUSTOMIZE_ENCRYPT);
                    // A customizeEncrypt object lacking this field id sets nothing, whereas a
                    // missing object falls back to the visible value.
                    if (customizeEncrypt.has(String.valueOf(field.getFieldId()))) {
                        encryFieldPassword = customizeEncrypt
                                .getString(String.valueOf(field.getFieldId()));
                        baseBean.sourceContent = encryFieldPassword;
                    }
                } else {
                    encryFieldPassword = encryField;
                    baseBean.sourceContent = encryFieldPassword;
                }
            } catch (Exception e) {

            }
        } else {
            // For example, field id 12 is looked up as encry_12.
            String curKey = PRE_ENCRYPT + field.getFieldId();
            boolean hasCustomizeEncrypt = wrappedInfo.has(curKey);
            try {
                if (hasCustomizeEncrypt) {
                    encryFieldPassword = wrappedInfo.getString(curKey);
                    baseBean.sourceContent = encryFieldPassword;
                } else {
                    encryFieldPassword = encryField;
                    baseBean.sourceContent = encryFieldPassword;
                }
            } catch (Exception e) {

            }
        }
    }

    public String getEncryField() {
        return encryField;
    }

    public String getEncryFieldPassword() {
        return encryFieldPassword;
    }

    @Override
    public void commit(BaseBean baseBean) {
    }

    @Override
    public String[] getEncryFields() {
        // Wraps the single value as a one-element array, or returns null when it is empty.
        if (TextUtils.isEmpty(encryField)) {
            return null;
        } else {
            return new String[]{encryField};
        }
    }

    @Override
    public String[] getEncryFieldsPassword() {
        if (TextUtils.isEmpty(encryFieldPassword)) {
            return null;
        } else {
            return new String[]{encryFieldPassword};
        }
    }

    @Override
    public boolean removeEncryByIndex(int index) {
        // With only one value, any index removes it, so index is not checked.
        encryField = null;
        encryFieldPassword = null;
        return true;
    }

    @Override
    public boolean isAllowOneValue() {
        // Returns true, as this parser holds exactly one value.
        return true;
    }
}
