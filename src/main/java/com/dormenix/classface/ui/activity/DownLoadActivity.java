/*
 * Runs the face data sync through the shared SyncDataPresenter singleton, with this screen as its
 * observer, and shows each reported step as text and as a percentage on a CircleProgress.
 * Callbacks arrive on the sync thread, so each one posts its view work with runOnUiThread. The
 * sync ends when a progress step equals the total, or on failure. Both paths go through
 * finishDownLoad, which marks the presenter finished, opens the recognize screen and closes this
 * one.
 */
package com.dormenix.classface.ui.activity;

import android.widget.TextView;

import com.dormenix.classface.R;
import com.dormenix.classface.entity.Constants;
import com.dormenix.classface.ui.activity.base.BaseActivity;
import com.dormenix.classface.ui.activity.presenter.SyncDataPresenter;
import com.dormenix.classface.ui.activity.view.DownLoadView;
import com.dormenix.classface.ui.widget.CircleProgress;
import com.dormenix.parameter.util.LogUtil;

/**
 * 人脸数据同步界面：运行 SyncDataPresenter（数据由 MqttService 收到 syncPersonData 时放入），
 * 显示下载进度，同步结束后回到识别界面
 */
public class DownLoadActivity extends BaseActivity implements DownLoadView {

    private CircleProgress circleProgress;
    private TextView tvProgress;
    /**
     * Set from the sync thread before any progress step, so the step that ends the sync is known
     * there and not only once the UI thread has run.
     */
    private volatile int total;
    /**
     * Lets finishDownLoad run its work only once, even if a failure follows the final step. It is
     * read and written only inside blocks posted to the UI thread.
     */
    private boolean finished;

    @Override
    public int getLayoutId() {
        return R.layout.activity_download;
    }

    @Override
    public void init() {
        // The shared flag is false while this screen exists; onDestroy sets it back to true.
        Constants.isDownloadActivityDestroy = false;
        circleProgress = findViewById(R.id.circle_progress);
        tvProgress = findViewById(R.id.tv_download_progress);
        SyncDataPresenter presenter = SyncDataPresenter.getInstance();
        presenter.init();
        presenter.setObserver(this);
        presenter.setSyncDataStart();
        // The observer is registered before startDownload, so callbacks from the very start of the
        // sync reach this screen.
        presenter.startDownload();
    }

    @Override
    public void startDownLoad() {
        runOnUiThread(() -> tvProgress.setText(R.string.download_start));
    }

    @Override
    public void onProgress(int totalSize) {
        total = totalSize;
        runOnUiThread(() -> tvProgress.setText(getString(R.string.download_progress, 0, totalSize)));
    }

    @Override
    public void updateProgress(int progress) {
        // Reads total once on the calling thread, so the posted block uses the total that was
        // current when this step was reported.
        int totalSize = total;
        runOnUiThread(() -> {
            // A zero total shows a full ring instead of dividing by zero. Otherwise this is
            // integer division: step 7 of 20 gives 700 / 20 = 35.
            circleProgress.setValue(totalSize == 0 ? 100 : progress * 100 / totalSize);
            tvProgress.setText(getString(R.string.download_progress, progress, totalSize));
            // Reaching the total ends the sync. With a total of 0, a step of 0 ends it at once.
            if (progress == totalSize) {
                finishDownLoad();
            }
        });
    }

    @Override
    public void failDownLoad() {
        runOnUiThread(this::finishDownLoad);
    }

    private void finishDownLoad() {
        if (finished) {
            return;
        }
        finished = true;
        SyncDataPresenter presenter = SyncDataPresenter.getInstance();
        presenter.setSyncDataFinish();
        LogUtil.i(DownLoadActivity.class, "同步结束，成功：" + presenter.isSyncDataSuccess());
        gotoRecognize();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Detaches from the singleton presenter, which outlives this screen.
        SyncDataPresenter.getInstance().removeObserver();
        Constants.isDownloadActivityDestroy = true;
        super.onDestroy();
    }
}
