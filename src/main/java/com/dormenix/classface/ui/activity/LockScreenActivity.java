/*
 * Shows the lock screen and listens for the "InfraredService" broadcast; when its "Infrared" extra
 * is 1 it hands off to recognition once and finishes. init registers the receiver, and onDestroy
 * unregisters it before calling super. An IllegalArgumentException from a receiver that was never
 * registered is logged rather than thrown.
 */
package com.dormenix.classface.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.dormenix.classface.R;
import com.dormenix.classface.ui.activity.base.BaseActivity;
import com.dormenix.classface.ui.activity.presenter.RecognizePresenter;
import com.dormenix.edus.base.utils.LogExceptionUtils;
import com.dormenix.parameter.util.LogUtil;

public class LockScreenActivity extends BaseActivity {
	/**
	 * Keeps recognition from starting twice if repeated value-1 broadcasts arrive before the
	 * activity finishes.
	 */
	private boolean hasStartIntent = true;

	public void registerReceiver() {
		try {
			LogUtil.d(RecognizePresenter.class, "注册广播");

			IntentFilter mFilter = new IntentFilter();
			mFilter.addAction("InfraredService");
			// Calls the Context overload with a receiver and a filter, not this method again.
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
		unregisterReceiver();
		super.onDestroy();
	}

	public void unregisterReceiver() {
		try {
			LogUtil.d(RecognizePresenter.class, "注销广播");
			if (infraredReceiver != null) {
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
				// The default 8 applies when the extra is absent; it matches neither case, so the
				// broadcast is ignored.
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

	@Override
	public int getLayoutId() {
		return R.layout.activity_lockscreen;
	}

	@Override
	public void init() {
		registerReceiver();
	}
}
