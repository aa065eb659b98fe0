/*
 * Builds a horizontal row of WheelView wheels inside the given view, which must be a ViewGroup,
 * when initDateTimePicker is called. Year and month changes rebuild the day wheel, and getTime
 * reads the current items back as text. Wheel indices are offsets: year index is year minus 1990,
 * month index equals the 0-based month, and day index is day minus 1. screenheight should be set
 * before init because it sets the text size, and getTime needs the wheels that init creates.
 */
package com.lq.lesgo.discoverlibrary.wheelview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * 日期时间选择：在给定的视图里放年、月、日（和时、分）滚轮，
 * getTime() 返回 "yyyy-MM-dd HH:mm"（不选时间时为 "yyyy-MM-dd"）
 */
public class WheelMain {
    private static final int START_YEAR = 1990;
    private static final int END_YEAR = 2100;

    private View view;
    private boolean hasSelectTime;
    private LinearLayout wheelLayout;
    private WheelView wv_year;
    private WheelView wv_month;
    private WheelView wv_day;
    private WheelView wv_hours;
    private WheelView wv_mins;
    /** 屏幕高度（像素），用来确定滚轮文字大小 */
    public int screenheight;

    public WheelMain(View view, boolean hasSelectTime) {
        this.view = view;
        this.hasSelectTime = hasSelectTime;
    }

    /**
     * month 从0开始（与 Calendar.MONTH 相同）
     */
    public void initDateTimePicker(int year, int month, int day, int h, int m) {
        Context context = view.getContext();
        ViewGroup parent = (ViewGroup) view;
        // Re-initialising removes the previous row, so repeated calls do not stack wheels.
        if (wheelLayout != null) {
            parent.removeView(wheelLayout);
        }
        wheelLayout = new LinearLayout(context);
        wheelLayout.setOrientation(LinearLayout.HORIZONTAL);
        parent.addView(wheelLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 文字大小随屏幕高度，五个滚轮时小一些
        int textSize = hasSelectTime ? (screenheight / 100) * 2 : (screenheight / 100) * 3;
        // e.g. screenheight 1920 gives 38 with the time wheels and 57 without; with scaledDensity
        // 3 the floor is 42, so 38 becomes 42.
        int minSize = (int) (14 * context.getResources().getDisplayMetrics().scaledDensity);
        textSize = Math.max(textSize, minSize);

        wv_year = addWheel(context, new NumericWheelAdapter(START_YEAR, END_YEAR, "%d"), "年", textSize, false);
        // The index is year minus START_YEAR, so 1990 is index 0 and 2100 is index 110.
        wv_year.setCurrentItem(year - START_YEAR);

        wv_month = addWheel(context, new NumericWheelAdapter(1, 12, "%02d"), "月", textSize, true);
        // The 0-based month is used directly, because index 0 shows "01".
        wv_month.setCurrentItem(month);

        // The day wheel starts with exactly as many items as the given month has.
        wv_day = addWheel(context, new NumericWheelAdapter(1, daysOf(year, month), "%02d"), "日", textSize, true);
        wv_day.setCurrentItem(day - 1);

        // 年、月变化时更新当月天数
        OnWheelChangedListener dateListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        // Only year and month affect the day count, so the day, hour and minute wheels get no
        // listener.
        wv_year.addChangingListener(dateListener);
        wv_month.addChangingListener(dateListener);

        if (hasSelectTime) {
            wv_hours = addWheel(context, new NumericWheelAdapter(0, 23, "%02d"), "时", textSize, true);
            wv_hours.setCurrentItem(h);
            wv_mins = addWheel(context, new NumericWheelAdapter(0, 59, "%02d"), "分", textSize, true);
            wv_mins.setCurrentItem(m);
        }
    }

    private WheelView addWheel(Context context, WheelAdapter adapter, String label, int textSize, boolean cyclic) {
        WheelView wheel = new WheelView(context);
        wheel.setTextSize(textSize);
        wheel.setAdapter(adapter);
        wheel.setCyclic(cyclic);
        wheel.setLabel(label);
        // The weight is the label width plus 2, e.g. year "2100" gets 6 and two-digit wheels get
        // 4, so the year wheel is widest.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, adapter.getMaximumLength() + 2);
        wheelLayout.addView(wheel, lp);
        return wheel;
    }

    private void updateDays() {
        int year = wv_year.getCurrentItem() + START_YEAR;
        int month = wv_month.getCurrentItem();
        int days = daysOf(year, month);
        // Clamps the day when the month gets shorter, e.g. index 30 (the 31st) becomes 27 when
        // switching to a 28-day February.
        int day = Math.min(wv_day.getCurrentItem(), days - 1);
        wv_day.setAdapter(new NumericWheelAdapter(1, days, "%02d"));
        wv_day.setCurrentItem(day);
    }

    private static int daysOf(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // Clearing first removes the current time-of-day fields, so only year and month decide the
        // result; leap years come from getActualMaximum, e.g. February 2000 gives 29.
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public String getTime() {
        StringBuilder sb = new StringBuilder();
        // Adds back the offsets: START_YEAR to the year index and 1 to the month and day indices,
        // zero-padding both to two digits.
        sb.append(wv_year.getCurrentItem() + START_YEAR).append("-")
                .append(String.format("%02d", wv_month.getCurrentItem() + 1)).append("-")
                .append(String.format("%02d", wv_day.getCurrentItem() + 1));
        if (hasSelectTime) {
            sb.append(" ").append(String.format("%02d", wv_hours.getCurrentItem()))
                    .append(":").append(String.format("%02d", wv_mins.getCurrentItem()));
        }
        return sb.toString();
    }

    /**
     * min..max 的整数滚轮
     */
    private static class NumericWheelAdapter implements WheelAdapter {
        private int minValue;
        private int maxValue;
        private String format;

        NumericWheelAdapter(int minValue, int maxValue, String format) {
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.format = format;
        }

        @Override
        public int getItemsCount() {
            // e.g. 1990..2100 gives 111 items and 1..12 gives 12.
            return maxValue - minValue + 1;
        }

        @Override
        public String getItem(int index) {
            if (index >= 0 && index < getItemsCount()) {
                return String.format(format, minValue + index);
            }
            // Indices outside the range give null rather than a formatted number.
            return null;
        }

        @Override
        public int getMaximumLength() {
            // The widest label comes from the larger absolute bound, e.g. 0..59 gives 2; one is
            // added for a minus sign, and the result is never below 2.
            int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
            int length = Integer.toString(max).length();
            if (minValue < 0) {
                length++;
            }
            return Math.max(length, 2);
        }
    }
}
