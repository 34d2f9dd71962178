/*
 * Exposes the logging API as static methods that all forward to one PaxLogWrapper, built at class
 * load with a caller depth of 1. The single-argument calls let the wrapper derive the tag from the
 * call site, and the tag variants pass a tag through. The t/ttf calls log a throwable at error
 * level, and each *tf call also writes to file when the write level allows it. Nothing is printed
 * or written until setLogLevel lowers the levels from their default of 8.
 */
package com.pax.log;

import com.pax.log.config.LogConfig;

/**
 * Static facade that forwards every call to one shared {@link PaxLogWrapper}.
 */
public final class PaxLog {

    /**
     * Extra caller depth for the facade; it is added to any depth passed to
     * setCallerStackTraceHierarchy.
     */
    private static final int defaultCallerDepth = 1;
    private static PaxLogWrapper wrapper = new PaxLogWrapper(defaultCallerDepth);

    public static boolean isPrintable() {
        return wrapper.isPrintable();
    }

    public static boolean isWriteable() {
        return wrapper.isWriteable();
    }

    public static void setLogLevel(int level) {
        // Sets one level for both printing and writing; for example, 4 lets i, w and e (and their
        // tf forms) through but drops v and d.
        wrapper.setLogLevel(level);
    }

    public static void setLogLevel(int printLevel, int writeLevel) {
        wrapper.setLogLevel(printLevel, writeLevel);
    }

    public static void setLogImpl(IPaxLog logImpl) {
        wrapper.setLogImpl(logImpl);
    }

    public static void setLogConfig(LogConfig logConfig) {
        // Replaces the default implementation with one that matches the config type, keeping the
        // depth, the registry and any size or day limit set earlier.
        wrapper.setLogConfig(logConfig);
    }

    public static void setTag(String tag) {
        wrapper.setTag(tag);
    }

    public static void setMaxSize(int maxFileSize) {
        wrapper.setMaxSize(maxFileSize);
    }

    public static void setMaxDay(int maxDay) {
        wrapper.setMaxDay(maxDay);
    }

    public static void setCallerStackTraceHierarchy(int callerStackTraceHierarchy) {
        // Example: passing 2 stores 3 in the wrapper, so the tag lookup uses stack level 6 and the
        // file logger gets 5.
        wrapper.setCallerStackTraceHierarchy(defaultCallerDepth + callerStackTraceHierarchy);
    }

    public static void registerLog(Class clazz) {
        // A null class throws NullPointerException here; anonymous and local classes have no
        // canonical name, so null is passed on.
        wrapper.registerLog(clazz.getCanonicalName());
    }

    public static void v(String value) {
        wrapper.v(value);
    }

    public static void vtf(String value) {
        wrapper.vtf(value);
    }

    public static void d(String value) {
        wrapper.d(value);
    }

    public static void dtf(String value) {
        wrapper.dtf(value);
    }

    public static void i(String value) {
        wrapper.i(value);
    }

    public static void itf(String value) {
        wrapper.itf(value);
    }

    public static void w(String value) {
        wrapper.w(value);
    }

    public static void wtf(String value) {
        wrapper.wtf(value);
    }

    public static void e(String value) {
        wrapper.e(value);
    }

    public static void etf(String value) {
        wrapper.etf(value);
    }

    public static void t(Throwable value) {
        wrapper.t(value);
    }

    public static void ttf(Throwable value) {
        wrapper.ttf(value);
    }

    public static void v(String tag, String value) {
        wrapper.v(tag, value);
    }

    public static void vtf(String tag, String value) {
        wrapper.vtf(tag, value);
    }

    public static void d(String tag, String value) {
        wrapper.d(tag, value);
    }

    public static void dtf(String tag, String value) {
        wrapper.dtf(tag, value);
    }

    public static void i(String tag, String value) {
        wrapper.i(tag, value);
    }

    public static void itf(String tag, String value) {
        wrapper.itf(tag, value);
    }

    public static void w(String tag, String value) {
        wrapper.w(tag, value);
    }

    public static void wtf(String tag, String value) {
        wrapper.wtf(tag, value);
    }

    public static void e(String tag, String value) {
        wrapper.e(tag, value);
    }

    public static void etf(String tag, String value) {
        wrapper.etf(tag, value);
    }

    public static void t(String tag, Throwable value) {
        wrapper.t(tag, value);
    }

    public static void ttf(String tag, Throwable value) {
        wrapper.ttf(tag, value);
    }

    public static void e(String msg, Throwable value) {
        wrapper.e(msg, value);
    }

    /**
     * Here the first argument is a message, not a tag; the tag is derived from the caller.
     */
    public static void etf(String msg, Throwable value) {
        wrapper.etf(msg, value);
    }

    public static void e(String tag, String msg, Throwable value) {
        wrapper.e(tag, msg, value);
    }

    public static void etf(String tag, String msg, Throwable value) {
        wrapper.etf(tag, msg, value);
    }

}//class end
