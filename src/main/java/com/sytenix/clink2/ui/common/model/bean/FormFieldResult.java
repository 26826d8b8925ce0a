package com.sytenix.clink2.ui.common.model.bean;

import android.text.TextUtils;

import com.sytenix.clink2.list.sub.FormSubField;

import java.util.ArrayList;
import java.util.Map;

/**
 * One field of a form as the form-field display endpoints list it: identity (id, fieldId, formId,
 * key), name and view type, the form-level flags (1 = on) and, for selections, cascades and
 * sub-forms, the options as JSON in property. A sub-form field carries its groups of child fields
 * keyed by group name.
 */
public class FormFieldResult {

    private int id;
    private int fieldId;
    private int formId;
    private String key;
    private String name;
    private int type;
    private String placeholder;
    private String property;
    /**
     * 1 for a system field, 0 for a custom one.
     */
    private int defaults;
    private int required;
    private int clientRequired;
    private int clientReadonly;
    private int clientHidden;
    /**
     * 1 when the field is offered as a search condition.
     */
    private int searchDisplay;
    /**
     * 0 when a cascade must be picked down to a leaf.
     */
    private int anyLevelSelection;
    private boolean multiple;
    private boolean unique;
    private Map<String, ArrayList<FormSubField>> childrenFormGroupFields;

    public int getId() {
        return id;
    }

    public int getFieldId() {
        return fieldId;
    }

    public int getFormId() {
        return formId;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public String getProperty() {
        return property;
    }

    public int getDefaults() {
        return defaults;
    }

    public boolean isSystemField() {
        return defaults == 1;
    }

    public int getRequired() {
        return required;
    }

    public void setRequired(int required) {
        this.required = required;
    }

    public int getClientRequired() {
        return clientRequired;
    }

    public int getClientReadonly() {
        return clientReadonly;
    }

    public int getClientHidden() {
        return clientHidden;
    }

    public int getSearchDisplay() {
        return searchDisplay;
    }

    public int getAnyLevelSelection() {
        return anyLevelSelection;
    }

    public boolean isMultiple() {
        return multiple;
    }

    public boolean isUnique() {
        return unique;
    }

    /**
     * A sub-form whose property holds cascade options picks its group through a cascade dialog
     * instead of a plain list.
     */
    public boolean showCascade() {
        return !TextUtils.isEmpty(property);
    }

    public Map<String, ArrayList<FormSubField>> getChildrenFormGroupFields() {
        return childrenFormGroupFields;
    }
}
