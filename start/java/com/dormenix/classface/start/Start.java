package com.dormenix.classface.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app under Robolectric, its host here: {@code bash start [SCRIPT]}. Commands are read
 * from SCRIPT (if given), then from standard input; {@link AppHost} lists them.
 */
public class Start {

    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("classface.start.script", args[0]);
        }
        System.setProperty("robolectric.logging", "stdout");
        Result result = new JUnitCore().run(AppHost.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
