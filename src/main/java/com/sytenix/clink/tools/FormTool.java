/*
 * Converts server form-field definitions into form beans for a search form, and prefills each bean
 * with the value SearchManager last cached for that field. parseForm walks the list and hands each
 * field to parseItem. parseItem first matches the system fields level, order status, timeout and
 * tags by name, then maps any other field by its type code. Fields that neither step maps are
 * dropped. Each bean keeps its FormFieldResult as its tag, and SearchManager.cacheSearchValue
 * casts that tag back to read the field's key, id and type, so both classes must agree on it.
 */
package com.sytenix.clink.tools;

import android.text.TextUtils;

import com.sytenix.clink.model.SytenixTag;
import com.sytenix.clink.model.search.SearchCascadeValue;
import com.sytenix.clink.model.search.SearchDateTimeValue;
import com.sytenix.clink.model.search.SearchInputValue;
import com.sytenix.clink.model.search.SearchSelectValue;
import com.sytenix.clink.model.search.SearchTagValue;
import com.sytenix.clink.model.search.SearchValue;
import com.sytenix.clink2.App;
import com.sytenix.clink2.R;
import com.sytenix.clink2.ui.common.model.bean.FormFieldResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderDetailResult;
import com.sytenix.clink2.ui.worklist.model.bean.form.FormViewType;
import com.sytenix.clink2.ui.worklist.present.WorkOrderScanPresenter;
import com.sytenix.form.model.AddressBean;
import com.sytenix.form.model.CascadeBean;
import com.sytenix.form.model.ColorSelectBean;
import com.sytenix.form.model.DateTimeBean;
import com.sytenix.form.model.FormBean;
import com.sytenix.form.model.InputBean;
import com.sytenix.form.model.SelectBean;
import com.sytenix.form.model.TagBean;

import java.util.ArrayList;
import java.util.List;

public class FormTool {
    /**
     * Always returns a new list, which is empty when resultList is null. The output keeps the
     * input order and skips any field that parseItem returns null for.
     */
    public static ArrayList<FormBean> parseForm(List<FormFieldResult> resultList) {
        ArrayList<FormBean> list = new ArrayList<>();
        if (resultList != null) {
            for (FormFieldResult result : resultList) {
                FormBean bean = parseItem(result);
                if (bean != null) {
                    // Id, title and tag are set here rather than inside parseItem, so every branch
                    // gets them. The tag must be the FormFieldResult itself, because
                    // SearchManager.cacheSearchValue casts getTag() back to that type.
                    bean.setId(result.getId());
                    bean.setTitle(result.getName());
                    bean.setTag(result);

                    list.add(bean);
                }
            }
        }

        return list;
    }

    private static FormBean parseItem(FormFieldResult result) {

        //设置数据
        SearchValue value = SearchManager.getManager().getCacheSearchValueByItem(result);

        //系统字段处理
        FormBean bean = null;
        // The name checks for system fields run first. A system field whose name matches none of
        // the four names falls through to the type-code mapping below with bean still null.
        if (result.isSystemField()) {
            if (WorkOrderScanPresenter.Type.level.text.equals(result.getName())) {
                bean = new TagBean();
                ArrayList<TagBean.ITag> list = new ArrayList<>();
                // Every Level constant is offered as a tag, built from the constant's code and
                // text.
                WorkOrderDetailResult.Level[] levels = WorkOrderDetailResult.Level.values();
                for (WorkOrderDetailResult.Level level : levels) {
                    list.add(new SytenixTag(level.code, level.text));
                }
                ((TagBean) bean).setAllTags(list);
                // A cached value of any other kind is ignored, so no tag starts selected.
                if (value != null && value instanceof SearchTagValue) {
                    ((TagBean) bean).setSelectedTags(((SearchTagValue) value).getValue());
                }
            } else if (WorkOrderScanPresenter.Type.orderStatus.text.equals(result.getName())) {
                bean = new TagBean();
                ArrayList<TagBean.ITag> list = new ArrayList<>();
                WorkOrderDetailResult.OrderStatus[] orderStatuses = WorkOrderDetailResult.OrderStatus.values();
                for (WorkOrderDetailResult.OrderStatus orderStatus : orderStatuses) {
                    list.add(new SytenixTag(orderStatus.code, orderStatus.text));
                }
                ((TagBean) bean).setAllTags(list);
                if (value != null && value instanceof SearchTagValue) {
                    ((TagBean) bean).setSelectedTags(((SearchTagValue) value).getValue());
                }
            } else if (WorkOrderScanPresenter.Type.timeout.text.equals(result.getName())) {
                bean = new TagBean();
                ArrayList<TagBean.ITag> list = new ArrayList<>();
                // Timeout tags follow the same pattern using the TimeoutStatus constants.
                WorkOrderDetailResult.TimeoutStatus[] orderStatuses = WorkOrderDetailResult.TimeoutStatus.values();
                for (WorkOrderDetailResult.TimeoutStatus orderStatus : orderStatuses) {
                    list.add(new SytenixTag(orderStatus.code, orderStatus.text));
                }
                ((TagBean) bean).setAllTags(list);
                if (value != null && value instanceof SearchTagValue) {
                    ((TagBean) bean).setSelectedTags(((SearchTagValue) value).getValue());
                }
            } else if (WorkOrderScanPresenter.Type.tags.text.equals(result.getName())) {
                bean = new ColorSelectBean();
                if (value != null && value instanceof SearchSelectValue) {
                    ((ColorSelectBean) bean).setSelector(((SearchSelectValue) value).getValue());
                }
                // If the placeholder is empty, the hint is the please_selected_value string
                // formatted with the tags type text. A non-empty placeholder is used unchanged.
                String hint = TextUtils.isEmpty(result.getPlaceholder()) ? App.getInstance().getString(R.string.please_selected_value, WorkOrderScanPresenter.Type.tags.text) : result.getPlaceholder();
                ((ColorSelectBean) bean).setHint(hint);
            }
        }

        // Reached by non-system fields and by system fields not matched above. A type code that
        // matches no branch leaves bean null, and parseForm then drops the field.
        if (bean == null) {
            if (result.getType() == FormViewType.text_single.type
                    || result.getType() == FormViewType.text_multi.type
                    || result.getType() == FormViewType.number.type
                    || result.getType() == FormViewType.mail.type
                    || result.getType() == FormViewType.ip.type
                    || result.getType() == FormViewType.bank.type
                    || result.getType() == FormViewType.idCard.type
                    || result.getType() == FormViewType.tel.type) {
                bean = new InputBean();
                ((InputBean) bean).setHint(result.getPlaceholder());
                // Single-line text, multi-line text and ID card all use text input. Number and
                // bank card use number input. Mail, ip and tel map to mail, ip and mobile.
                if (result.getType() == FormViewType.text_single.type
                        || result.getType() == FormViewType.idCard.type) {
                    ((InputBean) bean).setInputType(InputBean.InputType.text);
                } else if (result.getType() == FormViewType.text_multi.type) {
                    ((InputBean) bean).setInputType(InputBean.InputType.text);
                } else if (result.getType() == FormViewType.number.type
                        || result.getType() == FormViewType.bank.type) {
                    ((InputBean) bean).setInputType(InputBean.InputType.number);
                } else if (result.getType() == FormViewType.mail.type) {
                    ((InputBean) bean).setInputType(InputBean.InputType.mail);
                } else if (result.getType() == FormViewType.ip.type) {
                    ((InputBean) bean).setInputType(InputBean.InputType.ip);
                } else if (result.getType() == FormViewType.tel.type) {
                    ((InputBean) bean).setInputType(InputBean.InputType.mobile);
                }
                if (value != null && value instanceof SearchInputValue) {
                    ((InputBean) bean).setContent(((SearchInputValue) value).getValue());
                }
            } else if (result.getType() == FormViewType.select_multi.type
                    || result.getType() == FormViewType.select_single.type
                    || result.getType() == FormViewType.select_multi2.type
                    || result.getType() == FormViewType.list.type) {
                // A list field takes single or multiple mode from isMultiple(). The select types
                // fix the mode by type code: select_multi and select_multi2 are multiple, and
                // select_single is single.
                bean = new SelectBean();

                // Only the handler and workflow system fields get a default hint when their
                // placeholder is empty. Other select fields keep the placeholder as given, even if
                // it is empty.
                String hint = result.getPlaceholder();
                if (result.isSystemField()) {
                    if ((WorkOrderScanPresenter.Type.handler.text.equals(result.getName()) || WorkOrderScanPresenter.Type.workflow.text.equals(result.getName()))
                            && TextUtils.isEmpty(hint)) {
                        hint = App.getInstance().getString(R.string.please_selected_value, result.getName());
                    }
                }
                ((SelectBean) bean).setHint(hint);

                // 2 为多选，1 为单选
                if (result.getType() == FormViewType.list.type) {
                    ((SelectBean) bean).setType(result.isMultiple() ? 2 : 1);
                } else {
                    ((SelectBean) bean).setType((result.getType() == FormViewType.select_multi.type || result.getType() == FormViewType.select_multi2.type)
                            ? 2 : 1);
                }

                if (value != null && value instanceof SearchSelectValue) {
                    ((SelectBean) bean).setSelector(((SearchSelectValue) value).getValue());
                }
            } else if (result.getType() == FormViewType.list_area.type) {
                // Area lists and cascade or list_multi fields both restore a SearchCascadeValue,
                // but into different bean classes.
                bean = new AddressBean();
                ((AddressBean) bean).setHint(result.getPlaceholder());
                if (value != null && value instanceof SearchCascadeValue) {
                    ((AddressBean) bean).setSelectedCascade(((SearchCascadeValue) value).getValue());
                }
            } else if (result.getType() == FormViewType.cascade.type
                    || result.getType() == FormViewType.list_multi.type) {
                bean = new CascadeBean();
                ((CascadeBean) bean).setHint(result.getPlaceholder());
                if (value != null && value instanceof SearchCascadeValue) {
                    ((CascadeBean) bean).setSelectedCascade(((SearchCascadeValue) value).getValue());
                }
            } else if (result.getType() == FormViewType.date_time.type
                    || result.getType() == FormViewType.date.type
                    || result.getType() == FormViewType.time.type) {
                // The date type gets date mode and the time type gets time mode. date_time falls
                // to the else branch and gets date-and-time mode.
                bean = new DateTimeBean();
                if (result.getType() == FormViewType.date.type) {
                    ((DateTimeBean) bean).setMode(DateTimeBean.DateTimeMode.date);
                } else if (result.getType() == FormViewType.time.type) {
                    ((DateTimeBean) bean).setMode(DateTimeBean.DateTimeMode.time);
                } else {
                    ((DateTimeBean) bean).setMode(DateTimeBean.DateTimeMode.dateAndTime);
                }
                // Start, end and range type are restored from the cached DateTimeValue.
                // SearchManager caches one only when the start or the end is above zero.
                if (value != null && value instanceof SearchDateTimeValue) {
                    SearchDateTimeValue value1 = (SearchDateTimeValue) value;
                    ((DateTimeBean) bean).setStartTime(value1.getValue().getStartTime());
                    ((DateTimeBean) bean).setEndTime(value1.getValue().getEndTime());
                    ((DateTimeBean) bean).setType(value1.getValue().getType());
                }
            }
        }

        // Null for any field that no branch mapped.
        return bean;
    }


}
