package com.uu100.mfcq.gp;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The console (mvn -q test-compile exec:java): runs {@link ConsoleSession} under Robolectric. */
public final class GameConsole {
    private GameConsole() {
    }

    public static void main(String[] args) {
        System.setProperty(ConsoleSession.ENABLED, "true");
        Result result = JUnitCore.runClasses(ConsoleSession.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.out.flush();
        // OkHttp's and the server's threads would keep the JVM running
        System.exit(result.wasSuccessful() && result.getIgnoreCount() == 0 ? 0 : 1);
    }
}
