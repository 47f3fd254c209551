/*
 * Wraps a NumberPicker in an AlertDialog with OK and Cancel buttons. The picker's change listener
 * records the latest old and new values in fields, and only the OK button hands them to the
 * caller's callback, so scrolling alone reports nothing. The picker's range and value are written
 * to the saved-instance Bundle and set again on restore.
 */
package com.dormenix.classface.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;

import com.dormenix.classface.R;

/**
 * 弹出NumberPicker
 */
public class PickDialog extends AlertDialog implements DialogInterface.OnClickListener, NumberPicker.OnValueChangeListener {

    private String maxValue = "最大值";
    private String minValue = "最小值";
    private String currentValue = "当前值";
    /**
     * Receives the recorded values on OK, together with this dialog's own picker.
     */
    private final OnValueChangeListener mCallback;
    private final NumberPicker mNumberPicker;
    private int oldVal;
    private int newVal;


    /**
     * Bounds go into the picker max first, then min. setCurrentValue runs after both, so the value
     * is set against the final range.
     */
    public PickDialog(Context context, String title, int max, int min, int current, OnValueChangeListener callback) {
        super(context, 0);
        mCallback = callback;
        setIcon(0);
        if (title == null) title = "";
        setTitle(title);

        //初始化Context
        Context mContext = getContext();

        setButton(BUTTON_POSITIVE, "确定", this);        //确定按钮
        setButton(BUTTON_NEGATIVE, "取消", this);        //取消按钮

        //动态加载R.layout.view_numer_picker_dialog布局
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_numer_picker_dialog, null);
        setView(view);

        //初始化numberPicker
        mNumberPicker = view.findViewById(R.id.numberPicker);

        mNumberPicker.setMaxValue(max);
        mNumberPicker.setMinValue(min);

        // This also seeds newVal, so pressing OK without scrolling reports current as the new
        // value while oldVal is still 0.
        setCurrentValue(current);
        mNumberPicker.setOnValueChangedListener(this);
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        // The Chinese label strings held in the three fields serve as the Bundle keys.
        state.putInt(maxValue, mNumberPicker.getMaxValue());
        state.putInt(minValue, mNumberPicker.getMinValue());
        state.putInt(currentValue, mNumberPicker.getValue());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        // Values are read back with the same keys. getInt gives 0 for a missing key.
        int max = state.getInt(maxValue);
        int min = state.getInt(minValue);
        int current = state.getInt(currentValue);
        mNumberPicker.setMaxValue(max);
        mNumberPicker.setMinValue(min);
        mNumberPicker.setValue(current);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancel falls through with no callback.
        if (which == BUTTON_POSITIVE) {
            mCallback.onValueChange(mNumberPicker, oldVal, newVal);
        }
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        this.oldVal = oldVal;
        this.newVal = newVal;
    }

    public PickDialog setCurrentValue(int currentValue){
        mNumberPicker.setValue(currentValue);
        // Keeps newVal in step with the value set in code, because setValue does not raise
        // onValueChange.
        newVal = currentValue;
        return this;
    }
}
