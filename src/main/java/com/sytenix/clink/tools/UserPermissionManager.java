/*
 * Holds the current user's CRM permissions in three groups, agenda, customer and business, along
 * with two flags that are set from outside. initPermission builds a fresh UserPermission each time
 * it is called. Each group gets a map recording, for every string in that group's constant array,
 * whether the given list grants it. initPermissionForGrayIsNotOpen grants a built-in default set
 * instead. getUserPermission builds the model from a null list if nothing has initialised it yet.
 */
package com.sytenix.clink.tools;

import com.sytenix.clink.model.UserPermission;
import com.sytenix.clink2.state.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UserPermissionManager {
    private static UserPermissionManager manager;
    private boolean contactDynamicOpen = false;

    public boolean isContactDynamicOpen() {
        return contactDynamicOpen;
    }

    public void setContactDynamicOpen(boolean contactDynamicOpen) {
        this.contactDynamicOpen = contactDynamicOpen;
    }

    private UserPermissionManager() {
    }

    public static UserPermissionManager getManager() {
        if (manager == null) {
            synchronized (UserPermissionManager.class) {
                if (manager == null) {
                    manager = new UserPermissionManager();
                }
            }
        }
        return manager;
    }

    private UserPermission userPermission;
    private boolean businessEditable = false;

    /**
     * 初始化权限
     *
     * @param allPermission 全部权限
     */
    public void initPermission(ArrayList<String> allPermission) {
        // Each call replaces the previous model wholesale, so permissions from an earlier call
        // never carry over.
        userPermission = new UserPermission();
        UserPermission.Crm crm = new UserPermission.Crm();
        userPermission.setCrm(crm);

        UserPermission.Crm.Agenda agenda = new UserPermission.Crm.Agenda();
        agenda.updatePermission(check(UserPermission.Crm.AGENDA, allPermission));
        crm.setAgenda(agenda);

        UserPermission.Crm.Customer customer = new UserPermission.Crm.Customer();
        customer.updatePermission(check(UserPermission.Crm.CUSTOMER, allPermission));
        crm.setCustomer(customer);

        UserPermission.Crm.Business business = new UserPermission.Crm.Business();
        business.updatePermission(check(UserPermission.Crm.BUSINESS, allPermission));
        crm.setBusiness(business);
    }

    /**
     * 初始化权限
     * 添加客户权限仅在用户未获取或拥有新客户权限时加入
     */
    public void initPermissionForGrayIsNotOpen() {
        // Grants every agenda and business permission and every customer permission.
        // crm:customer:add is left out only when a user is present and lacks the new-client
        // permission, and it is granted when no user is present.
        ArrayList<String> allPermission = new ArrayList<>();

        String[] agendaPermission = UserPermission.Crm.AGENDA;
        for (String s : agendaPermission) {
            allPermission.add(s);
        }

        Collections.addAll(allPermission, UserPermission.Crm.AGENDA);

        Collections.addAll(allPermission, UserPermission.Crm.BUSINESS);

        String[] customerPermission = UserPermission.Crm.CUSTOMER;
        for (String s : customerPermission) {
            if ("crm:customer:add".equals(s)) {
                if (User.get() != null && !User.get().isNewClientPermission()) {
                    continue;
                }
            }

            allPermission.add(s);
        }

        initPermission(allPermission);
    }

    /**
     * 检查是否拥有权限
     *
     * @param allPermission 全部权限
     */
    private Map<String, Boolean> check(String[] partPermission, ArrayList<String> allPermission) {
        // With a null or empty list the map stays empty, rather than being filled with false
        // entries. Otherwise each entry of partPermission is tested for membership. For example,
        // part {"a","b"} and all ["b"] give {a=false, b=true}.
        Map<String, Boolean> permissionMap = new HashMap<>();
        if (allPermission != null && allPermission.size() > 0) {
            for (String s : partPermission) {
                boolean contain = false;
                for (String t : allPermission) {
                    if (s.equals(t)) {
                        contain = true;
                        break;
                    }
                }
                permissionMap.put(s, contain);
            }
        }
        return permissionMap;
    }

    /**
     * Before any initialisation, the model is built from a null list, so every group receives an
     * empty map.
     */
    public UserPermission getUserPermission() {
        if (userPermission == null) {
            // 给个默认权限
            initPermission(null);
        }
        return userPermission;
    }

    public boolean isBusinessEditable() {
        return businessEditable;
    }

    public void setBusinessEditable(boolean businessEditable) {
        this.businessEditable = businessEditable;
    }
}
