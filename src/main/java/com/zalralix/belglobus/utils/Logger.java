/*
 * Writes Android log messages under one tag, gated by a boolean resource read once at
 * construction. The d, dd and e methods do nothing when that flag is off. logLocation always logs,
 * prefixing the message with the class, method and line of the code that called the logger, found
 * by walking the current stack trace.
 */
package com.zalralix.belglobus.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zalralix.belglobus.R;

import java.util.Locale;

public class Logger {

    public static final String TAG = "logtag";

    private static final Boolean LOGGING_LOCATION_ALLOWED = true;
    private static final String OUTPUT_PATTERN = "[%s:%s:%d] ";
    private static final String LOGGING_LOCATION_EMPTY = "[]: ";

    private boolean isLoggingEnabled;

    public static Logger createInstance(Context context) {
        return new Logger(context);
    }

    private Logger(Context context) {
        isLoggingEnabled = context.getResources().getBoolean(R.bool.is_loggin_enabled);
    }

    /**
     * Adds a ".\t" prefix, whereas dd logs the message unchanged.
     */
    public void d(String message) {
        if (!isLoggingEnabled) return;
        Log.d(TAG, ".\t" + message);
    }

    public void dd(String message) {
        if (!isLoggingEnabled) return;
        Log.d(TAG, message);
    }

    public void e(Throwable throwable) {
        if (!isLoggingEnabled) return;
        Log.e(TAG, throwable.getMessage(), throwable);
    }

    public void e(String message, Exception exception) {
        if (!isLoggingEnabled) return;
        Log.e(TAG, message, exception);
    }

    public void e(String message) {
        if (!isLoggingEnabled) return;
        Log.e(TAG, message);
    }

    public void logLocation() {
        Log.d(TAG, getInvokeLocation());
    }

    public void logLocation(String message) {
        Log.d(TAG, getInvokeLocation() + " " + message);
    }

    public void logLocation(Throwable throwable) {
        Log.e(TAG, getInvokeLocation(), throwable);
    }

    private String getInvokeLocation() {
        if (!LOGGING_LOCATION_ALLOWED) {
            return LOGGING_LOCATION_EMPTY;

        }

        String loggerClassName = Logger.class.getName();
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        boolean isFoundLogger = false;
        for (StackTraceElement element : stackTrace) {
            if (isFoundLogger) {
                String className = element.getClassName();
                if (!className.startsWith(loggerClassName)) {
                    Class aClass;
                    try {
                        aClass = Class.forName(className);
                    } catch (ClassNotFoundException e) {
                        return LOGGING_LOCATION_EMPTY;
                    }
                    String caller = String.format(Locale.getDefault(), OUTPUT_PATTERN,
                            getClassName(aClass), element.getMethodName(),
                            element.getLineNumber());
                    return caller;
                }
            }
            if (element.getClassName().startsWith(loggerClassName)) {
                isFoundLogger = true;
            }
        }
        return LOGGING_LOCATION_EMPTY;
    }

    /**
     * Anonymous classes have an empty simple name, so the enclosing class is tried instead,
     * recursing outward; a null class gives an empty string.
     */
    private String getClassName(Class<?> clazz) {
        if (clazz != null) {
            if (!TextUtils.isEmpty(clazz.getSimpleName())) {
                return clazz.getSimpleName();
            }

            return getClassName(clazz.getEnclosingClass());
        }

        return "";
    }
}
