/*
 * Groups a user's CRM permission flags under agenda, customer and business sections. Each section
 * is a nested class whose boolean fields mirror permission key strings. A caller fills a section
 * by passing a map from key to granted flag into its updatePermission, which rewrites every flag
 * of that section at once. The key arrays on Crm gather each section's keys so that a caller can
 * request or check them together.
 */
package com.sytenix.clink.model;

import java.util.Map;

public class UserPermission {

    private Crm crm;

    public Crm getCrm() {
        return crm;
    }

    public void setCrm(Crm crm) {
        this.crm = crm;
    }

    public static class Crm {
        //所有待办的权限 key
        public final static String[] AGENDA = new String[]{Agenda.ASSIGN, Agenda.ADD, Agenda.CALLBACK, Agenda.DELAY, Agenda.CANCEL};
        /**
         * Like the agenda array, each of these lists every key that the matching section's
         * updatePermission reads.
         */
        public static final String[] CUSTOMER = new String[]{Customer.ADD, Customer.UPDATE};
        public static final String[] BUSINESS = new String[]{Business.ADD, Business.UPDATE};

        /**
         * All three sections stay null until set, so a caller must check the getters before
         * reading any flags.
         */
        private Agenda agenda;
        /**
         * 客户权限
         */
        private Customer customer;
        /**
         * 商机权限
         */
        private Business business;


        public Agenda getAgenda() {
            return agenda;
        }

        public void setAgenda(Agenda agenda) {
            this.agenda = agenda;
        }

        public Customer getCustomer() {
            return customer;
        }

        public void setCustomer(Customer customer) {
            this.customer = customer;
        }

        public Business getBusiness() {
            return business;
        }

        public void setBusiness(Business business) {
            this.business = business;
        }

        /**
         * Each key constant pairs with one boolean field that updatePermission fills.
         */
        public static class Agenda {
            /**
             * 权限key
             */
            public static final String ASSIGN = "crm:agenda:assign";
            //创建待办
            public static final String ADD = "crm:agenda:add";
            //待办回呼
            public static final String CALLBACK = "crm:agenda:callback";
            //待办延期
            public static final String DELAY = "crm:agenda:delay";
            //待办取消
            public static final String CANCEL = "crm:agenda:cancel";

            /**
             * 派单权限
             */
            private boolean assign;
            /**
             * Flags for the ADD, CALLBACK, DELAY and CANCEL keys, in that order.
             */
            private boolean add;
            private boolean callback;
            private boolean delay;
            private boolean cancel;

            public void updatePermission(Map<String, Boolean> permissions) {
                // A key missing from the map turns its flag off, so each call resets the whole
                // section rather than merging. Example: a map holding only ASSIGN=true leaves
                // assign true and the other four false. The map must be non-null, and a key
                // present with a null value throws a NullPointerException when it is unboxed for
                // the setter.
                setAssign(permissions.containsKey(ASSIGN) ? permissions.get(ASSIGN) : false);
                setAdd(permissions.containsKey(ADD) ? permissions.get(ADD) : false);
                setCallback(permissions.containsKey(CALLBACK) ? permissions.get(CALLBACK) : false);
                setDelay(permissions.containsKey(DELAY) ? permissions.get(DELAY) : false);
                setCancel(permissions.containsKey(CANCEL) ? permissions.get(CANCEL) : false);
            }

            public boolean isAssign() {
                return assign;
            }

            public void setAssign(boolean assign) {
                this.assign = assign;
            }

            public boolean isAdd() {
                return add;
            }

            public void setAdd(boolean add) {
                this.add = add;
            }

            public boolean isCallback() {
                return callback;
            }

            public void setCallback(boolean callback) {
                this.callback = callback;
            }

            public boolean isDelay() {
                return delay;
            }

            public void setDelay(boolean delay) {
                this.delay = delay;
            }

            public boolean isCancel() {
                return cancel;
            }

            public void setCancel(boolean cancel) {
                this.cancel = cancel;
            }
        }

        /**
         * Customer add and update permissions, filled from its two keys in the same reset-all way
         * as the agenda section.
         */
        public static class Customer {
            public static final String ADD = "crm:customer:add";
            public static final String UPDATE = "crm:customer:update";

            /**
             * 新增和编辑权限
             */
            private boolean add;
            /**
             * Flag for the UPDATE key; the add flag above covers ADD.
             */
            private boolean update;

            /**
             * Absent keys become false, a null value for a present key fails on unboxing, and the
             * map must be non-null.
             */
            public void updatePermission(Map<String, Boolean> permissions) {
                setAdd(permissions.containsKey(ADD) ? permissions.get(ADD) : false);
                setUpdate(permissions.containsKey(UPDATE) ? permissions.get(UPDATE) : false);
            }

            public boolean isAdd() {
                return add;
            }

            public void setAdd(boolean add) {
                this.add = add;
            }

            public boolean isUpdate() {
                return update;
            }

            public void setUpdate(boolean update) {
                this.update = update;
            }
        }

        /**
         * 商机权限
         */
        public static class Business {
            public static final String ADD = "crm:business:add";
            public static final String UPDATE = "crm:business:update";


            /**
             * 新增和编辑权限
             */
            private boolean add;
            /**
             * Flag for the UPDATE key, paired with the add flag above for ADD.
             */
            private boolean update;

            /**
             * Both flags are rewritten on each call, with absent keys read as false, the same rule
             * as the customer section.
             */
            public void updatePermission(Map<String, Boolean> permissions) {
                setAdd(permissions.containsKey(ADD) ? permissions.get(ADD) : false);
                setUpdate(permissions.containsKey(UPDATE) ? permissions.get(UPDATE) : false);
            }

            public boolean isAdd() {
                return add;
            }

            public void setAdd(boolean add) {
                this.add = add;
            }

            public boolean isUpdate() {
                return update;
            }

            public void setUpdate(boolean update) {
                this.update = update;
            }
        }
    }
}
