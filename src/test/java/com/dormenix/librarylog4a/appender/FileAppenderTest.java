package com.dormenix.librarylog4a.appender;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dormenix.librarylog4a.LogData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;

public class FileAppenderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void entriesAfterMidnightGoToTheNextDaysFile() throws Exception {
        Calendar cal = Calendar.getInstance();
        cal.set(2026, Calendar.MARCH, 1, 23, 59, 59);
        long lateEvening = cal.getTimeInMillis();
        long nextMorning = lateEvening + 2000;
        FileAppender appender = new FileAppender(tmp.getRoot().getPath(), 4096, "[DORMENIX_EDUS]");
        appender.append(new LogData(4, "T", "evening", lateEvening));
        appender.append(new LogData(4, "T", "morning", nextMorning));
        appender.flush();

        String first = read(new File(tmp.getRoot(), "logfile-2026-03-01.log"));
        String second = read(new File(tmp.getRoot(), "logfile-2026-03-02.log"));
        assertTrue(first.contains("evening"));
        assertFalse(first.contains("morning"));
        assertTrue(second.contains("morning"));
    }
}
