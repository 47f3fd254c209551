/*
 * Builds a four-by-three grid of buttons in code and reports each tap to one listener. The
 * constructor keeps references to the delete and confirm buttons, which onClick compares by
 * identity to send KEYCODE_DELETE or KEYCODE_CONFIRM; any other button sends its label's character
 * code.
 */
package com.dormenix.widget.numberkey;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 数字键盘：1-9、删除、0、确定，四行三列
 */
public class NumberKeyboardView extends LinearLayout implements View.OnClickListener {
    /**
     * 删除键
     */
    public static final int KEYCODE_DELETE = -12;
    /**
     * 确定键
     */
    public static final int KEYCODE_CONFIRM = -11;

    /**
     * Read row by row at index row * 3 + col, so row 3 holds 删除, 0 and 确定 at indices 9, 10 and 11.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "删除", "0", "确定"};

    private OnNumberKeyboardListener onNumberKeyboardListener;
    private Button deleteKey;
    private Button confirmKey;

    public NumberKeyboardView(Context context) {
        this(context, null);
    }

    public NumberKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int row = 0; row < 4; row++) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(HORIZONTAL);
            for (int col = 0; col < 3; col++) {
                String label = KEYS[row * 3 + col];
                Button key = new Button(context);
                key.setText(label);
                key.setGravity(Gravity.CENTER);
                // The tag carries the label for onClick.
                key.setTag(label);
                key.setOnClickListener(this);
                // Width 0 with weight 1 gives the three keys in a row equal shares of the width.
                line.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                if ("删除".equals(label)) {
                    deleteKey = key;
                } else if ("确定".equals(label)) {
                    confirmKey = key;
                }
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 删除键和确定键的背景
     */
    public void setSpecialKeyBackground(Drawable drawable) {
        // Without a constant state the same Drawable instance serves both keys.
        deleteKey.setBackground(drawable);
        // 两个键各用一份，按下状态互不影响
        confirmKey.setBackground(drawable.getConstantState() != null
                ? drawable.getConstantState().newDrawable().mutate() : drawable);
    }

    public void setOnNumberKeyboardListener(OnNumberKeyboardListener listener) {
        this.onNumberKeyboardListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps are ignored.
        if (onNumberKeyboardListener == null) {
            return;
        }
        if (v == deleteKey) {
            onNumberKeyboardListener.onNumberKey(KEYCODE_DELETE, "");
        } else if (v == confirmKey) {
            onNumberKeyboardListener.onNumberKey(KEYCODE_CONFIRM, "");
        } else {
            // The tag is the label set in the constructor, e.g. "7" gives key code 55; character
            // codes are never negative, so they cannot clash with -12 or -11.
            String number = (String) v.getTag();
            // 数字键的键值为其字符码，如 "0" 为 48
            onNumberKeyboardListener.onNumberKey(number.charAt(0), number);
        }
    }

    public interface OnNumberKeyboardListener {
        /**
         * @param keyCode   -12 删除，-11 确定，其它为数字的字符码
         * @param numberStr 数字键的数字，删除、确定键为空
         */
        void onNumberKey(int keyCode, String numberStr);
    }
}
