/*
 * Shows a bottom popup for picking a path through a tree of PickerData levels: a horizontal row of
 * radio-button tabs shows the choice made at each level, and a list below shows the options of the
 * active level. The constructor inflates the views and the chainable setters style them, but
 * build() must run before show() because build() configures the popup and loads the list and tabs.
 * Each list click records a selection, rebuilds the tabs and moves to the next level, or reports
 * the root PickerData to the listener once a leaf is chosen. Style settings are static fields
 * shared by every instance.
 */
package com.example.pickerviewlibrary.picker;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.pickerviewlibrary.R;
import com.example.pickerviewlibrary.picker.adapter.DataAdapter;
import com.example.pickerviewlibrary.picker.entity.PickerData;
import com.example.pickerviewlibrary.picker.listener.OnPickerClickListener;

import java.util.ArrayList;
import java.util.List;

public class TeaPickerView extends PopupWindow implements View.OnClickListener {
    /**
     * Static styling fields keep their values across instances; initView resets dataColor,
     * dataHeight, discolourColor and contentLineDrawable on each construction, while the others
     * persist until set again.
     */
    public static int dataSize = 15;//数据文字大小
    public static int dataHeight;//item height
    public static boolean discolour = true;//单列选中变色，否则根据是否勾选变色
    public static boolean discolourHook;//自定义选中的钩
    private static boolean contentLine;//选中下划线
    private static boolean scrollBal;//右边滚动条
    public static int discolourColor;//字体选中的颜色
    public static int dataColor;//字体颜色
    private static Drawable contentLineDrawable;
    public static Drawable customHook;//自定义样式
    private Activity context;
    private FrameLayout contentLayout;
    private PickerData pickerData;
    private TextView pickerTitleName;
    private TextView pickerConfirm;
    private RadioGroup groupSelect;
    private HorizontalScrollView hsv;
    private ListView pickerList;
    private View line;
    private DataAdapter adapter;
    /**
     * Options of the active level; the list click handler reads the clicked text from it by
     * position.
     */
    private List<String> currData;//当前界面的数据
    /**
     * Tabs in level order, first level at position 0; a tab's position matches its tag and id.
     */
    private List<RadioButton> mTextList = new ArrayList<>();
    /**
     * Level offset of the active tab, passed to getNextByIndexOffset to find the PickerData whose
     * options are listed.
     */
    private int index = 0;
    private OnPickerClickListener listener;
    /**
     * LastOne hides the confirm button; AnyOne shows it so the current path can be confirmed
     * before reaching a leaf.
     */
    private PickerModel pickerModel = PickerModel.LastOne;
    /**
     * Popup height in pixels; 0 leaves the PopupWindow default.
     */
    private int height;
    private int radius = 0;
    private int backgroundColor = Color.parseColor("#ffffff");
    private View view;
    private float alpha = 0.5f;

    public TeaPickerView(Activity context, PickerData pickerData) {
        super(context);
        this.context = context;
        this.pickerData = pickerData;
        initView();
    }

    /**
     * Can be called before or after build, since pickerConfirm exists from the constructor onward.
     */
    public void setPickerModel(PickerModel pickerModel) {
        this.pickerModel = pickerModel;
        if (pickerConfirm != null) {
            pickerConfirm.setVisibility(pickerModel == PickerModel.AnyOne ? View.VISIBLE : View.GONE);
        }
    }

    public TeaPickerView setHeights(int height) {
        if (height > 0)
            this.height = getPixelsFromDp(height);
        return this;
    }

    public TeaPickerView setScreenH(int height) {
        // The argument is a divisor, not a height: a 1920 px screen with argument 2 gives a 960 px
        // popup.
        if (height > 0)
            this.height = getScreenH(context) / height;
        return this;
    }

    public TeaPickerView setBackground(int color) {
        this.backgroundColor = color;
        return this;
    }

    public TeaPickerView setRadius(int dp) {
        // Stored unconverted and used as pixels by getSharp and setContentBackground, so call this
        // before those.
        this.radius = dp;
        return this;
    }

    public TeaPickerView setContentBackground(int color) {
        GradientDrawable shape = new GradientDrawable();
        // The eight radii are x/y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the two top corners are rounded.
        shape.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        shape.setColor(color);
        contentLayout.setBackground(shape);
        return this;
    }

    public TeaPickerView setContentHeight(int height) {
        // The cast requires groupSelect's parent in picker_view to be a FrameLayout, otherwise a
        // ClassCastException is thrown.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) groupSelect.getLayoutParams();
        layoutParams.height = getPixelsFromDp(height);
        groupSelect.setLayoutParams(layoutParams);
        return this;
    }

    public TeaPickerView setContentText(int textSize, int textColor) {
        // Only tabs that already exist are restyled, and tabs exist only after build(); tabs
        // created later by updateTabs use their layout defaults.
        for (int i = 0, len = mTextList.size(); i < len; i++) {
            RadioButton textView = mTextList.get(i);
            textView.setTextSize(textSize);
            textView.setTextColor(textColor);
        }
        return this;
    }

    public TeaPickerView setContentText(ColorStateList colorStateList) {
        for (int i = 0, len = mTextList.size(); i < len; i++) {
            RadioButton textView = mTextList.get(i);
            textView.setTextColor(colorStateList);
        }
        return this;
    }

    public TeaPickerView setContentLine(boolean line) {
        TeaPickerView.contentLine = line;
        return this;
    }

    public TeaPickerView setContentLineColor(Drawable color) {
        TeaPickerView.contentLineDrawable = color;
        return this;
    }

    public TeaPickerView setLine(int height, int color) {
        // The cast requires the divider's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) line.getLayoutParams();
        layoutParams.height = getPixelsFromDp(height);
        line.setLayoutParams(layoutParams);
        line.setBackgroundColor(color);
        return this;
    }

    public TeaPickerView setitemHeight(int height) {
        TeaPickerView.dataHeight = getPixelsFromDp(height);
        return this;
    }

    public TeaPickerView setListText(int textSize, int textColor) {
        TeaPickerView.dataSize = textSize;
        TeaPickerView.dataColor = textColor;
        return this;
    }

    public TeaPickerView setScrollBal(boolean scrollBal) {
        TeaPickerView.scrollBal = scrollBal;
        return this;
    }

    public TeaPickerView setAlpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public TeaPickerView setDiscolour(boolean discolour) {
        TeaPickerView.discolour = discolour;
        return this;
    }

    public TeaPickerView setDiscolourColor(int color) {
        TeaPickerView.discolourColor = color;
        return this;
    }

    public TeaPickerView setDiscolourHook(boolean discolourHook) {
        TeaPickerView.discolourHook = discolourHook;
        return this;
    }

    public TeaPickerView setCustomHook(Drawable customHook) {
        TeaPickerView.customHook = customHook;
        return this;
    }

    /**
     * Must run after the setters, because initData reads the static scrollBal and the adapter is
     * created here.
     */
    public void build() {
        initPicker();
        initData();
    }

    private GradientDrawable getSharp() {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});//上方两个角的弧度
        shape.setColor(backgroundColor);
        return shape;
    }

    public void setOnPickerClickListener(OnPickerClickListener listener) {
        this.listener = listener;
    }

    /**
     * 初始化popup
     */
    private void initPicker() {
        // view is inflated in the constructor, so it is never null here.
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        if (height > 0)
            this.setHeight(height);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(getSharp());
        // Undoes the window dimming applied in show().
        this.setOnDismissListener(new OnDismissListener() {
            public void onDismiss() {
                WindowManager.LayoutParams lp = context.getWindow().getAttributes();
                lp.alpha = 1f;
                context.getWindow().setAttributes(lp);
            }
        });
    }

    private void initView() {
        // Defaults are set before inflation so that setters called after construction override
        // them.
        dataColor = context.getResources().getColor(R.color.picker_text_color);
        dataHeight = getPixelsFromDp(40);
        discolourColor = context.getResources().getColor(R.color.picker_select_text_color);
        contentLineDrawable = context.getResources().getDrawable(R.drawable.tab_sharp);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.picker_view, null);
        contentLayout = view.findViewById(R.id.contentLayout);
        pickerTitleName = view.findViewById(R.id.pickerTitleName);
        pickerConfirm = view.findViewById(R.id.pickerConfirm);
        groupSelect = view.findViewById(R.id.groupSelect);
        hsv = view.findViewById(R.id.hsv);
        line = view.findViewById(R.id.line);
        pickerList = view.findViewById(R.id.pickerList);
        pickerConfirm.setOnClickListener(this);
        // The title shows the text selected at the root level, if any.
        if (pickerData.getSelected() != null) {
            pickerTitleName.setText(getCheckedString(pickerData));
        }
        if (pickerConfirm != null) {
            pickerConfirm.setVisibility(pickerModel == PickerModel.AnyOne ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Rebuilds every tab from scratch by following the selected chain from the root. A level
     * yields a tab only while it has options, labelled with the selected text or the level hint.
     * Example: root selects "A", "A" has options but none selected, so the tabs are "A" (start
     * layout) and A's hint (middle layout), and the loop ends because A has no selection.
     */
    private void updateTabs() {
        mTextList.clear();
        groupSelect.removeAllViews();
        PickerData parentData = pickerData;
        int index = 0;
        while (parentData != null && parentData.getNextTexts().size() > 0) {
            PickerData data = parentData.getSelected();
            int level = parentData.getLevel();
            int layout = 0;
            if (level == 0) {
                //第一层
                layout = R.layout.picker_view_tab_start;
            } else {
                // The end layout is used only when this level's selection has no further options,
                // meaning the path is complete.
                if (data != null && data.getNextTexts().size() == 0) {
                    //最后一层
                    layout = R.layout.picker_view_tab_end;
                } else {
                    layout = R.layout.picker_view_tab_middle;
                }
            }
            createNewTab(index++, layout, data == null ? parentData.getHintText() : data.getText());
            parentData = data;
        }
        int lastIndex = mTextList.size() - 1;
        // Clicking the last tab makes the deepest level active, setting index and refreshing the
        // list; the bound check only skips the click when no tab was created.
        if (lastIndex >= 0 && lastIndex < mTextList.size())
            mTextList.get(lastIndex).performClick();
    }

    private void createNewTab(int index, int xml, String text) {
        RadioButton newPage = (RadioButton) LayoutInflater.from(context).inflate(xml, groupSelect, false);
        // The tag carries the level offset into the click handler.
        newPage.setTag(index);
        newPage.setId(index);
        newPage.setText(text);
        newPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //1.切换显示的list
                //2.选中的index背景改变
                //3.更新list中被选中的项
                int tabIndex = (int) v.getTag();
                // Setting the outer index makes later list clicks apply to this tab's level.
                TeaPickerView.this.index = tabIndex;
                PickerData clickData = pickerData.getNextByIndexOffset(tabIndex);
                if (clickData != null) {
                    currData = clickData.getNextTexts();
                    if (adapter != null) {
                        // The adapter is null during the first updateTabs call from initData only
                        // if it ran before creation; initData creates it first, so the list is
                        // refreshed here.
                        adapter.setList(currData, getCheckedString(clickData));
                    }
                    underlineState();
                }
            }
        });
        mTextList.add(newPage);
        groupSelect.addView(newPage);
        //创建完后滚动到最右侧
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                hsv.fullScroll(ScrollView.FOCUS_RIGHT);
            }
        }, 100);
    }

    /**
     * 显示popupWindow
     */
    public void show(View parent) {
        // Dims the activity window to the configured alpha (0.5 by default) while the popup is
        // open.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = alpha;
        context.getWindow().setAttributes(lp);
        this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Returns an empty string when nothing is selected at this level.
     */
    private String getCheckedString(PickerData parentData) {
        PickerData data = parentData.getSelected();
        String txt = (data == null ? "" : data.getText());
        return txt;
    }

    private void initData() {
        // With index still 0, this loads the options of the starting level before any tab exists.
        PickerData parentData = pickerData.getNextByIndexOffset(index);
        if (parentData != null) {
            currData = parentData.getNextTexts();
        }
        adapter = new DataAdapter(context, currData);
        pickerList.setVerticalScrollBarEnabled(scrollBal);
        pickerList.setAdapter(adapter);
        updateTabs();
        pickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // index holds the level of the active tab, so the click applies to whichever tab
                // was shown last.
                PickerData parentData = pickerData.getNextByIndexOffset(index);
                if (parentData != null) {
                    String text = currData.get(position);
                    // Runs before setSelected so the new choice is recorded on a reset state below
                    // the clicked level.
                    pickerData.resetSelectedOffset(index);
                    parentData.setSelected(text);
                    PickerData clickData = parentData.getSelected();
                    //点击到最底层
                    if (clickData != null && clickData.getNextTexts().size() == 0) {
                        if (listener != null)
                            listener.OnPickerClick(pickerData);
                    } else {
                        // Rebuilding the tabs adds a tab for the new level and clicks it; invoke
                        // then refreshes the list and clicks the last tab again.
                        updateTabs();
                        new UpdateData(parentData).invoke();
                    }
                }
            }
        });
    }

    /**
     * Refreshes the list for a clicked level and moves to the deepest tab, or notifies the
     * listener when the level has no options.
     */
    private class UpdateData {
        private PickerData dataClicked;

        public UpdateData(PickerData dataClicked) {
            this.dataClicked = dataClicked;
        }

        void invoke() {
            if (dataClicked != null && dataClicked.getNextTexts().size() > 0) {
                currData = dataClicked.getNextTexts();
                adapter.setList(currData, getCheckedString(dataClicked));
                underlineState();
                // The last tab's click handler then overwrites index with that tab's own offset,
                // so index ends on the deepest level whatever value it held before.
                index++;
                mTextList.get(mTextList.size() - 1).performClick();
            } else {
                if (listener != null)
                    listener.OnPickerClick(pickerData);
            }
        }
    }

    /**
     * When underlining is on, only the tab at index gets the line drawable and every other tab's
     * background is cleared; when off, backgrounds are left unchanged.
     */
    private void underlineState() {
        if (!contentLine)
            return;
        for (int i = 0, len = mTextList.size(); i < len; i++) {
            RadioButton radioButton = mTextList.get(i);
            Drawable drawable = null;
            if (index == i) {
                drawable = contentLineDrawable;
            }
            radioButton.setBackground(drawable);
        }

    }

    @Override
    public void onClick(View view) {
        // Only the confirm button is registered with this listener; it reports the current tree
        // even if the path is incomplete.
        if (view.getId() == R.id.pickerConfirm) {
            if (listener != null)
                listener.OnPickerClick(pickerData);
        }
    }

    public int getScreenW(Context context) {
        DisplayMetrics dm;
        dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        return screenWidth;
    }

    /**
     * Used by setScreenH to turn the divisor into a pixel height.
     */
    public int getScreenH(Context context) {
        DisplayMetrics dm;
        dm = context.getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        return screenHeight;
    }

    /**
     * dp 转为px
     */
    private int getPixelsFromDp(int size) {
        DisplayMetrics metrics = new DisplayMetrics();
        (context.getWindowManager().getDefaultDisplay()).getMetrics(metrics);
        // Multiplies before dividing by 160 to limit integer truncation: 40 dp at 480 dpi gives 40
        // * 480 / 160 = 120 px.
        return size * metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }

    /**
     * Controls the confirm button's visibility through setPickerModel and initView.
     */
    public enum PickerModel {
        AnyOne,
        LastOne;
    }

}
