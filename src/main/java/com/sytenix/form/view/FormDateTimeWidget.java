/*
 * Date range field: two tappable text views show the bean's start and end times, and a grid of six
 * preset chips (today, yesterday, week, month, next week, next month) shows and changes the bean's
 * range type. Taps on the times go to mFormItemEvent.onDateTimeClick with TYPE_START or TYPE_END
 * and the current bean. Chip taps change the type on the shared dateTimeBean and rebind through
 * setFormBean, which rewrites both times and calls notifyDataSetChanged so each chip redraws its
 * selected state.
 */
package com.sytenix.form.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenix.form.R;
import com.sytenix.form.model.DateTimeBean;
import com.sytenix.form.model.FormBean;
import com.sytenix.form.widget.GridCenterItemDecoration;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 时间
 */
public class FormDateTimeWidget extends FormContainer {
    /**
     * Four-digit year, month, day and 24-hour time with seconds, rendered in the device's default
     * locale and time zone.
     */
    private static final String FORMAT = "yyyy/MM/dd HH:mm:ss";
    /**
     * 开始时间
     */
    public static final int TYPE_START = 1;
    /**
     * 结束时间
     */
    public static final int TYPE_END = 2;

    /**
     * 开始时间
     */
    private TextView tvStartTime = null;
    /**
     * 结束时间
     */
    private TextView tvEndTime = null;

    /**
     * 输入方式
     */
    private DateTimeTypeAdapter adapter = null;
    /**
     * 类型
     */
    private RecyclerView recyclerView = null;
    /**
     * 数据
     */
    private DateTimeBean dateTimeBean = null;


    public FormDateTimeWidget(Context context) {
        super(context);
    }

    public FormDateTimeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormDateTimeWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FormDateTimeWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getContainerLayoutId() {
        // Together with sytenix_form_datetime, this layout must provide the recyclerView,
        // tvStartTime and tvEndTime views that initView looks up.
        return R.layout.sytenix_form_datetime_container;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.sytenix_form_datetime;
    }

    private int dp2px(float dp) {
        // Converts with the system display density and rounds to nearest by adding 0.5 before the
        // int cast: 3 dp at density 1.5 is 4.5 + 0.5 = 5.0, giving 5 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new GridCenterItemDecoration(12));
        adapter = new DateTimeTypeAdapter();
        // The adapter's chip list is fixed, so chips appear before any bean is bound; until then
        // dateTimeBean is null, no chip is selected and chip taps return early.
        recyclerView.setAdapter(adapter);
        tvStartTime = findViewById(R.id.tvStartTime);
        tvStartTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFormItemEvent != null) {
                    // dateTimeBean is still null here if no DateTimeBean has been bound yet.
                    mFormItemEvent.onDateTimeClick(FormDateTimeWidget.this, TYPE_START, dateTimeBean);
                }
            }
        });

        tvEndTime = findViewById(R.id.tvEndTime);
        tvEndTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFormItemEvent != null) {
                    mFormItemEvent.onDateTimeClick(FormDateTimeWidget.this, TYPE_END, dateTimeBean);
                }
            }
        });
    }

    @Override
    public <T extends FormBean> void setFormBean(T formBean) {
        super.setFormBean(formBean);
        // Both fields are cleared before the type check, so a bean of another type, or an unset
        // time, leaves the hint showing.
        tvStartTime.setText("");
        tvEndTime.setText("");
        if (formBean instanceof DateTimeBean) {
            SimpleDateFormat format = new SimpleDateFormat(FORMAT);
            dateTimeBean = (DateTimeBean) formBean;
            String hint = TextUtils.isEmpty(dateTimeBean.getHint()) ? getContext().getString(R.string.sytenix_please_select) :
                    dateTimeBean.getHint();
            tvStartTime.setHint(hint);
            tvEndTime.setHint(hint);
            // Times are epoch milliseconds; zero or a negative value counts as unset and leaves
            // that field empty.
            if (dateTimeBean.getStartTime() > 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(dateTimeBean.getStartTime());
                tvStartTime.setText(format.format(calendar.getTime()));
            }

            if (dateTimeBean.getEndTime() > 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(dateTimeBean.getEndTime());
                tvEndTime.setText(format.format(calendar.getTime()));
            }

            // adapter was created by initView during super.setFormBean, so this refresh redraws
            // every chip against the bean's current type.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public @interface Type {

    }

    /**
     * ViewHolder
     */
    class DateTimeTypeViewHolder extends RecyclerView.ViewHolder {
        private TextView tvContent = null;

        public DateTimeTypeViewHolder(View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tvContent);
        }

        public void update(final DateTimeBean.DateTimeType type) {
            // The click listener is replaced on each bind because RecyclerView reuses holders for
            // other positions.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dateTimeBean == null) {
                        return;
                    }

                    // Tapping the chip that is already selected clears it by setting userDefine;
                    // tapping another chip sets that type. With week selected, a tap on week gives
                    // userDefine and a tap on month gives month.
                    if (type == dateTimeBean.getType()) {
                        dateTimeBean.setType(DateTimeBean.DateTimeType.userDefine);
                    } else {
                        // Each case sets the tapped type itself; a type outside the six leaves the
                        // bean's type as it was.
                        switch (type) {
                            case today:
                                dateTimeBean.setType(DateTimeBean.DateTimeType.today);
                                break;
                            case yesterday:
                                dateTimeBean.setType(DateTimeBean.DateTimeType.yesterday);
                                break;
                            case week:
                                dateTimeBean.setType(DateTimeBean.DateTimeType.week);
                                break;
                            case month:
                                dateTimeBean.setType(DateTimeBean.DateTimeType.month);
                                break;
                            case nextWeek:
                                dateTimeBean.setType(DateTimeBean.DateTimeType.nextWeek);
                                break;
                            case nextMonth:
                                dateTimeBean.setType(DateTimeBean.DateTimeType.nextMonth);
                                break;
                        }
                    }
                    // Rebinding refreshes the times and all chips; it sends no onValueChanged,
                    // since setFormBean does not notify the listener.
                    setFormBean(dateTimeBean);
                }
            });
            // A chip is shown selected only when it matches the bean's type, so userDefine selects
            // none of them.
            tvContent.setSelected(dateTimeBean != null && type == dateTimeBean.getType());
            switch (type) {
                case today:
                    tvContent.setText(R.string.sytenix_today);
                    break;
                case yesterday:
                    tvContent.setText(R.string.sytenix_yesterday);
                    break;
                case week:
                    tvContent.setText(R.string.sytenix_week);
                    break;
                case month:
                    tvContent.setText(R.string.sytenix_month);
                    break;
                case nextWeek:
                    tvContent.setText(R.string.sytenix_next_week);
                    break;
                case nextMonth:
                    tvContent.setText(R.string.sytenix_next_month);
                    break;
            }
        }
    }

    /**
     * Adapter
     */
    class DateTimeTypeAdapter extends RecyclerView.Adapter<DateTimeTypeViewHolder> {
        /**
         * Chip order on screen; position i shows list[i].
         */
        private DateTimeBean.DateTimeType[] list = new DateTimeBean.DateTimeType[]{DateTimeBean.DateTimeType.today,
                DateTimeBean.DateTimeType.yesterday, DateTimeBean.DateTimeType.week,
                DateTimeBean.DateTimeType.month, DateTimeBean.DateTimeType.nextWeek,
                DateTimeBean.DateTimeType.nextMonth};

        @NonNull
        @Override
        public DateTimeTypeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // attachToRoot is false because RecyclerView adds item views itself.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sytenix_form_datetime_item,
                    viewGroup, false);
            return new DateTimeTypeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull DateTimeTypeViewHolder dateTimeTypeViewHolder, int i) {
            dateTimeTypeViewHolder.update(list[i]);
        }

        @Override
        public int getItemCount() {
            return list.length;
        }
    }
}
