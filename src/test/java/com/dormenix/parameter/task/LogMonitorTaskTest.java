package com.dormenix.parameter.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dormenix.parameter.util.DateUtil;
import com.dormenix.parameter.util.FileUtils;
import com.dormenix.parameter.util.LogBuilder;
import com.dormenix.parameter.util.LogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogMonitorTaskTest {

    private static File dayFile(File dir, int daysAgo) throws Exception {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -daysAgo);
        File f = new File(dir, "logfile-" + DateUtil.format(cal.getTime(), "yyyy-MM-dd") + ".log");
        assertTrue(f.createNewFile());
        return f;
    }

    @Test
    public void deletesLogsOlderThanSevenDays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LogUtil.setLogBuilder(new LogBuilder().withContext(app).setTag("EDUS"));
        File dir = new File(LogUtil.getLogPath());
        FileUtils.deleteDirectory(dir);
        dir.mkdirs();
        File today = dayFile(dir, 0);
        File sixDays = dayFile(dir, 6);
        File sevenDays = dayFile(dir, 7);
        File month = dayFile(dir, 30);

        LogMonitorTask.getInstance().startMonitorLog();
        for (int i = 0; i < 100 && (sevenDays.exists() || month.exists()); i++) {
            Thread.sleep(50);
        }
        LogMonitorTask.getInstance().stop();

        assertFalse(sevenDays.exists());
        assertFalse(month.exists());
        assertTrue(today.exists());
        assertTrue(sixDays.exists());
    }

    @Test
    public void changeLogPathMovesTheFileOutput() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LogUtil.setLogBuilder(new LogBuilder().withContext(app).setTag("EDUS"));
        File moved = new File(app.getFilesDir(), "moved-log");
        LogMonitorTask.getInstance().changeLogPath(moved.getPath());
        assertEquals(moved.getPath(), LogUtil.getLogPath());
        LogUtil.e("T", "after move");
        assertTrue(new File(moved, FileUtils.getLogFileName()).exists());
    }
}
