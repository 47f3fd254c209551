/*
 * Formats each entry into a timestamped line and keeps lines in one StringBuilder guarded by a
 * single lock, so append, flush and changeLogPath may be called from several threads. bufferDay
 * records the day of the buffered lines; flush appends them to that day's file and empties the
 * buffer.
 */
package com.dormenix.librarylog4a.appender;

import com.dormenix.librarylog4a.LogData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes entries to logPath/logfile-yyyy-MM-dd.log, one file per day of the entry's time.
 * Lines gather in a buffer of bufferSize bytes; a full buffer, a new day, a path change or
 * flush() writes them out.
 */
public class FileAppender implements Appender {
    /**
     * Indexed by android.util.Log priority: 2 is V, 3 D, 4 I, 5 W, 6 E, 7 A; the first two slots
     * and any out-of-range level print '?'.
     */
    private static final String LEVELS = "??VDIWEA";
    private final Object lock = new Object();
    private final StringBuilder buffer = new StringBuilder();
    private final long bufferSize;
    private final String groupTag;
    private String logPath;
    private String bufferDay;

    public FileAppender(String logPath, long bufferSize, String groupTag) {
        this.logPath = logPath;
        this.bufferSize = bufferSize;
        this.groupTag = groupTag;
    }

    @Override
    public void append(LogData logData) {
        Date date = new Date(logData.time);
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
        char level = logData.logLevel >= 0 && logData.logLevel < LEVELS.length()
                ? LEVELS.charAt(logData.logLevel) : '?';
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(date)
                + " " + level + "/" + (groupTag == null ? "" : groupTag + " ")
                + logData.tag + ": " + logData.msg + "\n";
        synchronized (lock) {
            // A new day flushes first, while bufferDay still names the old day, so the previous
            // day's lines do not land in the new day's file.
            if (bufferDay != null && !bufferDay.equals(day)) {
                flush();
            }
            bufferDay = day;
            buffer.append(line);
            // The whole buffer is encoded on each append to measure its UTF-8 size; with
            // bufferSize 0 or less every line is written at once.
            if (buffer.toString().getBytes(StandardCharsets.UTF_8).length >= bufferSize) {
                flush();
            }
        }
    }

    public void changeLogPath(String path) {
        synchronized (lock) {
            // Pending lines go to the old folder before the path switches.
            flush();
            logPath = path;
        }
    }

    public String getLogPath() {
        return logPath;
    }

    @Override
    public void flush() {
        synchronized (lock) {
            if (buffer.length() == 0) {
                return;
            }
            File dir = new File(logPath);
            // A failed mkdirs surfaces as an IOException from the FileOutputStream below.
            dir.mkdirs();
            OutputStream out = null;
            try {
                out = new FileOutputStream(new File(dir, "logfile-" + bufferDay + ".log"), true);
                out.write(buffer.toString().getBytes(StandardCharsets.UTF_8));
                buffer.setLength(0);
            } catch (IOException e) {
                e.printStackTrace();
                // On a write failure the buffered lines are discarded rather than kept for the
                // next flush.
                buffer.setLength(0);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void release() {
        flush();
    }
}
