/*
 * Static logging wrapper over android.util.Log: each method appends the calling thread's id to the
 * message and writes only when the shared static debug flag is set. That flag starts false and is
 * changed through setDebug. The Throwable overloads write the stack trace into the message text
 * and then delegate to the plain e or i method, which applies the debug check.
 */
package com.qihoo.dr.utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class DRLog {
    private static boolean debug = false;

    public static void d(String tag, String message) {
        // A null message becomes an empty string, so the output is just the thread suffix, for
        // example " tid=1".
        String str = "";
        if (message != null) {
            str = message;
        }
        str = str + " tid=" + Thread.currentThread().getId();
        if (debug) {
            // The d, i, v and w methods all write through Log.w; only the e methods use Log.e.
            Log.w(tag, str);
        }
    }

    public static void e(String tag, String message) {
        String str = "";
        if (message != null) {
            str = message;
        }
        str = str + " tid=" + Thread.currentThread().getId();
        if (debug) {
            Log.e(tag, str);
        }
    }

    public static void e(String tag, String message, Throwable e) {
        String str = "";
        if (message != null) {
            str = message;
        }
        str = str + " tid=" + Thread.currentThread().getId();
        StringWriter sw = new StringWriter();
        sw.append(str).append("  --  ");
        // The stack trace follows the "  --  " separator. This formatting runs even when debug is
        // off, and e must be non-null. The delegated call adds a second tid suffix after the
        // trace.
        e.printStackTrace(new PrintWriter(sw));
        e(tag, sw.toString());
    }

    public static void i(String tag, String message) {
        String str = "";
        if (message != null) {
            str = message;
        }
        str = str + " tid=" + Thread.currentThread().getId();
        if (debug) {
            Log.w(tag, str);
        }
    }

    public static void i(String tag, String message, Throwable e) {
        String str = "";
        if (message != null) {
            str = message;
        }
        str = str + " tid=" + Thread.currentThread().getId();
        StringWriter sw = new StringWriter();
        // Unlike the e overload, no separator is placed between the message and the trace.
        sw.append(str);
        e.printStackTrace(new PrintWriter(sw));
        i(tag, sw.toString());
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void v(String tag, String message) {
        String str = "";
        if (message != null) {
            str = message;
        }
        str = str + " tid=" + Thread.currentThread().getId();
        if (debug) {
            Log.w(tag, str);
        }
    }

    public static void w(String tag, String message) {
        String str = "";
        if (message != null) {
            str = message;
        }
        str = str + " tid=" + Thread.currentThread().getId();
        if (debug) {
            Log.w(tag, str);
        }
    }
}
