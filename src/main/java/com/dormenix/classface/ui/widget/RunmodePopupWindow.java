/*
 * A centered confirmation popup built from the view_runmode layout, sized to a fraction of the
 * display width, with a delete button and a save button. The constructor inflates and skins the
 * layout, sizes the window and routes both buttons to onClick. showWindow stores the confirm and
 * cancel listeners and then shows the window. A click on delete calls the cancel listener and a
 * click on save calls the confirm listener; either one then dismisses the popup.
 */
package com.dormenix.classface.ui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dormenix.classface.R;
import com.dormenix.edus.base.utils.ToastUtils;
import com.zhy.changeskin.SkinManager;

public class RunmodePopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Fraction of the default display width used as the popup width; on a 1280 px wide display the
     * constructor computes (int)(0.8 * 1280) = 1024 px.
     */
    private static float POPUP_WINDOW_WIDTH_FRAME_RATIO = .8f;

    private static final int EDIT_TEXT_TYPE = 1;

    private static final int MAX_FACE_THRESHOLD = 100;
    private static final int MAX_SILENT_THRESHOLD = 3;

    private static final String[] DISPLAYED_VALUES = new String[]{"每1天", "每2天", "每3天", "每4天", "每5天", "每6天", "每7天"};
    private static int MAX_LOG_SAVE_TIME = 15;
    private static int MAX_OPEN_DOOR_TIME = 60;
    private static int MAX_CAMERA_IDLE_CLOSE_TIME = 60;
    private static int MAX_ENTER_SCREEN_TIME = 60;

    private Context mContext;
    private View contentView;
    private TextView titleTextView;


    private RunmodePopupWindow.OnConfirmChangeListener onConfirmChangeListener;
    private RunmodePopupWindow.OnCancelChangeListener onCancelChangeListener;

    private String singleKey;


    /**
     * A resId of 0 is ignored, so the title text from the layout stays unchanged.
     */
    private void setTitle(int resId) {
        if (titleTextView != null && resId != 0) {
            titleTextView.setText(resId);
        }
    }

    /**
     * Null or empty titles are skipped, just as resId 0 is in the other overload.
     */
    private void setTitle(String title) {
        if (titleTextView != null && !TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
        }
    }

    /**
     * Shows the tv_message view and fills it. titleRes may be 0 and is then skipped, but
     * messageRes goes straight to setText, so it must be a real string resource.
     */
    private void showTextView(int titleRes, int messageRes) {
        setTitle(titleRes);
        TextView textView = contentView.findViewById(R.id.tv_message);
        textView.setVisibility(View.VISIBLE);
        textView.setText(messageRes);
    }

    public RunmodePopupWindow(Context context) {
        this(context, 0);
    }

    public static final int ONE_KEY_REBOOT = -17;

    public RunmodePopupWindow(Context context, int type) {
        super(context);
        mContext = context;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent, so the popup's size comes from setWidth and
        // setHeight below rather than from the layout's root params.
        contentView = mInflater.inflate(R.layout.view_runmode, null);
        SkinManager.getInstance().injectSkin(contentView);
        WindowManager systemService = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // The product is cast to int, which truncates any fractional pixel.
        int width = (int) (POPUP_WINDOW_WIDTH_FRAME_RATIO * systemService.getDefaultDisplay().getWidth());
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that touches outside the window, enabled on the next
        // line, can dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);

        contentView.findViewById(R.id.bt_delete).setOnClickListener(this);
        contentView.findViewById(R.id.bt_save).setOnClickListener(this);
        titleTextView = contentView.findViewById(R.id.tv_title);

        setContentView(contentView);
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Clicks are routed by view id; only the two buttons wired in the constructor reach this
        // method.
        switch (i) {
            case R.id.bt_delete:
                if (onCancelChangeListener != null) {
                    // The cancel listener runs before the window is dismissed.
                    onCancelChangeListener.onCancel();
                }
                dismiss();
                break;
            case R.id.bt_save:
                onComplete();
                break;
            default:
                break;
        }
    }

    private void onComplete() {
        if (onConfirmChangeListener != null) {
            onConfirmChangeListener.onComplete();
        }
        // Dismissal happens even when no confirm listener was set.
        dismiss();
    }


    private void showToast(int resid) {
        ToastUtils.showLongToast(mContext.getString(resid));
    }


    public void showWindow() {
        // Passing nulls clears any earlier listeners, so both buttons then only dismiss the popup.
        showWindow(null, null);
    }

    public void showWindow(RunmodePopupWindow.OnConfirmChangeListener listener, RunmodePopupWindow.OnCancelChangeListener cancelChangeListener) {
        this.onConfirmChangeListener = listener;
        this.onCancelChangeListener = cancelChangeListener;
        // The listeners are stored before the window is shown, so clicks always see the current
        // pair.
        showAtLocation(getContentView(), Gravity.CENTER, 0, 0);
    }


    public interface OnConfirmChangeListener {
        void onComplete();
    }

    public interface OnCancelChangeListener {
        void onCancel();
    }
}
