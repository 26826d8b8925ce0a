/*
 * Turns server form definitions into lists of BaseBean rows for the UI, and turns edited rows back
 * into request bodies. The definitions come in three kinds: call-task fields, customer fields, and
 * work-order step fields. Each parser picks a bean subclass by the field's type code and calls
 * setParams for id, tag, required and editability. It then copies in the stored value: built-in
 * fields are matched by key or display name, the others by field id. The commit builders walk the
 * same beans and check required and format rules; on failure they show a toast and return null,
 * otherwise a JSONObject, plus for work orders a map of local file paths that createTaskCommit
 * packs into a multipart body. Sub-forms (the userDefine type) recurse into their child field
 * groups on both the parse and the commit side.
 */
package com.sytenix.clink2.ui.common;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sytenix.clink.model.request.WorkOrderContactRequest;
import com.sytenix.clink.tools.parse.IValueParse;
import com.sytenix.clink.tools.parse.encry.AttachParse;
import com.sytenix.clink.tools.parse.encry.RecyclerCustomerParse;
import com.sytenix.clink.tools.parse.encry.ShareTypeParse;
import com.sytenix.clink.tools.parse.encry.TelEncryInfoParse;
import com.sytenix.clink.tools.parse.encry.UserDefineEncryParse;
import com.sytenix.clink2.App;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.data.Source;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.list.attach.AttachBean;
import com.sytenix.clink2.list.calc.CalcBean;
import com.sytenix.clink2.list.common.CommonItemBean;
import com.sytenix.clink2.list.multi.MultiBean;
import com.sytenix.clink2.list.select_time.SelectTimeBean;
import com.sytenix.clink2.list.sign.SignBean;
import com.sytenix.clink2.list.sub.FormSubField;
import com.sytenix.clink2.list.sub.FormSubFieldBean;
import com.sytenix.clink2.state.StateManager;
import com.sytenix.clink2.state.User;
import com.sytenix.clink2.ui.common.model.bean.FormFieldResult;
import com.sytenix.clink2.ui.common.model.bean.Selectable;
import com.sytenix.clink2.ui.customer.model.bean.BusinessRecord;
import com.sytenix.clink2.ui.customer.model.bean.CustomerDetailResult;
import com.sytenix.clink2.ui.customer.present.CustomerScanPresenter;
import com.sytenix.clink2.ui.tel.bean.TaskInfo;
import com.sytenix.clink2.ui.tel.bean.TaskListenerDefine;
import com.sytenix.clink2.ui.worklist.model.bean.SearchResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderDetailResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderNextFormResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderScanResult;
import com.sytenix.clink2.ui.worklist.model.bean.form.FormViewType;
import com.sytenix.clink2.util.DateFormat;
import com.sytenix.clink2.util.GsonUtils;
import com.sytenix.clink2.util.LogUtils;
import com.sytenix.clink2.util.MIMEUtils;
import com.sytenix.clink2.util.MatchUtil;
import com.sytenix.clink2.util.StringUtil;
import com.sytenix.clink2.util.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All entry points are static and take what they need as parameters; the only outside state they
 * read is the logged-in User, through User.get() or StateManager.
 */
public class FormUtil {
    public static final String CUSTOMIZE_ENCRYPT = "customizeEncrypt";
    private static final String PRE_ENCRYPT = "encry_";
    private FormFieldResult field;

    /**
     * Builds one bean for a field of the call-task form. Text-like, tel and unrecognised types
     * become CommonItemBean. Selects get their options from the property JSON, cascades become a
     * MultiBean tree, and date/time fields become a SelectTimeBean only when detail is true.
     * Returns null only when a cascade property fails to parse as a JSON array, so callers must
     * skip nulls. Every non-null bean gets netKey set to the field key, which parseForm uses to
     * fill and order rows.
     */
    private static BaseBean parseFormFieldResult(FormFieldResult fieldResult, boolean detail) {
        BaseBean bean = null;
        // The type code decides the branch; the same code is later stored as netViewTypeCode by
        // setParams and sent back as the field type on commit.
        int type = fieldResult.getType();
        if (FormViewType.text_single.type == type ||
                FormViewType.number.type == type ||
                FormViewType.mail.type == type || FormViewType.text_multi.type == type ||
                FormViewType.ip.type == type) {
            bean = new CommonItemBean();
            // Only the number type accepts digits with a decimal point; every other text-like type
            // gets false here.
            bean.numberAndPoint = FormViewType.number.type == type;
            bean.event = BaseBean.Event.INPUT;
            // setParams sets id, type code and tag, and makes the row required or editable only
            // when detail is true, so in read-only lists these rows end up non-editable and not
            // required.
            setParams(detail, fieldResult.getFieldId(), fieldResult.getName(),
                    fieldResult.getRequired(), fieldResult.getClientReadonly(), type, bean);
        } else if (FormViewType.select_single.type == type ||
                FormViewType.select_multi2.type == type ||
                FormViewType.select_multi.type == type ||
                FormViewType.list.type == type
                ) {
            bean = new CommonItemBean();
            // select_multi and select_multi2 open a multi-choice dialog; select_single and list
            // open a single-choice dialog.
            bean.event = FormViewType.select_multi.type == type ||
                    FormViewType.select_multi2.type == type ? BaseBean.Event.DIALOG_MULTI : BaseBean.Event.DIALOG_SINGLE;
            setParams(detail, fieldResult.getFieldId(), fieldResult.getName(),
                    fieldResult.getRequired(), fieldResult.getClientReadonly(), type, bean);
            // Must run after setParams: getSelectable reads bean.tag to skip the level, source and
            // sex lists, which parseForm fills from enums instead.
            getSelectable(fieldResult.getProperty(), bean);
        } else if (FormViewType.list_multi.type == type ||
                FormViewType.list_area.type == type) {
            try {
                MultiBean multiBean = new MultiBean();
                multiBean.event = BaseBean.Event.DIALOG_SINGLE;
                multiBean.tag = fieldResult.getName();
                // Copied straight from the definition so the cascade dialog can tell whether a
                // non-leaf level may be picked.
                multiBean.anyLevelSelection = fieldResult.getAnyLevelSelection();
                bean = multiBean;
                setParams(detail, fieldResult.getFieldId(), fieldResult.getName(),
                        fieldResult.getRequired(), fieldResult.getClientReadonly(), type, bean);
                // setParams runs before getMutliData because getMutliData copies the root's isEdit
                // into every child node it creates.
                getMutliData(multiBean, new org.json.JSONArray(
                        fieldResult.getProperty()));

            } catch (JSONException e) {
                LogUtils.d("级联数据错误" + e.getMessage());
                // A malformed cascade definition drops the whole field; parseForm skips the null
                // bean.
                bean = null;
            }
        } else if (FormViewType.date_time.type == type ||
                FormViewType.date.type == type ||
                FormViewType.time.type == type) {
            // In detail mode the row becomes a date picker with its own required flag; otherwise
            // it is a plain text row that shows the stored string.
            if (detail) {
                bean = new SelectTimeBean();
                bean.netFieldId = fieldResult.getFieldId();
                bean.event = BaseBean.Event.DIALOG_DATE;
                bean.tag = fieldResult.getName();
                bean.required = fieldResult.getRequired() == 1;
            } else {
                bean = new CommonItemBean();
                bean.tag = fieldResult.getName();
            }
            // setParams runs after the branch and rewrites tag and required by the same rules, so
            // a non-detail date row is never required.
            setParams(detail, fieldResult.getFieldId(), fieldResult.getName(),
                    fieldResult.getRequired(), fieldResult.getClientReadonly(), type, bean);
            // time_type keeps the exact date/time code for the commit side; updateValue chooses
            // its parse pattern from netViewTypeCode, which setParams set to the same code.
            bean.time_type = type;
        } else if (FormViewType.sign.type == type) {
            bean = new SignBean();
            bean.event = BaseBean.Event.SIGN;
            bean.tag = fieldResult.getName();
            setParams(detail, fieldResult.getFieldId(), fieldResult.getName(),
                    fieldResult.getRequired(), fieldResult.getClientReadonly(), type, bean);
        } else if (FormViewType.calc.type == type) {
            bean = new CalcBean();
            // Calculated fields are input rows that can never be typed into: isEdit is forced to
            // false after setParams, whatever the readonly flag says.
            bean.isCalc = true;
            ((CalcBean) bean).setProperty(fieldResult.getProperty());
            bean.event = BaseBean.Event.INPUT;
            setParams(detail, fieldResult.getFieldId(), fieldResult.getName(),
                    fieldResult.getRequired(), fieldResult.getClientReadonly(), type, bean);
            bean.isEdit = false;
        } else if (FormViewType.attacth.type == type) {
            bean = new AttachBean();
            // Attachment rows carry the ATTACH event so the list opens the attachment picker
            // instead of a text editor.
            bean.event = BaseBean.Event.ATTACH;
            bean.tag = fieldResult.getName();
            setParams(detail, fieldResult.getFieldId(), fieldResult.getName(),
                    fieldResult.getRequired(), fieldResult.getClientReadonly(), type, bean);
        } else if (FormViewType.tel.type == type) {
            bean = new CommonItemBean();
            // Phone fields reuse the text row with isMobile set; no encryption parser is attached
            // in the call-task form.
            bean.isMobile = true;
            bean.event = BaseBean.Event.INPUT;
            setParams(detail, fieldResult.getFieldId(), fieldResult.getName(),
                    fieldResult.getRequired(), fieldResult.getClientReadonly(), type, bean);
        } else {
            // Unrecognised type codes still get a labelled row with only a tag, rather than being
            // dropped.
            bean = new CommonItemBean();
            bean.tag = fieldResult.getName();
        }
        if (bean != null) {
            // netKey holds the server's field key; parseForm reads it back to place system rows
            // first.
            bean.netKey = fieldResult.getKey();
        }
        return bean;
    }

    /**
     * @param detail 是否显示图标和能否修改
     */
    public static List<BaseBean> parseForm(Context context, List<FormFieldResult> fieldResultList, TaskInfo info, boolean detail, int dialInterface) {
        // Fixed display order for the system rows; a key that is absent from the form is simply
        // skipped when sorting.
        List<String> table = new ArrayList<>();
        table.add("taskId");
        table.add("clientId");
        table.add("customerName");
        table.add("customerTel");
        table.add("lastContactTime");
        table.add("callTimes");
        table.add("status");
        table.add("createTime");

        List<BaseBean> mBeans = new ArrayList<>();
        if (fieldResultList == null || fieldResultList.size() == 0 || info == null) return mBeans;
        for (FormFieldResult fr : fieldResultList) {
            BaseBean tem = parseFormFieldResult(fr, detail);
            if (tem == null) continue;
            String tag = fr.getKey();
            // Rows without a key are discarded because both the value lookup and the final
            // ordering depend on it.
            if (TextUtils.isEmpty(tag)) continue;
            // getDefaults() == 1 marks built-in task columns; these are filled from TaskInfo, and
            // most are made read-only whatever the form's readonly flag says.
            if (fr.getDefaults() == 1) {
                switch (tag) {
                    // The taskId row shows the task's name, not a numeric id.
                    case "taskId":
                        tem.isEdit = false;
                        updateValue(tem, info.getName());
                        break;
                    case "clientId":
                        tem.isEdit = false;
                        updateValue(tem, info.getClientId());
                        break;
                    case "customerName":
                        User user = User.get();
                        // In detail mode the customer name stays editable unless the field is
                        // client-readonly and the user is not a class leader; with no logged-in
                        // user it stays editable. Outside detail mode isEdit keeps the false value
                        // setParams gave it.
                        if (detail) {
                            if (user != null && fr.getClientReadonly() == 1 && !user.isClassLeader()) {
                                tem.isEdit = false;
                            } else {
                                tem.isEdit = true;
                            }
                        }
                        String content = info.getCustomerName();
                        // Read-only views show a placeholder string resource instead of a blank
                        // customer name.
                        if (!detail && TextUtils.isEmpty(content)) {
                            content = context.getString(R.string.sytenix_is_null_or_empty1);
                        }
                        updateValue(tem, content);
                        break;
                    case "customerTel":
                        // When dialInterface is 1 or 2 in a read-only view, the phone row becomes
                        // a tappable dial item: 1 uses ic_tel and 2 uses ic_tel_dark. Any other
                        // value leaves it a plain row.
                        if (!detail && (dialInterface == 1 || dialInterface == 2)) {
                            tem.isPhone = true;
                            tem.iconResId = dialInterface == 1 ? R.drawable.ic_tel : R.drawable.ic_tel_dark;
                            tem.hasIcon = true;
                            tem.event = BaseBean.Event.ITEM_CLICK;
                            tem.isEdit = true;
                        }
                        updateValue(tem, info.getCustomerTel());
                        break;
                    case "lastContactTime":
                        tem.isEdit = false;
                        // Stored times are parsed with DateFormat.fromFormat and reformatted with
                        // dateFromat3; an empty string gives an empty value without attempting a
                        // parse.
                        updateValue(tem, TextUtils.isEmpty(info.getLastContactTime()) ?
                                "" : DateFormat.dateFromat3(DateFormat.fromFormat(info.getLastContactTime())));
                        break;
                    case "callTimes":
                        tem.isEdit = false;
                        // callTimes is passed as an Object, and updateValue stores it through
                        // toString.
                        updateValue(tem, info.getCallTimes());
                        break;
                    case "status":
                        tem.isEdit = false;
                        String status = "";
                        // Maps the numeric status to a localised label; a listener state outside
                        // the four cases leaves the label empty.
                        switch (TaskListenerDefine.getListener(info.getStatus())) {
                            case LISTENER:
                                status = context.getString(R.string.task_listenered);
                                break;
                            case NO_RUN:
                                status = context.getString(R.string.task_listener_no_run);
                                break;
                            case ONLINE_NO_LISTENER:
                                status = context.getString(R.string.task_listener_online);
                                break;
                            case USER_NO_LISTENER:
                                status = context.getString(R.string.task_listener_user);
                                break;
                        }
                        updateValue(tem, status);
                        break;
                    case "createTime":
                        tem.isEdit = false;
                        updateValue(tem, TextUtils.isEmpty(info.getCreateTime()) ?
                                "" : DateFormat.dateFromat3(DateFormat.fromFormat(info.getCreateTime())));
                        break;
                }
            } else if (info.getCustomize() != null && info.getCustomize().size() > 0) {

                for (WorkOrderScanResult.FieldsBean temC : info.getCustomize()) {
                    if (tag.equals(String.valueOf(temC.getId()))) {
                        updateValue(tem, temC.getValue());
                        break;
                    }
                }
            }
            mBeans.add(tem);
        }
        // Moves each system row into sort in table order and removes it from mBeans so it is not
        // added twice; if several rows share a key, only the first is moved.
        List<BaseBean> sort = new ArrayList<>();
        for (String temTag : table) {
            BaseBean temFind = null;
            for (BaseBean b : mBeans) {
                if (temTag.equals(b.netKey)) {
                    temFind = b;
                    break;
                }
            }
            if (temFind != null) {
                mBeans.remove(temFind);
                sort.add(temFind);
            }
        }
        // Rows whose key is not in table keep their original relative order after the system rows.
        if (mBeans.size() > 0) sort.addAll(mBeans);
        return sort;
    }

    /**
     * Writes a value into a bean according to its subclass. For choice rows it marks every option
     * whose text equals one comma-separated part, then stores the raw string as content; null
     * becomes an empty string. For a MultiBean it walks the tree one level per part, selecting the
     * matching child and descending into it, and stops at the first part with no match. For a
     * SelectTimeBean it stores the text and also parses it into epoch milliseconds in start.
     */
    private static void updateValue(BaseBean item, Object value) {
        if (item instanceof CommonItemBean) {
            if (item.event == BaseBean.Event.DIALOG_MULTI ||
                    item.event == BaseBean.Event.DIALOG_SINGLE) {
                if (value != null) {
                    // Options are matched by display text, not by id, and options selected earlier
                    // are not cleared here. Example: "A,C" against options A, B, C marks A and C.
                    String[] values = value.toString().split(",");
                    for (String temV : values) {
                        for (BaseBean.Selectable temS : item.items) {
                            if (TextUtils.equals(temV, temS.text)) {
                                temS.isSelected = true;
                            }
                        }
                    }
                }
            }
            item.content = value != null ? value.toString() : "";
        } else if (item instanceof MultiBean) {
            MultiBean m = (MultiBean) item;
            if (value != null) {
                String[] vs = value.toString().split(",");
                for (String v : vs) {
                    // Example: "Guangdong,Shenzhen" selects the top-level child named Guangdong,
                    // then its child Shenzhen; getSelectedByText returning -1 ends the walk.
                    int index = m.getSelectedByText(v);
                    if (index == -1) return;
                    m.setSelected(index);
                    m = m.get(index);
                }
            }
        } else if (item instanceof SelectTimeBean) {
            item.content = value != null ? value.toString() : "";
            if (value != null) {
                SimpleDateFormat format;
                // date_time codes use "yyyy/MM/dd HH:mm:ss" and date codes use "yyyy/MM/dd"; every
                // other code, including time, uses "HH:mm:ss". A text that does not match leaves
                // start unchanged, because the exception is swallowed.
                if (FormViewType.date_time.type == item.netViewTypeCode) {
                    format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                } else if (FormViewType.date.type == item.netViewTypeCode) {
                    format = new SimpleDateFormat("yyyy/MM/dd");
                } else {
                    format = new SimpleDateFormat("HH:mm:ss");
                }
                try {
                    ((SelectTimeBean) item).start = format.parse(value.toString()).getTime();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Labels of the promotion-related fields; isFieldShow hides rows with these names in detail
     * mode and leaves them visible in read-only lists.
     */
    private final static String[] filterItems = {CustomerScanPresenter.Type.promoteSource.text,
            CustomerScanPresenter.Type.repeatPromoteCount.text, CustomerScanPresenter.Type.lastRepeatPromoteTime.text};

    /**
     * Builds the rows for a customer form from the field definitions and one record JSON. The
     * customer-label field is always skipped; in detail mode the phase and phase-reason fields and
     * a set of audit and counter fields are skipped too. Default fields are filled from
     * recordWhole through the CustomerScanPresenter.Type named by the row's tag. Other fields are
     * filled from the record key equal to the field id, or else from the record's customize list.
     * userDefine fields call this method again once for each child group.
     */
    public static List<BaseBean> parseForm(List<FormFieldResult> fieldResultList, JSONObject recordWhole,
                                           boolean detail, List<? extends SearchResult> tags, List<Integer> recyclerIds) {
        User user = User.get();
        // A missing user is treated as not a class leader, which hides client-hidden fields and
        // withholds the readonly overrides given to leaders.
        boolean isClassLeader = user != null ? user.isClassLeader() : false;

        List<BaseBean> mBeans = new ArrayList<>();
        if (fieldResultList == null || fieldResultList.size() == 0) {
            return mBeans;
        }
        for (FormFieldResult fr : fieldResultList) {
            if (CustomerScanPresenter.Type.customerLabel.netKey.equals(fr.getKey()) ||
                    (detail && (CustomerScanPresenter.Type.phaseReason.text.equals(fr.getName()) ||
                            CustomerScanPresenter.Type.phase.text.equals(fr.getName())))
            ) {
                continue;
            }
            boolean isFilterRecord = false;
            // Names listed in CustomerSearchFormUtil.filterRecord are dropped completely, in both
            // modes.
            for (String temFilterRecord : CustomerSearchFormUtil.filterRecord) {
                if (temFilterRecord.equals(fr.getName())) {
                    isFilterRecord = true;
                    break;
                }
            }

            BaseBean tem = null;
            if (isFilterRecord) continue;
            // Merges the client and server required flags and writes the result back into fr, so
            // the later setParams calls, and any caller that reuses this list, see required as 1.
            boolean required = (fr.getClientRequired() == 1 || fr.getRequired() == 1);
            if (required) {
                fr.setRequired(1);
            }
            int type = fr.getType();
            // In detail mode, fields whose display names are those of the creator, modifier,
            // create and update times, source, last contact time, the four call counters, session
            // id and call id are excluded. Outside detail mode every named field passes. A field
            // with a null name is skipped in both modes.
            if (fr.getName() != null && (!detail || (!fr.getName().equals("修改人") && !fr.getName().equals("修改时间") &&
                    !fr.getName().equals("创建人") && !fr.getName().equals("创建时间") &&
                    !fr.getName().equals("来源") && !fr.getName().equals("最后一次联系时间") &&
                    !fr.getName().equals("呼入接通次数") && !fr.getName().equals("呼出接通次数") && !fr.getName().equals("呼出次数") && !fr.getName().equals("呼入次数") &&
                    !fr.getName().equals("会话Id") && !fr.getName().equals("通话唯一标识")))) {
                // The topic row is tagged in dataMap with the topic key; createCommit looks for
                // that tag to send the row's content as the record topic.
                if (CustomerScanPresenter.Type.topic.text.equals(fr.getName())) {
                    tem = new CommonItemBean();
                    tem.event = BaseBean.Event.INPUT;
                    tem.dataMap.put(CustomerScanPresenter.Type.topic.netKey, CustomerScanPresenter.Type.topic.text);
                    setParams(detail, fr.getFieldId(), fr.getName(),
                            fr.getRequired(), fr.getClientReadonly(), type, tem);
                } else if (fr.getName().equals("会话Id") || fr.getName().equals("通话唯一标识")) {
                } else if (FormViewType.text_single.type == type ||
                        FormViewType.number.type == type ||
                        FormViewType.mail.type == type || FormViewType.text_multi.type == type ||
                        FormViewType.idCard.type == type || FormViewType.bank.type == type ||
                        FormViewType.ip.type == type) {
                    tem = new CommonItemBean();
                    tem.numberAndPoint = FormViewType.number.type == type;
                    ((CommonItemBean) tem).maxLines = FormViewType.text_single.type == type ? 1 : Integer.MAX_VALUE;
                    // Because && binds tighter than ||, a number field is encrypted only when its
                    // key is the call key, while idCard and bank fields are always encrypted.
                    if (FormViewType.number.type == type && CustomerScanPresenter.Type.call.netKey
                            .equals(fr.getKey()) || FormViewType.idCard.type == type || FormViewType.bank.type == type) {
                        tem.encryField = true;
                    }
                    tem.event = BaseBean.Event.INPUT;
                    // This overload also copies the field's key into customerKey and its unique
                    // flag; createCommit uses customerKey for rows that match no known Type.
                    setParams(fr, detail, fr.getFieldId(), fr.getName(),
                            fr.getRequired(), fr.getClientReadonly(), type, tem);
                } else if (FormViewType.select_single.type == type ||
                        FormViewType.select_multi2.type == type ||
                        FormViewType.select_multi.type == type ||
                        FormViewType.list.type == type
                        ) {
                    tem = new CommonItemBean();
                    tem.event = FormViewType.select_multi.type == type ||
                            FormViewType.select_multi2.type == type ? BaseBean.Event.DIALOG_MULTI : BaseBean.Event.DIALOG_SINGLE;
                    setParams(detail, fr.getFieldId(), fr.getName(),
                            fr.getRequired(), fr.getClientReadonly(), type, tem);
                    // Same option loading as the call-task parser; the record value applied
                    // further down clears and replaces these default selections for editable rows.
                    getSelectable(fr.getProperty(), tem);

                } else if (FormViewType.list_multi.type == type ||
                        FormViewType.list_area.type == type) {
                    try {
                        MultiBean multiBean = new MultiBean();
                        multiBean.event = BaseBean.Event.DIALOG_SINGLE;
                        multiBean.tag = fr.getName();
                        multiBean.anyLevelSelection = fr.getAnyLevelSelection();
                        tem = multiBean;
                        setParams(detail, fr.getFieldId(), fr.getName(),
                                fr.getRequired(), fr.getClientReadonly(), type, tem);
                        getMutliData(multiBean,
                                new org.json.JSONArray(fr.getProperty()));
                        // Outside detail mode the parsed MultiBean is discarded and a plain text
                        // row shows the stored string instead, so the tree is only kept for
                        // editing.
                        if (!detail) {
                            tem = new CommonItemBean();
                            tem.tag = fr.getName();
                            setParams(detail, fr.getFieldId(), fr.getName(),
                                    fr.getRequired(), fr.getClientReadonly(), type, tem);
                        }
                    } catch (JSONException e) {
                        tem = null;
                        LogUtils.d("级联数据错误" + e.getMessage());
                    }
                } else if (FormViewType.date_time.type == type ||
                        FormViewType.date.type == type ||
                        FormViewType.time.type == type) {
                    // A date picker is offered only in detail mode, and only when the field is not
                    // client-readonly or the user is a class leader; otherwise a text row is used.
                    // This branch never calls setParams, so netViewTypeCode and isEdit are not set
                    // here.
                    if (detail && (fr.getClientReadonly() != 1 || isClassLeader)) {
                        tem = new SelectTimeBean();
                        tem.netFieldId = fr.getFieldId();
                        tem.event = BaseBean.Event.DIALOG_DATE;
                        tem.tag = fr.getName();
                        tem.required = fr.getRequired() == 1;
                    } else {
                        tem = new CommonItemBean();
                        tem.tag = fr.getName();
                    }
                    // time_type carries the date/time code that the commit side and the value
                    // parsing further down rely on.
                    tem.time_type = type;
                } else if (FormViewType.sign.type == type) {
                    tem = new SignBean();
                    tem.event = BaseBean.Event.SIGN;
                    tem.tag = fr.getName();
                    setParams(detail, fr.getFieldId(), fr.getName(),
                            fr.getRequired(), fr.getClientReadonly(), type, tem);
                } else if (FormViewType.calc.type == type) {
                    tem = new CalcBean();
                    tem.isCalc = true;
                    ((CalcBean) tem).setProperty(fr.getProperty());
                    tem.event = BaseBean.Event.INPUT;
                    setParams(detail, fr.getFieldId(), fr.getName(),
                            fr.getRequired(), fr.getClientReadonly(), type, tem);
                    // Calculated rows are forced non-editable after setParams, even for class
                    // leaders.
                    tem.isEdit = false;
                } else if (FormViewType.attacth.type == type) {
                    tem = new AttachBean();
                    tem.event = BaseBean.Event.ATTACH;
                    tem.tag = fr.getName();
                    setParams(detail, fr.getFieldId(), fr.getName(),
                            fr.getRequired(), fr.getClientReadonly(), type, tem);
                } else if (FormViewType.tel.type == type) {
                    tem = new CommonItemBean();
                    tem.isMobile = true;
                    tem.event = BaseBean.Event.INPUT;
                    // Custom phone fields are always encrypted and carry a TelEncryInfoParse; the
                    // non-default fill step and createCommit both reuse this parser through
                    // tem.parse.
                    tem.encryField = true;
                    tem.isSystemField = fr.isSystemField();
                    tem.parse = new TelEncryInfoParse();
                    setParams(detail, fr.getFieldId(), fr.getName(),
                            fr.getRequired(), fr.getClientReadonly(), type, tem);
                } else if (FormViewType.userDefine.type == type) {
                    FormSubFieldBean fieldBean = new FormSubFieldBean();
                    tem = fieldBean;
                    fieldBean.setShowWithCascade(fr.showCascade());
                    fieldBean.setProperty(fr.getProperty());
                    // A sub-form shown with cascade uses the SUB_CASCADE event; otherwise its
                    // group is chosen from a single-choice dialog.
                    tem.event = fieldBean.isShowWithCascade() ? BaseBean.Event.SUB_CASCADE : BaseBean.Event.DIALOG_SINGLE;
                    setParams(detail, fr.getFieldId(), fr.getName(),
                            fr.getRequired(), fr.getClientReadonly(), type, tem);
                    // Each map key names one child group; its list holds the child field
                    // definitions shown when that group is chosen.
                    Map<String, ArrayList<FormSubField>> groups = fr.getChildrenFormGroupFields();
                    if (groups != null && groups.size() > 0) {
                        Iterator iterator = groups.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry entry = (Map.Entry) iterator.next();
                            String key = (String) entry.getKey();

                            List<FormFieldResult> fs = new ArrayList<>();
                            // Child entries without a FormFieldResult are left out of the group.
                            if (entry.getValue() != null && ((List<FormSubField>) entry.getValue()).size() > 0) {
                                for (FormSubField f : (List<FormSubField>) entry.getValue()) {
                                    FormFieldResult fr1 = f.getFormFieldResult();
                                    if (fr1 != null) {
                                        fs.add(fr1);
                                    }
                                }
                            }
                            // Each group's child definitions are parsed with the same record,
                            // flags, tags and recycler ids, so child values come from the same
                            // recordWhole.
                            fieldBean.addSubBeans(key, fr.getFieldId(), fr.getFormId(),
                                    parseForm(fs, recordWhole, detail, tags, recyclerIds));
                        }
                    }
                    // Called only after every group has been added, so it works on the full set of
                    // sub-bean groups.
                    fieldBean.initItems();
                } else {
                    // Unsupported types are dropped in detail mode but shown as plain labelled
                    // rows in read-only mode.
                    if (detail) continue;
                    tem = new CommonItemBean();
                    tem.tag = fr.getName();
                }
            } else continue;
            if (tem == null) continue;
            // Default fields are the built-in customer columns. The row's tag is mapped back to a
            // Type by its display name, and only CommonItemBean rows are given a value. A
            // JSONException stops the filling, but the row is still added.
            if (1 == fr.getDefaults()) {
                tem.isSystemField = true;
                tem.isShow = isFieldShow(fr, detail, isClassLeader);
                tem.netFieldId = fr.getFieldId();
                // A tag that matches no Type leaves the row without a value.
                CustomerScanPresenter.Type mType = CustomerScanPresenter.Type.getTypeByText(tem.tag);
                if (mType != null) {
                    try {
                        String key = mType.netKey;
                        if (tem instanceof CommonItemBean) {
                            CommonItemBean temC = (CommonItemBean) tem;
                            switch (mType) {
                                case name:
                                    String customerName = "";
                                    // A missing or absent record gives an empty name rather than
                                    // null.
                                    if (recordWhole != null && recordWhole.has(key)) {
                                        customerName = recordWhole.getString(key);
                                    }
                                    tem.content = customerName;
                                    if (detail) {
                                        temC.hint = "请输入客户名称";
                                    }
                                    break;
                                case sex:
                                    int position = 0;
                                    for (CustomerDetailResult.Sex temSex : CustomerDetailResult.Sex.values()) {
                                        // getSelectIndex returns the stored integer, or 0, so the
                                        // enum constant at that position is selected; with no
                                        // record the first constant is selected. Example: a stored
                                        // 1 selects the second Sex constant and copies its text
                                        // into content.
                                        boolean isSeleted = position == getSelectIndex(recordWhole, key);
                                        if (isSeleted) {
                                            tem.content = temSex.text;
                                        }
                                        temC.items.add(new BaseBean.Selectable(temSex.text, isSeleted));
                                        position++;
                                    }
                                    break;
                                case level:
                                    position = 0;
                                    for (CustomerDetailResult.Level temLevel : CustomerDetailResult.Level.values()) {
                                        // Level uses the same position rule as sex, so the stored
                                        // number must match the declaration order of
                                        // CustomerDetailResult.Level.
                                        boolean isSeleted = position == getSelectIndex(recordWhole, key);
                                        if (isSeleted) {
                                            tem.content = temLevel.text;
                                        }
                                        temC.items.add(new BaseBean.Selectable(temLevel.text, isSeleted));
                                        position++;
                                    }
                                    break;
                                case call:
                                    tem.numberAndPoint = false;
                                    temC.isMobile = true;
                                    TelEncryInfoParse parse = new TelEncryInfoParse();
                                    // The last argument is isClassLeader for a client-readonly
                                    // field in detail mode, and otherwise detail itself; the
                                    // custom encrypted fields below use the same rule.
                                    parse.parse(temC, key, recordWhole, detail && fr.getClientReadonly() == 1 ? isClassLeader : detail);
                                    break;
                                case email:
                                case remark:
                                case address:
                                case externalId:
                                    if (recordWhole != null && recordWhole.has(key)) {
                                        tem.content = recordWhole.getString(key);
                                    }
                                    break;
                                case source:
                                    // The source row is hidden in detail mode; on commit,
                                    // createCommit sends the source argument for this row instead
                                    // of its selection.
                                    if (detail) {
                                        tem.isShow = false;
                                    }
                                    for (Source temSource : Source.values()) {
                                        // Unlike sex and level, sources are matched by their code
                                        // value, not by their position.
                                        boolean isSelected = temSource.code == getSelectIndex(recordWhole, key);
                                        if (isSelected) {
                                            tem.content = temSource.text;
                                        }
                                        temC.items.add(new BaseBean.Selectable(temSource.text, isSelected));
                                    }
                                    break;
                                case shareType:
                                    ShareTypeParse shareTypeParse = new ShareTypeParse(tags, recyclerIds);
                                    shareTypeParse.parse(temC, key, recordWhole, detail);
                                    // The parser supplies the bean to keep, so tem is replaced by
                                    // whatever getShareType returns.
                                    tem = shareTypeParse.getShareType();
                                    break;
                                case recycleCustomer:
                                    RecyclerCustomerParse recyclerCustomerParse = new RecyclerCustomerParse();
                                    // Always called with false as the last flag, whatever detail
                                    // is.
                                    recyclerCustomerParse.parse(tem, mType.netKey, recordWhole, false);
                                    break;
                                case assign:
                                case createTime:
                                case updateTime:
                                case recycleTime:
                                case lastContactTime:
                                case lastRepeatPromoteTime:
                                    // In detail mode these time fields are dropped: continue skips
                                    // adding the row. Outside detail mode the stored value is read
                                    // as a long and formatted with dateFromat3.
                                    if (detail) continue;
                                    if (recordWhole != null && recordWhole.has(key)) {
                                        temC.content = DateFormat.dateFromat3(recordWhole.getLong(key));
                                    }
                                    break;
                                case creator:
                                case modifier:
                                case ibNumber:
                                case obNumber:
                                case ibBridgedNumber:
                                case obBridgedNumber:
                                case promoteSource:
                                    if (detail) continue;
                                    if (recordWhole != null && recordWhole.has(key)) {
                                        String temCreator = recordWhole.getString(key);
                                        // Values that MIMEUtils.isNullString rejects are shown as
                                        // empty text.
                                        tem.content = !MIMEUtils.isNullString(temCreator) ? temCreator : "";
                                    }
                                    break;

                                case repeatPromoteCount:
                                    if (recordWhole != null && recordWhole.has(key)) {
                                        tem.content = recordWhole.getString(key);
                                    }
                                    // The count is kept only if it parses as a long; any other
                                    // text is cleared. Example: "12" stays, "abc" becomes "".
                                    try {
                                        String temCount = temC.content;
                                        if (!TextUtils.isEmpty(temCount)) {
                                            Long.parseLong(temCount);
                                        }
                                    } catch (Exception ex) {
                                        temC.content = "";
                                    }
                            }
                        }
                    } catch (JSONException ignored) {
                    }
                }
            } else if (fr.getDefaults() == 0) {//非default填充数
                try {
                    tem.isShow = isFieldShow(fr, detail, isClassLeader);
                    tem.netKey = "field";
                    tem.netFieldId = fr.getFieldId();
                    String key = String.valueOf(fr.getFieldId());
                    String content = null;
                    if (recordWhole != null) {
                        if (recordWhole.has("" + fr.getFieldId())) {
                            // A JSON null in the record leaves content null, so the row keeps what
                            // parsing gave it.
                            if (!recordWhole.get(key).equals(JSONObject.NULL)) {
                                content = recordWhole.getString("" + fr.getFieldId());
                                // Encrypted fields hand the record to their parser: the tel parser
                                // if one is attached, otherwise a new UserDefineEncryParse. When
                                // the flag is true, content is cleared, so the fill below writes
                                // an empty string.
                                if (tem.encryField) {
                                    boolean isEncryPermission = detail && fr.getClientReadonly() == 1 ? isClassLeader : detail;
                                    if (tem.parse != null && tem.parse instanceof TelEncryInfoParse) {
                                        ((TelEncryInfoParse) tem.parse).parse(tem, "" + fr.getFieldId(), recordWhole, isEncryPermission);
                                    } else {
                                        UserDefineEncryParse parse = new UserDefineEncryParse(fr);
                                        parse.parse(tem, "" + fr.getFieldId(), recordWhole, isEncryPermission);
                                    }
                                    if (isEncryPermission)
                                        content = "";
                                }
                            }
                        } else {
                            // When the field id is not a top-level key, the record is re-read as a
                            // BusinessRecord and its customize list is searched by id. The last
                            // match wins, since the loop does not break.
                            BusinessRecord businessRecord = new Gson().fromJson(String.valueOf(recordWhole), BusinessRecord.class);
                            if (businessRecord.customize != null)
                                for (BusinessRecord.CustomizeBean temC : businessRecord.customize) {
                                    if (temC.id == fr.getFieldId()) {
                                        content = temC.value;
                                    }
                                }
                        }
                    }

                    if (content != null) {
                        // Editable rows: cascades select a path through the tree; choice rows
                        // clear all options and then mark those whose text matches a comma part;
                        // other rows take the text as it is.
                        if (tem.isEdit) {
                            if (tem instanceof MultiBean) {//级联
                                MultiBean m = (MultiBean) tem;
                                if (content != null) {
                                    String[] vs = content.split(",");
                                    for (String v : vs) {
                                        int index = m.getSelectedByText(v);
                                        // Stops at the first part with no matching child and keeps
                                        // the levels already selected. Example: "A,X,C" selects A
                                        // and then stops.
                                        if (index == -1) break;
                                        m.setSelected(index);
                                        m = m.get(index);
                                    }
                                }
                            } else if (tem.event != BaseBean.Event.DIALOG_MULTI && tem.event != BaseBean
                                    .Event.DIALOG_SINGLE) {
                                tem.content = content;
                            } else {
                                if (content != null) {
                                    String[] values = content.split(",");
                                    // Selections preset by getSelectable are cleared first, so the
                                    // record's value replaces them instead of adding to them.
                                    for (BaseBean.Selectable temS : tem.items) {
                                        temS.isSelected = false;
                                    }
                                    for (String temV : values) {
                                        for (BaseBean.Selectable temS : tem.items) {
                                            if (TextUtils.equals(temV, temS.text)) {
                                                temS.isSelected = true;
                                            }
                                        }
                                    }
                                }
                                tem.content = content;
                            }
                        } else {
                            // Read-only rows: cascades still walk the tree; other rows take the
                            // text, and date rows also parse it into start.
                            if (tem instanceof MultiBean) {
                                MultiBean m = (MultiBean) tem;
                                if (content != null) {
                                    String[] vs = content.split(",");
                                    for (String v : vs) {
                                        int index = m.getSelectedByText(v);
                                        if (index == -1) break;
                                        m.setSelected(index);
                                        m = m.get(index);
                                    }
                                }
                            } else {
                                tem.content = content;
                                if (!TextUtils.isEmpty(content)) {
                                    if (tem instanceof SelectTimeBean) {
                                        SimpleDateFormat format;
                                        // The pattern follows the field type: date_time uses date
                                        // and time, date uses the date only, and anything else
                                        // uses the time only. A parse failure only prints a stack
                                        // trace.
                                        if (FormViewType.date_time.type == type) {
                                            format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                                        } else if (FormViewType.date.type == type) {
                                            format = new SimpleDateFormat("yyyy/MM/dd");
                                        } else {
                                            format = new SimpleDateFormat("HH:mm:ss");
                                        }
                                        try {
                                            ((SelectTimeBean) tem).start = format.parse(content).getTime();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            mBeans.add(tem);
        }
        return mBeans;
    }

    /**
     * A row is shown when it is not a promotion field or the view is not in detail mode, and also
     * when the user is a class leader or the field is not client-hidden. Example: a client-hidden
     * field in a read-only view is hidden from a normal user and shown to a class leader.
     */
    private static boolean isFieldShow(FormFieldResult fr, boolean detail, boolean isClassLeader) {
        boolean isFilterItem = false;
        for (String temFilterItem : filterItems) {
            if (temFilterItem.equals(fr.getName())) {
                isFilterItem = true;
                break;
            }
        }
        return ((!isFilterItem || !detail)) && (isClassLeader || fr.getClientHidden() == 0);
    }


    /**
     * Same as the base setParams, plus customerKey and isUnique taken from fr when fr is not null.
     */
    private static void setParams(FormFieldResult fr, boolean detail, int netFieldId,
                                  String tag, int required, int clientReadonly,
                                  int time_type,
                                  BaseBean bean) {
        setParams(detail, netFieldId, tag, required, clientReadonly, time_type, bean);
        if (fr != null) {
            bean.customerKey = fr.getKey();
            bean.isUnique = fr.isUnique();
        }
    }

    /**
     * Fills the common row properties. required and isEdit can only be true in detail mode:
     * required needs the flag 1, and editing needs clientReadonly 0. The time_type argument is
     * really the field's type code; it is stored as netViewTypeCode and sent back as the type on
     * commit.
     */
    private static void setParams(boolean detail, int netFieldId,
                                  String tag, int required, int clientReadonly,
                                  int time_type,
                                  BaseBean bean) {
        bean.netFieldId = netFieldId;
        bean.netViewTypeCode = time_type;
        bean.tag = tag;
        bean.required = detail && required == 1;
        bean.isEdit = detail && clientReadonly == 0;
    }

    /**
     * Appends one MultiBean child to bean for each JSON object in array, using its title as the
     * tag, and recurses into any non-empty options array, so the tree depth follows the JSON
     * nesting. A bad element is logged and skipped without stopping its siblings.
     */
    static void getMutliData(MultiBean bean, JSONArray array) {
        MultiBean multiBean;
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject jsonObject = array.getJSONObject(i);
                multiBean = new MultiBean();
                // An option without a title gets a null tag.
                multiBean.tag = jsonObject.has("title") ? jsonObject
                        .getString("title") : null;
                multiBean.event = BaseBean.Event.DIALOG_SINGLE;
                // Each child copies the parent's isEdit at the moment of the call, which is why
                // callers run setParams first.
                multiBean.isEdit = bean.isEdit;
                bean.add(multiBean);

                if (jsonObject.has("options")) {
                    JSONArray jsonArrayTem;
                    jsonArrayTem = jsonObject.getJSONArray("options");
                    if (jsonArrayTem.length() > 0) {
                        getMutliData(multiBean, jsonArrayTem);
                    }
                }
            } catch (JSONException e) {
                LogUtils.d("级联数据错误" + e.getMessage());
            }
        }
    }


    /**
     * Returns the integer under key, or 0 when the record is null or lacks the key; a non-integer
     * value throws a JSONException to the caller.
     */
    private static int getSelectIndex(JSONObject recordWhole, String key) throws JSONException {
        if (recordWhole != null) {
            if (recordWhole.has(key)) {
                return recordWhole.getInt(key);
            }
        }
        return 0;
    }


    /**
     * Parses property as a JSON array of Selectable objects and adds one option per element. The
     * level, source and sex fields are skipped. For the share-type field, value 3 is always left
     * out, values above 3 are kept only when marked for client display, and an option marked as
     * client default is preselected in edit mode. Other fields preselect the options whose
     * selected flag is 1, only in edit mode. In edit mode, content becomes the selected texts
     * joined by commas, for example "A,C".
     */
    static void getSelectable(String property, BaseBean bean, boolean isEdit) {
        String tag = bean.tag;
        if (CustomerScanPresenter.Type.level.text.equals(tag) ||
                CustomerScanPresenter.Type.source.text.equals(tag) ||
                CustomerScanPresenter.Type.sex.text.equals(tag)) {
            return;
        }
        // A null property leaves the bean with no options and its content untouched.
        if (property == null) {
            return;
        }
        try {
            JSONArray temArrays = new JSONArray(property);
            for (int i = 0; i < temArrays.length(); i++) {
                // Each element is parsed with Gson; a malformed element throws and ends the whole
                // loop through the catch below, keeping the options added so far.
                Selectable temS = new Gson().fromJson(temArrays.get(i).toString(), Selectable.class);
                if (temS != null) {
                    if (CustomerScanPresenter.Type.shareType.text.equals(tag)) {
                        if (temS.getValue() == 3) {
                            continue;
                        }
                        if (temS.getValue() > 3) {
                            if (!temS.isClientShow()) continue;
                        }
                        BaseBean.Selectable option;
                        if (isEdit && temS.isClientDefault()) {
                            bean.content = temS.getName();
                            option = new BaseBean.Selectable(temS.getName(), true);
                        } else {
                            option = new BaseBean.Selectable(temS.getName(), false);
                        }
                        // Share-type options keep their numeric value and the parsed object, for
                        // later use by the share-type parser.
                        option.id = temS.getValue();
                        option.obj = temS;
                        bean.items.add(option);
                    } else {
                        if (isEdit) {
                            bean.items.add(new BaseBean.Selectable(temS.getName(), temS.getSelected() == 1));

                        } else {
                            bean.items.add(new BaseBean.Selectable(temS.getName(), false));
                        }
                    }
                }
            }
            // Recomputed from every selected option, so it replaces the content set for a
            // share-type default above; with nothing selected, content becomes "".
            if (isEdit && bean.items != null && bean.items.size() > 0) {
                StringBuilder stringBuilder = new StringBuilder();
                for (BaseBean.Selectable temListS : bean.items) {
                    if (temListS.isSelected) {
                        if (stringBuilder.length() > 0)
                            stringBuilder.append(",");
                        stringBuilder.append(temListS.text);
                    }
                }
                bean.content = stringBuilder.toString();
            }
        } catch (JSONException | JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * The two-argument form always uses edit mode, so the selected flags sent by the server are
     * honoured.
     */
    private static void getSelectable(String property, BaseBean bean) {
        getSelectable(property, bean, true);
    }

    /**
     * Commit for a normal customer save: there is no uploaded-file map and this is not the one-key
     * form.
     */
    public static JSONObject createCommit(String callId, String chatId, int mCustomerId, String visitorId,
                                          List<BaseBean> todo, List<Integer> recyclerIds, int source) {
        return createCommit(callId, chatId, mCustomerId, visitorId, todo, recyclerIds, source, null, false);
    }

    /**
     * Builds the customer save JSON from the edited rows. The header fields depend on mCustomerId:
     * -2 sends visitorId as customerId, -1 sends no id, and any other value is sent as id. Custom
     * rows (netKey "field") go into the customize array, and rows of a known Type go under their
     * commit keys. A validation failure shows a toast and returns null. Example: mCustomerId -2
     * with visitorId "v1" puts customerId "v1" and id -2, and omits visitorId.
     */
    public static JSONObject createCommit(String callId, String chatId, int mCustomerId,
                                          String visitorId, List<BaseBean> todo, List<Integer> recyclerIds,
                                          int source, Map<String, List<String>> mMapFile, boolean isForOneKeyForm) {
        JSONObject json = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            if (!isForOneKeyForm) {
                // A source of -1 is replaced by 3 in the header.
                if (source == -1) {
                    json.put("source", 3);
                } else {
                    json.put("source", source);
                }
                if (mCustomerId == -2) {
                    //新建
                    json.put("customerId", visitorId);
                }
                if (mCustomerId != -1) {
                    json.put("id", mCustomerId);
                }
                if (!TextUtils.isEmpty(visitorId)) {
                    //新建
                    if (mCustomerId != -2) {
                        json.put("visitorId", visitorId);
                    }
                }
                if (!TextUtils.isEmpty(chatId)) {
                    json.put("chatId", chatId);
                }
                if (!TextUtils.isEmpty(callId)) {
                    json.put("callId", callId);
                }
            }
            // The topic starts as a placeholder string; only a new record (mCustomerId -2) can
            // override it from the tagged topic row.
            json.put("topic", "无");
            JSONObject tem;
            for (BaseBean temC : todo) {
                if (mCustomerId == -2) {
                    if (temC.dataMap != null
                            && temC.dataMap.containsKey(CustomerScanPresenter.Type.topic.netKey)) {
                        String topic = temC.content;
                        // A topic longer than 30 characters aborts the commit with a toast. A null
                        // topic content falls back to the placeholder.
                        if (!TextUtils.isEmpty(topic) && topic.length() > 30) {
                            ToastUtils.showShortToast(App.getInstance(), temC.tag + "长度不能超过30文字！");
                            return null;
                        }
                        json.put("topic", temC.content != null ? temC.content : "无");
                    }
                }
                if ("field".equals(temC.netKey)) {
                    tem = new JSONObject();
                    // Each custom entry sends the field id, its type code and its display name
                    // alongside the value.
                    tem.put("id", temC.netFieldId);
                    tem.put("type", temC.netViewTypeCode);
                    tem.put("name", temC.tag);
                    String value = temC.content;
                    // Cascades are serialised through toString. Encrypted rows that have a parser
                    // follow that parser's path and may skip the generic checks.
                    if (temC instanceof MultiBean) {
                        value = temC.toString();
                    } else if (temC.encryField && temC.parse != null) {
                        if (temC.parse instanceof UserDefineEncryParse) {
                            UserDefineEncryParse parse = (UserDefineEncryParse) temC.parse;
                            // A user-defined encrypted field sends the parser's stored value and
                            // skips the required and attachment steps; when that value is empty it
                            // falls through to the generic path.
                            if (!TextUtils.isEmpty(parse.getEncryFieldPassword())) {
                                value = parse.getEncryFieldPassword();
                                tem.put("value", value);
                                jsonArray.put(tem);
                                continue;
                            }
                        } else if (temC.parse instanceof TelEncryInfoParse) {
                            TelEncryInfoParse parse = (TelEncryInfoParse) temC.parse;
                            parse.setField(tem);
                            // The tel parser writes into tem itself, through setField, then
                            // validates with check and commits; a failed check aborts the whole
                            // save with null.
                            if (parse.check(temC, true)) {
                                parse.commit(temC);
                            } else {
                                return null;
                            }
                            jsonArray.put(tem);
                            continue;
                        }
                    }

                    // A required, visible, non-attachment row with empty text aborts with a toast;
                    // hidden rows are never checked.
                    if (!(temC instanceof AttachBean) && temC.required && TextUtils.isEmpty(value) && temC.isShow) {
                        ToastUtils.showShortToast(App.getInstance(), temC.tag + "不能为空");
                        return null;
                    }
                    // Visible attachments are committed through AttachParse with the file map, and
                    // the parser's value replaces content. Any exception becomes a toast and a
                    // null result. Hidden attachments send their content instead.
                    if (temC instanceof AttachBean && temC.isShow) {
                        AttachParse parse = new AttachParse();
                        parse.setField(tem);
                        parse.setMapFile(mMapFile);
                        parse.setCrm(true);
                        try {
                            parse.commit(temC);
                        } catch (Exception e) {
                            ToastUtils.showShortToast(App.getInstance(), e.getMessage());
                            return null;
                        }
                        value = parse.getValue();
                    }
                    tem.put("value", value);
                    jsonArray.put(tem);
                } else {
                    // Rows without netKey "field" are matched to a Type by tag. An unknown tag
                    // that has a customerKey is sent under that key; a row with neither is
                    // skipped.
                    CustomerScanPresenter.Type mType = CustomerScanPresenter.Type.getTypeByText(temC.tag);
                    if (mType == null) {
                        if (TextUtils.isEmpty(temC.customerKey)) {
                            continue;
                        } else {
                            mType = CustomerScanPresenter.Type.UNKNOWN;
                        }
                    }
                    switch (mType) {
                        case UNKNOWN: {
                            String value = temC.content;
                            if (!TextUtils.isEmpty(value)) {
                                json.put(temC.customerKey, value);
                            }
                        }
                        break;
                        case topic: {
                            String value = temC.content;
                            // An optional empty topic is sent as the placeholder; a required empty
                            // topic sends nothing, so the required check below rejects it.
                            if (TextUtils.isEmpty(value) && !temC.required) {
                                value = "无";
                            }
                            if (!TextUtils.isEmpty(value)) {
                                json.put(mType.commitNetKey, value);
                            }
                        }
                        break;
                        case shareType: {
                            // ShareTypeParse writes into json directly; any exception it throws
                            // becomes a toast and a null result.
                            IValueParse parse = new ShareTypeParse(mType, json, recyclerIds);
                            try {
                                parse.commit(temC);
                            } catch (Exception e) {
                                ToastUtils.showShortToast(App.getInstance(), e.getMessage());
                                return null;
                            }
                        }
                        break;
                        case source:
                            // The row's selection is ignored: a source of -1 sends Source.hand's
                            // code, and any other value is sent as it is.
                            json.put(mType.commitNetKey, source == -1 ? Source.hand.code : source);
                            break;
                        case call:
                            // Only rows that carry a TelEncryInfoParse build the phone part of the
                            // request; other rows send nothing for this key.
                            if (temC.parse != null && temC.parse instanceof TelEncryInfoParse) {
                                TelEncryInfoParse parse = (TelEncryInfoParse) temC.parse;
                                parse.buildRequest(temC, json, mType.commitNetKey);
                            }
                            break;

                        default: {
                            String value = temC.content;
                            switch (mType) {
                                case externalId:
                                case remark:
                                case name:
                                    if (!TextUtils.isEmpty(value)) {
                                        json.put(mType.commitNetKey, value);
                                    }
                                    break;
                                case sex:
                                    // Sex and level are sent as codes looked up from the selected
                                    // text; a text that matches nothing sends nothing.
                                    CustomerDetailResult.Sex sex = CustomerDetailResult.Sex.getByText(value);
                                    if (sex != null) {
                                        json.put(mType.commitNetKey, sex.code);
                                    }
                                    break;
                                case email:
                                    // An empty email is allowed and sends nothing; a non-empty
                                    // value must pass MatchUtil.isMail, or the save aborts.
                                    if (TextUtils.isEmpty(value)) {
                                        break;
                                    }
                                    if (!TextUtils.isEmpty(value) && !MatchUtil.isMail(
                                            value)) {
                                        ToastUtils.showShortToast(App.getInstance(), temC.tag + "格式不正确");
                                        return null;
                                    }
                                    json.put(mType.commitNetKey, value);
                                    break;
                                case level:
                                    CustomerDetailResult.Level level = CustomerDetailResult.Level
                                            .getByText(value);
                                    if (level != null) {
                                        json.put(mType.commitNetKey, level.code);
                                    }
                                    break;
                            }
                        }
                        break;
                    }

                    // Recycle and assign rows are never required-checked.
                    switch (mType) {
                        case recycleCustomer:
                        case recycleTime:
                        case assign: {
                            continue;
                        }
                    }

                    // A required, visible row must have produced its key in json by now; because
                    // the check is on key presence, an UNKNOWN row with empty content fails it.
                    if (temC.required && temC.isShow) {
                        if (CustomerScanPresenter.Type.UNKNOWN == mType) {
                            if (!json.has(temC.customerKey)) {
                                ToastUtils.showShortToast(App.getInstance(), temC.tag + "不能为空");
                                return null;
                            }
                        } else {
                            if (!json.has(mType.commitNetKey)) {
                                ToastUtils.showShortToast(App.getInstance(), temC.tag + "不能为空");
                                return null;
                            }
                        }

                    }
                }
            }
            // customize is written even as an empty array, unless a JSONException stopped the loop
            // earlier, in which case the partly built JSON is returned.
            json.put("customize", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Adds to the next step's field list any field that the filled start form has and the list
     * lacks, so parseTaskForm can show it. This happens only when the list is shorter than fields.
     * Each missing id becomes a FormFieldsBean flagged isUserDefindForDelete, and a filled
     * sub-form brings its children under its selected value. A second pass then recurses into
     * every sub-form's matching child group. mMainFields is changed in place.
     */
    private static void checkTaskForm(List<WorkOrderNextFormResult.FormFieldsBean> mMainFields, List<WorkOrderScanResult.FieldsBean> fields) {
        if (mMainFields == null || fields == null)
            return;

        WorkOrderNextFormResult.FormFieldsBean tem;
        // Example: the next step has 2 fields and the start form has 3; the start-form field whose
        // id is absent is inserted at its own index, or appended when that index is past the end.
        if (mMainFields.size() < fields.size()) {
            //下一环节字段少于当前环节
            //判断是否存在
            for (int i = 0; i < fields.size(); i++) {
                WorkOrderScanResult.FieldsBean f = fields.get(i);
                boolean isFind = false;
                for (WorkOrderNextFormResult.FormFieldsBean mainField : mMainFields) {
                    // Fields are matched by id only; name or type differences do not count.
                    if (mainField.getField().getId() == f.getId()) {
                        isFind = true;
                        break;
                    }
                }
                if (!isFind) {
                    tem = new WorkOrderNextFormResult.FormFieldsBean();
                    tem.setId(f.getId());

                    WorkOrderNextFormResult.FormFieldsBean.FieldBean fieldBean = new WorkOrderNextFormResult.FormFieldsBean.FieldBean();
                    fieldBean.setType(f.getType());
                    fieldBean.setName(f.getName());
                    tem.setFieldId(f.getId());
                    tem.setType(f.getType());
                    tem.setFormName(f.getName());
                    tem.setFieldId(f.getId());
                    tem.isUserDefindForDelete = true;
                    // Only a sub-form that has children and a non-empty value gets a child group,
                    // keyed by that value, so only the selected group is rebuilt.
                    if (f.getChildren() != null && f.getChildren().size() > 0 && !TextUtils.isEmpty(f.getValue())) {
                        Map<String, ArrayList<WorkOrderNextFormResult.FormFieldsBean>> maps = new HashMap<>();
                        ArrayList<WorkOrderNextFormResult.FormFieldsBean> temList = new ArrayList<>();

                        for (WorkOrderScanResult.FieldsBean subF : f.getChildren()) {
                            WorkOrderNextFormResult.FormFieldsBean temSubForm = new WorkOrderNextFormResult.FormFieldsBean();
                            temSubForm.setId(subF.getId());
                            WorkOrderNextFormResult.FormFieldsBean.FieldBean subFB = new WorkOrderNextFormResult.FormFieldsBean.FieldBean();
                            subFB.setType(subF.getType());
                            subFB.setName(subF.getName());
                            temSubForm.setFieldId(subF.getId());
                            temSubForm.setField(subFB);
                            temSubForm.setType(subF.getType());
                            temSubForm.setFormName(subF.getName());
                            temSubForm.isUserDefindForDelete = true;
                            temList.add(temSubForm);

                        }
                        maps.put(f.getValue(), temList);
                        tem.setChildrenFormGroupFields(maps);
                    }

                    tem.setField(fieldBean);
                    // Indices past the end append instead of inserting, which keeps add(i, ...)
                    // from throwing.
                    if (i > mMainFields.size()) {
                        mMainFields.add(tem);
                    } else {
                        mMainFields.add(i, tem);
                    }
                }
            }
        }

        // The second pass recurses into each sub-form's group chosen by the start form's stored
        // value; the sub-form is matched to its start-form entry by field id.
        for (WorkOrderNextFormResult.FormFieldsBean temMain : mMainFields) {
            if (temMain.getField() != null && FormViewType.userDefine.type == temMain
                    .getField().getType() ||
                    FormViewType.userDefine.type == temMain.getType()) {
                //判断子表单合法性
                Map<String, ArrayList<WorkOrderNextFormResult.FormFieldsBean>>
                        children = temMain.getChildrenFormGroupFields();
                for (WorkOrderScanResult.FieldsBean temBean : fields) {
                    if (temBean.getId() == temMain.getField().getId()) {
                        String key = temBean.getValue();
                        if (!TextUtils.isEmpty(key) && children != null && children.containsKey(key)) {
                            checkTaskForm(children.get(key), temBean.getChildren());
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Entry point for a work-order step form. Copies mainFields into a new list and removes, from
     * each sub-form's child groups, the entries flagged isUserDefindForDelete by an earlier merge;
     * those child lists belong to the caller and are changed in place. Outside detail mode it
     * merges in fields from mStartForm with checkTaskForm. It then builds the rows with groupId
     * MIN_VALUE and isSubTab true, so top-level values come from the start form.
     */
    public static List<BaseBean> parseTaskForm(List<WorkOrderNextFormResult.FormFieldsBean>
                                                       mainFields, WorkOrderScanResult.StartFormBean mStartForm, boolean detail) {
        List<WorkOrderNextFormResult.FormFieldsBean> mMainFields = new ArrayList<>();
        if (mainFields != null) {
            for (WorkOrderNextFormResult.FormFieldsBean temN : mainFields) {
                mMainFields.add(temN);
                if (temN.getField() != null && FormViewType.userDefine.type == temN
                        .getField().getType() ||
                        FormViewType.userDefine.type == temN.getType()) {
                    //判断子表单合法性
                    Map<String, ArrayList<WorkOrderNextFormResult.FormFieldsBean>>
                            children = temN.getChildrenFormGroupFields();
                    // Clearing flagged entries first means merged child fields from an earlier
                    // call do not stay in the caller's sub-form groups.
                    if (children != null && children.size() > 0) {
                        //子表单下环节不能添加字段
                        Iterator<Map.Entry<String, ArrayList<WorkOrderNextFormResult.FormFieldsBean>>> iterator =
                                children.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, ArrayList<WorkOrderNextFormResult.FormFieldsBean>>
                                    entry = iterator.next();
                            List<WorkOrderNextFormResult.FormFieldsBean> temList =
                                    entry.getValue();
                            if (temList != null) {
                                Iterator<WorkOrderNextFormResult.FormFieldsBean> iteratorRe =
                                        temList.iterator();
                                while (iteratorRe.hasNext()) {
                                    WorkOrderNextFormResult.FormFieldsBean temItem = iteratorRe.next();
                                    if (temItem.isUserDefindForDelete)
                                        iteratorRe.remove();
                                }

                            }

                        }
                    }
                }
            }
        }

        // Only read-only views get the merged start-form fields; detail views show the step's own
        // fields.
        if (!detail) {
            if (mStartForm != null) {
                checkTaskForm(mMainFields, mStartForm.getFields());
            }

        }
        return parseTaskForm(mMainFields, mStartForm, detail, Integer.MIN_VALUE, true);
    }


    /**
     * Builds rows for a list of step fields, mapping type codes to beans as the other parsers do;
     * userDefine is detected from either the field or the outer type. Only non-default fields are
     * added themselves: they get netKey "field" and groupId, and are filled from mStartForm when
     * isSubTab is true. A sub-form row is followed by the rows of its child groups, each parsed
     * recursively with the sub-form's field id as groupId. Only the group whose key equals the
     * sub-form's content is filled from the start form.
     */
    public static List<BaseBean> parseTaskForm(List<WorkOrderNextFormResult.FormFieldsBean>
                                                       mainFields, WorkOrderScanResult.StartFormBean mStartForm, boolean detail, int groupId, boolean isSubTab) {

        List<BaseBean> mList = new ArrayList<>();
        if (mainFields == null || mainFields.size() == 0)
            return mList;
        for (WorkOrderNextFormResult.FormFieldsBean temField : mainFields) {
            BaseBean temBean = null;
            // getField() must be non-null for every entry, since the type and name are read from
            // it.
            int type = temField.getField().getType();
            if (FormViewType.text_single.type == type ||
                    FormViewType.number.type == type ||
                    FormViewType.mail.type == type || FormViewType.text_multi.type == type ||
                    FormViewType.ip.type == type || FormViewType.tel.type == type) {
                temBean = new CommonItemBean();
                if (FormViewType.tel.type == type) {
                    temBean.isMobile = true;
                }
                ((CommonItemBean) temBean).maxLines = FormViewType.text_single.type == type ? 1 : Integer.MAX_VALUE;
                temBean.numberAndPoint = FormViewType.number.type == type;
                temBean.event = BaseBean.Event.INPUT;
                setParams(detail, temField.getFieldId(), temField.getField().getName(),
                        temField.getRequired(), temField.getClientReadonly(), type, temBean);
            } else if (FormViewType.select_single.type == type ||
                    FormViewType.select_multi.type == type ||
                    FormViewType.select_multi2.type == type ||
                    FormViewType.list.type == type
                    ) {
                temBean = new CommonItemBean();
                temBean.event = FormViewType.select_multi.type == type ||
                        FormViewType.select_multi2.type == type ? BaseBean.Event.DIALOG_MULTI : BaseBean.Event.DIALOG_SINGLE;
                setParams(detail, temField.getFieldId(), temField.getField().getName(),
                        temField.getRequired(), temField.getClientReadonly(), type, temBean);
                getSelectable(temField.getField().getProperty(), temBean);

            } else if (FormViewType.list_multi.type == type ||
                    FormViewType.list_area.type == type) {
                try {
                    MultiBean multiBean = new MultiBean();
                    multiBean.event = BaseBean.Event.DIALOG_SINGLE;
                    multiBean.tag = temField.getField().getName();
                    multiBean.anyLevelSelection = temField.getField().getAnyLevelSelection();
                    temBean = multiBean;
                    setParams(detail, temField.getFieldId(), temField.getField().getName(),
                            temField.getRequired(), temField.getClientReadonly(), type, temBean);
                    // An empty cascade property leaves the tree with no options instead of
                    // throwing.
                    if (!TextUtils.isEmpty(temField.getField().getProperty()))
                        getMutliData(multiBean,
                                new org.json.JSONArray(temField.getField().getProperty()));
                    // As in the customer parser, read-only views replace the cascade tree with a
                    // plain text row.
                    if (!detail) {
                        temBean = new CommonItemBean();
                        temBean.tag = temField.getField().getName();
                        setParams(detail, temField.getFieldId(), temField.getField().getName(),
                                temField.getRequired(), temField.getClientReadonly(), type, temBean);
                    }
                } catch (JSONException e) {
                    temBean = null;
                    LogUtils.d("级联数据错误" + e.getMessage());
                }
            } else if (FormViewType.date_time.type == type ||
                    FormViewType.date.type == type ||
                    FormViewType.time.type == type) {
                if (detail) {
                    temBean = new SelectTimeBean();
                    temBean.netFieldId = temField.getFieldId();
                    temBean.event = BaseBean.Event.DIALOG_DATE;
                    temBean.tag = temField.getField().getName();
                    temBean.required = temField.getRequired() == 1;
                } else {
                    // The read-only date row sets netFieldId and tag itself, because setParams is
                    // not called on this branch.
                    temBean = new CommonItemBean();
                    temBean.netFieldId = temField.getFieldId();
                    temBean.tag = temField.getField().getName();

                }
                temBean.time_type = type;
            } else if (FormViewType.attacth.type == type) {
                temBean = new AttachBean();
                temBean.event = BaseBean.Event.ATTACH;
                setParams(detail, temField.getFieldId(), temField.getField().getName(),
                        temField.getRequired(), temField.getClientReadonly(), type, temBean);
            } else if (FormViewType.calc.type == type) {
                temBean = new CalcBean();
                ((CalcBean) temBean).setProperty(temField.getField() != null ? temField.getField()
                        .getProperty() : null);
                temBean.event = BaseBean.Event.INPUT;
                temBean.isCalc = true;
                setParams(detail, temField.getFieldId(), temField.getField().getName(),
                        temField.getRequired(), temField.getClientReadonly(), type, temBean);
                temBean.isEdit = false;
            } else if (FormViewType.sign.type == type) {
                temBean = new SignBean();
                temBean.event = BaseBean.Event.SIGN;
                setParams(detail, temField.getFieldId(), temField.getField().getName(),
                        temField.getRequired(), temField.getClientReadonly(), type, temBean);
            } else if (FormViewType.userDefine.type == type || FormViewType.userDefine.type ==
                    temField.getType()) {
                FormSubFieldBean fieldBean = new FormSubFieldBean();
                temBean = fieldBean;
                fieldBean.setShowWithCascade(temField.showCascade());
                fieldBean.setProperty(temField.getProperty());
                temBean.event = fieldBean.isShowWithCascade() ? BaseBean.Event.SUB_CASCADE : BaseBean.Event.DIALOG_SINGLE;
                // The sub-form row uses the form name as its tag and the fixed userDefine code,
                // whichever of the two type fields matched.
                setParams(detail, temField.getFieldId(), temField.getFormName(),
                        temField.getRequired(), temField.getClientReadonly(), FormViewType.userDefine.type, temBean);
            }
            if (temBean == null) {
                continue;
            }
            // groupId is MIN_VALUE for top-level rows and the parent sub-form's field id for child
            // rows; the commit side groups child rows by it.
            temBean.groupId = groupId;
            //非default填充数
            if (temField.getField().getDefaults() == 0) {
                // Visibility here depends only on the client-hidden flag; user roles are not
                // considered.
                temBean.isShow = 1 != temField.getClientHidden();
                temBean.netKey = "field";

                // isSubTab is false for every child group except the selected one, so rows in the
                // other groups stay empty.
                if (mStartForm != null && isSubTab) {
                    String temC = null;
                    if (mStartForm.getFields() != null)
                        for (WorkOrderScanResult.FieldsBean temSF : mStartForm.getFields()) {
                            // When isSubOrder() is true, the value is taken from the children of
                            // the start-form sub-form whose id equals groupId; otherwise from the
                            // top-level start-form field with the same id. The first match ends
                            // the search.
                            if (temBean.isSubOrder()) {
                                //子工单下，所有子表单获取值
                                if (temSF.getType() == FormViewType.userDefine.type
                                        && temSF.getId() == groupId && temSF.getChildren() != null) {
                                    boolean isBreak = false;
                                    for (WorkOrderScanResult.FieldsBean temSFC : temSF.getChildren()) {
                                        if (temField.getFieldId() == temSFC.getId()) {
                                            temC = temSFC.getValue();
                                            isBreak = true;
                                            break;
                                        }
                                    }
                                    if (isBreak) {
                                        break;
                                    }
                                }

                            } else if (temField.getFieldId() == temSF.getId()) {
                                temC = temSF.getValue();
                                break;
                            }
                        }
                    // An empty stored value leaves the row as it was parsed.
                    if (!TextUtils.isEmpty(temC)) {
                        if (temBean.isEdit) {
                            if (temBean instanceof MultiBean) {//级联
                                MultiBean m = (MultiBean) temBean;
                                if (temC != null) {
                                    String[] vs = temC.split(",");
                                    for (String v : vs) {
                                        int index = m.getSelectedByText(v);
                                        // Stops at the first part with no matching child, keeping
                                        // the levels already selected.
                                        if (index == -1) break;
                                        m.setSelected(index);
                                        m = m.get(index);
                                    }
                                }
                            } else if (temBean.event != BaseBean.Event.DIALOG_MULTI && temBean
                                    .event != BaseBean.Event.DIALOG_SINGLE) {
                                temBean.content = temC;
                                if (!TextUtils.isEmpty(temC)) {
                                    if (temBean instanceof SelectTimeBean) {
                                        SimpleDateFormat format;
                                        if (FormViewType.date_time.type == type) {
                                            format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                                        } else if (FormViewType.date.type == type) {
                                            format = new SimpleDateFormat("yyyy/MM/dd");
                                        } else {
                                            format = new SimpleDateFormat("HH:mm:ss");
                                        }
                                        try {
                                            ((SelectTimeBean) temBean).start = format.parse(temC).getTime();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }
                            } else {
                                // Choice values are split on commas and each matching option is
                                // marked; options already selected are not cleared on this path.
                                if (temC != null) {
                                    String[] values = temC.split(",");
                                    for (String temV : values) {
                                        if (temBean.items != null) {
                                            for (BaseBean.Selectable temS : temBean.items) {
                                                if (TextUtils.equals(temV, temS.text)) {
                                                    temS.isSelected = true;
                                                }
                                            }
                                        }
                                    }
                                }
                                temBean.content = temC;
                            }
                        } else {
                            // Read-only rows take the raw text, and date rows also parse it into
                            // start with the same patterns.
                            temBean.content = temC;
                            if (!TextUtils.isEmpty(temC)) {
                                if (temBean instanceof SelectTimeBean) {
                                    SimpleDateFormat format;
                                    if (FormViewType.date_time.type == type) {
                                        format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                                    } else if (FormViewType.date.type == type) {
                                        format = new SimpleDateFormat("yyyy/MM/dd");
                                    } else {
                                        format = new SimpleDateFormat("HH:mm:ss");
                                    }
                                    try {
                                        ((SelectTimeBean) temBean).start = format.parse(temC).getTime();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        }
                    }

                }
                mList.add(temBean);
            }

            // The sub-form's current content selects which child group gets start-form values.
            if (temBean instanceof FormSubFieldBean) {
                String key = temBean.content;
                Map<String, ArrayList<WorkOrderNextFormResult.FormFieldsBean>>
                        children = temField.getChildrenFormGroupFields();
                if (children != null && children.size() > 0) {
                    Iterator<Map.Entry<String, ArrayList<WorkOrderNextFormResult.FormFieldsBean>>> iterator =
                            children.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, ArrayList<WorkOrderNextFormResult.FormFieldsBean>>
                                entry = iterator.next();
                        ArrayList<WorkOrderNextFormResult.FormFieldsBean> temList =
                                entry.getValue();
                        // Each group key is passed on so the recursive call knows whether it is
                        // the selected group.
                        String temKey = entry.getKey();
                        ((FormSubFieldBean) temBean).addSubBeans(temKey, temField.getFieldId(), temField.getFormId(),
                                parseTaskForm(temList, mStartForm, detail, temField.getFieldId(), TextUtils.equals(temKey, key)));
                    }
                }
                FormSubFieldBean fieldBean = ((FormSubFieldBean) temBean);
                fieldBean.initItems();
                // The rows returned by getSubFields are appended right after the sub-form row,
                // flattening the tree into one list.
                List<BaseBean> temSubs = fieldBean.getSubFields();
                if (temSubs != null && temSubs.size() > 0) {
                    mList.addAll(temSubs);
                }
            }
        }
        return mList;
    }

    /**
     * For each sub-form id present in both maps, appends the collected child field objects to that
     * sub-form's children array. That array is already inside the commit JSON, so the JSON changes
     * in place. Ids present only in mMapSubFormJson are ignored.
     */
    public static void handlerSubOrder(Map<Integer, JSONArray> mMapSubForm, Map<Integer, ArrayList<JSONObject>> mMapSubFormJson) {
        Iterator<Map.Entry<Integer, ArrayList<JSONObject>>> iterator = mMapSubFormJson.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, ArrayList<JSONObject>> entry = iterator.next();
            Integer key = entry.getKey();
            if (mMapSubForm.containsKey(key)) {
                //拼接子表单所有字段内容
                JSONArray jsonArray = mMapSubForm.get(key);
                ArrayList<JSONObject> vFields = entry.getValue();
                if (vFields != null) {
                    for (JSONObject temV : vFields) {
                        jsonArray.put(temV);
                    }
                }
            }
        }

    }

    /**
     * Result of buildCreateTaskCommit: the JSON model, plus local file paths to upload, keyed by
     * multipart part name.
     */
    public static class CreateTaskCommitBean {
        public JSONObject content;
        public Map<String, List<String>> mapFile;

    }

    /**
     * Builds the work-order step commit. The header holds topic for handle-type workflows and
     * taskId otherwise; form holds the ids, names, the operator as "name(cno)" and the fields.
     * Each "field" row becomes {id, type, name, value}. Rows inside a sub-order are collected per
     * groupId, and after the loop handlerSubOrder appends them to their sub-form's children array
     * instead of the top-level fields. Any validation failure shows a toast and returns null, as
     * does a null mTaskInfo.
     */
    public static CreateTaskCommitBean buildCreateTaskCommit(String taskId, WorkOrderScanResult
            mTaskInfo, String taskName, int mFormId, String formName, List<BaseBean> todo,
                                                             WorkOrderContactRequest mRequest) {

        Map<String, List<String>> mapFile = new HashMap<>();
        Map<Integer, JSONArray> mMapSubForm = new HashMap<>();
        Map<Integer, ArrayList<JSONObject>> mMapSubFormJson = new HashMap<>();
        JSONObject json = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        if (mTaskInfo == null)
            return null;
        try {
            if (WorkOrderDetailResult.WorkflowType.handle.code == mTaskInfo.getType()) {
                json.put("topic", mTaskInfo.getTopic());
            } else {
                json.put("taskId", taskId);
            }
            JSONObject form = new JSONObject();
            form.put("formId", mFormId);
            form.put("formName", formName);
            form.put("taskName", taskName);
            User user = StateManager.getInstance().getUser();
            if (user != null) {
                // Example: user name "Li" with cno "1001" gives operator "Li(1001)".
                String userName = String.format("%s(%s)", user.getUserName(), user.getCno());
                form.put("operator", userName);
            }
            JSONObject tem;
            for (BaseBean temBean : todo) {
                if ("field".equals(temBean.netKey)) {
                    tem = new JSONObject();
                    tem.put("id", temBean.netFieldId);
                    tem.put("type", temBean.netViewTypeCode);
                    // Date and time rows send time_type as the type, because their read-only form
                    // skips setParams and so has no netViewTypeCode.
                    if (temBean.time_type == FormViewType.date_time.type || FormViewType.date
                            .type == temBean.time_type ||
                            FormViewType.time.type == temBean.time_type) {
                        tem.put("type", temBean.time_type);
                    }
                    tem.put("name", temBean.tag);
                    String value = "";
                    // Calculated rows skip value extraction and keep the empty value.
                    if (!temBean.isCalc) {
                        if (temBean instanceof MultiBean) {
                            value = temBean.toString();
                        } else {
                            if (temBean.isMobile) {
                                // Phone values are left-trimmed and passed through
                                // MatchUtil.handleDistinct before checking. An empty required
                                // value, or a value that fails isAllMobile, aborts.
                                value = MatchUtil.handleDistinct(StringUtil.trimLeft(temBean.content));
                                if (temBean.required && TextUtils.isEmpty(value)) {
                                    ToastUtils.showShortToast(App.getInstance(), "" + temBean.tag + "不能为空");
                                    return null;
                                }
                                if (!TextUtils.isEmpty(value) && !MatchUtil.isAllMobile(value)) {
                                    ToastUtils.showShortToast(App.getInstance(), "" + temBean.tag + "输入不正确，请重新输入");
                                    return null;
                                }
                            } else if (temBean instanceof SignBean) {
                                SignBean signBean = (SignBean) temBean;
                                if (temBean.required && !signBean.hasSign()) {
                                    ToastUtils.showShortToast(App.getInstance(), "" + temBean.tag + "不能为空");
                                    return null;
                                }
                                // A new signature is sent as a file part. Its path goes into
                                // mapFile under the sub-order key (groupId, groupName and field id
                                // concatenated) or under the field id. Example: groupId 5,
                                // groupName "g", field id 12 gives "5g12". Otherwise the keys of
                                // signatures already uploaded are joined by commas as the value.
                                if (signBean.hasNewSign()) {
                                    //存在新的手写板
                                    ArrayList<String> temListPath = new ArrayList<>();
                                    temListPath.add(signBean.getSignPath());
                                    if (temBean.isSubOrder()) {
                                        mapFile.put(temBean.groupId + temBean.groupName + temBean.netFieldId, temListPath);
                                    } else {
                                        mapFile.put("" + temBean.netFieldId, temListPath);
                                    }

                                    if (temBean.isSubOrder()) {
                                        //子工单
                                        if (!mMapSubFormJson.containsKey(temBean.groupId)) {
                                            mMapSubFormJson.put(temBean.groupId, new ArrayList<>());
                                        }
                                        // The same tem object reaches the sub-order collection
                                        // again at the end of the loop; the contains check there
                                        // keeps it from being added twice.
                                        mMapSubFormJson.get(temBean.groupId).add(tem);
                                    }

                                } else {
                                    //获取已签名文件
                                    ArrayList<AttachBean.AttachInfo> temList = signBean.getAllOnlineSignInfo();
                                    if (temList != null && temList.size() > 0) {
                                        StringBuilder temAttachIds = new StringBuilder();
                                        for (int i = 0; i < temList.size(); i++) {
                                            AttachBean.AttachInfo temInfo = temList.get(i);
                                            if (i == 0) {
                                                temAttachIds.append(temInfo.getKey());
                                            } else {
                                                temAttachIds.append(",").append(temInfo.getKey());
                                            }
                                        }
                                        value = temAttachIds.toString();
                                    }
                                }
                            } else {
                                // A sub-form sends its selected group as its value, together with
                                // an empty children array registered under its field id;
                                // handlerSubOrder fills that array after the loop.
                                if (temBean instanceof FormSubFieldBean) {
                                    value = temBean.content;
                                    JSONArray temSubOrderArray = new JSONArray();
                                    tem.put("children", temSubOrderArray);
                                    mMapSubForm.put(temBean.netFieldId, temSubOrderArray);
                                } else if (temBean instanceof AttachBean) {
                                    AttachBean attachBean = (AttachBean) temBean;
                                    // A required attachment with no entries from getAttachs aborts
                                    // with a toast.
                                    if (attachBean.required) {
                                        List<?> attachIds = attachBean.getAttachs();
                                        if (attachIds == null || attachIds.size() == 0) {
                                            ToastUtils.showShortToast(App.getInstance(), "" + temBean.tag + "不能为空");
                                            return null;
                                        }
                                    }

                                    ArrayList<String> localPath = attachBean.getLocalAttachInfos();
                                    ArrayList<AttachBean.AttachInfo> temList = attachBean.getAttachInfos();
                                    // If nothing has been uploaded online, the value stays empty
                                    // and the local paths are sent as file parts; otherwise the
                                    // uploaded keys are joined by commas. In both cases localPath
                                    // is stored in mapFile.
                                    if (temList == null || temList.size() == 0) {
                                        if (localPath != null && localPath.size() > 0) {
                                            //未在线上传文件，需要表单提交过后进行上传
                                            if (temBean.isSubOrder()) {
                                                if (!mMapSubFormJson.containsKey(temBean.groupId)) {
                                                    mMapSubFormJson.put(temBean.groupId, new ArrayList<>());
                                                }
                                                mMapSubFormJson.get(temBean.groupId).add(tem);
                                            }
                                        }
                                    } else {
                                        //在线上传完成
                                        StringBuilder temAttachIds = new StringBuilder();

                                        for (int i = 0; i < temList.size(); i++) {
                                            AttachBean.AttachInfo temInfo = temList.get(i);
                                            if (i == 0) {
                                                temAttachIds.append(temInfo.getKey());
                                            } else {
                                                temAttachIds.append(",").append(temInfo.getKey());
                                            }
                                        }
                                        value = temAttachIds.toString();
                                    }
                                    //设置附件信息存储
                                    if (temBean.isSubOrder()) {
                                        mapFile.put(temBean.groupId + temBean.groupName + temBean
                                                .netFieldId, localPath);
                                    } else {
                                        mapFile.put("" + temBean.netFieldId, localPath);
                                    }
                                } else {
                                    if (temBean instanceof CommonItemBean) {
                                        if (((CommonItemBean) temBean).event == BaseBean.Event.INPUT) {
                                            // Input rows are left-trimmed, and the trimmed text is
                                            // also written back to the bean.
                                            temBean.content = StringUtil.trimLeft(temBean.content);
                                        }
                                    }
                                    value = temBean.content;
                                }
                            }
                        }
                    }

                    // Attachments and signatures were checked above, so they are excluded from
                    // this generic empty check.
                    if (temBean.required && TextUtils.isEmpty(value) && !(temBean instanceof
                            AttachBean) && !(temBean instanceof SignBean)) {
                        ToastUtils.showShortToast(App.getInstance(), "" + temBean.tag + "不能为空");
                        return null;
                    }
                    tem.put("value", value);
                    // Sub-order rows are held back per groupId for handlerSubOrder; all other rows
                    // go straight into the top-level fields array.
                    if (temBean.isSubOrder()) {
                        if (!mMapSubFormJson.containsKey(temBean.groupId)) {
                            mMapSubFormJson.put(temBean.groupId, new ArrayList<>());
                        }
                        if (!mMapSubFormJson.get(temBean.groupId).contains(tem)) {
                            mMapSubFormJson.get(temBean.groupId).add(tem);
                        }
                    } else {
                        jsonArray.put(tem);
                    }
                }
            }
            //添加客户数据
            if (mRequest != null) {
                JSONObject custom = new JSONObject();
                custom.put("customerNumber", mRequest.getCustomerNumber());
                // A zero time is omitted rather than sent.
                if (mRequest.getFirstCallTime() != 0) {
                    custom.put("firstCallTime", mRequest.getFirstCallTime() / 1000);//时间戳单位为秒
                }
                if (mRequest.getFirstHandleSaveTime() != 0) {
                    custom.put("firstHandleSaveTime", mRequest.getFirstHandleSaveTime() / 1000);//时间戳单位为秒
                }
                custom.put("firstResponseType", mRequest.getFirstResponseType());
                form.put("customAttribute", custom);
            }
            form.put("fields", jsonArray);
            json.put("form", form);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //子表单数据拼接到子表项
        handlerSubOrder(mMapSubForm, mMapSubFormJson);
        CreateTaskCommitBean bean = new CreateTaskCommitBean();
        bean.content = json;
        bean.mapFile = mapFile;
        return bean;
    }

    /**
     * Wraps buildCreateTaskCommit in a multipart form. The JSON goes in a part named "model", and
     * each existing local file in mapFile is added under its map key, with its file name and a
     * MIME type taken from the name. Paths that do not exist or are not regular files are skipped.
     * Returns null when building the JSON failed validation.
     */
    public static MultipartBody createTaskCommit(String taskId, WorkOrderScanResult mTaskInfo, String taskName, int mFormId, String formName, List<BaseBean> todo, WorkOrderContactRequest mRequest) {
        CreateTaskCommitBean bean = buildCreateTaskCommit(taskId, mTaskInfo, taskName, mFormId, formName, todo, mRequest);
        if (bean == null)
            return null;
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        multipartBodyBuilder.addFormDataPart("model", bean.content.toString());
        if (bean.mapFile.size() > 0) {
            Iterator<Map.Entry<String, List<String>>> iterator = bean.mapFile.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, List<String>> temEntry = iterator.next();
                String id = temEntry.getKey();
                List<String> temPaths = temEntry.getValue();
                for (String path : temPaths) {
                    File temFile = new File(path);
                    if (temFile.exists() && temFile.isFile()) {
                        RequestBody image = RequestBody.create(MediaType.parse(MIMEUtils.getMIMEType(temFile.getName())), temFile);
                        multipartBodyBuilder.addFormDataPart(String.valueOf(id), temFile.getName(), image);
                    }
                }

            }
        }
        return multipartBodyBuilder.build();
    }

    /**
     * Builds read-only rows for an already submitted form. Text, number, phone, calc, choice and
     * cascade types all become non-editable text rows, and dates become plain text. Attachments,
     * signatures and sub-forms get their own beans with just a tag. Each row's content is the
     * stored value, and each sub-form row is followed by its children, parsed recursively; other
     * type codes are skipped.
     */
    public static List<BaseBean> parseTaskForm(List<WorkOrderScanResult.FieldsBean> formField) {
        List<BaseBean> mList = new ArrayList<>();
        if (formField == null || formField.size() == 0)
            return mList;
        for (WorkOrderScanResult.FieldsBean temField : formField) {
            BaseBean temBean = null;
            int type = temField.getType();
            if (FormViewType.text_single.type == type ||
                    FormViewType.number.type == type || FormViewType.tel.type == type ||
                    FormViewType.mail.type == type || FormViewType.text_multi.type == type ||
                    FormViewType.ip.type == type || FormViewType.calc.type == type ||
                    FormViewType.select_single.type == type ||
                    FormViewType.select_multi.type == type ||
                    FormViewType.select_multi2.type == type ||
                    FormViewType.list.type == type ||
                    FormViewType.list_multi.type == type ||
                    FormViewType.list_area.type == type) {
                temBean = new CommonItemBean();
                if (FormViewType.tel.type == type) {
                    temBean.isMobile = true;
                }
                temBean.numberAndPoint = FormViewType.number.type == type;
                temBean.event = BaseBean.Event.INPUT;
                // Passing detail false with required 0 and readonly 1 makes every such row
                // non-required and non-editable.
                setParams(false, temField.getId(), temField.getName(),
                        0, 1, type, temBean);
            } else if (FormViewType.date_time.type == type ||
                    FormViewType.date.type == type ||
                    FormViewType.time.type == type) {
                temBean = new CommonItemBean();
                temBean.tag = temField.getName();
                temBean.time_type = type;
            } else if (FormViewType.attacth.type == type) {
                temBean = new AttachBean();
                temBean.event = BaseBean.Event.ATTACH;
                temBean.tag = temField.getName();
            } else if (FormViewType.sign.type == type) {
                temBean = new SignBean();
                temBean.event = BaseBean.Event.SIGN;
                temBean.tag = temField.getName();
            } else if (FormViewType.userDefine.type == type) {
                temBean = new FormSubFieldBean();
                temBean.tag = temField.getName();
            }
            if (temBean == null) continue;
            // list values are stored as a JSON Selectable, so the display text is its name; if the
            // value does not parse or has an empty name, the raw value is used instead.
            if (FormViewType.list.type == type)
                if (!TextUtils.isEmpty(temField.getValue())) {
                    Selectable temS = GsonUtils.stringToBean(temField.getValue(), Selectable.class);
                    if (temS != null) {
                        temBean.content = temS.getName();
                    }
                }
            if (TextUtils.isEmpty(temBean.content)) {
                temBean.content = temField.getValue();
            }
            mList.add(temBean);
            if (temBean instanceof FormSubFieldBean) {
                // Child rows are appended directly after their sub-form row, in stored order, with
                // no group information.
                mList.addAll(parseTaskForm(temField.getChildren()));
            }
        }
        return mList;
    }
}
