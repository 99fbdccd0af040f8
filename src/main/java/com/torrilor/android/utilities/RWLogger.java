package com.torrilor.android.utilities;

import android.util.Log;

/*
 Logging Utilities with trace support, 6 levels of logging and method tracing. Think
 6 logLevels of verbosity and some granularity to turn on and off various types of tracing. Much of it
 is conditional compiled out, not to see it, you need to make it part of the "phases" shown below
*/
public class RWLogger {

    /**
     * Levels are bit masks tested with level & flag. RELEASE is 56 = WARNING|ERROR|EXCEPTION, so
     * DEBUG and INFO calls log nothing. VERBOSE (63) sets every bit, and NO_TRACING (62) sets all
     * but METHOD_TRACING.
     */
    public static final int NO_TRACING = 62;
    public static final int VERBOSE = 63;
    public static final int DEBUG = 2;
    public static final int INFO = 4;
    public static final int WARNING = 8;
    public static final int ERROR = 16;
    public static final int EXCEPTION = 32;
    public static final int METHOD_TRACING = 1;
    public static final int NONE = 0;
    public static final int RELEASE = 56;
    private static final int level = RELEASE;

    private static RWLogger loggerInstance = null;
    /**
     * Static, so setTagPrefix changes the prefix for every caller.
     */
    private static String tagPrefix = "SoundView 1.2";

    // Don't allow instances to be made
    private RWLogger() {

    }

    // Return the instance
    public static RWLogger getInstance() {
        if (loggerInstance == null) {
            loggerInstance = new RWLogger();
        }
        return loggerInstance;
    }

    // Set the prefix
    public void setTagPrefix(String prefix) {
        tagPrefix = prefix;
    }

    // Log error messages
    public void error(String tag, String message) {
        // Errors are always logged; the ERROR bit only chooses between the detailed tag and plain
        // "SoundView".
        String logTag = (level&ERROR)>0 ? getLogTag() : "SoundView";
        if(tag != null) {
            logTag += " : " + tag;
        }
        if (message != null) {
            Log.e(logTag, message);
        } else {
            // Frame 1 of a new stack trace is the method that called error, naming the source of
            // the null message.
            Log.e(logTag, "NUll Message from:" + new Exception().getStackTrace()[1].toString());
        }
    }

    // Log warnings
    public void warning(String tag, String message) {
        String logTag = (level&ERROR)>0 ? getLogTag() : "SoundView";
        if(tag != null) {
            logTag += " : " + tag;
        }
        if (message != null) {
            Log.w(logTag, message);
        } else {
            Log.w(logTag, "NUll Message from:" + new Exception().getStackTrace()[1].toString());
        }
    }

    // Debug log messages
    public void debug(String tag, String message) {
        if ((level & DEBUG) > 0) {
            String logTag = getLogTag();
            if(tag != null) {
                logTag += " : " + tag;
            }
            if (message != null) {
                Log.d(logTag, message);
            } else {
                Log.d(logTag, "NUll Message from:" + new Exception().getStackTrace()[1].toString());
            }
        }

    }

    // Debug log caller
    public void debug_entry_trace() {

    }

    // INFO log messages
    public void info(String tag, String message) {
        if ((level & INFO) > 0) {
            String logTag = getLogTag();
            if(tag != null) {
                logTag += " : " + tag;
            }
            if (message != null) {
                Log.i(logTag, message);
            } else {
                Log.i(logTag, "NUll Message from:" + new Exception().getStackTrace()[1].toString());
            }
        }
    }

    // Log exception stack trace
    public void exception(String tag, Exception exception) {
        // A null exception logs nothing.
        String logTag = (level&EXCEPTION)>0 ? getLogTag() : "SoundView";
        if(tag != null) {
            logTag += " : " + tag;
        }
        if (exception != null) {
            StackTraceElement[] ste = exception.getStackTrace();
            StringBuilder sb = new StringBuilder();
            sb.append(exception).append("\n");
            for (StackTraceElement aSte : ste) {
                sb.append(aSte.toString()).append("\n");
            }
            sb.append("\n\n");
            Log.e(logTag, sb.toString());
        }
    }

    /**
     * The tracing hooks are empty, so calls to them have no effect.
     */
    public void method_entry_trace(String message) {

    }


    public void method_entry_trace() {

    }

    public void method_exit_trace() {

    }

    public void method_caller_trace(String message) {

    }

    public void stack_trace() {

    }

    /**
     * Frame 0 is this method, 1 the logging method and 2 its caller. The tag is right only when
     * this is called directly from a logging method.
     */
    public static String getLogTag() {
        Exception ex = new Exception();
        return   tagPrefix +" "+  ex.getStackTrace()[2].getFileName() +
                ": " +  ex.getStackTrace()[2].getMethodName();
    }
}
