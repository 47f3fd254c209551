/*
 * Shows the home screen and waits for one of three triggers to leave it. An "InfraredService"
 * broadcast with value 1 hands off to recognition, a long press on the top bar opens the password
 * screen, and a DownLoadResponse posted on EventBus opens the download screen. Each path starts
 * the next activity and finishes this one. init registers both the broadcast receiver and the
 * EventBus subscription, and onDestroy undoes both, so the two must stay paired.
 */
package com.dormenix.classface.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import butterknife.OnLongClick;

import com.dormenix.classface.R;
import com.dormenix.classface.entity.DownLoadResponse;
import com.dormenix.classface.ui.activity.base.BaseActivity;
import com.dormenix.classface.ui.activity.presenter.RecognizePresenter;
import com.dormenix.edus.base.utils.LogExceptionUtils;
import com.dormenix.parameter.util.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends BaseActivity {
    /**
     * One-shot guard: the receiver may get several value-1 broadcasts before finish takes effect,
     * and only the first should start recognition.
     */
    private boolean hasStartIntent = true;

    @Override
    public void init() {
        registerReceiver();
        EventBus.getDefault().register(this);
    }

    @OnLongClick(R.id.llTop)
    public void gotoSettting() {
        startActivity(new Intent(this, PwdActivity.class));
        finish();
    }

	public void registerReceiver() {
		try {
			LogUtil.d(RecognizePresenter.class, "注册广播");

			IntentFilter mFilter = new IntentFilter();
			mFilter.addAction("InfraredService");
			// This resolves to the Context overload taking a receiver and a filter, not to this
			// no-argument method, so it is not recursive.
			registerReceiver(infraredReceiver, mFilter);

		} catch (Exception e) {
			e.printStackTrace();
			String exception = e.toString();
			String errorReason = LogExceptionUtils.getException(e);
			LogUtil.i(RecognizePresenter.class, "注册广播异常：\n exception:" + exception + "\n errorReason:" + errorReason);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		unregisterReceiver();
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	public void unregisterReceiver() {
		try {
			LogUtil.d(RecognizePresenter.class, "注销广播");
			if (infraredReceiver != null) {
				// Android throws IllegalArgumentException if the receiver was never registered,
				// for example when registration above failed; that case is only logged.
				unregisterReceiver(infraredReceiver);
			}

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			String exception = e.toString();
			String errorReason = LogExceptionUtils.getException(e);
			LogUtil.i(RecognizePresenter.class, "注销广播异常：\n exception:" + exception + "\n errorReason:" + errorReason);
		}
	}

	BroadcastReceiver infraredReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (TextUtils.equals(intent.getAction(), "InfraredService")) {
				// A missing extra yields 8, which, like every value other than 0 and 1, falls
				// through the switch with no effect.
				int state = intent.getIntExtra("Infrared", 8);
				switch (state) {
					case 0:

						break;
					case 1:
						if (hasStartIntent){
							gotoRecognize();
							hasStartIntent=false;
							finish();
						}
						break;
				}

			}
		}
	};

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void downLoadFaceFeature(DownLoadResponse response) {
		startActivity(new Intent(this, DownLoadActivity.class));
		finish();
	}

    @Override
    public int getLayoutId() {
        return R.layout.activity_home;
    }

}
