/*
 * Builds a LogListAdapter over one crash file written to the crash folder on shared storage. It
 * then binds the single row, taps it, checks the viewer intent that was started and reads the file
 * back through the intent's content URI. A null file array gives an empty list rather than an
 * error.
 */
package com.dormenix.classface.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormenix.classface.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Job 27: the crash files are listed by name and a tap opens one as plain text in a viewer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogListAdapterTest {
    @Test
    public void listsCrashFilesAndOpensOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // where LogListActivity lists them: the crash folder on shared storage
        File dir = new File(Environment.getExternalStorageDirectory(), "DeviceMonitorCrash/" + app.getPackageName());
        dir.mkdirs();
        File crash = new File(dir, "crash-2026-12-17.log");
        Files.write(crash.toPath(), "crash text".getBytes(StandardCharsets.UTF_8));
        LogListAdapter adapter = new LogListAdapter(app, new File[]{crash});
        assertEquals(1, adapter.getItemCount());
        assertEquals(0, new LogListAdapter(app, null).getItemCount());

        // A bare FrameLayout serves as the parent for inflating the row.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(crash.getName(), ((TextView) holder.itemView.findViewById(R.id.name_tv)).getText().toString());

        // The adapter was given the application as its context, so the started intent is recorded
        // on the application's shadow.
        holder.itemView.performClick();
        Intent opened = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("text/plain", opened.getType());
        // a content URI the viewer is allowed to read (Android 7 and newer refuse a file URI)
        assertEquals("content", opened.getData().getScheme());
        assertTrue((opened.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Opening the URI through the content resolver shows it resolves to the same file's bytes.
        try (InputStream in = app.getContentResolver().openInputStream(opened.getData())) {
            assertEquals("crash text", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
