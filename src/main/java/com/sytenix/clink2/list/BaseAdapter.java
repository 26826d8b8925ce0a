/*
 * A single RecyclerView adapter renders lists of BaseBean rows, picking each row's layout and
 * holder class from the TypeDirectory enum by the bean's type string. Holders are built by
 * reflection and receive this adapter, which they use to redraw their row and broadcast events.
 * Events go to every registered OnEventListener and then bubble up to an optional parent adapter,
 * so nested lists can report upward. A shared ValueChangedListener is copied onto each bean
 * whenever the list or the listener is set. The container object (a Fragment or Activity) is
 * exposed to holders that need to start activities.
 */
package com.sytenix.clink2.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.list.attach.AttachViewHolder;
import com.sytenix.clink2.list.comment.CommentViewHolder;
import com.sytenix.clink2.list.common.CommonItemViewHolder;
import com.sytenix.clink2.list.customer.CustomerItemViewHolder;
import com.sytenix.clink2.list.divide_line.GroupSpaceViewHolder;
import com.sytenix.clink2.list.grid.GridItemViewHolder;
import com.sytenix.clink2.list.history.ConnectHistoryItemViewHolder;
import com.sytenix.clink2.list.multi.MultiViewHolder;
import com.sytenix.clink2.list.multi_2.MultiView2Holder;
import com.sytenix.clink2.list.return_visit.BusinessRecordsItemViewHolder;
import com.sytenix.clink2.list.return_visit.CustomerReturnVisitItemViewHolder;
import com.sytenix.clink2.list.return_visit.NoticeMessageItemViewHolder;
import com.sytenix.clink2.list.select_tag.SelectTagViewHolder;
import com.sytenix.clink2.list.select_time.SelectTimeViewHolder;
import com.sytenix.clink2.list.session_detail.SessionDetailItemViewHolder;
import com.sytenix.clink2.list.sign.SignViewHolder;
import com.sytenix.clink2.list.sub.FormSubFieldBean;
import com.sytenix.clink2.list.sub.SubFormViewHolder;
import com.sytenix.clink2.list.workorder.journal.JournalItemViewHolder;
import com.sytenix.clink2.list.workorder.order1.WorkOrderItemViewHolder;
import com.sytenix.clink2.list.workorder.order2.WorkOrderItemViewHolder2;
import com.sytenix.clink2.list.workorder.task.TaskItemViewHolder;
import com.sytenix.clink2.list.workorder.task_history.TaskItemHistoryViewHolder;
import com.sytenix.clink2.ui.session.list.SessionHistoryItemViewHolder;
import com.sytenix.clink2.ui.session.list.SessionTodayItemViewHolder;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class BaseAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Receives events raised by holders through broadEvent; event is a caller-defined code, and
     * bean and position identify the row that raised it.
     */
    public interface OnEventListener {
        void onEvent(int event, BaseBean bean, int position);
    }

    /**
     * Created lazily by the first addOnEventListener call; null means no listener was ever added.
     */
    private List<OnEventListener> eventListeners;
    /**
     * Adapter of an enclosing list: events are forwarded to it after the local listeners, and it
     * is handed to each holder when the holder is created.
     */
    private BaseAdapter parentAdapter;
    private ValueChangedListener listener;

    /**
     * Keeps the listener and pushes it onto the current beans at once; setmList repeats the push
     * for any later list.
     */
    public void setValueChangedListener(ValueChangedListener listener) {
        this.listener = listener;
        bindingValueChangedListener();
    }

    /**
     * Writes the listener into every bean currently in mList. With a null listener or an empty
     * list, beans keep whatever they had. Beans added to the list afterwards are not touched until
     * setmList or the setter runs again.
     */
    private void bindingValueChangedListener() {
        if (listener != null) {
            if (mList != null && mList.size() > 0) {
                for (BaseBean bean : mList) {
                    bean.valueChangedListener = listener;
                }
            }
        }
    }

    /**
     * Maps each row kind to a view-type int, a layout resource and a holder class. A bean selects
     * its entry by name, so its type string must equal a constant name such as COMMON.
     * RecyclerView hands back the int, which findEnumByViewType turns into the entry again. NONE
     * has no holder class, so it gets the blank fallback holder.
     */
    public enum TypeDirectory {
        NONE(VIEW_TYPE_NONE, -1, null),
        SESSION(VIEW_TYPE_SESSION, R.layout.item_session, SessionHistoryItemViewHolder.class),
        SESSION_TODAY(VIEW_TYPE_SESSION_TODAY, R.layout.item_session, SessionTodayItemViewHolder.class),
        SESSION_DETAIL(VIEW_TYPE_SESSION_DETAIL, R.layout.item_session_detail, SessionDetailItemViewHolder.class),
        COMMON(VIEW_TYPE_COMMON, R.layout.item_common, CommonItemViewHolder.class),
        GROUP_SPACE(VIEW_TYPE_GROUP_SPACE, R.layout.item_divide_group_space, GroupSpaceViewHolder.class),
        WORK_ORDER(VIEW_TYPE_WORK_ORDER, R.layout.item_work_order, WorkOrderItemViewHolder.class),
        CUSTOMER(VIEW_TYPE_CUSTOMER, R.layout.item_customer, CustomerItemViewHolder.class),
        SELECT_TAG(VIEW_TYPE_SELECT_TAG, R.layout.item_select_tag, SelectTagViewHolder.class),
        SELECT_TIME(VIEW_TYPE_SELECT_TIME, R.layout.item_select_time, SelectTimeViewHolder.class),
        MULTI(VIEW_TYPE_MULTI, MultiViewHolder.layoutId, MultiViewHolder.class),
        COMMENT(VIEW_TYPE_COMMENT, CommentViewHolder.layoutId, CommentViewHolder.class),
        CUSTOMER_RETURN_VISIT(VIEW_TYPE_CUSTOMER_RETURN_VISIT, CustomerReturnVisitItemViewHolder.layoutId, CustomerReturnVisitItemViewHolder.class),
        WORK_ORDER2(VIEW_TYPE_WORK_ORDER2, R.layout.item_work_order2, WorkOrderItemViewHolder2.class),
        WORK_ORDER_TASK(VIEW_TYPE_WORK_ORDER_TASK, R.layout.item_work_order_task, TaskItemViewHolder.class),
        WORK_ORDER_TASK_HISTORY(VIEW_TYPE_WORK_ORDER_TASK_HISTORY, R.layout.item_work_order_task_history, TaskItemHistoryViewHolder.class),
        WORK_ORDER_JOURNAL(VIEW_TYPE_WORK_ORDER_JOURNAL, R.layout.item_work_order_journal, JournalItemViewHolder.class),
        GRID_TABS(VIEW_TYPE_GRID_TABS, GridItemViewHolder.layoutId, GridItemViewHolder.class),
        CONNECT_HISTORY(VIEW_TYPE_CONNECT_HISTORY, R.layout.item_connect_history, ConnectHistoryItemViewHolder.class),
        MULTI2(VIEW_TYPE_MULTI2, MultiView2Holder.layoutId, MultiView2Holder.class),
        BUSINESSRECORDS(VIEW_TYPE_BUSINESS_RECORDS, BusinessRecordsItemViewHolder.layoutId, BusinessRecordsItemViewHolder.class),
        NOTICEMESSAGE(VIEW_TYPE_NOTICE_MESSAGE, NoticeMessageItemViewHolder.layoutId, NoticeMessageItemViewHolder.class),
        ATTACH(VIEW_TYPE_WORK_ATTACH, R.layout.item_attach, AttachViewHolder.class),
        SUB_WORK_ORDER(VIEW_TYPE_SUB_WORK_ORDER, R.layout.item_sub_work, SubFormViewHolder.class),
        SIGN(VIEW_TYPE_WORK_SIGN, R.layout.item_sign, SignViewHolder.class);

        public int viewType;//item类型区分
        public int layoutId;//item类型布局
        public Class<? extends BaseViewHolder> clazz;

        TypeDirectory(int vt, int lid, Class<? extends BaseViewHolder> claz) {
            this.viewType = vt;
            this.layoutId = lid;
            this.clazz = claz;
        }

        /**
         * Scans the constants in order and returns the first one whose viewType matches; it
         * returns null when none matches, for example for 99.
         */
        public static TypeDirectory findEnumByViewType(int viewType) {
            for (TypeDirectory typeDirectory : TypeDirectory.values()) {
                if (typeDirectory.viewType == viewType)
                    return typeDirectory;
            }
            return null;
        }
    }

    /**
     * Holds the caller's list reference rather than a copy, so caller changes to that list show up
     * after a notify call.
     */
    private List<? extends BaseBean> mList;
    /**
     * The Fragment or Activity that owns the list; BaseViewHolder uses it to start activities and
     * to reach the Activity.
     */
    private Object container;
    /**
     * These codes must stay distinct, because findEnumByViewType returns the first entry with a
     * matching code; they do not need to be contiguous.
     */
    private static final int VIEW_TYPE_NONE = -1;
    // 会话相关
    private static final int VIEW_TYPE_SESSION = 0;
    private static final int VIEW_TYPE_SESSION_TODAY = 8;
    private static final int VIEW_TYPE_SESSION_DETAIL = 1;
    // 通用
    private static final int VIEW_TYPE_COMMON = 2;
    private static final int VIEW_TYPE_GROUP_SPACE = 3;
    //工单相关
    private static final int VIEW_TYPE_WORK_ORDER = 4;
    //客户相关
    private static final int VIEW_TYPE_CUSTOMER = 5;
    private static final int VIEW_TYPE_SELECT_TAG = 6;
    private static final int VIEW_TYPE_SELECT_TIME = 7;

    private static final int VIEW_TYPE_MULTI = 10;
    private static final int VIEW_TYPE_MULTI2 = 17;
    private static final int VIEW_TYPE_COMMENT = 11;

    private static final int VIEW_TYPE_CUSTOMER_RETURN_VISIT = 12;
    private static final int VIEW_TYPE_NOTICE_MESSAGE = 20;
    private static final int VIEW_TYPE_BUSINESS_RECORDS = 19;

    private static final int VIEW_TYPE_WORK_ORDER2 = 13;
    private static final int VIEW_TYPE_WORK_ORDER_TASK = 14;

    private static final int VIEW_TYPE_WORK_ORDER_TASK_HISTORY = 18;

    private static final int VIEW_TYPE_WORK_ORDER_JOURNAL = 15;
    private static final int VIEW_TYPE_GRID_TABS = 9;
    private static final int VIEW_TYPE_WORK_ATTACH = 21;
    private static final int VIEW_TYPE_WORK_SIGN = 22;
    private static final int VIEW_TYPE_SUB_WORK_ORDER = 23;


    private static final int VIEW_TYPE_CONNECT_HISTORY = 16;

    public Object getContainer() {
        return container;
    }

    /**
     * Replaces the list, rebinds the value listener to the new beans and redraws every row.
     */
    public void setmList(List<? extends BaseBean> mList) {
        this.mList = mList;
        bindingValueChangedListener();
        notifyDataSetChanged();
    }

    public List<? extends BaseBean> getList() {
        return mList;
    }

    /**
     * Sends no notify here, because the first layout pass reads mList directly.
     */
    public BaseAdapter(List<? extends BaseBean> mList, Object o) {
        container = o;
        this.mList = mList;
        bindingValueChangedListener();
    }

    public BaseAdapter(List<? extends BaseBean> mList, Object o, BaseAdapter parentAdapter) {
        this(mList, o);
        this.parentAdapter = parentAdapter;
    }

    /**
     * Leaves mList null, so getItemCount reports 0 until setmList is called.
     */
    public BaseAdapter() {
    }

    /**
     * Finds the first row whose netFieldId and groupId both equal the new bean's and redraws only
     * that row. For top-level fields, groupId is Integer.MIN_VALUE on both sides, so field 5
     * inside a sub-form never matches field 5 at top level. A matching FormSubFieldBean is left as
     * it is, and a null bean, a null list or no match does nothing.
     */
    public void notifyItemValueChanged(BaseBean newBean) {
        if (mList != null) {
            if (newBean == null) {
                return;
            }
            for (int i = 0; i < getItemCount(); i++) {
                BaseBean bean = mList.get(i);
                if (bean.netFieldId == newBean.netFieldId && bean.groupId == newBean.groupId) {
                    if (bean instanceof FormSubFieldBean) {
                        return;
                    }
                    // Any exception from notifyItemChanged is dropped and the method returns
                    // normally; RecyclerView throws IllegalStateException if this is called while
                    // it computes a layout or scrolls.
                    try {
                        this.notifyItemChanged(i);
                    } catch (Exception e) {
                    }
                    return;
                }
            }
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Turns the int produced by getItemViewType back into its TypeDirectory entry.
        TypeDirectory type = TypeDirectory.findEnumByViewType(viewType);
        if (type != null && type.clazz != null) {
            View view = LayoutInflater.from(parent.getContext()).inflate(type.layoutId, parent, false);
            try {
                // Each holder class needs a public constructor taking (View, X), where X is this
                // adapter's runtime class. getConstructor matches exact types, so a BaseAdapter
                // subclass needs holders that declare that subclass. Any reflection failure drops
                // to the blank holder below.
                BaseViewHolder holder = type.clazz.getConstructor(View.class, getClass()).newInstance(view, this);
                holder.setParentAdapter(parentAdapter);
                return holder;
            } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            }
        }
        // Fallback for NONE, an unknown code or a failed construction: a plain BaseViewHolder
        // around an empty View, so the row shows nothing.
        BaseViewHolder holder = new BaseViewHolder(new View(parent.getContext()), this);
        holder.setParentAdapter(parentAdapter);
        return holder;

    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Passes the bean at this position; the holder keeps both the bean and the position for
        // later update and broadEvent calls.
        holder.onData(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Resolves the bean's type string by constant name; Enum.valueOf throws
        // IllegalArgumentException when the string matches no constant name.
        return TypeDirectory.valueOf(mList.get(position).type).viewType;
    }

    /**
     * A null listener is ignored; duplicates are kept and called once per registration.
     */
    public synchronized void addOnEventListener(OnEventListener eventListener) {
        if (eventListener == null) {
            return;
        }
        if (eventListeners == null) {
            eventListeners = new ArrayList<>();
        }
        eventListeners.add(eventListener);
    }

    /**
     * Removes one registration of the listener, and does nothing when no listener was ever added.
     */
    synchronized public void removeOnEventListener(OnEventListener eventListener) {
        if (eventListener == null) {
            return;
        }
        if (eventListeners == null) {
            return;
        }
        eventListeners.remove(eventListener);
    }

    /**
     * Calls each local listener in turn, then repeats the broadcast on parentAdapter, so an event
     * from a nested list also reaches the outer list's listeners. With no local listeners it
     * returns early and the parent is not reached. A listener must not add or remove listeners
     * inside onEvent, because the for-each iterator would then throw
     * ConcurrentModificationException.
     */
    public synchronized void broadEvent(int event, BaseBean bean, int position) {
        if (eventListeners == null || eventListeners.size() == 0) {
            return;
        }
        for (OnEventListener eventListener : eventListeners) {
            eventListener.onEvent(event, bean, position);
        }
        if (parentAdapter != null) {
            parentAdapter.broadEvent(event, bean, position);
        }
    }
}
