package com.sytenix.clink2.ui.worklist.model.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The form a task node asks for next (GET /api/ticket/{id}/nextForm): its id, name and the field
 * definitions in display order.
 */
public class WorkOrderNextFormResult {

    private int id;
    private String name;
    private List<FormFieldsBean> formFields;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<FormFieldsBean> getFormFields() {
        return formFields;
    }

    /**
     * One field of a form as placed in it: the field definition plus the form-level settings
     * (required, read-only, hidden). A sub-form field carries its groups of child fields keyed by
     * group name.
     */
    public static class FormFieldsBean {
        private int id;
        private int fieldId;
        private int formId;
        private String formName;
        private int type;
        /**
         * 1 when the field must be filled.
         */
        private int required;
        /**
         * 1 when the client may not edit the field.
         */
        private int clientReadonly;
        /**
         * 1 when the client does not show the field.
         */
        private int clientHidden;
        /**
         * For a sub-form, the JSON list of cascade options that picks the group.
         */
        private String property;
        private FieldBean field;
        private Map<String, ArrayList<FormFieldsBean>> childrenFormGroupFields;
        /**
         * Set on placeholders that FormUtil.checkTaskForm adds for stored values missing from the
         * next form, so a later pass can remove them again.
         */
        public transient boolean isUserDefindForDelete;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getFieldId() {
            return fieldId;
        }

        public void setFieldId(int fieldId) {
            this.fieldId = fieldId;
        }

        public int getFormId() {
            return formId;
        }

        public String getFormName() {
            return formName;
        }

        public void setFormName(String formName) {
            this.formName = formName;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getRequired() {
            return required;
        }

        public int getClientReadonly() {
            return clientReadonly;
        }

        public int getClientHidden() {
            return clientHidden;
        }

        public String getProperty() {
            return property;
        }

        /**
         * A sub-form whose property holds cascade options picks its group through a cascade
         * dialog instead of a plain list.
         */
        public boolean showCascade() {
            return !TextUtils.isEmpty(property);
        }

        public FieldBean getField() {
            return field;
        }

        public void setField(FieldBean field) {
            this.field = field;
        }

        public Map<String, ArrayList<FormFieldsBean>> getChildrenFormGroupFields() {
            return childrenFormGroupFields;
        }

        public void setChildrenFormGroupFields(Map<String, ArrayList<FormFieldsBean>> childrenFormGroupFields) {
            this.childrenFormGroupFields = childrenFormGroupFields;
        }

        /**
         * The field definition: name, view type and, for selections, cascades and calculations,
         * the options or expression as JSON in property.
         */
        public static class FieldBean {
            private int id;
            private String name;
            private int type;
            private String property;
            /**
             * 0 when a cascade must be picked down to a leaf.
             */
            private int anyLevelSelection;
            /**
             * 0 for a custom field, 1 for a system field.
             */
            private int defaults;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getProperty() {
                return property;
            }

            public int getAnyLevelSelection() {
                return anyLevelSelection;
            }

            public int getDefaults() {
                return defaults;
            }
        }
    }
}
