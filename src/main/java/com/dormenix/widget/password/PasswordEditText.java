/*
 * Shows a password box that the app's own number pad fills one digit at a time, with no system
 * keyboard and no cursor, and reports the full 8-digit text once. Digits come in through
 * addPassword and leave through deletePassword, both editing the same text. When the length
 * reaches exactly PASSWORD_LENGTH, the one registered listener gets the whole string.
 */
package com.dormenix.widget.password;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 密码输入框：由数字键盘逐位输入，输满 8 位回调 passwordFull
 */
public class PasswordEditText extends AppCompatEditText {
    /**
     * Upper bound kept both by the LengthFilter and by addPassword, and the only length that fires
     * the listener.
     */
    private static final int PASSWORD_LENGTH = 8;

    private PasswordFullListener passwordFullListener;

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The filter also caps text set or appended from code, not only typed text.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        setGravity(Gravity.CENTER);
        // 只由数字键盘输入，不弹系统键盘
        setShowSoftInputOnFocus(false);
        setCursorVisible(false);
    }

    /**
     * 输入框边框颜色
     */
    public void setBgColor(int color) {
        GradientDrawable border = new GradientDrawable();
        border.setColor(0xFFFFFFFF);
        border.setStroke(2, color);
        border.setCornerRadius(8);
        setBackground(border);
    }

    /**
     * Returns without change once 8 characters are there, so the listener fires once per fill. For
     * example, after 7 digits, adding "5" makes 8 and passes all 8 digits on. Further calls do
     * nothing until deletePassword shortens the text.
     */
    public void addPassword(String number) {
        if (getText() == null || getText().length() >= PASSWORD_LENGTH) {
            return;
        }
        getText().append(number);
        if (getText().length() == PASSWORD_LENGTH && passwordFullListener != null) {
            passwordFullListener.passwordFull(getText().toString());
        }
    }

    /**
     * Removes only the last character, and does nothing on empty text.
     */
    public void deletePassword() {
        int length = getText() == null ? 0 : getText().length();
        if (length > 0) {
            getText().delete(length - 1, length);
        }
    }

    /**
     * Holds one listener and replaces any earlier one. Null stops the callbacks.
     */
    public void setPasswordFullListener(PasswordFullListener passwordFullListener) {
        this.passwordFullListener = passwordFullListener;
    }

    public interface PasswordFullListener {
        void passwordFull(String password);
    }
}
