/*
 * An image view that cycles through advertisements. setData replaces the list, shows the first
 * item and schedules next. next advances the index with wrap-around, loads that item with Glide
 * and reschedules itself. Pending callbacks are removed before each new list and when the view
 * leaves the window, so at most one cycle runs.
 */
package com.dormenix.classface.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.dormenix.classface.dao.Advertisement;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播：依次显示广告的本地图片（下载失败的用下载地址），每张停留 PLAY_TIME
 */
public class Banner extends AppCompatImageView {

    /**
     * Milliseconds each image stays on screen.
     */
    private static final long PLAY_TIME = 5000;

    private final List<Advertisement> data = new ArrayList<>();
    private int index;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // An empty list stops the cycle, because the runnable does not reschedule itself.
            if (data.isEmpty()) {
                return;
            }
            // Wraps to the start: with 3 items, index 2 becomes (2 + 1) % 3 = 0.
            index = (index + 1) % data.size();
            show();
            postDelayed(this, PLAY_TIME);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    public void setData(List<Advertisement> advertisements) {
        // Drops the pending step of the old list, so two timers never run at once.
        removeCallbacks(next);
        data.clear();
        data.addAll(advertisements);
        index = 0;
        // show reads the item at index 0 straight away, so the list passed in needs at least one
        // entry.
        show();
        postDelayed(next, PLAY_TIME);
    }

    private void show() {
        Advertisement ad = data.get(index);
        String path = ad.getPath();
        // A non-empty local path is loaded as a File. A null or empty path falls back to the
        // download URL.
        Object model = path != null && !path.isEmpty() ? new File(path) : ad.getUrl();
        Glide.with(getContext()).load(model).into(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-rescheduling runnable once the view is off screen.
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
