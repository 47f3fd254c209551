/*
 * Lists the files in the app's crash-log folder on external storage in a RecyclerView, with a back
 * arrow and a title in the toolbar. init reads the folder once, so files written later appear only
 * when the screen is opened again. A DownLoadResponse event opens the download screen and closes
 * this one.
 */
package com.dormenix.classface.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormenix.classface.R;
import com.dormenix.classface.adapter.LogListAdapter;
import com.dormenix.classface.entity.Constants;
import com.dormenix.classface.entity.DownLoadResponse;
import com.dormenix.classface.ui.activity.base.BaseActivity;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LogListActivity extends BaseActivity {
	public static final File FILE = new File(Constants.LOG_PATH + "com.dormenix.classface");

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, LogListActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void init() {
		// The path is the external storage root, then DeviceMonitorCrash, then the package name,
		// ending in a slash.
		String logFilePath = Environment.getExternalStorageDirectory().getPath() + "/DeviceMonitorCrash/" + getPackageName() + "/";
		File file = new File(logFilePath);
		// listFiles gives the entries in no guaranteed order, so the list order is not sorted by
		// name or date.
		File[] logFile = file.listFiles();
		// directory missing or unreadable: show an empty list
		if (logFile == null) {
			logFile = new File[0];
		}

		Log.d("打印错误日志", "logFile =" + logFilePath + " 文件数=" + logFile.length);

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		// Declares that adapter changes will not resize the RecyclerView itself, letting it skip a
		// layout pass.
		recyclerView.setHasFixedSize(true);
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
				// Adds 10 below every item as spacing; the value is in raw pixels, not dp.
				outRect.bottom = 10;
			}
		});

		// The adapter gets the array exactly as read above; nothing here reloads it.
		recyclerView.setAdapter(new LogListAdapter(this, logFile));

		findViewById(R.id.toolbar_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The toolbar arrow behaves like the system back button.
				onBackPressed();
			}
		});

		((TextView) findViewById(R.id.toolbar_tv)).setText(R.string.log_system);

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void downLoadFaceFeature(DownLoadResponse response) {
		startActivity(new Intent(this, DownLoadActivity.class));
		finish();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_log_list;
	}

}
