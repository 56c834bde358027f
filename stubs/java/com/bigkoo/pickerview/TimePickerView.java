/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview): only what this app's screens call,
 * written from those callers. Each field switched on by setType (year, month, day, hour, minute,
 * second) is a visible NumberPicker; "确定" calls onTimeSelect with the date they show (fields not
 * shown keep the value of setDate, the result is kept inside setRangDate) and the view given to
 * show(View).
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Uses plain NumberPicker columns instead of the library's wheels; here only the year column
 * follows the range, the day column always runs 1 to 31, and setRangDate limits are applied to the
 * date on submit, where the library narrows the wheels themselves to the range.
 */
public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Builder builder;
    private final NumberPicker[] pickers = new NumberPicker[6];

    private TimePickerView(Builder builder) {
        super(builder, Color.WHITE);
        this.builder = builder;
        Calendar date = builder.date != null ? builder.date : Calendar.getInstance();
        int startYear = builder.startDate != null ? builder.startDate.get(Calendar.YEAR) : builder.startYear;
        int endYear = builder.endDate != null ? builder.endDate.get(Calendar.YEAR) : builder.endYear;
        int[][] ranges = {{startYear, endYear}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < 6; i++) {
            if (!builder.type[i]) {
                continue;
            }
            NumberPicker picker = new NumberPicker(context);
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            picker.setMinValue(ranges[i][0]);
            picker.setMaxValue(ranges[i][1]);
            picker.setWrapSelectorWheel(false);
            int value = date.get(FIELDS[i]) + (i == 1 ? 1 : 0);
            picker.setValue(Math.max(ranges[i][0], Math.min(ranges[i][1], value)));
            columns.addView(picker);
            addLabel(builder.labels[i]);
            pickers[i] = picker;
        }
    }

    @Override
    protected void onSubmit() {
        Calendar c = (Calendar) (builder.date != null ? builder.date.clone() : Calendar.getInstance());
        c.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (pickers[i] != null && i != 2) {
                c.set(FIELDS[i], pickers[i].getValue() - (i == 1 ? 1 : 0));
            }
        }
        int day = pickers[2] != null ? pickers[2].getValue()
                : (builder.date != null ? builder.date : Calendar.getInstance()).get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (builder.startDate != null && c.before(builder.startDate)) {
            c.setTimeInMillis(builder.startDate.getTimeInMillis());
        }
        if (builder.endDate != null && c.after(builder.endDate)) {
            c.setTimeInMillis(builder.endDate.getTimeInMillis());
        }
        builder.listener.onTimeSelect(c.getTime(), clickView);
    }

    public static class Builder extends BasePickerView.Builder<TimePickerView.Builder> {
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private final String[] labels = new String[6];
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        private int startYear = 1900;
        private int endYear = 2100;

        public Builder(Context context, OnTimeSelectListener listener) {
            super(context);
            this.listener = listener;
        }

        /** 依次为 年、月、日、时、分、秒 是否显示 */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            String[] values = {year, month, day, hours, mins, seconds};
            System.arraycopy(values, 0, labels, 0, 6);
            return this;
        }

        /**
         * Ignored here; the library sets the text size of the wheels with it.
         */
        public Builder setContentSize(int size) {
            return this;
        }

        /**
         * Ignored here; the library gives the selected item this colour.
         */
        public Builder setTextColorCenter(int color) {
            return this;
        }

        /** 初始选中的时间 */
        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        /** 可选的起止时间 */
        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        /** 可选的起止年份 */
        public Builder setRange(int startYear, int endYear) {
            this.startYear = startYear;
            this.endYear = endYear;
            return this;
        }

        /** 选择器总是以对话框显示，不挂在某个 ViewGroup 上 */
        public Builder setDecorView(ViewGroup decorView) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
