/*
 * Holds the app-wide search criteria in one shared instance: a map from a field key to a
 * SearchValue, plus a changed flag. cacheSearchValue rebuilds the map from the beans of a filled
 * search form and keeps only fields that hold a value. FormTool.parseItem reads the map back by
 * the same key to prefill the next form. The changed flag is set to true by every rebuild and by
 * clear, and only setChanged sets it back. getCacheSearchValue hands out the live map itself, so
 * callers see, and can alter, the shared state.
 */
package com.sytenix.clink.tools;

import android.text.TextUtils;

import com.sytenix.clink.model.search.SearchCascadeValue;
import com.sytenix.clink.model.search.SearchDateTimeValue;
import com.sytenix.clink.model.search.SearchInputValue;
import com.sytenix.clink.model.search.SearchSelectValue;
import com.sytenix.clink.model.search.SearchTagValue;
import com.sytenix.clink.model.search.SearchValue;
import com.sytenix.clink2.ui.common.model.bean.FormFieldResult;
import com.sytenix.clink2.util.StringUtil;
import com.sytenix.form.model.CascadeBean;
import com.sytenix.form.model.DateTimeBean;
import com.sytenix.form.model.FormBean;
import com.sytenix.form.model.InputBean;
import com.sytenix.form.model.SelectBean;
import com.sytenix.form.model.TagBean;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchManager {

    /**
     * Created lazily in getManager using double-checked locking on the class. The instance then
     * stays for the rest of the process.
     */
    private static SearchManager manager;

    /**
     * Keyed by getFormBeanKey. Holds entries only for fields whose bean had a non-empty value when
     * cacheSearchValue last ran.
     */
    private HashMap<String, SearchValue> cacheSearchValue;
    /**
     * Marks that the criteria were rebuilt or cleared since a caller last reset the flag through
     * setChanged.
     */
    private boolean changed;

    private SearchManager() {
        changed = false;
        cacheSearchValue = new HashMap<>();
    }

    public static SearchManager getManager() {
        if (manager == null) {
            synchronized (SearchManager.class) {
                if (manager == null) {
                    manager = new SearchManager();
                }
            }
        }
        return manager;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    /**
     * Replaces the map rather than merging into it: the map is cleared first, so a field left
     * empty in the form drops out of the search. Each bean's tag must be the FormFieldResult that
     * FormTool.parseForm set, or the cast fails with ClassCastException. changed becomes true even
     * when formBeans is null or empty.
     */
    public void cacheSearchValue(ArrayList<FormBean> formBeans) {
        cacheSearchValue.clear();
        changed = true;
        if (formBeans != null && formBeans.size() > 0) {
            for (FormBean bean : formBeans) {
                FormFieldResult field = (FormFieldResult) bean.getTag();
                if (bean instanceof InputBean) {
                    // The text is cached only when it is non-empty after StringUtil.trimLeft, and
                    // the processed text is what gets stored.
                    String input = StringUtil.trimLeft(((InputBean) bean).getContent());
                    if (!TextUtils.isEmpty(input)) {
                        SearchInputValue value =
                                new SearchInputValue(bean.getTitle(),
                                        field.isSystemField(),
                                        field.getKey(),
                                        field.getId(),
                                        field.getType(),
                                        input);
                        cacheSearchValue.put(getFormBeanKey(field), value);
                    }
                } else if (bean instanceof SelectBean) {
                    ArrayList<SelectBean.Selector> list = ((SelectBean) bean).getCurrentSelector();
                    if (list != null && list.size() > 0) {
                        // Each selector goes through copy() into a new list, rather than the
                        // bean's own list being kept.
                        ArrayList<SelectBean.Selector> selectors = new ArrayList<>();
                        for (SelectBean.Selector s : list) {
                            selectors.add(s.copy());
                        }
                        SearchSelectValue value =
                                new SearchSelectValue(bean.getTitle(),
                                        field.isSystemField(),
                                        field.getKey(),
                                        field.getId(),
                                        field.getType(),
                                        selectors);
                        cacheSearchValue.put(getFormBeanKey(field), value);
                    }
                } else if (bean instanceof DateTimeBean) {
                    DateTimeBean tempBean = (DateTimeBean) bean;
                    // A time of zero or less counts as unset, so a range is kept when either end
                    // is set. For example, a start of 0 with a positive end is still cached.
                    if (tempBean.getStartTime() > 0 || tempBean.getEndTime() > 0) {
                        SearchDateTimeValue value =
                                new SearchDateTimeValue(bean.getTitle(),
                                        field.isSystemField(),
                                        field.getKey(),
                                        field.getId(),
                                        field.getType(),
                                        new SearchDateTimeValue.DateTimeValue(
                                                tempBean.getStartTime(),
                                                tempBean.getEndTime(),
                                                tempBean.getType()));
                        cacheSearchValue.put(getFormBeanKey(field), value);
                    }
                } else if (bean instanceof TagBean) {
                    TagBean tempBean = (TagBean) bean;
                    if (tempBean.getSelectedTags() != null && tempBean.getSelectedTags().size() > 0) {
                        ArrayList<TagBean.ITag> tags = new ArrayList<>();
                        for (TagBean.ITag tag : tempBean.getSelectedTags()) {
                            tags.add(tag.copy());
                        }
                        SearchTagValue value = new SearchTagValue(bean.getTitle(),
                                field.isSystemField(),
                                field.getKey(),
                                field.getId(),
                                field.getType(),
                                tags);
                        cacheSearchValue.put(getFormBeanKey(field), value);
                    }
                } else if (bean instanceof CascadeBean) {
                    CascadeBean tempBean = (CascadeBean) bean;
                    if (tempBean.getSelectedCascade() != null && tempBean.getSelectedCascade().size() > 0) {
                        ArrayList<CascadeBean.ICascade> cascades = new ArrayList<>();
                        for (CascadeBean.ICascade cascade : tempBean.getSelectedCascade()) {
                            cascades.add(cascade.copy());
                        }
                        SearchCascadeValue value = new SearchCascadeValue(bean.getTitle(),
                                field.isSystemField(),
                                field.getKey(),
                                field.getId(),
                                field.getType(),
                                cascades);
                        cacheSearchValue.put(getFormBeanKey(field), value);
                    }
                }
            }
        }
    }

    /**
     * True when at least one field has a cached value.
     */
    public boolean hasCacheSearch() {
        return cacheSearchValue.size() > 0;
    }

    /**
     * Empties the criteria and raises the changed flag, as a rebuild does.
     */
    public void clear() {
        cacheSearchValue.clear();
        setChanged(true);
    }

    public HashMap<String, SearchValue> getCacheSearchValue() {
        return cacheSearchValue;
    }

    /**
     * Returns null when the field has no cached value.
     */
    public SearchValue getCacheSearchValueByItem(FormFieldResult field) {
        String key = getFormBeanKey(field);

        if (cacheSearchValue.containsKey(key)) {
            return cacheSearchValue.get(key);
        }
        return null;
    }

    /**
     * A system field named "level" with key "lv" gives "level,lv". A custom field with id 42 gives
     * "42". System-field keys ignore the id, and custom-field keys use only the id.
     */
    private String getFormBeanKey(FormFieldResult field) {
        if (field.isSystemField()) {
            return field.getName() + "," + field.getKey();
        }
        return String.valueOf(field.getId());
    }

    /**
     * True only when at least one value is cached and none of them comes from a system field. An
     * empty map gives false.
     */
    public boolean onlyUserDefine() {
        boolean containSysField = false;
        if (cacheSearchValue != null && cacheSearchValue.size() > 0) {
            for (SearchValue value : cacheSearchValue.values()) {
                if (value.isSystemField()) {
                    containSysField = true;
                    break;
                }
            }
        }

        if (containSysField) {
            return false;
        }

        return cacheSearchValue.size() > 0;
    }
}
