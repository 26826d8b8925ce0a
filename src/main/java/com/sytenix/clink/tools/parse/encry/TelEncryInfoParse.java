/*
 * Parses a phone-number field into display text and, where the record carries encrypted values,
 * keeps the visible numbers and their encrypted counterparts side by side in two arrays. parse
 * fills encryTel, encryTelPassword and content from the wrapped JSON and writes content onto the
 * BaseBean; check, commit and buildRequest later read that same state together with the bean's
 * possibly edited content. System fields read a JSON array under the key plus a telEncrypt array,
 * while custom fields read a comma-separated string plus an entry in a customizeEncrypt object.
 * removeEncryByIndex keeps both arrays aligned by index, and commit writes into the object given
 * to setField, so setField must come first.
 */
package com.sytenix.clink.tools.parse.encry;

import android.text.TextUtils;

import com.sytenix.clink2.App;
import com.sytenix.clink2.R;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.state.CallPower;
import com.sytenix.clink2.state.User;
import com.sytenix.clink2.util.StringUtil;
import com.sytenix.clink2.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TelEncryInfoParse implements EncryParse {

    /**
     * Joins numbers for the editable raw text and splits comma-separated values from the server
     * and from the bean's content.
     */
    public static final String COMMA = ",";
    /**
     * Joins numbers for read-only display, one number per line.
     */
    public static final String ENTER = "\r\n";

    /* 加密字段的json对象 */
    private JSONObject field;

    /* 是否加密字段 */
    private boolean encryField = false;

    /* 组装显示的字符串 */
    private String content;

    /* 加密的电话 */
    private String[] encryTel;

    /* 电话密码 */
    private String[] encryTelPassword;

    @Override
    public boolean isEncryField() {
        return this.encryField;
    }

    public String getContent() {
        return content;
    }

    public String[] getEncryTel() {
        return encryTel;
    }

    public String[] getEncryTelPassword() {
        return encryTelPassword;
    }

    /**
     * Copies each element as a string; a null or empty array leaves encryTel as it was, so an
     * earlier value survives.
     */
    private void initTels(JSONArray jsonArray) throws JSONException {
        if (jsonArray != null && jsonArray.length() > 0) {
            encryTel = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                encryTel[i] = jsonArray.getString(i);
            }
        }
    }

    /**
     * Puts the separator only between entries, e.g. ["123","456"] with COMMA gives "123,456"; a
     * null or empty encryTel gives an empty string.
     */
    private String telsToString(String separator) {
        StringBuilder builder = new StringBuilder();
        if (encryTel != null && encryTel.length > 0) {
            for (int i = 0; i < encryTel.length; i++) {
                if (i > 0) {
                    builder.append(separator);
                }
                builder.append(encryTel[i]);
            }
        }
        return builder.toString();
    }

    /**
     * Same copy as initTels for the encrypted values; a null or empty array leaves
     * encryTelPassword unchanged.
     */
    private void initTelPassword(JSONArray jsonArray) throws JSONException {
        if (jsonArray != null && jsonArray.length() > 0) {
            encryTelPassword = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                encryTelPassword[i] = jsonArray.getString(i);
            }
        }
    }

    @Override
    public void parse(BaseBean baseBean, String key, JSONObject wrappedInfo, boolean isRaw) {
        // The parser is attached to the bean before anything can fail, so later stages reach it
        // even when parsing stops partway; any exception below is swallowed and leaves the fields
        // as far as they got.
        baseBean.parse = this;
        try {
            User user = User.get();

            if (baseBean.isSystemField) {
                if (wrappedInfo != null) {
                    // The mere presence of the telEncrypt key marks the field as encrypted; its
                    // array is read only when the main key is present too.
                    encryField = wrappedInfo.has("telEncrypt");

                    boolean mobileCallPower = false;

                    if (wrappedInfo.has("KEY_FROM_CREATE")) {
                        // 客户创建的电话不可编辑
                        baseBean.isEdit = false;
                        // Clearing isRaw sends this field down the display branch below, joined
                        // with ENTER, which also makes it eligible for the call icon.
                        isRaw = false;
                    }

                    // Calling is enabled only when there is a user whose call power is anything
                    // other than CLOSE.
                    if (user != null && user.getCallPower() != CallPower.CLOSE) {
                        mobileCallPower = true;
                    }

                    if (wrappedInfo.has(key)) {
                        initTels(wrappedInfo.getJSONArray(key));
                        if (encryField) {
                            initTelPassword(wrappedInfo.getJSONArray("telEncrypt"));
                        }

                        // Raw text is what the user edits: an encrypted field shows empty text, so
                        // only new numbers are typed while the originals stay in the two arrays,
                        // and a plain field shows its numbers comma-joined.
                        if (isRaw) {
                            if (encryField) {
                                content = "";
                            } else {
                                content = telsToString(COMMA);
                            }
                        } else {
                            content = telsToString(ENTER);
                        }
                        baseBean.content = content;

                        // Only display rows with non-empty text and a user allowed to call become
                        // clickable with a phone icon.
                        if (!isRaw && mobileCallPower && !TextUtils.isEmpty(content)) {
                            baseBean.event = BaseBean.Event.ITEM_CLICK;
                            baseBean.hasIcon = true;
                            baseBean.iconResId = R.drawable.ic_tel;
                        }

                    }
                }
            } else {
                // Custom fields hold the visible numbers as one comma string, e.g. "123,456"
                // splits into two entries; an empty string leaves encryTel unchanged.
                if (wrappedInfo.has(key)) {
                    // This local String shadows the boolean field, which is why the flag is
                    // written as this.encryField below.
                    String encryField = wrappedInfo.getString(key);
                    if (!TextUtils.isEmpty(encryField)) {
                        this.encryTel = encryField.split(COMMA);
                    }

                    // The encrypted values sit in a customizeEncrypt object under the same key; if
                    // that object is absent the call throws and the catch leaves content and the
                    // bean's content unset.
                    JSONObject encry = wrappedInfo.getJSONObject("customizeEncrypt");
                    if (encry.has(key)) {
                        encryField = encry.getString(key);
                        if (!TextUtils.isEmpty(encryField)) {
                            encryTelPassword = encryField.split(COMMA);
                            // Only a non-empty encrypted string marks a custom field as encrypted,
                            // whereas the system branch needs only the key.
                            this.encryField = true;
                        }
                    }

                    // Same choice of text as for system fields: empty when encrypted and raw,
                    // comma-joined when raw, line-joined for display.
                    if (isRaw) {
                        if (this.encryField) {
                            content = "";
                        } else {
                            content = telsToString(COMMA);
                        }
                    } else {
                        content = telsToString(ENTER);
                    }
                    baseBean.content = content;
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 校验输入的电话
     */
    @Override
    public boolean check(BaseBean baseBean, boolean isEdit) {
        // Compares the existing all-digit numbers of an encrypted field (an unencrypted one has
        // them in content) with the trimmed comma-separated entries of content. Existing entries
        // containing any non-digit are left out of the comparison.
        List<String> telList = new ArrayList<String>();
        if (encryField && encryTel != null && encryTel.length > 0) {
            for (String s : encryTel) {
                if (s.matches("[0-9]+")) {
                    telList.add(s);
                }
            }
        }

        if (!TextUtils.isEmpty(baseBean.content)) {
            String[] contents = baseBean.content.split(COMMA);
            if (contents != null && contents.length > 0) {
                for (int i = 0; i < contents.length; i++) {
                    String content = contents[i];

                    if (!TextUtils.isEmpty(content)) {
                        // Trimming makes " 123" and "123" the same entry for the duplicate check.
                        String tel = content.trim();
                        if (!TextUtils.isEmpty(tel)) {
                            telList.add(tel);
                        }
                    }
                }
            }
        }

        // Fewer than two numbers cannot repeat, so the duplicate check and its toast are skipped.
        if (telList.size() < 2) {
            return true;
        }

        String[] strings = telList.toArray(new String[telList.size()]);
        // Any non-empty result from checkRepeat rejects the input with a toast naming the field by
        // baseBean.tag and listing that result comma-joined.
        List<String> repeat = StringUtil.checkRepeat(strings);
        if (repeat != null && repeat.size() > 0) {
            ToastUtils.showShortToast(App.getInstance(), App.getInstance().getString(R.string.customer_repeat_tels, baseBean.tag, StringUtil.buildString(repeat, ',')));
            return false;
        }
        return true;
    }

    @Override
    public void commit(BaseBean baseBean) {
        // Only custom fields write back here, as one comma string in the value of field: encrypted
        // values first, then trimmed non-empty content entries, e.g. passwords ["p1"] and content
        // " 456, " give "p1,456".
        if (!baseBean.isSystemField) {
            StringBuilder builder = new StringBuilder();

            if (encryTelPassword != null && encryTelPassword.length > 0) {

                for (int i = 0; i < encryTelPassword.length; i++) {
                    if (i > 0) {
                        builder.append(COMMA);
                    }

                    builder.append(encryTelPassword[i]);
                }
            }

            if (!TextUtils.isEmpty(baseBean.content)) {
                String[] contents = baseBean.content.split(COMMA);
                if (contents != null && contents.length > 0) {
                    for (int i = 0; i < contents.length; i++) {
                        String content = contents[i];

                        if (!TextUtils.isEmpty(content)) {
                            String tel = content.trim();
                            if (!TextUtils.isEmpty(tel)) {
                                // A comma is added only after something, so an empty password list
                                // gives no leading comma.
                                if (builder.length() > 0) {
                                    builder.append(COMMA);
                                }

                                builder.append(tel);
                            }
                        }
                    }
                }
            }
            try {
                // field is dereferenced here, so setField must have been called; a JSONException
                // from put is ignored.
                field.put("value", builder.toString());
            } catch (JSONException e) {

            }
        }
    }

    public void setField(JSONObject field) {
        this.field = field;
    }


    @Override
    public String[] getEncryFields() {
        return getEncryTel();
    }

    @Override
    public String[] getEncryFieldsPassword() {
        return getEncryTelPassword();
    }

    @Override
    public boolean removeEncryByIndex(int index) {
        // Both arrays must exist and have equal length, otherwise removing by one index would
        // misalign numbers and encrypted values.
        if ((encryTel == null || encryTelPassword == null) || encryTelPassword.length != encryTel.length) {
            return false;
        }

        if (index < 0 || index >= encryTel.length) {
            return false;
        }

        // Removing the same index from both arrays keeps them aligned, e.g. index 1 of [a,b,c]
        // leaves [a,c].
        encryTel = copyArrWithoutIndex(encryTel, index);

        encryTelPassword = copyArrWithoutIndex(encryTelPassword, index);

        return true;
    }

    private String[] copyArrWithoutIndex(String[] array, int removeIndex) {
        // Builds an array one shorter and copies every element except removeIndex in order;
        // callers must pass an index within range.
        String[] encryTel = new String[array.length - 1];
        int pos = 0;
        for (int j = 0; j < array.length; j++) {
            if (j != removeIndex) {
                encryTel[pos] = array[j];
                pos++;
            }
        }
        return encryTel;
    }

    /**
     * Encrypted fields send the original encrypted values, the others send the plain numbers
     * unless editable, as their content already holds them. Editable fields then add the content
     * entries split on commas, without trimming.
     */
    public void buildRequest(BaseBean baseBean, JSONObject field, String key) {
        JSONArray tels = new JSONArray();
        if (isEncryField()) {// 已加密电话，需传入原密文
            String[] encryFieldsPassword = getEncryFieldsPassword();
            if (encryFieldsPassword != null && encryFieldsPassword.length > 0) {
                for (String pte : encryFieldsPassword) {
                    tels.put(pte);
                }
            }
        } else if (!baseBean.isEdit) {// 向服务端传入明文
            String[] encryFields = getEncryFields();
            if (encryFields != null && encryFields.length > 0) {
                for (String pte : encryFields) {
                    tels.put(pte);
                }
            }
        }

        // 编辑后的内容组装
        if (baseBean.isEdit) {
            String[] strings = null;
            if (!TextUtils.isEmpty(baseBean.content)) {
                strings = baseBean.content.split(COMMA);
            }

            if (strings != null && strings.length > 0) {
                // Entries go in untrimmed and may include empty strings, e.g. "1,,2" adds "1", ""
                // and "2".
                for (String s : strings) {
                    tels.put(s);
                }
            }
        }

        // Nothing is written when no entries were collected, leaving any existing value under key
        // as it is; an encrypted field sends the same array under both telEncrypt and key.
        if (tels.length() > 0) {
            try {
                if (isEncryField()) {
                    field.put("telEncrypt", tels);
                }
                field.put(key, tels);
            } catch (JSONException e) {
            }
        }
    }

    @Override
    public boolean isAllowOneValue() {
        // Returns false, as this parser keeps arrays of numbers rather than a single value.
        return false;
    }


}
