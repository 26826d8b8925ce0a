/* Stand-in for Android-PickerView (com.bigkoo.pickerview, not served by any registry): the time
 * picker builder with the options this app sets; build() makes a working TimePickerView. */
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {
    /**
     * The options handed to the view.
     */
    public static class Options {
        public final Context context;
        public final OnTimeSelectListener timeSelectListener;
        public OnTimeSelectChangeListener timeSelectChangeListener;
        public View.OnClickListener cancelListener;
        public boolean isDialog = false;
        public int itemsVisibleCount = 7;
        public float lineSpacingMultiplier = 1.6f;
        public boolean alphaGradient = false;
        public boolean outSideCancelable = true;
        public int titleBgColor = 0xFFF5F5F5;
        /**
         * Shown columns: year, month, day, hour, minute, second.
         */
        public boolean[] type = {true, true, true, false, false, false};
        public Calendar date;
        public Calendar startDate;
        public Calendar endDate;

        Options(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.timeSelectListener = listener;
        }
    }

    private final Options options;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        options = new Options(context, listener);
    }

    public TimePickerBuilder setTimeSelectChangeListener(OnTimeSelectChangeListener listener) {
        options.timeSelectChangeListener = listener;
        return this;
    }

    /**
     * The picker shows in a dialog of its own, which getDialog returns.
     */
    public TimePickerBuilder isDialog(boolean isDialog) {
        options.isDialog = isDialog;
        return this;
    }

    public TimePickerBuilder addOnCancelClickListener(View.OnClickListener listener) {
        options.cancelListener = listener;
        return this;
    }

    public TimePickerBuilder setItemVisibleCount(int count) {
        options.itemsVisibleCount = count;
        return this;
    }

    public TimePickerBuilder setLineSpacingMultiplier(float multiplier) {
        options.lineSpacingMultiplier = multiplier;
        return this;
    }

    public TimePickerBuilder isAlphaGradient(boolean alphaGradient) {
        options.alphaGradient = alphaGradient;
        return this;
    }

    /**
     * Whether a tap outside the picker closes it.
     */
    public TimePickerBuilder setOutSideCancelable(boolean cancelable) {
        options.outSideCancelable = cancelable;
        return this;
    }

    public TimePickerBuilder setTitleBgColor(int color) {
        options.titleBgColor = color;
        return this;
    }

    /**
     * Which of year, month, day, hour, minute and second are shown (six flags).
     */
    public TimePickerBuilder setType(boolean[] type) {
        options.type = type;
        return this;
    }

    /**
     * The time selected when the picker opens; now if not set.
     */
    public TimePickerBuilder setDate(Calendar date) {
        options.date = date;
        return this;
    }

    /**
     * Earliest and latest selectable time; null for no bound on that side.
     */
    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        options.startDate = startDate;
        options.endDate = endDate;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(options);
    }
}
