/*
 * Builds a title bar that wraps an androidx Toolbar in a RelativeLayout. The constructor reads
 * CustomToolbar XML attributes into fields. Outside the layout editor, it then applies them in a
 * fixed order: initView inflates the layout and menu, initSet fills in the title and navigation
 * icon, and initListener wires clicks. Menu items are addressed by the OnToolBarMenuClick index
 * constants. getMenuItem turns an index into an item for the visibility, icon and tint setters,
 * and onMenuItemClick turns a clicked item back into an index for the single registered callback.
 * Child views declared in XML are moved into an inner container.
 */
package com.sytenix.clink2.widget.toolbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.sytenix.clink2.App;
import com.sytenix.clink2.R;

import java.util.ArrayList;

public class CustomToolbar extends RelativeLayout implements Toolbar.OnMenuItemClickListener {
    private Toolbar mToolbar;
    private View root;
    private View back;
    /**
     * Its height is added to the main bar's height in getBarHeight, but only while it is visible.
     */
    private View custom_toolbar_transparent_bar;
    private View custom_toolbar_bar;
    private RelativeLayout custom_toolbar_child_container;
    private RelativeLayout custom_toolbar_front_layout;
    private AppCompatTextView tv_title;
    /**
     * The single receiver of menu clicks; while it is null, onMenuClick(int) drops the clicks.
     */
    private OnToolBarMenuClick onMenuClick = null;

    /**
     * Set by setNavigationClickListener; once true, setActivity and setCloseFromNavigation throw
     * instead of replacing that listener.
     */
    private boolean isNavigationClickListener = false;
    /**
     * Holds a color resource id that is resolved through App resources when applied;
     * setCustomBackgroundColorToo stores a raw color value here instead.
     */
    private int mBackgroundColor = R.color.white;// 背景颜色
    private String mTitle = "";// 标题
    private int mTitleColor = 0;// 标题颜色
    private int mDrawableLeftId = 0;// 标题左侧图标
    private int mDrawableRightId = 0;// 标题右侧图标
    private int mDrawablePadding = 0;// 标题图标间距
    /**
     * The default navigation listener finishes the Activity only while this still equals the
     * default back drawable; setIconId does not change it.
     */
    private int mIconId = R.drawable.ic_topbar_back;// 返回图标
    private boolean mIconState = true;// 是否显示返回 Icon
    private boolean mSearch = false;// 搜索
    private boolean mAdd = false;// 添加
    private boolean mEdit = false;// 编辑
    private boolean mDetail = false;// 详情
    private boolean mUser = false;// 员工
    /**
     * Only stored and returned by this class; nothing here reads it to change behaviour.
     */
    private boolean backChangeEnable = true;

    /**
     * Buffers children that onViewAdded receives before the child container has been found;
     * initView moves them into the container.
     */
    ArrayList<View> children = new ArrayList<>();

    public CustomToolbar(Context context) {
        this(context, null);
    }

    public CustomToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // getIndexCount and getIndex visit only the attributes actually present in XML, so any
        // field not set there keeps its default.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomToolbar);
        int len = typedArray.getIndexCount();
        for (int i = 0; i < len; i++) {
            int attr = typedArray.getIndex(i);
            // indices of the R.styleable.CustomToolbar attributes
            switch (attr) {
                case 0:
                    mBackgroundColor = typedArray.getResourceId(attr, mBackgroundColor);
                    break;
                case 1:
                    mTitle = typedArray.getString(attr);
                    break;
                case 2:
                    mTitleColor = typedArray.getResourceId(attr, mTitleColor);
                    break;
                case 3:
                    mDrawableLeftId = typedArray.getResourceId(attr, mDrawableLeftId);
                    break;
                case 4:
                    // Read as a plain int and later passed to setCompoundDrawablePadding, so the
                    // value is taken as pixels.
                    mDrawablePadding = typedArray.getInt(attr, mDrawablePadding);
                    break;
                case 5:
                    mDrawableRightId = typedArray.getResourceId(attr, mDrawableRightId);
                    break;
                case 6:
                    mIconId = typedArray.getResourceId(attr, mIconId);
                    break;
                case 7:
                    // Attributes 7 to 12 default to false, except 10, which keeps the current
                    // value of true.
                    mAdd = typedArray.getBoolean(7, false);
                    break;
                case 8:
                    mDetail = typedArray.getBoolean(8, false);
                    break;
                case 9:
                    mEdit = typedArray.getBoolean(9, false);
                    break;
                case 10:
                    mIconState = typedArray.getBoolean(10, mIconState);
                    break;
                case 11:
                    mSearch = typedArray.getBoolean(11, false);
                    break;
                case 12:
                    mUser = typedArray.getBoolean(12, false);
                    break;
                default:
                    break;
            }
        }
        typedArray.recycle();
        // The layout editor inflates nothing here, so every view field stays null and the setters
        // that use those fields would fail.
        if (isInEditMode()) {
            return;
        }
        // initSet and initListener use views found by initView, so these three calls must stay in
        // this order.
        initView();
        initSet();
        initListener();
    }

    private void initView() {
        // Attaching to this layout triggers onViewAdded for the inflated root; its id
        // custom_toolbar_parent keeps it from being moved into the child container.
        LayoutInflater.from(getContext()).inflate(R.layout.custom_toolbar, this, true);
        root = findViewById(R.id.custom_toolbar_parent);
        custom_toolbar_transparent_bar = findViewById(R.id.custom_toolbar_transparent_bar);
        custom_toolbar_bar = findViewById(R.id.custom_toolbar_bar);
        custom_toolbar_front_layout = findViewById(R.id.custom_toolbar_front_layout);
        custom_toolbar_child_container = findViewById(R.id.custom_toolbar_child_container);
        // Children declared in XML that arrived before the container was found are moved in here.
        for (View child : children) {
            custom_toolbar_child_container.addView(child);
        }
        mToolbar = findViewById(R.id.custom_toolbar);
        back = findViewById(R.id.custom_toolbar_back);
        root.setBackgroundColor(App.getInstance().getResources().getColor(mBackgroundColor));
        // tv_title is looked up only when the XML title is non-empty. While it stays null, initSet
        // skips all title styling and the title setters that check it throw.
        if (!"".equals(mTitle)) {
            tv_title = findViewById(R.id.custom_toolbar_title);
        }
        // The add-customer and save items always start hidden; the other items follow the XML
        // flags.
        mToolbar.inflateMenu(R.menu.custom_menu);
        showMenu(OnToolBarMenuClick.MENU_ITEM_ADD_CUSTOMER, false);
        showMenu(OnToolBarMenuClick.MENU_ITEM_SEARCH, mSearch);
        showMenu(OnToolBarMenuClick.MENU_ITEM_ADD, mAdd);
        showMenu(OnToolBarMenuClick.MENU_ITEM_EDIT, mEdit);
        showMenu(OnToolBarMenuClick.MENU_ITEM_DETAIL, mDetail);
        showMenu(OnToolBarMenuClick.MENU_ITEM_USER, mUser);
        showMenu(OnToolBarMenuClick.MENU_ITEM_SAVE, false);
    }


    /**
     * Maps an index constant to its menu resource id, then looks that id up in the current menu.
     * An unknown index, such as 7, returns null, and so does an id the inflated menu lacks.
     */
    private MenuItem getMenuItem(int menuIndex) {
        int menuId = -1;
        switch (menuIndex) {
            case OnToolBarMenuClick.MENU_ITEM_SEARCH:
                menuId = R.id.custom_menu_search;
                break;
            case OnToolBarMenuClick.MENU_ITEM_ADD:
                menuId = R.id.custom_menu_add;
                break;
            case OnToolBarMenuClick.MENU_ITEM_EDIT:
                menuId = R.id.custom_menu_edit;
                break;
            case OnToolBarMenuClick.MENU_ITEM_DETAIL:
                menuId = R.id.custom_menu_detail;
                break;
            case OnToolBarMenuClick.MENU_ITEM_USER:
                menuId = R.id.custom_menu_user;
                break;
            case OnToolBarMenuClick.MENU_ITEM_SAVE:
                menuId = R.id.custom_menu_save;
                break;
            case OnToolBarMenuClick.MENU_ITEM_ADD_CUSTOMER:
                menuId = R.id.addCustomer;
                break;
            default:
                break;
        }
        if (menuId == -1) {
            return null;
        }
        return mToolbar.getMenu().findItem(menuId);
    }


    /**
     * Works as the reverse of getMenuItem: it forwards the clicked item's index constant to the
     * callback and always reports the click as not consumed. Ids outside the switch are ignored.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.custom_menu_search:
                onMenuClick(OnToolBarMenuClick.MENU_ITEM_SEARCH);
                break;
            case R.id.custom_menu_add:
                onMenuClick(OnToolBarMenuClick.MENU_ITEM_ADD);
                break;
            case R.id.addCustomer:
                onMenuClick(OnToolBarMenuClick.MENU_ITEM_ADD_CUSTOMER);
                break;
            case R.id.custom_menu_save:
                onMenuClick(OnToolBarMenuClick.MENU_ITEM_SAVE);
                break;
            case R.id.custom_menu_edit:
                onMenuClick(OnToolBarMenuClick.MENU_ITEM_EDIT);
                break;
            case R.id.custom_menu_user:
                onMenuClick(OnToolBarMenuClick.MENU_ITEM_USER);
                break;
            case R.id.custom_menu_detail:
                onMenuClick(OnToolBarMenuClick.MENU_ITEM_DETAIL);
                break;
            default:
                break;
        }
        return false;
    }

    public void setSearchVisibility(boolean visibility) {
        showMenu(OnToolBarMenuClick.MENU_ITEM_SEARCH, visibility);
    }

    public void setMenuIconVisibility(int menuIndex, boolean visibility) {
        showMenu(menuIndex, visibility);
    }

    /**
     * mutate() gives this item its own drawable state, so the tint does not spread to other places
     * that draw the same resource. Items without an icon are left alone.
     */
    public void setMenuIconTint(int menuIndex, int color) {
        MenuItem item = getMenuItem(menuIndex);
        if (item != null) {
            Drawable dr = item.getIcon();
            if (dr != null) {
                dr = dr.mutate();
                dr.setTint(color);
                item.setIcon(dr);
            }
        }
    }


    /**
     * Shared by every visibility setter; indices that map to no item are silently ignored.
     */
    private void showMenu(int menuIndex, boolean show) {
        MenuItem item = getMenuItem(menuIndex);
        if (item != null) {
            item.setVisible(show);
        }
    }

    /**
     * Overload for icons; a null drawable leaves the current icon unchanged.
     */
    private void showMenu(int menuIndex, Drawable drawable) {
        if (drawable == null) {
            return;
        }
        MenuItem item = getMenuItem(menuIndex);
        if (item != null) {
            item.setIcon(drawable);
        }
    }

    public void setAddCustomerVisibility(boolean visibility) {
        showMenu(OnToolBarMenuClick.MENU_ITEM_ADD_CUSTOMER, visibility);
    }

    public void setSaveVisibility(boolean visibility) {
        showMenu(OnToolBarMenuClick.MENU_ITEM_SAVE, visibility);
    }

    public void setEditVisivility(boolean visibility) {
        showMenu(OnToolBarMenuClick.MENU_ITEM_EDIT, visibility);
    }

    public void setDetailVisibility(boolean visibility) {
        showMenu(OnToolBarMenuClick.MENU_ITEM_DETAIL, visibility);
    }

    public void setUserVisibility(boolean visibility) {
        showMenu(OnToolBarMenuClick.MENU_ITEM_USER, visibility);
    }

    public void setUserIcon(Drawable drawable) {
        showMenu(OnToolBarMenuClick.MENU_ITEM_USER, drawable);
    }

    public void setAddVisibility(boolean visibility) {
        showMenu(OnToolBarMenuClick.MENU_ITEM_ADD, visibility);
    }

    public void setAddIcon(Drawable drawable) {
        showMenu(OnToolBarMenuClick.MENU_ITEM_ADD, drawable);
    }


    private void initSet() {
        // The back view starts hidden; setBackAndClose or showBack reveal it.
        back.setVisibility(GONE);
        if (tv_title != null) {
            tv_title.setText(mTitle);
            // An unset title color (0) falls back to black. The same color is applied to both the
            // custom title view and the Toolbar's own title.
            if (mTitleColor == 0) {
                mTitleColor = R.color.black;
            }
            tv_title.setTextColor(App.getInstance().getResources().getColor(mTitleColor));
            mToolbar.setTitleTextColor(App.getInstance().getResources().getColor(mTitleColor));
            if (mDrawableLeftId != 0) {
                Drawable drawable = App.getInstance().getResources().getDrawable(mDrawableLeftId);
                if (drawable != null) {
                    // setCompoundDrawables draws nothing without explicit bounds, so the
                    // drawable's minimum size is used.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_title.setCompoundDrawables(drawable, null, null, null);
                }
            }
            if (mDrawableRightId != 0) {
                Drawable drawable = App.getInstance().getResources().getDrawable(mDrawableRightId);
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    // Reading slot 0 back keeps the left drawable that was set just above.
                    tv_title.setCompoundDrawables(tv_title.getCompoundDrawables()[0], null, drawable, null);
                }
            }
            if (mDrawablePadding != 0) {
                tv_title.setCompoundDrawablePadding(mDrawablePadding);
            }
        }
        if (mIconState) {
            // mIconId comes from attribute 6 or defaults to the back drawable.
            mToolbar.setNavigationIcon(App.getInstance().getResources().getDrawable(mIconId));
        }
    }

    /**
     * Rounds to the nearest pixel: with a density of 2.75, 16dp gives 44.0 + 0.5 = 44.5, which
     * truncates to 44.
     */
    private int dp2px(float dp) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    private void initListener() {
        mToolbar.setOnMenuItemClickListener(this);
        setCloseFromNavigation();
    }

    /**
     * Works only when the view's context is itself an Activity; any other context throws.
     */
    private void closeUI() {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        } else {
            throw new RuntimeException("CustomToolbar 依赖 UI 必须为 Activity");
        }
    }

    private void setCloseFromNavigation() {
        if (isNavigationClickListener) {
            throw new RuntimeException("Navigation 导航已设置 setNavigationClickListener 监听,请勿重复监听");
        }
        // The tap finishes the screen only while mIconId is the default back drawable; with a
        // custom icon from XML, this listener does nothing.
        mToolbar.setNavigationOnClickListener(v -> {
            if (mIconId == R.drawable.ic_topbar_back) {
                closeUI();
            }
        });
    }

    public void hideDivider() {
        findViewById(R.id.custom_toolbar_divider).setVisibility(GONE);
    }

    /**
     * Heights read 0 until layout has run. After layout, a 56px bar with a visible 24px
     * transparent bar gives 80; with that bar hidden, the result is 56.
     */
    public int getBarHeight() {
        if (custom_toolbar_bar != null) {
            if (custom_toolbar_transparent_bar != null && custom_toolbar_transparent_bar.getVisibility() == VISIBLE) {
                return custom_toolbar_bar.getHeight() + custom_toolbar_transparent_bar.getHeight();
            }
            return custom_toolbar_bar.getHeight();
        }
        return 0;
    }

    /**
     * Takes a color resource id and resolves it through App resources.
     */
    public void setCustomBackgroundColor(int color) {
        mBackgroundColor = color;
        root.setBackgroundColor(App.getInstance().getResources().getColor(mBackgroundColor));
    }

    /**
     * Takes a resolved color value and applies it unchanged.
     */
    public void setCustomBackgroundColorToo(int color) {
        mBackgroundColor = color;
        root.setBackgroundColor(color);
    }

    public void setNavigationTitle(String title) {
        // This is the Toolbar's own title, separate from the custom title view tv_title.
        mToolbar.setTitle(title);
    }

    public void setNavigationTitleColor(int color) {
        mToolbar.setTitleTextColor(color);
    }

    public void setTitle(String title) {
        // Looks the title view up on demand, so this works even when XML gave no title; afterwards
        // the title setters below stop throwing.
        if (tv_title == null) {
            tv_title = findViewById(R.id.custom_toolbar_title);
        }
        tv_title.setText(title);
    }

    public String getTitleText() {
        if (tv_title == null) {
            tv_title = findViewById(R.id.custom_toolbar_title);
        }
        // The returned text is trimmed, so a title of " Home " reads back as "Home".
        return tv_title.getText().toString().trim();
    }

    /**
     * Takes a color resource id. It throws until tv_title has been found through an XML title,
     * setTitle or getTitleText.
     */
    public void setTitleColor(int color) {
        if (tv_title == null) {
            throw new RuntimeException("应当先调用 setTitle(String title) 或者在 xml 中设置 title 默认值");
        }
        tv_title.setTextColor(App.getInstance().getResources().getColor(color));
    }

    public void setTitleSize(float size) {
        if (tv_title == null) {
            throw new RuntimeException("应当先调用 setTitle(String title) 或者在 xml 中设置 title 默认值");
        }
        // The size is given in raw pixels.
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Replaces all compound drawables with only the left one.
     */
    public void setDrawableLeftId(int id) {
        if (tv_title == null) {
            throw new RuntimeException("应当先调用 setTitle(String title) 或者在 xml 中设置 title 默认值");
        }
        Drawable drawable = App.getInstance().getResources().getDrawable(id);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_title.setCompoundDrawables(drawable, null, null, null);
        }
    }

    public ViewGroup.LayoutParams getTitleLayoutParams() {
        if (tv_title == null) {
            throw new RuntimeException("应当先调用 setTitle(String title) 或者在 xml 中设置 title 默认值");
        }
        return tv_title.getLayoutParams();
    }

    public void setSearchTitle(int left, int top, int right, int bottom) {
    }

    public void setTitlePadding(int left, int top, int right, int bottom) {
        if (tv_title == null) {
            throw new RuntimeException("应当先调用 setTitle(String title) 或者在 xml 中设置 title 默认值");
        }
        tv_title.setPadding(left, top, right, bottom);
    }

    /**
     * Applies one value to the left and right and another to the top and bottom: (8, 4) pads 8, 4,
     * 8, 4.
     */
    public void setTitleSimplePadding(int lr, int tb) {
        setTitlePadding(lr, tb, lr, tb);
    }

    public void requestTitleLayout() {
        if (tv_title == null) {
            throw new RuntimeException("应当先调用 setTitle(String title) 或者在 xml 中设置 title 默认值");
        }
        tv_title.requestLayout();
    }

    public void setTitleGravity(int gravity) {
        if (tv_title == null) {
            throw new RuntimeException("应当先调用 setTitle(String title) 或者在 xml 中设置 title 默认值");
        }
        tv_title.setGravity(gravity);
    }

    /**
     * Replaces all compound drawables with only the right one, so a left drawable set earlier is
     * removed.
     */
    public void setDrawableRightId(int id) {
        if (tv_title == null) {
            throw new RuntimeException("应当先调用 setTitle(String title) 或者在 xml 中设置 title 默认值");
        }
        Drawable drawable = App.getInstance().getResources().getDrawable(id);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_title.setCompoundDrawables(null, null, drawable, null);
        }
    }

    public void setDrawablePadding(int padding) {
        if (tv_title == null) {
            throw new RuntimeException("应当先调用 setTitle(String title) 或者在 xml 中设置 title 默认值");
        }
        tv_title.setCompoundDrawablePadding(padding);
    }

    public void setTitleBackgroundDrawable(int id) {
        if (tv_title == null) {
            throw new RuntimeException("应当先调用 setTitle(String title) 或者在 xml 中设置 title 默认值");
        }
        tv_title.setBackgroundDrawable(App.getInstance().getResources().getDrawable(id));
    }

    /**
     * Ignored while the icon is switched off, and mIconId is not updated.
     */
    public void setIconId(int id) {
        if (mIconState) {
            mToolbar.setNavigationIcon(App.getInstance().getResources().getDrawable(id));
        }
    }

    /**
     * Switching the state back on does not restore an icon; a later setIconId call is needed for
     * that.
     */
    public void setIconState(boolean state) {
        // 默认为 true 只用传递 false
        mIconState = state;
        if (!mIconState) {
            mToolbar.setNavigationIcon(null);
        }
    }

    public Toolbar.LayoutParams getBackLayoutParams() {
        // The cast throws if back's parent gives it layout params other than Toolbar's.
        return (Toolbar.LayoutParams) back.getLayoutParams();
    }

    public void requestBackLayout() {
        back.requestLayout();
    }

    /**
     * Makes the back view visible and routes its clicks to listener; it does not close anything by
     * itself.
     */
    public void setBackAndClose(View.OnClickListener listener) {
        back.setVisibility(VISIBLE);
        back.setOnClickListener(listener);
    }

    public void showBack(boolean visible) {
        if (visible) {
            back.setVisibility(VISIBLE);
        } else {
            back.setVisibility(GONE);
        }
    }

    /**
     * Replaces the navigation listener with one that finishes activity, but refuses once
     * setNavigationClickListener has been used.
     */
    public void setActivity(Activity activity) {
        if (isNavigationClickListener) {
            throw new RuntimeException("Navigation 导航已设置 setNavigationClickListener 监听,请勿重复监听");
        }
        mToolbar.setNavigationOnClickListener(v -> activity.finish());
    }

    /**
     * Replaces any navigation listener, including the default one from setCloseFromNavigation, and
     * locks out setActivity.
     */
    public void setNavigationClickListener(OnClickListener listener) {
        isNavigationClickListener = true;
        mToolbar.setNavigationOnClickListener(listener);
    }

    /**
     * Has no effect while tv_title has not been found.
     */
    public void setOnTitleClickListener(OnClickListener listener) {
        if (tv_title != null) {
            tv_title.setOnClickListener(listener);
        }
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public void setBackChangeEnable(boolean enable) {
        backChangeEnable = enable;
    }

    public boolean getBackChangeEnable() {
        return backChangeEnable;
    }

    /**
     * Each added child except the inflated root is detached from this layout. It is placed in the
     * child container, or buffered in children if the container is not found yet.
     */
    @Override
    public void onViewAdded(View child) {
        if (R.id.custom_toolbar_parent != child.getId()) {
            removeView(child);
            if (custom_toolbar_child_container == null) {
                children.add(child);
            } else {
                custom_toolbar_child_container.addView(child);
            }
        }
    }

    /**
     * Clears and re-inflates the menu, then hides items by passing indices 0 to size-1 through
     * getMenuItem; indices with no matching constant resolve to null and are skipped.
     */
    public void reInflateMenu() {
        mToolbar.getMenu().clear();
        mToolbar.inflateMenu(R.menu.custom_menu);
        for (int i = 0; i < mToolbar.getMenu().size(); i++) {
            showMenu(i, false);
        }
    }

    /**
     * Only one callback is kept: a new one replaces the old, and null turns menu callbacks off.
     */
    public void setOnMenuClick(OnToolBarMenuClick click) {
        onMenuClick = click;
    }

    private void onMenuClick(int menuIndex) {
        if (onMenuClick == null) {
            return;
        }
        onMenuClick.onMenuClick(menuIndex);
    }

    /**
     * 前景布局显示
     */
    public void setBackgroundLayoutView(View view) {
        // Each call adds one more view to the front layout and makes the layout visible; null
        // views, or a front layout that was never found, are ignored.
        if (custom_toolbar_front_layout != null && view != null) {
            custom_toolbar_front_layout.setVisibility(VISIBLE);
            custom_toolbar_front_layout.addView(view);
        }
    }

}
