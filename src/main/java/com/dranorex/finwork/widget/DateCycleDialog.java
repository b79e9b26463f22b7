/*
 * The year, month and day wheels are built in the constructor. Changing the year or month calls
 * updateDayRange, which resets the day wheel's maximum to that month's length. setValue must set
 * the range before the day so a day like 31 is not clamped against a stale maximum. Either button
 * dismisses the dialog, then reports the picked year, 1-based month and day to the callback. In
 * month-end mode the day is computed, not read from the hidden wheel.
 */
package com.dranorex.finwork.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dranorex.finwork.R;

import java.util.Calendar;

/**
 * A date picker dialog with year, month (1-12) and day wheels. With choose type
 * {@link #TYPE_MONTH_END} only year and month are picked and the day is the last day of that month.
 */
public class DateCycleDialog extends Dialog implements View.OnClickListener {

    /**
     * Any other choose type shows the day wheel and reports its value.
     */
    public static final int TYPE_MONTH_END = 1000;

    public interface Callback {
        void onLeftButtonClick(int year, int month, int day);

        void onRightButtonClick(int year, int month, int day);
    }

    private final TextView mTitleView;
    private final TextView mLeftButton;
    private final TextView mRightButton;
    private final NumberPicker mYearPicker;
    private final NumberPicker mMonthPicker;
    private final NumberPicker mDayPicker;
    /**
     * Read only when a button is clicked, so it can be changed after construction.
     */
    private int mChooseType;
    private Callback mCallback;

    public DateCycleDialog(Context context, int year, int month, int day, int chooseType) {
        super(context);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_date_cycle);
        mTitleView = findViewById(R.id.tv_title);
        mLeftButton = findViewById(R.id.btn_left);
        mRightButton = findViewById(R.id.btn_right);
        mYearPicker = findViewById(R.id.np_year);
        mMonthPicker = findViewById(R.id.np_month);
        mDayPicker = findViewById(R.id.np_day);
        mLeftButton.setOnClickListener(this);
        mRightButton.setOnClickListener(this);

        // Years outside 1900 to 2100 passed to setValue are clamped to this range by NumberPicker.
        mYearPicker.setMinValue(1900);
        mYearPicker.setMaxValue(2100);
        mMonthPicker.setMinValue(1);
        mMonthPicker.setMaxValue(12);
        mDayPicker.setMinValue(1);
        // One shared listener for year and month, so February's length follows both the year (leap
        // years) and the month.
        NumberPicker.OnValueChangeListener refreshDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        mYearPicker.setOnValueChangedListener(refreshDays);
        mMonthPicker.setOnValueChangedListener(refreshDays);

        // setValue comes before setChooseType because setChooseType only toggles visibility and
        // does not touch the values.
        setValue(year, month, day);
        setChooseType(chooseType);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setLeftButton(String text) {
        mLeftButton.setText(text);
    }

    public void setRightButton(String text) {
        mRightButton.setText(text);
    }

    public void setChooseType(int chooseType) {
        mChooseType = chooseType;
        mDayPicker.setVisibility(chooseType == TYPE_MONTH_END ? View.GONE : View.VISIBLE);
    }

    public void setValue(int year, int month, int day) {
        mYearPicker.setValue(year);
        mMonthPicker.setValue(month);
        // The day maximum must match the new year and month before the day is set, or NumberPicker
        // would clamp it, e.g. 31 against an old maximum of 30.
        updateDayRange();
        mDayPicker.setValue(day);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    private int lastDayOfMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // The picker month is 1 to 12 and Calendar's is zero-based, hence the minus one; e.g. 2024
        // and 2 become February 2024, giving 29.
        calendar.set(mYearPicker.getValue(), mMonthPicker.getValue() - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private void updateDayRange() {
        // When the maximum shrinks, NumberPicker lowers a larger current day, e.g. 31 January
        // becomes 29 after moving to February 2024.
        mDayPicker.setMaxValue(lastDayOfMonth());
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the callback, so with no callback set a button only closes the dialog.
        dismiss();
        if (mCallback == null) {
            return;
        }
        int year = mYearPicker.getValue();
        int month = mMonthPicker.getValue();
        int day = mChooseType == TYPE_MONTH_END ? lastDayOfMonth() : mDayPicker.getValue();
        if (v == mLeftButton) {
            mCallback.onLeftButtonClick(year, month, day);
        } else {
            mCallback.onRightButtonClick(year, month, day);
        }
    }
}
