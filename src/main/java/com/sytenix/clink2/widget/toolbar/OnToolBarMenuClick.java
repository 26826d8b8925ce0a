/*
 * Callback that receives toolbar menu clicks as the index constants below, which CustomToolbar
 * maps to menu items.
 */
package com.sytenix.clink2.widget.toolbar;

public interface OnToolBarMenuClick {
    int MENU_ITEM_SEARCH = 0;
    int MENU_ITEM_ADD = 1;
    int MENU_ITEM_EDIT = 2;
    int MENU_ITEM_DETAIL = 3;
    int MENU_ITEM_USER = 4;
    int MENU_ITEM_SAVE = 5;
    int MENU_ITEM_ADD_CUSTOMER = 6;

    void onMenuClick(int menuIndex);
}
