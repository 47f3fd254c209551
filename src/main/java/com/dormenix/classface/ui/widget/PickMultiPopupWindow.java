/*
 * Shows one setting editor in a centred popup, chosen by the type passed to the constructor: a
 * two-wheel picker for a day interval and an hour, a single number wheel, a text field with input
 * limits, or a plain confirmation message. The constructor inflates one shared layout and sizes
 * the window. switchSelectType then reveals the matching part of that layout and fills it from
 * SpUtils, recording pickType and singleKey. When save is tapped, onComplete uses those two fields
 * to validate and write the value back through SpUtils, and for the minimum face size it also
 * pushes the value into the face engine. Callers must call showWindow to display the popup and to
 * register the confirm and cancel listeners.
 */
package com.dormenix.classface.ui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dormenix.classface.R;
import com.dormenix.classface.utils.FaceEngine;
import com.dormenix.classface.utils.SpUtils;
import com.dormenix.edus.base.utils.ToastUtils;
import com.mv.nfe.FaceDetector;
import com.zhy.changeskin.SkinManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Each instance serves one setting for its whole life, because switchSelectType is private and
 * only the constructor calls it.
 */
public class PickMultiPopupWindow extends PopupWindow implements View.OnClickListener {
    private Context mContext;
    private View contentView;

    /**
     * For example, a display 1280 pixels wide gives a popup 1024 pixels wide.
     */
    private static float POPUP_WINDOW_WIDTH_FRAME_RATIO = 0.8f;// 弹窗宽度所占屏幕宽度的比率

    private TextView titleTextView;             // 弹窗标题
    private TextView messageTextView;           // 弹窗内容
    private EditText editText;                  // 编辑框

    /**
     * Written by switchSelectType and read by onComplete and dismiss; the value -17 matches no
     * case in onComplete, so those popups only notify the listener and close.
     */
    private int pickType = SINGLE_SELECTION_TYPE; // 类型 1-文本， 2-单选， 3-双选设置参数
    private static final int SINGLE_SELECTION_TYPE = 2;
    private static final int MULTI_SELECTION_TYPE = 3;
    private static final int EDIT_TEXT_TYPE = 1;
    /**
     * Compared against the constructor's type in the same switch as the R.id values, so callers
     * pass this constant instead of a view id.
     */
    public static final int CHANGE_IOT_ADDRESS = 18;

    private NuoNumberPicker mMultiFirstNumberPicker;//选星期的numberPicker
    private NuoNumberPicker mMultiSecondNumberPicker; // 小时的NumberPicker

    private NuoNumberPicker singleNumberPicker;// 单选

    /**
     * The bounds here are inclusive: commitEditText accepts 64 and 480 and rejects 63 and 481 with
     * a toast.
     */
    private static final int MIN_FACE_LESS_RANGE = 64;// 最小人脸范围
    private static final int MIN_FACE_LAGER_RANGE = 480;// 最大人脸范围
    private static final int MAX_FACE_THRESHOLD = 100;// 人脸阈值最大值（0-100）
    private static final int MAX_SILENT_THRESHOLD = 3;// 静默活体阈值最大值（0-3）
    /**
     * The temperature bounds are used twice: once by InputFilterMinMax while typing and again by
     * commitEditText on save.
     */
    private static final float MAX_TEMPERATURE_RECOMPENSE = 2.0f;// 温度补偿最大值（-2.0-2.0）
    private static final float MIN_TEMPERATURE_RECOMPENSE = -2.0f;// 温度补偿最小值（-2.0-2.0）
    /**
     * The SpUtils key whose stored value seeds the editor and receives the result; commitEditText
     * also switches on it to pick a validation rule.
     */
    private String singleKey;

    /**
     * Labels for the first wheel, which runs from 1 to 7; a picker shows the entry at index value
     * minus min, so value 3 shows the third label.
     */
    private static final String[] DISPLAYED_VALUES = new String[]{"每1天", "每2天", "每3天", "每4天", "每5天", "每6天", "每7天"};
    /**
     * Upper ends of the single-wheel ranges; each wheel starts at 1.
     */
    private static int MAX_LOG_SAVE_TIME = 15;//15天
    private static int MAX_OPEN_DOOR_TIME = 60;//60秒
    private static int MAX_CAMERA_IDLE_CLOSE_TIME = 60;//60秒
    private static int MAX_ENTER_SCREEN_TIME = 60;//60秒

    /**
     * Passed as a constructor type, these two constants only show a confirmation message with save
     * and cancel buttons.
     */
    public static final int ONE_KEY_REBOOT = -17;  // 一键重启
    public static final int TEMPERATURE_SET = 4;   // 温度设置

    private OnConfirmChangeListener onConfirmChangeListener;
    private OnCancelChangeListener onCancelChangeListener;


    /**
     * Type 0 matches no case in switchSelectType, so this popup shows the generic
     * fill-in-correctly message.
     */
    public PickMultiPopupWindow(Context context) {
        this(context, 0);
    }

    public PickMultiPopupWindow(Context context, int type) {
        super(context);

        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent, so the root's layout params are ignored; width and height are
        // set on the window below.
        contentView = inflater.inflate(R.layout.view_default_frame_style, null);
        SkinManager.getInstance().injectSkin(contentView);

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();

        this.setWidth((int) (width * POPUP_WINDOW_WIDTH_FRAME_RATIO));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background, together with being outside-touchable and focusable, lets a tap
        // outside the window or the back key dismiss it; being focusable also lets the EditText
        // receive the keyboard.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        this.setFocusable(true);

        // Both buttons route to onClick, which tells them apart by view id.
        contentView.findViewById(R.id.bt_delete).setOnClickListener(this);
        contentView.findViewById(R.id.bt_save).setOnClickListener(this);
        // Looked up before switchSelectType runs, because every show method calls setTitle, which
        // needs this view.
        titleTextView = (TextView) contentView.findViewById(R.id.tv_title);
        this.setContentView(contentView);
        switchSelectType(type);
    }

    /**
     * A resource id of 0 keeps whatever title the layout already shows.
     */
    private void setTitle(int resId) {
        if (titleTextView != null && resId != 0) {
            titleTextView.setText(resId);
        }
    }

    private void setTitle(String text) {
        if (titleTextView != null && !TextUtils.isEmpty(text)) {
            titleTextView.setText(text);
        }
    }

    /**
     * Each case sets singleKey before calling its show method, because showSingleElectionPick and
     * showEditTextPick read the stored value under that key.
     */
    private void switchSelectType(int type) {

        switch (type) {
            case R.id.setting_plan_task:
                // 计划任务
                pickType = MULTI_SELECTION_TYPE;
                showMultiSelectionPick(R.string.dialog_setting_plan_task);
                break;
            case R.id.setting_face_contrast_threshold:
                // 人脸识别阈值
                pickType = EDIT_TEXT_TYPE;
                singleKey = "threshold";
                // The length filter caps input at 5 characters, which allows values such as 99.99.
                showEditTextPick(R.string.dialog_setting_face_contrast_threshold, InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER, 5);
                break;
            case R.id.setting_silent_recognition_threshold:
                // 活体识别阈值
                pickType = EDIT_TEXT_TYPE;
                singleKey = "livebody";
                showEditTextPick(R.string.dialog_setting_silent_recognition_threshold, 8914, 5);
                break;
            case R.id.setting_temperature_recompense:
                pickType = EDIT_TEXT_TYPE;
                singleKey = "temperature_recompense";
                // Signed decimal input; the length of 4 is not applied, because showEditTextPick
                // installs the range filter for this title instead.
                showEditTextPick(R.string.dialog_setting_temperature_recompense, InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER, 4);
                break;
            case R.id.setting_smallest_face_threshold:
                pickType = EDIT_TEXT_TYPE;
                singleKey = "minimumFace";
                // Three digits are enough for the accepted range of 64 to 480.
                showEditTextPick(R.string.dialog_setting_smallest_face_threshold, InputType.TYPE_CLASS_NUMBER, 3);
                break;
            case R.id.setting_camera_idle_time:
                // 摄像头空闲时间
                pickType = SINGLE_SELECTION_TYPE;
                singleKey = "cameratime";
                // The wheel runs from 1 to 60, and its starting value is the one stored under
                // cameratime.
                showSingleElectionPick(R.string.dialog_setting_camera_idle_time, MAX_CAMERA_IDLE_CLOSE_TIME);
                break;
            case R.id.setting_log_reservation_time:
                // 日志保留时间
                pickType = SINGLE_SELECTION_TYPE;
                singleKey = "saveTime";
                showSingleElectionPick(R.string.dialog_setting_log_reservation_time, MAX_LOG_SAVE_TIME);
                break;
            case R.id.setting_entering_the_screen_time:
                // 进入屏保时间
                pickType = SINGLE_SELECTION_TYPE;
                singleKey = "enterScreen";
                showSingleElectionPick(R.string.dialog_setting_entering_the_screen_time, MAX_ENTER_SCREEN_TIME);
                break;
            case R.id.setting_open_the_door_time:
                // 开门时长
                pickType = SINGLE_SELECTION_TYPE;
                singleKey = "opentime";
                showSingleElectionPick(R.string.dialog_setting_open_the_door_time, MAX_OPEN_DOOR_TIME);
                break;
            case CHANGE_IOT_ADDRESS:
                pickType = SINGLE_SELECTION_TYPE;
                singleKey = "iotIpPostion";
                // Uses a wheel from 1 to 2, labelled by SpUtils.IOT_ADDRESS; the chosen number,
                // not the label, is what gets saved under iotIpPostion.
                showSingleElectionPick2(R.string.choose_iot_address, 2, SpUtils.IOT_ADDRESS);
                break;
            case ONE_KEY_REBOOT:
                pickType = -17;
                showTextView(R.string.dialog_result_confirmation, R.string.dialog_confirm_whether_restarted);
                break;
            case TEMPERATURE_SET:
                pickType = -17;
                showTextView(R.string.dialog_result_confirmation, R.string.dialog_confirm_temperature_restarted);
                break;
            default:
                showTextView(R.string.dialog_result_confirmation, R.string.dialog_fill_in_information_correctly);
                break;
        }
    }

    /**
     * @param titleRes 标题
     * @param textRes  文本
     */
    private void showTextView(int titleRes, int textRes) {
        setTitle(titleRes);
        messageTextView = (TextView) contentView.findViewById(R.id.tv_message);
        messageTextView.setVisibility(View.VISIBLE);
        messageTextView.setText(textRes);
    }

    /**
     * @param titleRes 标题
     * @param text     文本
     */
    private void showTextView(int titleRes, String text) {
        setTitle(titleRes);
        messageTextView = (TextView) contentView.findViewById(R.id.tv_message);
        messageTextView.setVisibility(View.VISIBLE);
        messageTextView.setText(text);
    }

    /**
     * @param titleRes  标题
     * @param maxValue  单选最大值
     */
    private void showSingleElectionPick(int titleRes, int maxValue) {
        // The open-door time is stored as a String and parsed here, while every other key is cast
        // to Integer; onComplete writes opentime back as a String so the format stays the same.
        showSingleElectionPick(titleRes, maxValue,1, "opentime".equals(singleKey)?Integer.parseInt((String) SpUtils.getKey(singleKey)) : (Integer) SpUtils.getKey(singleKey));
    }


    /**
     * @param titleRes      标题
     * @param maxValue      单选最大值
     * @param minValue      单选最小值
     * @param value 单选默认值
     */
    private void showSingleElectionPick(int titleRes, int maxValue, int minValue, int value) {
        setTitle(titleRes);
        singleNumberPicker = (NuoNumberPicker) contentView.findViewById(R.id.number_single);
        singleNumberPicker.setVisibility(View.VISIBLE);
        singleNumberPicker.setMaxValue(maxValue);
        singleNumberPicker.setMinValue(minValue);
        singleNumberPicker.setValue(value);
        int dividerColor = mContext.getResources().getColor(R.color.white);
        singleNumberPicker.setNumberPickerDividerColor(singleNumberPicker, dividerColor);
        ((View) contentView.findViewById(R.id.view_line)).setVisibility(View.GONE);
    }

    /**
     * Delegates first so the range and the stored value are in place before the labels replace the
     * numbers on screen.
     */
    private void showSingleElectionPick2(int titleRes, int maxValue, String[] displayValues) {
        showSingleElectionPick(titleRes, maxValue);
        singleNumberPicker.setDisplayedValues(displayValues);
    }

    /**
     * @param titleRes        标题
     * @param editTextType    编辑框输入的类型
     * @param maxStringLength 编辑框最大输入长度
     */
    private void showEditTextPick(int titleRes, int editTextType, int maxStringLength) {
        setTitle(titleRes);
        editText = (EditText) contentView.findViewById(R.id.edit_text);
        editText.setVisibility(View.VISIBLE);
        editText.setInputType(editTextType);
        // The filter is chosen by the title resource; setFilters replaces the whole filter list,
        // so the temperature field has the range filter and no length limit.
        if (titleRes == R.string.dialog_setting_temperature_recompense) {
            editText.setFilters(new InputFilter[]{new InputFilterMinMax(MIN_TEMPERATURE_RECOMPENSE, MAX_TEMPERATURE_RECOMPENSE)});
        } else {
            editText.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(maxStringLength)
            });
        }
        // Pre-fills the stored value and puts the caret after it, so that typing appends to the
        // current value.
        Object value = SpUtils.getKey(singleKey);
        if (value != null) {
            editText.setText(value.toString());
            editText.setSelection(editText.getText().length());
        }
    }

    /**
     * 显示多种选项的弹窗
     *
     * @param titleRes 标题
     */
    private void showMultiSelectionPick(int titleRes) {
        // The left wheel runs 1 to 7 from the stored week, and the right wheel runs 0 to 23 from
        // the stored hour.
        showMultiSelectionPick(titleRes, 7, 1, (Integer) SpUtils.getKey("week"), 23, 0, (Integer) SpUtils.getKey("hour"));
    }


    /**
     * @param titleRes          标题
     * @param firstMaxValue     左边弹窗最大值
     * @param firstMinValue     左边弹窗最小值
     * @param firstDefaultValue 左边弹窗默认值
     * @param maxValue          右边弹窗最大值
     * @param minValue          右边弹窗最小值
     * @param defaultValue      右边弹窗默认值
     */
    private void showMultiSelectionPick(int titleRes, int firstMaxValue, int firstMinValue, int firstDefaultValue, int maxValue, int minValue, int defaultValue) {
        setTitle(titleRes);
        contentView.findViewById(R.id.multi_number).setVisibility(View.VISIBLE);
        mMultiFirstNumberPicker = (NuoNumberPicker) contentView.findViewById(R.id.number_first);
        mMultiFirstNumberPicker.setMaxValue(firstMaxValue);
        mMultiFirstNumberPicker.setMinValue(firstMinValue);
        mMultiFirstNumberPicker.setValue(firstDefaultValue);
        mMultiFirstNumberPicker.setDisplayedValues(DISPLAYED_VALUES);

        mMultiSecondNumberPicker = (NuoNumberPicker) contentView.findViewById(R.id.number_second);
        mMultiSecondNumberPicker.setMaxValue(maxValue);
        mMultiSecondNumberPicker.setMinValue(minValue);
        mMultiSecondNumberPicker.setValue(defaultValue);

        int dividerColor = mContext.getResources().getColor(R.color.white);
        mMultiFirstNumberPicker.setNumberPickerDividerColor(mMultiFirstNumberPicker, dividerColor);
        mMultiSecondNumberPicker.setNumberPickerDividerColor(mMultiSecondNumberPicker, dividerColor);
        ((View) contentView.findViewById(R.id.view_line)).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_delete:
                //Cancel
                if (null != onCancelChangeListener) {
                    onCancelChangeListener.onCancel();
                }
                this.dismiss();
                break;
            case R.id.bt_save:
                //Ok
                onComplete();
                break;
        }
    }

    /**
     * Save the data after you have finished setting it.
     */
    private void onComplete() {
        // Only modes 1, 2 and 3 save anything; any other pickType falls straight through to the
        // listener and dismiss.
        switch (pickType) {
            case MULTI_SELECTION_TYPE:
                // 多种选择确定
                int leftValue = mMultiFirstNumberPicker.getValue();
                int rightValue = mMultiSecondNumberPicker.getValue();
                onMultiSelectionCompletion(leftValue, rightValue);
                break;
            case SINGLE_SELECTION_TYPE:
                // 单种选择确定
                onSingleSelectionCompletion("opentime".equals(singleKey) ? String.valueOf(singleNumberPicker.getValue()) : singleNumberPicker.getValue());
                break;
            case EDIT_TEXT_TYPE:
                // 编辑框输入确定
                commitEditText();
                break;
        }
        // Runs for every pickType, including after commitEditText has rejected the input and shown
        // a toast, so the popup still closes.
        if (null != onConfirmChangeListener) {
            onConfirmChangeListener.onComplete();
        }
        this.dismiss();
    }

    /**
     * 保存编辑框输入的参数
     */
    private void commitEditText() {
        // Empty input shows a toast, and text that fails to parse is caught below and shows the
        // generic message; nothing is saved in either case.
        Editable editable = editText.getText();
        if (!TextUtils.isEmpty(editable)) {
            try {
            switch (singleKey) {
                case "threshold":
                    float threshold = Float.parseFloat(editable.toString().trim());
                    // Zero is rejected and 100 is accepted: 0 shows the less-than text, 100
                    // passes, and 100.5 shows the greater-than text.
                    if (limitCondition(threshold, 0, MAX_FACE_THRESHOLD, R.string.limit_face_threshold_less, R.string.limit_face_threshold_greater)) {
                        onEditTextCompletion(threshold);
                    }
                    break;
                case "livebody":
                    threshold = Float.parseFloat(editable.toString().trim());
                    if (limitCondition(threshold, 0, MAX_SILENT_THRESHOLD, R.string.limit_silent_threshold_less, R.string.limit_silent_threshold_greater)) {
                        onEditTextCompletion(threshold);
                    }
                    break;
                case "minimumFace":
                    // Integer parsing, so an entry such as 64.5 throws and is reported by the
                    // catch below.
                    int minFaceSize = Integer.parseInt(editable.toString().trim());
                    if (minFaceSize < MIN_FACE_LESS_RANGE) {
                        showToast("最小人脸不能小于" + MIN_FACE_LESS_RANGE);
                    } else if (minFaceSize > MIN_FACE_LAGER_RANGE) {
                        showToast("最大人脸不能大于" + MIN_FACE_LAGER_RANGE);
                    } else onEditTextCompletion(minFaceSize);
                    break;
                case "temperature_recompense":
                    String text = editable.toString().trim();
                    // A lone minus sign is treated as 0 and saved as 0.0.
                    float tempeRecompense = Float.parseFloat(text.equals("-") ? "0" : text);
                    if (tempeRecompense < MIN_TEMPERATURE_RECOMPENSE) {
                        showToast("温度补偿不能小于" + MIN_TEMPERATURE_RECOMPENSE);
                    } else if (tempeRecompense > MAX_TEMPERATURE_RECOMPENSE) {
                        showToast("温度补偿不能大于" + MAX_TEMPERATURE_RECOMPENSE);
                    } else onEditTextCompletion(tempeRecompense);
                    break;
                default:
                    // Saves the trimmed text as a String for any key that has no case of its own.
                    onEditTextCompletion(editable.toString().trim());
                    break;
            }
            } catch (NumberFormatException e) {
                showToast(R.string.dialog_fill_in_information_correctly);
            }
        } else {
            showToast("输入字符不能为空");
        }
    }

    private void showToast(String msg) {
        ToastUtils.showLongToast(msg);
    }

    private void showToast(int msg) {
        ToastUtils.showLongToast(mContext.getString(msg));
    }

    /**
     * @param currentValue 当前值
     * @param minValue     设置最小值
     * @param maxValue     设置最大值
     * @param lessText     不大于minValue的Toast文本
     * @param greaterText  大于maxValue的Toast文本
     */
    private boolean limitCondition(float currentValue, int minValue, int maxValue, int lessText, int greaterText) {
        // Lower bound exclusive, upper inclusive: with min 0 and max 3, the value 0 returns false,
        // 3 returns true, and 3.1 returns false.
        if (currentValue <= minValue) {
            showToast(lessText);
            return false;
        } else if (currentValue > maxValue) {
            showToast(greaterText);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void dismiss() {
        // EDIT_TEXT_TYPE is the only mode that shows a keyboard. The keyboard is hidden while
        // the content view still has a window token, before super.dismiss removes it.
        if (EDIT_TEXT_TYPE == pickType) {
            InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            // 得到InputMethodManager的实例
            if (inputMethodManager != null) {
                if (inputMethodManager.isActive() && contentView.getWindowToken() != null) {
                    inputMethodManager.hideSoftInputFromWindow(contentView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }

        // The keyboard is hidden before the window itself is removed.
        super.dismiss();
    }

    /**
     * Show PopupWindow
     */
    public void showWindow() {
        // Shows the popup with no listeners, so save and cancel just close it after saving.
        showWindow(null, null);
    }

    /**
     * Show PopupWindow
     *
     * @param listener       On completion settings callback
     * @param cancelListener On cancel callback
     */
    public void showWindow(OnConfirmChangeListener listener, OnCancelChangeListener cancelListener) {
        this.onConfirmChangeListener = listener;
        this.onCancelChangeListener = cancelListener;
        // Centred on screen with no offset; the listeners replace any that were set by an earlier
        // call.
        this.showAtLocation(this.getContentView(), Gravity.CENTER, 0, 0);
    }

    /**
     * @param leftPosition  左边的参数
     * @param rightPosition 右边的参数
     *                      双选弹窗完成时调用
     */
    private void onMultiSelectionCompletion(int leftPosition, int rightPosition) {
        // The left wheel value is the interval in days, and the stored date is today plus that
        // value minus one: 1 gives today and 3 gives two days from now, formatted as yyyy-MM-dd.
        SpUtils.saveKey("week", leftPosition);
        SpUtils.saveKey("hour", rightPosition);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, leftPosition - 1);
        SpUtils.saveKey("date", sdf.format(calendar.getTime()));
    }

    /**
     * @param position 滑动后的值
     *                 单选弹窗完成时调用
     */
    private void onSingleSelectionCompletion(Object position) {
        // Saves the chosen value, boxed as an Integer or a String, under the key set in
        // switchSelectType.
        SpUtils.saveKey(singleKey, position);
    }

    /**
     * @param inputText 输入的字符
     *                  编辑弹窗完成时调用
     */
    private void onEditTextCompletion(Object inputText) {
        // The minimum face size is applied to both the detector and the tracker right away, as
        // well as stored; commitEditText passes a boxed int here, so the cast holds.
        if ("minimumFace".equals(singleKey)) {
            FaceDetector faceDetector = FaceEngine.getInstance().getFaceDetector();
            Integer minFaceSize = (Integer) inputText;
            faceDetector.setMinFaceSize(minFaceSize);
            FaceEngine.getInstance().getFaceTracker().setMinTargetSize(minFaceSize);
        }
        SpUtils.saveKey(singleKey, inputText);
    }


    /**
     * Called after a save attempt, right before the popup dismisses itself.
     */
    public interface OnConfirmChangeListener {
        public void onComplete();
    }

    /**
     * Called when the cancel button is tapped, before the popup dismisses itself.
     */
    public interface OnCancelChangeListener {
        public void onCancel();
    }

    /**
     * InputFilterMinMax
     */
    private class InputFilterMinMax implements InputFilter {

        private float min;
        private float max;

        public InputFilterMinMax(float min, float max) {
            this.min = min;
            this.max = max;
        }

        public InputFilterMinMax(String min, String max) {
            this.min = Float.valueOf(min);
            this.max = Float.valueOf(max);
        }

        /**
         * Returning null keeps the typed text and returning "" drops it; while deleting, the
         * source is empty, so returning "" still lets the deletion happen.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            try {
                // A dot typed into an empty field becomes "0.", so the text never starts with a
                // bare dot.
                if (source.equals(".") && dest.toString().length() == 0) {
                    return "0.";
                }
                // Once the text has one digit after its dot, every further insertion is refused
                // wherever it goes; for example, "1.5" accepts nothing more, which caps the input
                // at one decimal place.
                if (dest.toString().contains(".")) {
                    int index = dest.toString().indexOf(".");
                    int mlength = dest.toString().substring(index).length();
                    if (mlength == 2) {
                        return "";
                    }
                }
                // A minus sign typed at the start is let through without a range check while the
                // text has no minus yet.
                if (source.toString().contains("-") && dstart == 0 && !dest.toString().contains("-"))   // 开头的负号直接放行
                {
                    return null;
                }
                // Checks the text with the source appended: dest "1" plus "5" gives 15, which is
                // outside -2 to 2 and is dropped, while dest "1" plus "." gives 1.0, which is
                // kept.
                float input = Float.valueOf(dest.toString() + source.toString());
                if (isInRange(min, max, input))
                    return null;
            } catch (Exception nfe) {
                // Any text that fails to parse, such as "-" followed by ".", lands here and is
                // refused by the return below.
                nfe.printStackTrace();
            }
            return "";
        }

        /**
         * Inclusive range check that works with the bounds in either order: (-2, 2, 1.5) and (2,
         * -2, 1.5) both return true.
         */
        private boolean isInRange(float a, float b, float c) {
            return b > a ? c >= a && c <= b : c >= b && c <= a;
        }
    }
}
