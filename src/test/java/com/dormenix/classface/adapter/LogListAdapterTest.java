package com.dormenix.classface.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormenix.classface.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * Job 27: the crash files are listed by name and a tap opens one as plain text in a viewer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogListAdapterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void listsCrashFilesAndOpensOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File crash = folder.newFile("crash-2026-12-17.log");
        LogListAdapter adapter = new LogListAdapter(app, new File[]{crash});
        assertEquals(1, adapter.getItemCount());
        assertEquals(0, new LogListAdapter(app, null).getItemCount());

        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(crash.getName(), ((TextView) holder.itemView.findViewById(R.id.name_tv)).getText().toString());

        holder.itemView.performClick();
        Intent opened = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("text/plain", opened.getType());
        assertEquals(crash.getPath(), opened.getData().getPath());
    }
}
