/*
 * Converts server-described customer form fields into search-screen beans, and copies the user's
 * choices back into the shared CustomerSearchOptions singleton. parseSearchForm keeps only fields
 * flagged for search display that none of the three filter arrays excludes. It picks a bean class
 * and dialog event from each field's view type and from the type matched by its name, then
 * prefills the bean from saved options unless isEmpty is true. Built-in fields (defaults 1) use
 * type.commitNetKey, customerKey or type-specific getters, while custom fields (defaults 0) use
 * the key customize[fieldId]. createSearch walks the edited beans and writes through the same keys
 * or the matching setters, so the two methods form a round trip through the singleton.
 */
package com.sytenix.clink2.ui.common;

import android.text.TextUtils;

import com.sytenix.clink.model.PromoteInfo;
import com.sytenix.clink.model.RecyclerType;
import com.sytenix.clink.model.Stage;
import com.sytenix.clink.model.StageFailureReason;
import com.sytenix.clink.model.StageStatus;
import com.sytenix.clink2.App;
import com.sytenix.clink2.base.data.Source;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.list.common.CommonItemBean;
import com.sytenix.clink2.list.multi.MultiBean;
import com.sytenix.clink2.list.multi_2.Multi2Bean;
import com.sytenix.clink2.list.select_tag.SelectTagBean;
import com.sytenix.clink2.list.select_time.SelectTimeBean;
import com.sytenix.clink2.ui.common.model.bean.FormFieldResult;
import com.sytenix.clink2.ui.customer.model.bean.CustomerDetailResult;
import com.sytenix.clink2.ui.customer.present.CustomerScanPresenter;
import com.sytenix.clink2.ui.customer.view.impl.CustomerSearchOptions;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderAgentResult;
import com.sytenix.clink2.ui.worklist.model.bean.form.FormViewType;
import com.sytenix.clink2.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CustomerSearchFormUtil {

    /**
     * Field display names that are never shown in the search form, matched exactly against
     * FormFieldResult.getName().
     */
    public static final String[] filterRecord = {
            "无归属可查看范围",
    };

    /**
     * View types dropped from the search form: a field whose getType() equals any of these type
     * codes is skipped before a bean is built, whatever its name or key.
     */
    public static final FormViewType[] filterType = {
            FormViewType.text_multi,
            FormViewType.idCard,
            FormViewType.bank
    };

    /**
     * Field keys dropped from the search form, compared with getKey(). A field is skipped if it
     * matches this list, filterRecord or filterType.
     */
    public static final String[] filterKey = {
            "address", "customerLabel", "remark"
    };

    /**
     * Returns one bean per kept field, in the order of formList. With isEmpty true, no saved value
     * is read from CustomerSearchOptions, so every bean starts blank; with false, beans are
     * prefilled from the singleton. A null or empty list gives an empty, non-null list.
     */
    public static List<BaseBean> parseSearchForm(List<FormFieldResult> formList, boolean isEmpty) {
        List<BaseBean> baseBeans = new ArrayList<>();
        if(formList ==  null || formList.size() == 0)
            return baseBeans;

        // Fields whose searchDisplay flag is anything but 1 are skipped before any other check.
        for (FormFieldResult info : formList) {
            //过滤搜索不显示的
            if (1 != info.getSearchDisplay())
                continue;

            // viewType picks the bean class; type, looked up from the display name, picks special
            // handling and the key for saved values. type is null when the name matches no known
            // type, and such fields fall back to generic handling below.
            int viewType = info.getType();
            CustomerScanPresenter.Type type = CustomerScanPresenter.Type.getTypeByText(info.getName());

            // isFilter becomes true on the first match in any of the three exclusion lists. Each
            // loop stops early on a match, but all three loops still run.
            boolean isFilter = false;

            for (String record : filterRecord) {
                if (record.equals(info.getName())) {
                    isFilter = true;
                    break;
                }
            }

            for (FormViewType vt : filterType) {
                if (vt.type == viewType) {
                    isFilter = true;
                    break;
                }
            }

            for (String key : filterKey) {
                if (key.equals(info.getKey())){
                    isFilter = true;
                    break;
                }
            }

            //过滤不显示视图
            if (isFilter)
                continue;


            // baseBean stays null when no branch matches the view type, and null beans are never
            // added to the result, so fields with unknown view types are left out.
            BaseBean baseBean = null;
            //特殊类型
            if (type == CustomerScanPresenter.Type.phase
                    || type == CustomerScanPresenter.Type.phaseReason
                    || type == CustomerScanPresenter.Type.creator
                    || type == CustomerScanPresenter.Type.modifier
                    || type == CustomerScanPresenter.Type.promoteSource
                    ) {
                // The name-based special types take precedence over the view type. phase,
                // phaseReason, creator, modifier and promoteSource get a Multi2Bean opened as a
                // network-backed single-choice dialog, and later receive at most one saved child
                // entry.
                baseBean = new Multi2Bean();
                baseBean.event = BaseBean.Event.DIALOG_NET_SINGLE;
                // tag holds the display name; createSearch looks the type up again from it.
                baseBean.tag = info.getName();
                setSearchParams(info, viewType, baseBean);
            } //可输入内容
            else if (FormViewType.text_single.type == viewType ||
                    FormViewType.number.type == viewType ||
                    FormViewType.mail.type == viewType ||
                    FormViewType.text_multi.type == viewType ||
                    FormViewType.ip.type == viewType ||
                    FormViewType.tel.type == viewType) {
                //根据字段获取对应的类型
                if (type == null) {
                    // A free-text field with no known type gets a plain input bean. This is the
                    // only place customerKey is set, and that key later lets the saved value be
                    // read and written under the field's own key.
                    baseBean = new CommonItemBean();
                    baseBean.event = BaseBean.Event.INPUT;
                    // Only number fields accept digits and a decimal point; a tel field, for
                    // example, gets false here.
                    baseBean.numberAndPoint = FormViewType.number.type == viewType ? true : false;
                    baseBean.tag = info.getName();
                    baseBean.customerKey = info.getKey();
                    setSearchParams(info, viewType, baseBean);
                } else {
                    switch (type) {
                        case externalId:
                        case remark:
                        case address:
                        case topic:
                        case name:
                        case email:
                        case call:
                            baseBean = new CommonItemBean();
                            baseBean.event = BaseBean.Event.INPUT;
                            baseBean.tag = info.getName();
                            // topic beans also carry a fixed dataMap entry that maps the topic
                            // netKey to its text.
                            if (type == CustomerScanPresenter.Type.topic)
                                baseBean.dataMap.put(CustomerScanPresenter.Type.topic.netKey, CustomerScanPresenter.Type.topic.text);
                            setSearchParams(info, viewType, baseBean);
                            break;
                        case repeatPromoteCount:
                            // repeatPromoteCount takes a whole number of up to 9 digits that does
                            // not start with zero. Nine digits top out at 999999999, which is
                            // below Integer.MAX_VALUE (2147483647), so createSearch's
                            // Integer.parseInt check can accept any such value.
                            baseBean = new CommonItemBean();
                            ((CommonItemBean) baseBean).isInt = true;
                            ((CommonItemBean) baseBean).maxLength = 9;
                            ((CommonItemBean) baseBean).isNotStartWithZero = true;
                            baseBean.event = BaseBean.Event.INPUT;
                            baseBean.tag = info.getName();
                            setSearchParams(info, viewType, baseBean);
                            break;
                        case obBridgedNumber:
                        case ibBridgedNumber:
                        case ibNumber:
                        case obNumber:
                            // The four call-count fields take an integer of up to 6 digits without
                            // a leading zero. createSearch parses them with Integer.parseInt, and
                            // a saved count is shown back as its decimal text.
                            baseBean = new CommonItemBean();
                            baseBean.event = BaseBean.Event.INPUT;
                            baseBean.tag = info.getName();
                            ((CommonItemBean) baseBean).isInt = true;
                            ((CommonItemBean) baseBean).isNotStartWithZero = true;
                            ((CommonItemBean) baseBean).maxLength = 6;
                            setSearchParams(info, viewType, baseBean);
                            break;
                        case shareType:
                        case level:
                        case source://来源
                        case sex://性别
                            // These types become tag-choice dialogs. Their choice items are not
                            // filled here but in the defaults block below, from the matching enum.
                            baseBean = new SelectTagBean();
                            baseBean.event = BaseBean.Event.DIALOG_SINGLE;
                            baseBean.tag = info.getName();
                            setSearchParams(info, viewType, baseBean);
                            break;
                        case createTime:
                        case updateTime:
                        case recycleTime:
                        case assign:
                            // Time-range types become date dialogs. Their list of range choices is
                            // added in the defaults block below, once per bean.
                            baseBean = new SelectTimeBean();
                            baseBean.event = BaseBean.Event.DIALOG_DATE;
                            baseBean.tag = info.getName();
                            setSearchParams(info, viewType, baseBean);
                            break;

                        case lastContactTime:
                            // lastContactTime with a text view type produces no bean, so that
                            // field is left out of the form.
                            baseBean = null;
                            break;
                        default:
                            // Any other known type with a text view type is handled like a plain
                            // input, but without customerKey.
                            baseBean = new CommonItemBean();
                            baseBean.event = BaseBean.Event.INPUT;
                            baseBean.tag = info.getName();
                            setSearchParams(info, viewType, baseBean);
                            break;
                    }
                }

            }
            //选择框
            else if (FormViewType.select_single.type == viewType || FormViewType.select_multi2.type == viewType
                    || FormViewType.select_multi.type == viewType || FormViewType.list.type == viewType) {
                // Built-in select fields become tag beans; custom ones become cancelable common
                // items. Both keep their choices in items, which the value-restoring code below
                // marks as selected.
                if (1 == info.getDefaults()) {
                    baseBean = new SelectTagBean();
                } else {
                    baseBean = new CommonItemBean();
                    baseBean.isCancelable = true;
                }
                baseBean.tag = info.getName();
                // Multi and multi2 views open a multi-choice dialog; single-select and list views
                // open a single-choice one.
                baseBean.event = FormViewType.select_multi.type == viewType || FormViewType.select_multi2.type == viewType ?
                        BaseBean.Event.DIALOG_MULTI : BaseBean.Event.DIALOG_SINGLE;
                setSearchParams(info, viewType, baseBean);
                FormUtil.getSelectable(info.getProperty(), baseBean, false);

            }
            //多级选择
            else if (FormViewType.list_multi.type == viewType || FormViewType.list_area.type == viewType) {
                // The cascade data is the field's property parsed as a JSON array. A
                // JSONException, from parsing or from filling the MultiBean, logs the message and
                // drops the field by nulling the bean.
                try {
                    baseBean = new MultiBean();
                    baseBean.event = BaseBean.Event.DIALOG_SINGLE;
                    baseBean.tag = info.getName();
                    setSearchParams(info, viewType, baseBean);
                    FormUtil.getMutliData((MultiBean) baseBean, new JSONArray(info.getProperty()));
                } catch (JSONException e) {
                    LogUtils.d("级联数据错误" + e.getMessage());
                    baseBean = null;
                }
            }
            //日期
            else if (FormViewType.date_time.type == viewType || FormViewType.date.type == viewType
                    || FormViewType.time.type == viewType) {
                // Date, time and date-time fields keep their view type in time_type, which later
                // chooses the date pattern for restoring a saved range. No event or search params
                // are set on this path.
                baseBean = new SelectTimeBean();
                baseBean.tag = info.getName();
                baseBean.time_type = viewType;
            }

            if (baseBean != null) {
                // Saved values come from the shared singleton, the same one createSearch writes
                // to.
                CustomerSearchOptions options = CustomerSearchOptions.getInstance();
                String value_string = null;
                //如果是默认的则需要获取默认值
                if (1 == info.getDefaults()) {
                    // Built-in field: its saved value, if any, is keyed by type.commitNetKey, by
                    // customerKey when the name matches no type, or read through type-specific
                    // getters for stages, agents, promotion and time ranges.
                    baseBean.netFieldId = info.getFieldId();
                    if (type != null) {
                        Integer value = null;
                        // With isEmpty true, both value and value_string stay null, so each case
                        // below leaves its bean unselected and without content. value holds an int
                        // saved for choice fields; value_string holds text saved for input fields.
                        if (!isEmpty)
                            value = options.getIntEntrys().get(type.commitNetKey);
                        if (!isEmpty)
                            value_string = options.getStringEntrys().get(type.commitNetKey);
                        switch (type) {
                            case shareType:
                                if (baseBean.items != null) {
                                    // Removes each item whose id is above 3, walking backward so
                                    // that removing index j does not shift the items still to be
                                    // checked. createSearch skips the same ids.
                                    for (int j = baseBean.items.size() - 1; j >= 0; j--) {
                                        if (baseBean.items.get(j).id > 3)
                                            baseBean.items.remove(j);
                                    }
                                    for (BaseBean.Selectable selectable : baseBean.items) {
                                        // Only items whose id equals the saved int are marked, and
                                        // the marked text becomes the shown content; a null value
                                        // clears every mark. Example: a saved 2 selects the item
                                        // with id 2.
                                        selectable.isSelected = value != null && selectable.id == value;
                                        if (selectable.isSelected)
                                            baseBean.content = selectable.text;
                                    }
                                }
                                break;
                            case recycleCustomer:
                                // Items are rebuilt from every RecyclerType, with each label read
                                // from the app's string resources. The one whose value matches the
                                // saved int is selected and shown.
                                for (RecyclerType recyclerType : RecyclerType.values()) {
                                    BaseBean.Selectable selectable = new BaseBean.Selectable(App.getInstance().getString(recyclerType.getDesc()),
                                            value != null && recyclerType.getValue() == value);
                                    if (selectable.isSelected)
                                        baseBean.content = selectable.text;
                                    baseBean.items.add(selectable);
                                }
                                break;
                            case phase:
                                // When a stage was saved, it is shown as a single visible child
                                // named after it and selected at index 0, so the dialog opens with
                                // the previous choice. With no saved stage, or with isEmpty, the
                                // bean stays empty.
                                Stage phase = options.getPhase();
                                if (phase != null && !isEmpty) {
                                    Multi2Bean multi2Bean = new Multi2Bean();
                                    multi2Bean.tag = phase.getName();
                                    multi2Bean.visible = true;

                                    ((Multi2Bean) baseBean).add(multi2Bean);
                                    ((Multi2Bean) baseBean).setSelected(0);
                                }
                                break;
                            case phaseReason:
                                Stage stage = options.getPhaseReason();
                                if (stage != null && !isEmpty) {
                                    Multi2Bean multi2Bean = new Multi2Bean();
                                    multi2Bean.tag = stage.getName();
                                    multi2Bean.visible = true;

                                    ((Multi2Bean) baseBean).add(multi2Bean);
                                    ((Multi2Bean) baseBean).setSelected(0);
                                }
                                break;
                            case creator:
                            case modifier:
                                WorkOrderAgentResult userInfo;
                                // creator and modifier share this path and differ only in which
                                // saved agent is read.
                                if (type == CustomerScanPresenter.Type.creator)
                                    userInfo = options.getCreatorAgent();
                                else
                                    userInfo = options.getModifierAgent();

                                if (userInfo != null && !isEmpty) {
                                    Multi2Bean multi2Bean = new Multi2Bean();
                                    multi2Bean.tag = userInfo.getShowContent();
                                    multi2Bean.visible = true;

                                    ((Multi2Bean) baseBean).add(multi2Bean);
                                    ((Multi2Bean) baseBean).setSelected(0);
                                }
                                break;
                            case promoteSource:
                                PromoteInfo promoteInfo = options.getPromoteInfo();
                                if (promoteInfo != null && !isEmpty) {
                                    Multi2Bean multi2Bean = new Multi2Bean();
                                    multi2Bean.tag = promoteInfo.getShowContent();
                                    multi2Bean.visible = true;

                                    ((Multi2Bean) baseBean).add(multi2Bean);
                                    ((Multi2Bean) baseBean).setSelected(0);
                                }
                                break;
                            case repeatPromoteCount:
                            case name:
                            case email:
                            case call:
                            case externalId:
                            case address:
                            case remark:
                                // Text fields show the saved text only when it is non-empty, so an
                                // empty saved string leaves content untouched.
                                if (!TextUtils.isEmpty(value_string))
                                    baseBean.content = value_string;
                                break;
                            case recycleTime:
                                // Guards the cast: recycleTime reaches this case with a non-time
                                // bean when its view type is a select or multi-level type, and
                                // then no range choices are added.
                                if (!(baseBean instanceof SelectTimeBean))
                                    break;
                                // A selectedIndex of -1 matches no position, so without a saved
                                // range none of the range options is marked.
                                int selectedIndex = -1;
                                SelectTimeBean selectTimeBean = ((SelectTimeBean) baseBean);
                                long start = 0, end = 0;
                                if (!isEmpty)
                                    start = options.getRecyclerStartTime();
                                if (!isEmpty)
                                    end = options.getRecyclerEndTime();

                                // A saved bound of 0 means unset. Each non-zero bound is copied,
                                // and the saved choice index is restored only if at least one
                                // bound was set. Example: start 0 and end 1000 sets only end, then
                                // restores the index.
                                if (start != 0 || end != 0) {
                                    if (start != 0)
                                        selectTimeBean.start = start;
                                    if (end != 0)
                                        selectTimeBean.end = end;

                                    selectedIndex = options.getRecyclerTimeSelectedIndex();
                                }

                                int index = 0;
                                // Adds one choice per SelectTimeBean.Type in declaration order and
                                // marks the one whose position equals selectedIndex, so the saved
                                // index is tied to the order of that enum.
                                for (SelectTimeBean.Type selectableType : SelectTimeBean.Type.values()) {
                                    ((SelectTimeBean) baseBean).items.add(new BaseBean.Selectable(
                                            selectableType.tag,
                                            index == selectedIndex
                                    ));
                                    index += 1;
                                }
                                break;
                            case assign:
                                if (!(baseBean instanceof SelectTimeBean))
                                    break;

                                // assign repeats the recycleTime steps, reusing the variables
                                // declared in that case. Java requires them to be assigned again
                                // here, because jumping straight to this case skips their
                                // initializers.
                                selectedIndex = -1;
                                SelectTimeBean timeBean = ((SelectTimeBean) baseBean);
                                start = 0;
                                end = 0;
                                if (!isEmpty)
                                    start = options.getAssignStartTime();
                                if (!isEmpty)
                                    end = options.getAssignEndTime();

                                if (start != 0 || end != 0) {
                                    if (start != 0)
                                        timeBean.start = start;
                                    if (end != 0)
                                        timeBean.end = end;

                                    selectedIndex = options.getAssignTimeSelectedIndex();
                                }

                                index = 0;
                                for (SelectTimeBean.Type selectableType : SelectTimeBean.Type.values()) {
                                    ((SelectTimeBean) baseBean).items.add(new BaseBean.Selectable(
                                            selectableType.tag,
                                            index == selectedIndex
                                    ));
                                    index += 1;
                                }
                                break;
                            case lastContactTime:
                                if (!(baseBean instanceof SelectTimeBean))
                                    break;

                                // lastContactTime uses the same steps with its own saved start,
                                // end and choice index.
                                selectedIndex = -1;
                                timeBean = ((SelectTimeBean) baseBean);
                                start = 0;
                                end = 0;
                                if (!isEmpty)
                                    start = options.getLastStartTime();
                                if (!isEmpty)
                                    end = options.getLastEndTime();

                                if (start != 0 || end != 0) {
                                    if (start != 0)
                                        timeBean.start = start;
                                    if (end != 0)
                                        timeBean.end = end;

                                    selectedIndex = options.getLastTimeSelectedIndex();
                                }

                                index = 0;
                                for (SelectTimeBean.Type selectableType : SelectTimeBean.Type.values()) {
                                    ((SelectTimeBean) baseBean).items.add(new BaseBean.Selectable(
                                            selectableType.tag,
                                            index == selectedIndex
                                    ));
                                    index += 1;
                                }
                                break;
                            case lastRepeatPromoteTime:
                                if (!(baseBean instanceof SelectTimeBean))
                                    break;

                                // lastRepeatPromoteTime uses the same steps, reading the last
                                // repeat-promotion range.
                                selectedIndex = -1;
                                timeBean = ((SelectTimeBean) baseBean);
                                start = 0;
                                end = 0;
                                if (!isEmpty)
                                    start = options.getLastRepeatPromoteStartTime();
                                if (!isEmpty)
                                    end = options.getLastRepeatPromoteEndTime();

                                if (start != 0 || end != 0) {
                                    if (start != 0)
                                        timeBean.start = start;
                                    if (end != 0)
                                        timeBean.end = end;

                                    selectedIndex = options.getLastRepeatPromoteTimeSelectedIndex();
                                }

                                index = 0;
                                for (SelectTimeBean.Type selectableType : SelectTimeBean.Type.values()) {
                                    ((SelectTimeBean) baseBean).items.add(new BaseBean.Selectable(
                                            selectableType.tag,
                                            index == selectedIndex
                                    ));
                                    index += 1;
                                }

                                break;
                            case createTime:
                                if (!(baseBean instanceof SelectTimeBean))
                                    break;

                                // createTime uses the same steps with the general start time, end
                                // time and index getters of options.
                                selectedIndex = -1;
                                timeBean = ((SelectTimeBean) baseBean);
                                start = 0;
                                end = 0;
                                if (!isEmpty)
                                    start = options.getStartTime();
                                if (!isEmpty)
                                    end = options.getEndTime();

                                if (start != 0 || end != 0) {
                                    if (start != 0)
                                        timeBean.start = start;
                                    if (end != 0)
                                        timeBean.end = end;

                                    selectedIndex = options.getTimeSelectedIndex();
                                }

                                index = 0;
                                for (SelectTimeBean.Type selectableType : SelectTimeBean.Type.values()) {
                                    ((SelectTimeBean) baseBean).items.add(new BaseBean.Selectable(
                                            selectableType.tag,
                                            index == selectedIndex
                                    ));
                                    index += 1;
                                }
                                break;
                            case updateTime:
                                if (!(baseBean instanceof SelectTimeBean))
                                    break;

                                // updateTime uses the same steps, reading the saved update range.
                                selectedIndex = -1;
                                timeBean = ((SelectTimeBean) baseBean);
                                start = 0;
                                end = 0;
                                if (!isEmpty)
                                    start = options.getUpdateStartTime();
                                if (!isEmpty)
                                    end = options.getUpdateEndTime();

                                if (start != 0 || end != 0) {
                                    if (start != 0)
                                        timeBean.start = start;
                                    if (end != 0)
                                        timeBean.end = end;

                                    selectedIndex = options.getUpdateTimeSelectedIndex();
                                }

                                index = 0;
                                for (SelectTimeBean.Type selectableType : SelectTimeBean.Type.values()) {
                                    ((SelectTimeBean) baseBean).items.add(new BaseBean.Selectable(
                                            selectableType.tag,
                                            index == selectedIndex
                                    ));
                                    index += 1;
                                }
                                break;
                            case ibNumber:
                            case obNumber:
                            case ibBridgedNumber:
                            case obBridgedNumber:
                                // A saved count of -1, like a missing one, leaves content empty;
                                // any other value is shown as its decimal text, so 12 becomes
                                // "12". createSearch stores -1 for a blank input, so a cleared
                                // field comes back blank.
                                int intValue = -1;
                                if (value != null)
                                    intValue = value;
                                if (intValue != -1) {
                                    baseBean.content = String.valueOf(intValue);
                                }
                                break;
                            case level:
                                // Builds the choices from every Level value, selecting and showing
                                // the one whose code equals the saved int. The source and sex
                                // cases below do the same with their own enums.
                                for (CustomerDetailResult.Level level: CustomerDetailResult.Level.values()){
                                    BaseBean.Selectable selectable= new BaseBean.Selectable(level.text,
                                            value != null && level.code == value);
                                    if (selectable.isSelected)
                                        baseBean.content = selectable.text;
                                    baseBean.items.add(selectable);
                                }
                                break;
                            case source:
                                for (com.sytenix.clink2.base.data.Source item: Source.values()){
                                    BaseBean.Selectable selectable= new BaseBean.Selectable(item.text,
                                            value != null && item.code == value);
                                    if (selectable.isSelected)
                                        baseBean.content = selectable.text;
                                    baseBean.items.add(selectable);
                                }
                                break;
                            case sex:
                                for (CustomerDetailResult.Sex sex: CustomerDetailResult.Sex.values()) {
                                    BaseBean.Selectable selectable = new BaseBean.Selectable(sex.text, value != null && sex.code == value);
                                    if (selectable.isSelected)
                                        baseBean.content = selectable.text;
                                    baseBean.items.add(selectable);
                                }
                                break;
                        }
                    } else if (!TextUtils.isEmpty(baseBean.customerKey)) {
                        // A built-in field without a type only restores the text saved under its
                        // customerKey, which is set just for plain input fields.
                        if (!isEmpty)
                            value_string = options.getStringEntrys().get(baseBean.customerKey);
                        if (!TextUtils.isEmpty(value_string))
                            baseBean.content = value_string;
                    }
                } else if (info.getDefaults() == 0) {
                    // Custom field: netKey "field" marks it for createSearch, and its saved text
                    // lives under customize[fieldId], e.g. customize[12] for field id 12.
                    baseBean.netKey = "field";
                    baseBean.netFieldId = info.getFieldId();

                    if (!isEmpty)
                        value_string = options.getStringEntrys().get("customize[" + baseBean.netFieldId + "]");
                    if (null != value_string && !TextUtils.isEmpty(value_string)) {
                        //多级
                        if (baseBean instanceof MultiBean) {
                            MultiBean multiBean = (MultiBean) baseBean;
                            // For a cascade, the saved text lists one label per level, separated
                            // by commas. Each label is matched within the current level and
                            // selected, then the walk descends into that child. It stops at the
                            // first label not found and keeps the levels matched so far. Example:
                            // "A,B" selects A, then B under A.
                            String[] values = value_string.split(",");
                            for (String value : values) {
                                int index = multiBean.getSelectedByText(value);
                                if (index == -1)
                                    break;
                                multiBean.setSelected(index);
                                multiBean = multiBean.get(index);
                            }
                        }
                        //时间
                        else if (baseBean instanceof SelectTimeBean) {
                            SelectTimeBean selectTimeBean = (SelectTimeBean) baseBean;
                            String[] values = value_string.split(",");
                            // A saved range must split into exactly two comma-separated parts,
                            // start then end; any other shape restores nothing, not even content.
                            if (values != null && values.length == 2) {
                                String start = values[0];
                                String end = values[1];

                                SimpleDateFormat simpleDateFormat;
                                // The pattern follows time_type: date-time fields use date and
                                // time, date fields the date only, and any other type the time
                                // only. SimpleDateFormat built this way parses in the device's
                                // default time zone.
                                if (FormViewType.date_time.type == baseBean.time_type)
                                    simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                                else if (FormViewType.date.type == baseBean.time_type)
                                    simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
                                else
                                    simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                                // Each bound is parsed on its own. An empty part or a parse
                                // failure leaves that bound unchanged, so a value whose start part
                                // is empty restores only the end.
                                try {
                                    if (!TextUtils.isEmpty(start))
                                        selectTimeBean.start = simpleDateFormat.parse(start).getTime();
                                } catch (Exception e) {
                                }
                                try {
                                    if (!TextUtils.isEmpty(end))
                                        selectTimeBean.end = simpleDateFormat.parse(end).getTime();
                                } catch (Exception e) {
                                }

                                // content keeps the raw saved text rather than text reformatted
                                // from the parsed times.
                                baseBean.content = value_string;
                            }
                        } else if (baseBean instanceof CommonItemBean || baseBean instanceof SelectTagBean) {
                            // For dialog beans, each item whose text equals one of the
                            // comma-separated saved labels is marked, and labels that match no
                            // item are ignored. The whole saved text becomes content either way.
                            if (baseBean.event == BaseBean.Event.DIALOG_MULTI
                                    || baseBean.event == BaseBean.Event.DIALOG_SINGLE) {
                                String[] keys = value_string.split(",");
                                for (String key : keys) {
                                    for (BaseBean.Selectable selectable : baseBean.items) {
                                        if (TextUtils.equals(key, selectable.text))
                                            selectable.isSelected = true;
                                    }
                                }
                            }
                            baseBean.content = value_string;
                        } else {
                            baseBean.content = value_string;
                        }
                    }
                }

                // Every non-null bean is added, including those whose defaults flag is neither 0
                // nor 1 and which therefore got no saved value.
                baseBeans.add(baseBean);
            }
        }
        return baseBeans;
    }

    /**
     * Marks a bean as an editable, visible search field and records its field id and view type.
     * Every branch that builds a bean calls this, except the date branch.
     */
    private static void setSearchParams(FormFieldResult formFieldInfo, int viewType, BaseBean baseBean) {
        baseBean.netFieldId = formFieldInfo.getFieldId();
        baseBean.netViewTypeCode = viewType;
        baseBean.isEdit = true;
        baseBean.isShow = true;
    }

    /**
     * Writes each bean's current state into the CustomerSearchOptions singleton, the reverse of
     * parseSearchForm. The phase, failure reason, creator, modifier and promotion source are taken
     * from the arguments, not from the beans.
     */
    public static void createSearch(List<BaseBean> baseBeans, StageStatus phase, StageFailureReason stageFailureReason,
                                    WorkOrderAgentResult creatorUserInfo,
                                    WorkOrderAgentResult modifierUserInfo,
                                    PromoteInfo promoteInfo){
        CustomerSearchOptions options = CustomerSearchOptions.getInstance();

        for (BaseBean baseBean : baseBeans){
            // Only custom fields carry netKey "field"; their value is saved under
            // customize[fieldId], the same key parseSearchForm reads back.
            if ("field".equals(baseBean.netKey)){
                String value = "";
                if (baseBean instanceof MultiBean){
                    // A cascade bean's value is whatever its toString returns; parseSearchForm
                    // later splits the saved text on commas to walk the levels.
                    value = baseBean.toString();
                }
                //////////////////////时间控件切分
                else if (baseBean instanceof SelectTimeBean){
                    SelectTimeBean selectTimeBean = (SelectTimeBean) baseBean;
                    // A time range is saved only when both bounds are set; otherwise the empty
                    // string is stored, which parseSearchForm treats as no saved value.
                    if (selectTimeBean.start != 0 && selectTimeBean.end != 0){
                        value = selectTimeBean.content;
                    }
                }else if (baseBean instanceof SelectTagBean){
                    StringBuilder sb = new StringBuilder();
                    int index = 0;
                    for (BaseBean.Selectable selectable : baseBean.items) {
                        if (selectable.isSelected) {
                            sb.append(selectable.text);
                            if (index != 0)
                                sb.append(",");
                            index += 1;
                        }
                    }
                    value = sb.toString();
                }
                else
                    value = baseBean.content;

                options.put("customize[" + baseBean.netFieldId + "]", value);
            }else {
                //客户对应Fiedkey
                CustomerScanPresenter.Type type = CustomerScanPresenter.Type.getTypeByText(baseBean.tag);
                if (type != null){
                    int tempCode;
                    switch (type){
                        case lastRepeatPromoteTime:
                            // The time types hand the whole bean to options and cast it to
                            // SelectTimeBean, so the bean built for these types must be a
                            // SelectTimeBean, or the cast throws ClassCastException.
                            options.setLastRepeatPromoteTime((SelectTimeBean) baseBean);
                            break;
                        case createTime:
                            options.setTime((SelectTimeBean) baseBean);
                            break;
                        case updateTime:
                            options.setUpdateTime((SelectTimeBean) baseBean);
                            break;
                        case recycleTime:
                            options.setRecyclerTime((SelectTimeBean) baseBean);
                            break;
                        case lastContactTime:
                            options.setLastTime((SelectTimeBean) baseBean);
                            break;
                        case assign:
                            options.setAssignTime((SelectTimeBean) baseBean);
                            break;
                        case level:
                            // Maps the shown text back to its code; blank text, or text that
                            // matches no Level, stores -1.
                            CustomerDetailResult.Level levelTemp = CustomerDetailResult.Level.getByText(baseBean.content);
                            tempCode = -1;
                            if (levelTemp != null)
                                tempCode = levelTemp.code;
                            options.put(type.commitNetKey, tempCode);
                            break;
                        case source:
                            com.sytenix.clink2.base.data.Source sourceTemp = Source.getByText(baseBean.content);
                            tempCode = -1;
                            if (sourceTemp != null)
                                tempCode = sourceTemp.code;
                            options.put(type.commitNetKey, tempCode);
                            break;
                        case sex:
                            CustomerDetailResult.Sex sexTemp = CustomerDetailResult.Sex.getByText(baseBean.content);
                            tempCode = -1;
                            if (sexTemp != null)
                                tempCode = sexTemp.code;
                            options.put(type.commitNetKey, tempCode);
                            break;
                        case phase:
                            // phase and phaseReason store the objects passed in, not anything read
                            // from the bean.
                            options.setPhase(phase);
                            break;
                        case phaseReason:
                            options.setPhaseReason(stageFailureReason);
                            break;
                        case recycleCustomer:
                            tempCode = -1;
                            RecyclerType recyclerType = RecyclerType.getRecyclerTypeByDesc(baseBean.content);
                            if (recyclerType != null)
                                tempCode = recyclerType.getValue();
                            options.put(type.commitNetKey, tempCode);
                            break;
                        case call:
                        case email:
                        case name:
                        case address:
                        case remark:
                        case externalId:
                            // Text fields are stored exactly as typed, including empty text.
                            options.put(type.commitNetKey, baseBean.content);
                            break;
                        case repeatPromoteCount:
                            // The content is parsed only to check that it is a valid int; the text
                            // itself is what gets stored. Invalid text such as "12a" is reported
                            // as a NumberFormatException whose message is the field's tag. Nothing
                            // is stored for it, and the loop stops, so later beans stay unsaved.
                            try {
                                if (!TextUtils.isEmpty(baseBean.content))
                                    Integer.parseInt(baseBean.content);
                                options.put(type.commitNetKey, baseBean.content);
                            } catch (Exception e){
                                throw new NumberFormatException(baseBean.tag);
                            }
                            break;
                        case ibBridgedNumber:
                        case obBridgedNumber:
                        case ibNumber:
                        case obNumber:
                            // Blank counts store -1. Text that is not an int throws
                            // NumberFormatException out of createSearch, because this parse is not
                            // caught.
                            tempCode = -1;
                            if (!TextUtils.isEmpty(baseBean.content))
                                tempCode = Integer.parseInt(baseBean.content);
                            options.put(type.commitNetKey, tempCode);
                            break;
                        case shareType:
                            // Stores the id of the last selected item whose id is 3 or less, or -1
                            // when none is selected. Ids above 3 are the ones parseSearchForm
                            // removes.
                            tempCode = -1;

                            if (baseBean.items != null) {
                                for (BaseBean.Selectable selectable : baseBean.items) {
                                    if (selectable.id > 3)
                                        continue;

                                    if (selectable.isSelected)
                                        tempCode = selectable.id;
                                }
                            }
                            options.put(type.commitNetKey, tempCode);
                            break;
                        case creator:
                            options.setCreatorAgent(creatorUserInfo);
                            break;
                        case modifier:
                            options.setModifierAgent(modifierUserInfo);
                            break;
                        case promoteSource:
                            options.setPromoteInfo(promoteInfo);
                            break;
                    }
                }else {
                    // A field with no matching type stores its content under its own customerKey;
                    // a bean with neither a type nor a key is not saved.
                    if (!TextUtils.isEmpty(baseBean.customerKey))
                        options.put(baseBean.customerKey, baseBean.content);
                }
            }

        }
    }
}
