/*
 * Writes to Android's Log at info, debug or error level. Each message is prefixed with the calling
 * class's simple name, method and line, which are read from the current thread's stack at a fixed
 * depth.
 */
package com.daldelio.framework.log;

import android.util.Log;

public class Logger {

    public static void info(String tag, String info) {
        StackTraceElement caller = getCallerElement();
        Log.i(tag, formatCaller(caller) + info);
    }

    public static void infoFormat(String tag, String format, Object... args) {
        StackTraceElement caller = getCallerElement();
        Log.i(tag, formatCaller(caller) + String.format(format, args));
    }

    public static void debug(String tag, String info) {
        StackTraceElement caller = getCallerElement();
        Log.d(tag, formatCaller(caller) + info);
    }

    public static void error(String tag, String info, Throwable e) {
        // The throwable adds only its message, appended after "-e:", and a null throwable adds
        // nothing.
        StringBuffer logMsg = new StringBuffer(info);
        if (e != null) {
            logMsg.append("-e:");
            logMsg.append(e.getMessage());
        }

        StackTraceElement caller = getCallerElement();
        logMsg.insert(0, formatCaller(caller));
        Log.e(tag, logMsg.toString());
    }

    private static StackTraceElement getCallerElement() {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();

        // Index 4 skips the frames of the stack walk itself, of this method and of the public
        // Logger method. Each public method must therefore call this directly, or the wrong frame
        // is reported.
        return stackTrace[4];
    }

    private static String formatCaller(StackTraceElement caller) {
        String className = caller.getClassName();
        return String.format("[%s_%s_%d]", className.substring(className.lastIndexOf(".") + 1),
                caller.getMethodName(), caller.getLineNumber());
    }
}
