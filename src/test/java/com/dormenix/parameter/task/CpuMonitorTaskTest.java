package com.dormenix.parameter.task;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dormenix.parameter.collectlog.VirtualTerminal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CpuMonitorTaskTest {

    @Test
    public void writesACpuAndMemorySample() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CpuMonitorTask.getInstance().startCollect(app);
        File file = new File(CpuMonitorTask.getCpuLogPath());
        for (int i = 0; i < 200 && file.length() == 0; i++) {
            Thread.sleep(50);
        }
        CpuMonitorTask.getInstance().stop();
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(file.getName(), file.getName().equals(app.getPackageName() + "_cpu&memory.txt"));
        assertTrue(text, text.matches("(?s)\\d{4}-\\d\\d-\\d\\d \\d\\d-\\d\\d-\\d\\d CPU使用情况：[0-9.]+%  ,内存使用情况：TotalRAM=\\d+M,FreeRAM=[0-9.]+M,AppUsedRAM=\\d+M\r\n.*"));
    }

    // the terminal the sample is read through gives each command its own output
    @Test
    public void aCommandAfterOneWithoutResultGetsItsOwnOutput() throws Exception {
        VirtualTerminal terminal = new VirtualTerminal("sh");
        terminal.runCommandNoneResult("sleep 0.5; echo first");
        String second = terminal.runCommand("echo second").mStdout;
        terminal.shutdown();
        assertTrue(second, second.startsWith("second"));
    }
}
