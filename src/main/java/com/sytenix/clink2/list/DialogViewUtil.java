/*
 * Routes a list item's event to the right picker: a local select dialog, a network-backed select
 * dialog, a tab dialog fragment, a date/time picker, or a listener callback. onEvent stores the
 * item and a numeric type in fields, and later callbacks read them. The type decides which
 * presenter request runs, how results are labelled, and what search behaviour the dialog gets.
 * Presenter results come back through onData, which gathers pages into mResults and mShowResults
 * and rebuilds the open dialog's items. Confirming a choice writes the chosen texts into the
 * item's content and records the chosen ids per type in selectedMap. onDetach dismisses whichever
 * dialog or picker is held.
 */
package com.sytenix.clink2.list;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.sytenix.clink2.R;
import com.sytenix.clink2.list.common.CommonItemBean;
import com.sytenix.clink2.list.grid.GridItemBean;
import com.sytenix.clink2.list.select_time.SelectTimeBean;
import com.sytenix.clink2.ui.worklist.model.bean.SearchResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderAgentResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderQueueResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderTagResult;
import com.sytenix.clink2.ui.worklist.model.bean.form.FormViewType;
import com.sytenix.clink2.util.DateFormat;
import com.sytenix.clink2.widget.dialog.select.SelectDialog;
import com.sytenix.clink2.widget.dialog.select.SelectNetDialog;
import com.sytenix.clink2.widget.dialog.select.SelectNetTabDialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class DialogViewUtil implements DialogHandle {
    private DialogPresenter mPresenter;
    private TimePickerView mPvTime;
    private Dialog mDialog;
    /**
     * Number of results received so far, sent as the paging offset; setting it to 0 before a
     * request makes onData replace the lists instead of appending.
     */
    private int offset = 0;
    /**
     * Timestamp taken on each fresh load or pull-to-refresh and sent with every page request,
     * including load-more requests.
     */
    private long endTime;
    private Context context;
    private BaseBean tagBean;
    /**
     * The filtered subset currently listed; dialog positions index into this list, which is why
     * onDialogSelected reads results from it.
     */
    private List<SearchResult> mShowResults = new ArrayList<>();
    /**
     * Every loaded result; the local text filters rebuild mShowResults from this list.
     */
    private List<SearchResult> mResults = new ArrayList<>();
    /**
     * Chosen result ids per type. Only keys 1, 3, 4, 5 and 21 get lists in the constructor, so any
     * other type reads null and its selections are not recorded.
     */
    private SparseArray<List<Integer>> selectedMap = new SparseArray<>();
    /**
     * Tag names that count as selected for type 5 when their id is not in selectedMap; matched
     * against the displayed name.
     */
    private SparseArray<List<String>> selectedTags = new SparseArray<>();
    private OnEventListener onEventListener;
    /**
     * Set on each onEvent and read afterwards by asynchronous callbacks such as onData, so it
     * always reflects the latest event.
     */
    private int type;

    /**
     * The presenter gets this instance as its handle, so request results return through onData.
     */
    public DialogViewUtil(Context context) {
        this.context = context;
        mPresenter = new DialogPresenter(this);
        selectedMap.put(3, new ArrayList<>());
        selectedMap.put(4, new ArrayList<>());
        selectedMap.put(5, new ArrayList<>());
        selectedMap.put(1, new ArrayList<>());
        selectedMap.put(21, new ArrayList<>());
        selectedTags.put(5, new ArrayList<>());
    }

    /**
     * Stores the list under key 5, the only key updateDialogList checks for name matches.
     */
    public void setTags(int type, List<String> tags) {
        selectedTags.put(5, tags);
    }

    /**
     * Appends the given ids to the existing per-type lists; keys without a pre-created list are
     * dropped, and calling this twice with the same ids adds them twice.
     */
    public void initSelected(SparseArray<List<Integer>> selected) {
        if (selected == null) {
            return;
        }
        for (int i = 0; i < selected.size(); i++) {
            int key = selected.keyAt(i);
            List<Integer> list = selectedMap.get(key);
            if (list!=null) {
                list.addAll(selected.get(key));
            }
        }
    }

    public void setOnEventListener(OnEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }

    /**
     * The bean and type are saved before dispatch because the confirm handlers, onData and the
     * search listeners read these fields later. NONE also opens the time picker.
     */
    public void onEvent(int type, BaseBean tagBean, int position, Bundle data) {
        this.tagBean = tagBean;
        this.type = type;
        switch (tagBean.event) {
            case DIALOG_SINGLE:
            case DIALOG_MULTI:
                createLocalDialog(tagBean, position);
                break;
            case DIALOG_NET_SINGLE:
            case DIALOG_NET_SINGLE_TAB:
            case DIALOG_NET_MULTI:
                createNetDialog(tagBean, position, data);
                break;
            case DIALOG_DATE:
            case NONE:
                initTimePicker(tagBean, position);
                break;
            case ITEM_CLICK:
                onEventListener.onItemClick(tagBean, position, data);
                break;
            case DIALOG_HIERARCHY:
            case DIALOG_SCROLL_SELECT:
                onEventListener.onCreateCustomDialog(tagBean, position);
                break;
        }
    }

    // 创建普通dialog
    private void createLocalDialog(BaseBean tagBean, int position) {
        if (context == null) {
            return;
        }
        SelectDialog dialog = new SelectDialog(context, R.style.custom_dialog2, tagBean,
                tagBean.event == BaseBean.Event.DIALOG_SINGLE);
        createDialog(dialog, tagBean, position);
    }

    // 创建网络数据加载的Dialog
    private void createNetDialog(BaseBean tagBean, int position, Bundle data) {
        if (context == null) {
            return;
        }
        // The tab dialog needs a FragmentActivity context for its fragment manager; with any other
        // context nothing is shown.
        if (tagBean.event == BaseBean.Event.DIALOG_NET_SINGLE_TAB) {
            if (context instanceof FragmentActivity) {
                FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
                SelectNetTabDialogFragment fragment = new SelectNetTabDialogFragment(tagBean);
                fragment.setOnConfirmClickListener((tab1, tab2) -> onGiveSelected(tagBean, tab1, tab2));
                fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
                fragment.show(manager, tagBean.tag);
            }
        } else {
            // data must be non-null on this path; a missing "tag" key yields 0.
            long tag = data.getLong("tag");
            SelectNetDialog dialog = new SelectNetDialog(context, R.style.custom_dialog2, tagBean, tag,
                    tagBean.event == BaseBean.Event.DIALOG_NET_SINGLE);
            createDialog(dialog, tagBean, position);
            if (onEventListener != null) {
                onEventListener.onNetData(tagBean, tag);
            }
            // Paging is reset before the first request so the first onData clears results left
            // from an earlier dialog.
            offset = 0;
            endTime = System.currentTimeMillis();
            // The stored type picks the request; other types load nothing here and rely on
            // onNetData.
            if (type == 3) {
                getWorkList(null);
            } else if (type == 4) {
                getCustomerList(null);
            } else if (type == 5) {
                getWorkOrderTags();
            } else if (type == 1) {
                mPresenter.getAllAgentForCRM();
            } else if (type == 21) {
                mPresenter.getAllAgentForOrder();
            }
        }
    }

    //获取工单标签列表
    private void getWorkOrderTags() {
        mPresenter.getWorkOrderTags();
    }

    private void onGiveSelected(BaseBean tagBean, int tab1, int tab2) {
        if (onEventListener != null) {
            onEventListener.onGiveSelected(tab1, tab2);
        }
    }

    // 获取客户列表
    private void getCustomerList(String keyword) {
        mPresenter.getCustomerList(offset, endTime, keyword);
    }

    /**
     * On confirm, the old positions are unselected, the new ones are marked, and their texts are
     * joined. For example, positions 0 and 2 with texts "A" and "C" give content "A,C". Then
     * selectedMap and the listeners are updated.
     */
    private void createDialog(SelectDialog dialog, BaseBean tagBean, int position) {
        dialog.setOnConfirmClickListener((oldPostionList, positionList) -> {
            StringBuilder sb = new StringBuilder();
            for (int p : oldPostionList) {
                tagBean.items.get(p).isSelected = false;
            }
            boolean first = true;
            for (int p : positionList) {
                BaseBean.Selectable selectable = tagBean.items.get(p);
                selectable.isSelected = true;
                if (first) {
                    first = false;
                } else {
                    sb.append(",");
                }
                sb.append(selectable.text);
            }
            tagBean.content = sb.toString();
            onDialogSelected(tagBean, dialog, positionList);
            if (onEventListener != null) {
                onEventListener.onSelected(tagBean, position);
            }
            if (tagBean.valueChangedListener != null) {
                tagBean.valueChangedListener.onChagned(tagBean, null, null);
            }
        });
        // Kept in a field so onData, updateDialogList and closeDialog can reach the dialog;
        // onDialogCreate runs before show so search listeners are in place first.
        mDialog = dialog;
        onDialogCreate(tagBean, dialog);
        mDialog.show();
    }

    //初始化时间选择器
    private void initTimePicker(BaseBean bean, int position) {
        try {
            Calendar selectedCal = Calendar.getInstance();
            // One flag per picker column; a date item hides the last three columns and a time item
            // hides the first three.
            boolean[] type = {true, true, true, true, true, true};
            if (bean.time_type == FormViewType.date.type) {
                type[3] = false;
                type[4] = false;
                type[5] = false;
            } else if (bean.time_type == FormViewType.time.type) {
                type[0] = false;
                type[1] = false;
                type[2] = false;
            }
            // Only SelectTimeBean items update their model, clear any preset choice and notify
            // valueChangedListener; CommonItemBean just gets the date-time text.
            TimePickerBuilder builder = new TimePickerBuilder(context, (date, v) -> {
                if (bean instanceof SelectTimeBean) {
                    SelectTimeBean time = (SelectTimeBean) bean;
                    String oldValue = time.content;
                    time.update(date.getTime());
                    if (time.selectedIndex != -1) {
                        time.items.get(time.selectedIndex).isSelected = false;
                        time.selectedIndex = -1;
                    }
                    // Date-time formatting is the default, and the branches below override it by
                    // time_type.
                    bean.content = DateFormat.dateFromat3(date.getTime());
                    if (bean.event == BaseBean.Event.DIALOG_DATE) {
                        if (bean.time_type == FormViewType.date.type) {
                            bean.content = DateFormat.dateFromat1(date.getTime());
                        } else if (bean.time_type == FormViewType.time.type) {
                            bean.content = DateFormat.dateFromat2(date.getTime());
                        }
                    }
                    if (bean.event == BaseBean.Event.NONE) {
                        if (bean.time_type == FormViewType.date_time.type) {
                            bean.content = DateFormat.dateFromat3(date.getTime());
                            // Once both bounds are set, content becomes a "start,end" pair instead
                            // of the single picked value.
                            if (time.end > 0 && time.start > 0) {
                                bean.content = DateFormat.dateFromat3(time.start) + "," + DateFormat.dateFromat3(time.end);
                            }
                        } else if (bean.time_type == FormViewType.date.type) {
                            bean.content = DateFormat.dateFromat1(date.getTime());
                            if (time.end > 0 && time.start > 0) {
                                bean.content = DateFormat.dateFromat1(time.start) + "," + DateFormat.dateFromat1(time.end);
                            }
                        } else if (bean.time_type == FormViewType.time.type) {
                            bean.content = DateFormat.dateFromat2(date.getTime());
                            if (time.end > 0 && time.start > 0) {
                                bean.content = DateFormat.dateFromat2(time.start) + "," + DateFormat.dateFromat2(time.end);
                            }
                        }


                    }
                    if (bean.valueChangedListener != null) {
                        bean.valueChangedListener.onChagned(bean, oldValue, bean.content);
                    }
                } else if (bean instanceof CommonItemBean) {
                    bean.content = DateFormat.dateFromat3(date.getTime());
                }
                if (onEventListener != null) {
                    onEventListener.onSelected(bean, position);
                }
            }).setTimeSelectChangeListener(date -> Log.i("mPvTime", "onTimeSelectChanged"))
                    .isDialog(true)
                    .addOnCancelClickListener(v -> Log.i("mPvTime", "onCancelClickListener"))
                    .setItemVisibleCount(5)
                    .setLineSpacingMultiplier(2.0f).isAlphaGradient(true)
                    .setOutSideCancelable(true)
                    .setTitleBgColor(Color.TRANSPARENT)
                    .setType(type);
            builder.setDate(selectedCal);
            // lastClick picks which bound is being edited. For 0 (start), the latest choice is one
            // minute before end: with end at 10:30 the limit is 10:29. For 1 (end), the earliest
            // choice is one minute after start. This keeps start before end.
            if (bean.event == BaseBean.Event.NONE && bean instanceof SelectTimeBean) {
                SelectTimeBean time = (SelectTimeBean) bean;
                int click = time.lastClick;
                if (click == 0) {
                    if (time.end > 0) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(new Date(time.end));
                        calendar.add(Calendar.MINUTE, -1);
                        builder.setRangDate(null, calendar);
                        if (time.start > 0) {
                            Calendar now = Calendar.getInstance();
                            now.setTimeInMillis(time.start);
                            builder.setDate(now);
                        }
                    } else {
                        selectedCal.add(Calendar.MINUTE, -1);
                        builder.setRangDate(null, null);
                    }
                } else if (click == 1) {
                    if (time.start > 0) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(new Date(time.start));
                        calendar.add(Calendar.MINUTE, 1);
                        builder.setRangDate(calendar, null);
                        if (time.end > 0) {
                            Calendar now = Calendar.getInstance();
                            now.setTimeInMillis(time.end);
                            builder.setDate(now);
                        }
                    } else {
                        builder.setRangDate(null, null);
                    }
                }
            }
            // The picker is shown only when the builder produces a dialog, which isDialog(true)
            // requests.
            mPvTime = builder.build();
            Dialog dialog = mPvTime.getDialog();
            if (dialog != null) {
                // Stretches the picker container across the full width at the bottom of the
                // window.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM);
                params.leftMargin = 0;
                params.rightMargin = 0;
                mPvTime.getDialogContainerLayout().setLayoutParams(params);
                Window dialogWindow = dialog.getWindow();
                if (dialogWindow != null) {
                    dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);
                    dialogWindow.setGravity(Gravity.BOTTOM);
                    dialogWindow.setDimAmount(0.3f);
                }
                mPvTime.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (mPvTime != null) {
            mPvTime.dismiss();
        }
    }

    public void onDetach() {
        closeDialog();
    }

    /**
     * offset 0 means a first page, so the lists are replaced; later pages append. The offset then
     * advances by the page size, so two pages of 20 make the next request start at 40.
     */
    @Override
    public void onData(List<? extends SearchResult> results) {
        if (offset == 0) {
            mResults.clear();
            mShowResults.clear();
        }
        mResults.addAll(results);
        mShowResults.addAll(results);
        offset += results.size();
        if (mDialog instanceof SelectNetDialog) {
            ((SelectNetDialog) mDialog).loadFinish();
        }
        updateDialogList(tagBean);
    }

    public List<Integer> getSelected(int type) {
        return selectedMap.get(type);
    }

    private void getWorkList(String input) {
        mPresenter.getWorkOrderList(offset, endTime, input);
    }

    /**
     * Does nothing unless the network dialog is showing. It rebuilds the items from mShowResults:
     * type 3 is labelled "#id (name)", and others are "name(cno)" or "name(qno)" when that number
     * is non-empty. Selected indices are passed to the dialog so its checks match.
     */
    private void updateDialogList(BaseBean tagBean) {
        if (mDialog instanceof SelectNetDialog) {
            SelectNetDialog dialog = (SelectNetDialog) mDialog;
            if (dialog.isShowing()) {
                tagBean.items.clear();
                List<Integer> selected = selectedMap.get(type);
                List<String> selectedTags = this.selectedTags.get(type);
                HashSet<Integer> pos = new HashSet<>();
                for (int i = 0; i < mShowResults.size(); i++) {
                    SearchResult result = mShowResults.get(i);
                    String name;
                    if (type == 3) {
                        name = String.format("#%s (%s)", result.getId(), result.getName());
                    } else {
                        String showQno = "";
                        if (result instanceof WorkOrderAgentResult) {
                            showQno = ((WorkOrderAgentResult) result).getCno();
                        } else if (result instanceof WorkOrderQueueResult) {
                            showQno = ((WorkOrderQueueResult) result).getQno();
                        }
                        if (!TextUtils.isEmpty(showQno)) {
                            name = String.format("%s(%s)", result.getName(), showQno);
                        } else {
                            name = result.getName();
                        }
                    }
                    boolean isSelect = selected != null && selected.contains(result.getId());
                    // For tags, a name listed in selectedTags also counts as selected.
                    if (!isSelect && type == 5 && selectedTags != null) {
                        isSelect = selectedTags.contains(name);
                    }
                    BaseBean.Selectable selectable = new BaseBean.Selectable(name, isSelect);
                    if (isSelect) {
                        pos.add(i);
                    }
                    if (type == 5 && result instanceof WorkOrderTagResult) {
                        selectable.hasColorTip = true;
                        selectable.colorCode = ((WorkOrderTagResult) result).getColor();
                    }
                    selectable.id = result.getId();
                    selectable.obj = result;
                    tagBean.items.add(selectable);
                }
                tagBean.isItemsChange = true;
                dialog.resetPostion(pos);
                dialog.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Types 3 and 4 search on the server with refresh, load-more and Enter. Types 1 and 21 filter
     * the loaded list locally as the user types. Other types go to the listener, and type 5 also
     * gets a local name filter.
     */
    private void onDialogCreate(BaseBean tagBean, SelectDialog dialog) {
        if (type == 3 || type == 4) {
            if (dialog instanceof SelectNetDialog) {
                SelectNetDialog dialog1 = (SelectNetDialog) dialog;
                Runnable runnable;
                String hint;
                if (type == 3) {
                    runnable = () -> getWorkList(dialog1.getText());
                    hint = "输入工单编号或工单主题回车搜索";
                } else {
                    runnable = () -> getCustomerList(dialog1.getText());
                    hint = "输入客户名称或手机号回车搜索";
                }
                dialog1.setHint(hint);
                dialog1.setOnRefreshListener(layout -> {
                    offset = 0;
                    endTime = System.currentTimeMillis();
                    runnable.run();
                });
                dialog1.setOnLoadMoreListener(layout -> runnable.run());
                dialog1.setOnEditorActionListener((v, actionId, event) -> {
                    // Enter starts a new search: the shown list and the current selection are
                    // cleared and the offset is reset before the query runs with the typed text.
                    // endTime keeps its earlier value.
                    if (actionId == EditorInfo.IME_NULL) {
                        mShowResults.clear();
                        List<Integer> selected = selectedMap.get(type);
                        if (selected != null) {
                            selected.clear();
                        }
                        updateDialogList(tagBean);
                        offset = 0;
                        mResults.clear();
                        runnable.run();
                    }
                    return false;
                });
            }
        } else if (type == 1 || type == 21) {
            SelectNetDialog dialog1 = (SelectNetDialog) dialog;
            dialog1.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Case-insensitive substring match on the name plus its cno or qno. For
                    // example, "ali" matches "Alice(1001)", and "100" matches it as well.
                    mShowResults.clear();
                    if (s == null || "".equals(s.toString().trim())) {
                        mShowResults.addAll(mResults);
                    } else {
                        for (SearchResult result : mResults) {
                            String name;
                            if (result instanceof WorkOrderAgentResult) {
                                name = String.format("%s(%s)", result.getName().toLowerCase(),
                                        ((WorkOrderAgentResult) result).getCno());
                            } else if (result instanceof WorkOrderQueueResult) {
                                name = String.format("%s(%s)", result.getName().toLowerCase(),
                                        ((WorkOrderQueueResult) result).getQno());
                            } else {
                                name = result.getName().toLowerCase();
                            }

                            if (name.contains(s.toString().trim().toLowerCase())) {
                                mShowResults.add(result);
                            }
                        }
                    }
                    updateDialogList(tagBean);
                }
            });
        } else {
            if (onEventListener != null) {
                onEventListener.onDialogCreate(tagBean, dialog);
            }
        }
        if (type == 5 && dialog instanceof SelectNetDialog) {
            SelectNetDialog dialog1 = (SelectNetDialog) dialog;
            dialog1.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Type 5 filters on the lowercased name only.
                    mShowResults.clear();
                    if (s == null || "".equals(s.toString().trim())) {
                        mShowResults.addAll(mResults);
                    } else {
                        for (SearchResult result : mResults) {
                            String name = result.getName().toLowerCase();
                            if (name.contains(s.toString().trim().toLowerCase())) {
                                mShowResults.add(result);
                            }
                        }
                    }
                    updateDialogList(tagBean);
                }
            });
        }
    }

    /**
     * poss are indices into mShowResults as it stood at confirm time. The ids found there replace
     * this type's saved selection. For type 5 they also rebuild a grid bean's tag items, or set a
     * common bean's content colour from a work-order tag.
     */
    private void onDialogSelected(BaseBean tagBean, SelectDialog dialog, HashSet<Integer> poss) {
        if (onEventListener != null) {
            onEventListener.onDialogSelected(tagBean, dialog, poss);
        }
        if (dialog instanceof SelectNetDialog) {
            List<Integer> selected = selectedMap.get(type);
            if (selected == null) {
                return;
            }
            selected.clear();
            if (type == 5 && tagBean instanceof GridItemBean) {
                ((GridItemBean) tagBean).getTagItems().clear();
            }
            for (int pos : poss) {
                SearchResult result = mShowResults.get(pos);
                selected.add(result.getId());
                if (type == 5) {
                    GridItemBean.TagItem item = new GridItemBean.TagItem();
                    item.name = result.getName();
                    boolean isWorkOrderTag = result instanceof WorkOrderTagResult;
                    if (isWorkOrderTag) {
                        item.colorCode = ((WorkOrderTagResult) result).getColor();
                    }
                    if (tagBean instanceof GridItemBean) {
                        ((GridItemBean) tagBean).getTagItems().add(item);
                    } else if (tagBean instanceof CommonItemBean && isWorkOrderTag) {
                        tagBean.contentColor = item.getColor();
                    }
                }
            }
        }
    }

    /**
     * Every hook has an empty body, so subclasses override only the events they need.
     */
    public abstract static class OnEventListener {

        public void onDialogCreate(BaseBean tagBean, SelectDialog dialog) {

        }

        public void onDialogSelected(BaseBean tagBean, SelectDialog dialog, HashSet<Integer> poss) {

        }

        public void onSelected(BaseBean tagBean, int position) {
        }

        public void onNetData(BaseBean tagBean, long tag) {

        }

        public void onCreateCustomDialog(BaseBean tagBean, int position) {

        }

        public void onItemClick(BaseBean tagBean, int position, Bundle data) {

        }

        public void onGiveSelected(int tab1, int tab2) {

        }
    }
}
