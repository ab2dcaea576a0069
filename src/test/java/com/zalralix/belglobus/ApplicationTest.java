/*
 * Checks the app's uncaught-exception handling under Robolectric. After onCreate the Application
 * must be the default handler, and an exception thrown on another thread must be logged, stored as
 * last_error with its stack trace, marked as not yet reported, and forwarded to the handler that
 * was in place before. The test replaces the handler for the whole process and restores it in
 * finally, so other tests keep theirs.
 */
package com.zalralix.belglobus;

import android.util.Log;

import com.zalralix.belglobus.utils.KeyValueStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    /** An uncaught exception is logged, stored as last_error and handed to the previous handler. */
    @Test
    public void uncaughtExceptionIsLoggedStoredAndHandedOn() throws Exception {
        // Kept so that the finally block can restore it.
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        try {
            // On a phone the platform's handler is in place before the app starts.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
            Application app = (Application) RuntimeEnvironment.getApplication();
            app.onCreate();
            assertSame(app, Thread.getDefaultUncaughtExceptionHandler());

            // A thread that throws hands its exception to the default handler. The handler runs on
            // that thread before it ends, so after join the checks below can see its effects.
            Thread thread = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            thread.start();
            thread.join();

            assertEquals(1, handedOn.size());
            KeyValueStorage storage = Application.getComponent().getKeyValueStorage();
            String lastError = storage.getString("last_error", "");
            // The stored text must start with the message and a newline, then include the
            // exception's class and message line.
            assertTrue(lastError, lastError.startsWith("boom\n") && lastError.contains("java.lang.IllegalStateException: boom"));
            // The default passed here is true, so reading false proves the flag was written.
            assertFalse(storage.getBoolean("last_error_report_sent", true));
            // The throwable is compared by identity, which ties the error log entry to this exact
            // exception.
            assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.type == Log.ERROR && l.throwable == handedOn.get(0)));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
    }
}
