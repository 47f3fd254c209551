/*
 * Builds a fresh two-line toast in code on each call. It uses a vertical layout with a larger
 * title over a smaller text line, white on translucent black, centred on screen and shown for the
 * long duration.
 */
package com.dormenix.classface.ui.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast with a title line over a text line, as TempThread shows a reading. ToastShow may be
 * called from any thread; the toast is shown on the main thread, replacing the one before.
 */
public class ToastWithTwoText {
    private final Context context;
    /**
     * Bound to the main looper, so the posted block runs on the UI thread whatever thread calls
     * ToastShow.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The last toast shown. It is only touched inside posted blocks, so only the main thread reads
     * or writes it.
     */
    private Toast toast;

    private ToastWithTwoText(Context context) {
        // Keeps the application context, so holding this object does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    public static ToastWithTwoText createToastConfig(Context context) {
        return new ToastWithTwoText(context);
    }

    public void ToastShow(String title, String text) {
        handler.post(() -> {
            // Cancelling the previous toast makes a quick run of readings show the newest one at
            // once instead of queueing.
            if (toast != null) {
                toast.cancel();
            }
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            // An alpha of 0xCC (204 of 255) makes the black background about 80% opaque.
            layout.setBackgroundColor(0xCC000000);
            layout.setPadding(40, 20, 40, 20);
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextColor(0xFFFFFFFF);
            // Text sizes are in sp, while the padding above is in raw pixels.
            titleView.setTextSize(24);
            TextView textView = new TextView(context);
            textView.setText(text);
            textView.setTextColor(0xFFFFFFFF);
            textView.setTextSize(20);
            layout.addView(titleView);
            layout.addView(textView);
            toast = new Toast(context);
            toast.setView(layout);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        });
    }
}
