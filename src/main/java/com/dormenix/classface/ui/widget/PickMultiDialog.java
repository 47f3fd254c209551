/*
 * Builds one of three settings dialogs, chosen by the view id passed to the constructor: a text
 * field for a numeric threshold, a single NumberPicker for a duration, or a pair of week-day and
 * hour pickers for a scheduled task. Starting values are read through SpUtils under a key that is
 * also kept in singleKey. Picker changes land in fields through onValueChange. On OK, the pickType
 * recorded at construction selects which listener callback receives them, and typed thresholds are
 * parsed and range-checked first, with a toast on failure. Dismissal hides the soft keyboard in
 * text mode.
 */
package com.dormenix.classface.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.dormenix.classface.R;
import com.dormenix.classface.utils.SpUtils;
import com.dormenix.edus.base.utils.ToastUtils;

/**
 * 弹出NumberPicker
 */
public class PickMultiDialog extends AlertDialog implements DialogInterface.OnClickListener, NumberPicker.OnValueChangeListener {

    /**
     * These are the modes stored in pickType; onClick and dismiss branch on them.
     */
    private static final int EDIT_TEXT_TYPE = 1;
    private static final int SINGLE_SELECTION_TYPE = 2;
    private static final int MULTI_SELECTION_TYPE = 3;

    /**
     * Upper bounds that limitCondition enforces for the threshold and livebody keys. Both are
     * inclusive.
     */
    private static final int MAX_FACE_THRESHOLD = 100;
    private static final int MAX_SILENT_THRESHOLD = 3;

    /**
     * Labels for the week picker. Its range 1..7 maps 1 to 周日 and 7 to 周六, so the array must hold
     * all seven entries.
     */
    private static final String[] DISPLAYED_VALUES = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * If the view id matches no case, this stays SINGLE_SELECTION_TYPE, singleKey stays null and
     * no body view is set.
     */
    private int pickType = SINGLE_SELECTION_TYPE;
    /**
     * Latest value of the single picker: seeded from storage, then overwritten by onValueChange.
     */
    private int mSingleNumberPickerVal;
    /**
     * Week day and hour chosen in the multi picker. Both are seeded before any scrolling.
     */
    private int mMultiFirstNumberPickerValue;
    private int mMultiSecondNumberPickerValue;
    private Context mContext;
    private OnConfigurationInformationChangeListener onConfigurationInformationChangeListener;
    /**
     * Key of the chosen setting, used both to read the stored value and to report the result. It
     * is unset in multi mode, which uses the fixed week and hour keys.
     */
    private String singleKey;
    /**
     * Assigned only in text mode; commitEditText reads it.
     */
    private EditText editCompanyText;

    /**
     * Upper bounds of the single pickers, whose lower bound is always 1.
     */
    private static int MAX_LOG_SAVE_TIME = 30;
    private static int MAX_OPEN_DOOR_TIME = 60;
    private static int MAX_CAMERA_IDLE_CLOSE_TIME = 60;
    private static int MAX_ENTER_SCREEN_TIME = 60;


    public PickMultiDialog(Context context, int selectType, OnConfigurationInformationChangeListener onConfigurationInformationChangeListener) {
        super(context, 0);
        mContext = context;
        this.onConfigurationInformationChangeListener = onConfigurationInformationChangeListener;

        // Both buttons are registered before the body is built, and both route clicks to onClick.
        setButton(BUTTON_NEGATIVE, "取消", this);        //取消按钮
        setButton(BUTTON_POSITIVE, "确定", this);        //确定按钮

        setIcon(0);

        switchSelectType(selectType);
    }

    /**
     * Each case sets pickType and singleKey before building the body, because the show methods
     * read singleKey to fetch the stored value.
     */
    private void switchSelectType(int selectType) {
        switch (selectType) {
            case R.id.setting_face_contrast_threshold:
                pickType = EDIT_TEXT_TYPE;
                singleKey = "threshold";
                // Accepts decimal numbers of up to five characters, for example 85.50.
                showEditTextPick(R.string.dialog_setting_face_contrast_threshold, InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER, 5);
                break;
            case R.id.setting_silent_recognition_threshold:
                pickType = EDIT_TEXT_TYPE;
                singleKey = "livebody";
                showEditTextPick(R.string.dialog_setting_silent_recognition_threshold, 8914, 5);
                break;
            case R.id.setting_smallest_face_threshold:
                pickType = EDIT_TEXT_TYPE;
                singleKey = "minimumFace";
                // Accepts whole numbers only, at most three digits.
                showEditTextPick(R.string.dialog_setting_smallest_face_threshold, InputType.TYPE_CLASS_NUMBER, 3);
                break;
            case R.id.setting_log_reservation_time:
                pickType = SINGLE_SELECTION_TYPE;
                singleKey = "saveTime";
                showSingleElectionPick(R.string.dialog_setting_log_reservation_time, MAX_LOG_SAVE_TIME);
                break;
            case R.id.setting_open_the_door_time:
                pickType = SINGLE_SELECTION_TYPE;
                singleKey = "opentime";
                showSingleElectionPick(R.string.dialog_setting_open_the_door_time, MAX_OPEN_DOOR_TIME);
                break;
            case R.id.setting_camera_idle_time:
                pickType = SINGLE_SELECTION_TYPE;
                singleKey = "cameratime";
                showSingleElectionPick(R.string.dialog_setting_camera_idle_time, MAX_CAMERA_IDLE_CLOSE_TIME);
                break;
            case R.id.setting_entering_the_screen_time:
                pickType = SINGLE_SELECTION_TYPE;
                singleKey = "enterScreen";
                showSingleElectionPick(R.string.dialog_setting_entering_the_screen_time, MAX_ENTER_SCREEN_TIME);
                break;
            case R.id.setting_plan_task:
                pickType = MULTI_SELECTION_TYPE;
                showMultiSelectionPick(R.string.dialog_setting_plan_task);
                break;
        }
    }

    /**
     * 显示单选Dialog
     *
     * @param stringId 选择类型
     * @param max      最大值
     */
    private void showSingleElectionPick(int stringId, int max) {
        // The open-door time is stored as a String and parsed here; the other keys are stored as
        // integers and unboxed. The picker always starts from 1.
        showSingleElectionPick(stringId, max, 1, "opentime".equals(singleKey) ? Integer.parseInt((String) SpUtils.getKey(singleKey)) : (int) SpUtils.getKey(singleKey));
    }

    /**
     * 显示单选Dialog
     *
     * @param stringId      选择类型
     * @param max           最大值
     * @param min           最小值
     * @param currentNumber 当前值
     */
    private void showSingleElectionPick(int stringId, int max, int min, int currentNumber) {
        String title = mContext.getString(stringId);
        if (title != null) {
            setTitle(title);
        }

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the dialog takes the view through setView.
        View view = inflater.inflate(R.layout.view_numer_picker_dialog, null);

        NumberPicker mNumberPicker = view.findViewById(R.id.numberPicker);
        mNumberPicker.setMaxValue(max);
        mNumberPicker.setMinValue(min);
        mNumberPicker.setValue(currentNumber);
        // Seeded so that OK without scrolling reports the stored value, since setValue fires no
        // change event.
        mSingleNumberPickerVal = currentNumber;
        mNumberPicker.setOnValueChangedListener(this);

        setView(view);
    }

    /**
     * 文本编辑弹窗
     *
     * @param inputType 输入类型
     * @param maxLength 最大长度
     */
    private void showEditTextPick(int stringId, int inputType, int maxLength) {
        String title = mContext.getString(stringId);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_edit_value_dialog, null);

        editCompanyText = view.findViewById(R.id.edit_company_name);
        editCompanyText.setInputType(inputType);
        // The length filter also applies to the prefilled text set below, so a longer stored value
        // is cut to maxLength. The decimal point counts toward the limit.
        editCompanyText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        Object value = SpUtils.getKey(singleKey);
        if (value != null) {
            editCompanyText.setText(value.toString());
            // Places the cursor after the prefilled text.
            editCompanyText.setSelection(editCompanyText.getText().length());
        }
        setView(view);
    }

    /**
     * 显示计划任务
     */
    private void showMultiSelectionPick(int stringId) {
        // Week runs 1..7 and hour 0..23. Both start from the stored week and hour values.
        showMultiSelectionPick(stringId, 7, 1, (int) SpUtils.getKey("week"), 23, 0, (int) SpUtils.getKey("hour"));
    }

    /**
     * 显示计划任务
     *
     * @param stringId 选择类型
     * @param max      第一列最大值
     * @param min      第一列最小值
     * @param currentW 第一列当前值
     * @param maxH     第二列最大值
     * @param minH     第二列最小值
     * @param currentH 第二列当前值
     */
    private void showMultiSelectionPick(int stringId, int max, int min, int currentW, int maxH, int minH, int currentH) {
        String title = mContext.getString(stringId);
        if (title != null) {
            setTitle(title);
        }

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_numer_week_hour_picker_dialog, null);

        NumberPicker mNumberPicker = view.findViewById(R.id.numberPickerWeek);
        mNumberPicker.setMaxValue(max);
        mNumberPicker.setMinValue(min);
        mNumberPicker.setValue(currentW);
        mMultiFirstNumberPickerValue = currentW;
        mNumberPicker.setOnValueChangedListener(this);

        // Set after the range, so the seven labels match the seven values.
        mNumberPicker.setDisplayedValues(DISPLAYED_VALUES);

        NumberPicker mNumberPickerHour = view.findViewById(R.id.numberPickerHour);
        mNumberPickerHour.setMaxValue(maxH);
        mNumberPickerHour.setMinValue(minH);
        mNumberPickerHour.setValue(currentH);
        mMultiSecondNumberPickerValue = currentH;
        mNumberPickerHour.setOnValueChangedListener(this);

        setView(view);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only OK reports anything, and a null listener means nothing is reported at all.
        if (which == BUTTON_POSITIVE) {
            if (onConfigurationInformationChangeListener != null) {
                switch (pickType) {
                    case MULTI_SELECTION_TYPE:
                        onConfigurationInformationChangeListener.onMultiSelectionCompletion("week", "hour", mMultiFirstNumberPickerValue, mMultiSecondNumberPickerValue);
                        break;
                    case EDIT_TEXT_TYPE:
                        commitEditText();
                        break;
                    case SINGLE_SELECTION_TYPE:
                        // Sent as a String for opentime, matching how that key is stored, and as a
                        // boxed Integer otherwise. For a value of 15 that is "15" or 15.
                        onConfigurationInformationChangeListener.onSingleSelectionCompletion(singleKey, "opentime".equals(singleKey) ? String.valueOf(mSingleNumberPickerVal) : mSingleNumberPickerVal);
                        break;
                }
            }
        }
    }

    /**
     * 提交编辑文本
     */
    private void commitEditText() {
        float mFaceThreshold;
        Editable companyNameEditable = editCompanyText.getText();
        // An empty field reports nothing and shows a toast instead.
        if (!TextUtils.isEmpty(companyNameEditable)) {
            switch (singleKey) {
                case "threshold":
                    try {
                        mFaceThreshold = Float.parseFloat(companyNameEditable.toString().trim());
                    } catch (NumberFormatException e) {
                        showToast("输入格式不正确");
                        // This break leaves the switch, so unparsable text reports nothing.
                        break;
                    }
                    // The accepted range is above 0 up to 100. For example, 0 shows the lower
                    // hint, 100 passes and 100.5 shows the upper hint.
                    if (limitCondition(mFaceThreshold, 0, MAX_FACE_THRESHOLD,
                            R.string.limit_face_threshold_less, R.string.limit_face_threshold_greater)) {
                        onConfigurationInformationChangeListener.onEditTextCompletion(singleKey, mFaceThreshold);
                    }
                    break;
                case "livebody":
                    try {
                        mFaceThreshold = Float.parseFloat(companyNameEditable.toString().trim());
                    } catch (NumberFormatException e) {
                        showToast("输入格式不正确");
                        break;
                    }
                    // The same check, with an upper bound of 3.
                    if (limitCondition(mFaceThreshold, 0, MAX_SILENT_THRESHOLD,
                            R.string.limit_silent_threshold_less, R.string.limit_silent_threshold_greater)) {
                        onConfigurationInformationChangeListener.onEditTextCompletion(singleKey, mFaceThreshold);
                    }
                    break;
                case "minimumFace":
                    // Parsed without trim or catch; the field's integer input type limits what can
                    // be typed.
                    onConfigurationInformationChangeListener.onEditTextCompletion(singleKey, Integer.parseInt(companyNameEditable.toString()));
                    break;
                default:
                    onConfigurationInformationChangeListener.onEditTextCompletion(singleKey, companyNameEditable.toString().trim());
                    break;

            }
        } else {
            showToast("输入字符不能为空");
        }
    }

    /**
     * 内容限制检查
     */
    private boolean limitCondition(float mFaceThreshold, int minVal, int maxVal, int lessHint, int greaterHint) {
        // The lower bound is exclusive and the upper bound inclusive. Only a passing value returns
        // true, and each failure shows its own hint first.
        if (mFaceThreshold <= minVal) {
            showToast(lessHint);
            return false;
        } else if (mFaceThreshold > maxVal) {
            showToast(greaterHint);
            return false;
        } else {
            return true;
        }
    }

    private void showToast(String content) {
        ToastUtils.showLongToast(content);
    }

    private void showToast(int stringId) {
        ToastUtils.showLongToast(mContext.getString(stringId));
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // The single and multi layouts give their pickers distinct ids, so the id tells which
        // field to update.
        switch (picker.getId()) {
            case R.id.numberPicker:
                mSingleNumberPickerVal = newVal;
                break;
            case R.id.numberPickerWeek:
                mMultiFirstNumberPickerValue = newVal;
                break;
            case R.id.numberPickerHour:
                mMultiSecondNumberPickerValue = newVal;
                break;
        }
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden only in text mode, where the EditText can hold focus.
        if (EDIT_TEXT_TYPE == pickType) {
            InputMethodManager manager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null) {
                if (manager.isActive() && getCurrentFocus().getWindowToken() != null) {
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }

        // Hiding runs before super.dismiss, while the window and its token still exist.
        super.dismiss();
    }

    /**
     * Result callbacks. The value is a Float for threshold and livebody, an Integer for
     * minimumFace, a String for opentime and an Integer for the other single pickers.
     */
    public interface OnConfigurationInformationChangeListener {

        void onEditTextCompletion(String key, Object value);

        void onSingleSelectionCompletion(String key, Object value);

        void onMultiSelectionCompletion(String firstKey, String secondKey,
                                        int firstValue, int secondValue);
    }
}
