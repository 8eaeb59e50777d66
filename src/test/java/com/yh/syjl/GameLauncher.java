package com.yh.syjl;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start: launches MainActivity under Robolectric, then plays the game's part. It reads
 * calls from the file that -Dcalls names, one "method argument" line each, calls each on the
 * SDKMgr that MainActivity made, and prints what each returns and every message the app sends to
 * the game. Not part of the test run: see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

    @Test
    public void play() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        SDKMgr sdkMgr = MainActivity.getSDKMgr();
        int seen = 0;
        // Defaults to example/calls.txt; blank lines and lines starting with '#' are skipped.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // Method name, then everything after the first run of spaces as its argument.
            String[] call = line.split("\\s+", 2);
            System.out.println("> " + line);
            Object result = invoke(sdkMgr, call[0], call.length > 1 ? call[1] : "");
            if (result != null) {
                System.out.println("= " + result);
            }
            // Idling the main looper runs posted work before its messages are printed.
            shadowOf(Looper.getMainLooper()).idle();
            // seen counts log items already printed, so each message prints once.
            seen = printMessages(seen);
        }
        // "linger" (default 7000 ms) lets background work finish before the last messages are
        // printed.
        Thread.sleep(Long.getLong("linger", 7000));
        shadowOf(Looper.getMainLooper()).idle();
        printMessages(seen);
    }

    /** Calls the SDKMgr method of that name; a method of two arguments takes the two words. */
    private static Object invoke(SDKMgr sdkMgr, String name, String argument) throws Exception {
        // The first method with the name wins; overloads are not told apart by argument count.
        for (Method method : SDKMgr.class.getMethods()) {
            if (method.getName().equals(name)) {
                int count = method.getParameterCount();
                Object[] args = count == 0 ? new Object[0]
                        : count == 1 ? new Object[] {argument} : argument.split("\\s+", count);
                return method.invoke(sdkMgr, args);
            }
        }
        throw new IllegalArgumentException("SDKMgr has no method " + name);
    }

    private static int printMessages(int seen) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(LogUtil.TAG);
        for (ShadowLog.LogItem item : logs.subList(seen, logs.size())) {
            if (item.msg.startsWith(MainActivity.TO_GAME)) {
                System.out.println("< " + item.msg.substring(MainActivity.TO_GAME.length()));
            }
        }
        return logs.size();
    }
}
