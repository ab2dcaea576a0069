/*
 * Sets up the app-wide dependency component when the process starts and exposes it statically, so
 * classes such as ServiceStarter reach storage and logger through it. It also installs itself as
 * the default uncaught-exception handler. On a crash it records the error in key-value storage,
 * then passes the crash on to the handler that was set before.
 */
package com.zalralix.belglobus;

import com.zalralix.belglobus.modules.AppComponent;
import com.zalralix.belglobus.modules.DaggerAppComponent;
import com.zalralix.belglobus.modules.MainModule;
import com.zalralix.belglobus.utils.Constants;
import com.google.firebase.FirebaseApp;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class Application extends android.app.Application implements Thread.UncaughtExceptionHandler {

    private static AppComponent component;
    private Thread.UncaughtExceptionHandler previousHandler;

    public static AppComponent getComponent() {
        return component;
    }

    @Override
    public void onCreate() {
        // Built first, because the log line and the crash handler below both reach storage and
        // logger through getComponent.
        component = DaggerAppComponent.builder().mainModule(new MainModule(this)).build();

        getComponent().getLogger().d("========================================================");

        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        ServiceStarter.registerRestarter(this);

        FirebaseApp.initializeApp(this);
        super.onCreate();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        getComponent().getLogger().e(e);
        saveErrorToPreferences(e);
        previousHandler.uncaughtException(t, e);
    }

    /**
     * Stores the message (printed as "null" when absent) followed by the stack trace as one
     * string. It also clears the sent flag, so the error counts as unreported.
     */
    private void saveErrorToPreferences(Throwable e) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(baos);
        ps.println(e.getMessage());
        e.printStackTrace(ps);
        String lastError = new String(baos.toByteArray());

        getComponent().getKeyValueStorage().setString(Constants.PREFS_LAST_ERROR_KEY, lastError);
        getComponent().getKeyValueStorage().setBoolean(Constants.LAST_ERROR_REPORT_SENT, false);
    }
}
