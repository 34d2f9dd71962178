/*
 * Decides on each call whether a message is printed to the console and whether it is written to
 * file, then forwards it to one IPaxLog implementation. Two thresholds gate the two outputs
 * separately, and a null implementation blocks both. Console calls get a tag built from a stack
 * lookup at a configurable depth, while file writes pass the caller's tag, or an empty one,
 * unchanged. The implementation starts as the Android or plain-Java file-backed logger. setLogImpl
 * can swap it, and setLogConfig can rebuild it, reapplying the stored depth, registry and limits.
 */
package com.pax.log;

import com.pax.log.android.AndroidLogConfig;
import com.pax.log.config.LogConfig;
import com.pax.log.java.JavaLogConfig;

public class PaxLogWrapper {

    // levels: 2 verbose, 3 debug, 4 info, 5 warn, 6 error; 8 disables output
    private int printLevel = 8;
    private int writeLevel = 8;
    private String tag;
    /**
     * File loggers built in setLogConfig hold this same object, so names added later appear there
     * too.
     */
    private LogRegistry registry = new LogRegistry();
    /**
     * -1 means unset; the value is stored only so that setLogConfig can reapply the limit to a new
     * implementation.
     */
    private int maxDay = -1;
    private int maxSize = -1;
    private int callerStackTraceHierarchy;
    private IPaxLog logImpl;

    PaxLogWrapper() {
        this(0);
    }

    PaxLogWrapper(int callerStackTraceHierarchy) {
        this(callerStackTraceHierarchy, LogUtils.isAndroid());
    }

    private PaxLogWrapper(int callerStackTraceHierarchy,
                          boolean isAndroid) {
        this.callerStackTraceHierarchy = callerStackTraceHierarchy;
        FileBackedPaxLog impl;

        if (isAndroid) {
            impl = new com.pax.log.android.AndroidPaxLog();
        } else {
            impl = new com.pax.log.java.JavaPaxLog();
        }
        impl.setCallerStackTraceHierarchy(callerStackTraceHierarchy);
        logImpl = impl;
    }

    private String generateTag(String tag) {
        // Looks three frames beyond the configured depth; the facade's depth of 1 gives a lookup
        // at level 4.
        int level = callerStackTraceHierarchy + 3;
        StackTraceElement callerStackTraceElement = LogUtils.getCallerStackTraceElement(level, registry);
        // Combines the global tag, the per-call tag and the caller frame; the per-call tag is ""
        // for the untagged overloads.
        return LogUtils.generateTag(this.tag, tag, callerStackTraceElement);
    }

    private boolean isPrintable(int level) {
        // A lower threshold lets more through: with printLevel 3, level 3 (debug) passes and level
        // 2 (verbose) does not.
        return printLevel <= level && logImpl != null;
    }

    private boolean isWritable(int level){
        return writeLevel <= level && logImpl != null;
    }

    // True when any output passes at all, that is when the highest level (6, error) does.
    boolean isPrintable() {
        return isPrintable(6);
    }

    boolean isWriteable() {
        // Mirrors isPrintable() for the write threshold.
        return isWritable(6);
    }

    void setLogLevel(int level) {
        setLogLevel(level, level);
    }

    void setLogLevel(int printLevel, int writeLevel) {
        // Values are stored as given, with no range check; anything above 6 silences that output.
        this.printLevel = printLevel;
        this.writeLevel = writeLevel;
    }

    void setLogImpl(IPaxLog logImpl) {
        // Replaces the implementation outright: the stored limits and depth are not pushed into
        // it, and null silences all output.
        this.logImpl = logImpl;
    }

    void setLogConfig(LogConfig logConfig) {

        FileBackedPaxLog fileBackedPaxLog = null;
        // A caller-supplied implementation that is not file-backed is kept, and only its
        // initFileLog is called.
        if (logImpl instanceof FileBackedPaxLog) {
            if (logConfig instanceof AndroidLogConfig) {
                fileBackedPaxLog = new com.pax.log.android.AndroidPaxLog();
            } else if (logConfig instanceof JavaLogConfig) {
                final JavaLogConfig javaLogConfig = (JavaLogConfig) logConfig;
                fileBackedPaxLog = new com.pax.log.java.JavaPaxLog(javaLogConfig.loggerName);
            }
            if (fileBackedPaxLog != null) {
                fileBackedPaxLog.setCallerStackTraceHierarchy(callerStackTraceHierarchy);
                fileBackedPaxLog.attachRegistry(registry);
                // Limits are reapplied only if setMaxDay or setMaxSize recorded a non-negative
                // value.
                if (maxDay >= 0) {
                    fileBackedPaxLog.setMaxDay(maxDay);
                }
                if (maxSize >= 0) {
                    fileBackedPaxLog.setMaxSize(maxSize);
                }
            }
            // A config of any other type, or a null config, leaves logImpl null, so every level
            // check fails until setLogImpl is called.
            logImpl = fileBackedPaxLog;
        }
        if (logImpl != null) {
            logImpl.initFileLog(logConfig.fileLogPath,
                    logConfig.fileNamePrefix,
                    logConfig.singleFile);
        }
    }

    void setTag(String tag) {
        this.tag = tag;
    }

    void setMaxSize(int maxFileSize) {
        // The call is ignored, and nothing is recorded, when the current implementation is not
        // file-backed; negative values are recorded but skipped by the implementation.
        if (logImpl instanceof FileBackedPaxLog) {
            ((FileBackedPaxLog) logImpl).setMaxSize(maxFileSize);
            this.maxSize = maxFileSize;
        }
    }

    void setMaxDay(int maxDay) {
        if (logImpl instanceof FileBackedPaxLog) {
            ((FileBackedPaxLog) logImpl).setMaxDay(maxDay);
            this.maxDay = maxDay;
        }
    }

    void setCallerStackTraceHierarchy(int callerStackTraceHierarchy) {
        // Kept here for the tag lookup; the file logger receives this value plus its own two
        // frames.
        this.callerStackTraceHierarchy = callerStackTraceHierarchy;

        if (logImpl instanceof FileBackedPaxLog) {
            ((FileBackedPaxLog) logImpl).setCallerStackTraceHierarchy(callerStackTraceHierarchy);
        }
    }

    void registerLog(String name) {
        LogRegistry registry = this.registry;
        // Same rule as the registry's own: empty names and duplicates are skipped, and the list
        // keeps the order of first registration.
        if (!LogUtils.isEmpty(name) && !registry.registeredNames.contains(name)) {
            registry.registeredNames.add(name);
        }
    }

    public void v(String value) {
        if (isPrintable(2)) {
            logImpl.v(generateTag(""), value);
        }
    }

    public void vtf(String value) {
        // The file write comes first, with the raw empty tag, and is gated separately from
        // printing; for example, after setLogLevel(8, 2) the message is written but not printed.
        if (isWritable(2)) {
            logImpl.vtf("", value);
        }
        if (isPrintable(2)) {
            logImpl.v(generateTag(""), value);
        }
    }

    public void d(String value) {
        if (isPrintable(3)) {
            logImpl.d(generateTag(""), value);
        }
    }

    public void dtf(String value) {
        if (isWritable(3)) {
            logImpl.dtf("", value);
        }
        if (isPrintable(3)) {
            logImpl.d(generateTag(""), value);
        }
    }

    public void i(String value) {
        if (isPrintable(4)) {
            logImpl.i(generateTag(""), value);
        }
    }

    public void itf(String value) {
        if (isWritable(4)) {
            logImpl.itf("", value);
        }
        if (isPrintable(4)) {
            logImpl.i(generateTag(""), value);
        }
    }

    public void w(String value) {
        if (isPrintable(5)) {
            logImpl.w(generateTag(""), value);
        }
    }

    public void wtf(String value) {
        if (isWritable(5)) {
            logImpl.wtf("", value);
        }
        if (isPrintable(5)) {
            logImpl.w(generateTag(""), value);
        }
    }

    public void e(String value) {
        if (isPrintable(6)) {
            logImpl.e(generateTag(""), value);
        }
    }

    public void etf(String value) {
        if (isWritable(6)) {
            logImpl.etf("", value);
        }
        if (isPrintable(6)) {
            logImpl.e(generateTag(""), value);
        }
    }

    public void t(Throwable value) {
        if (isPrintable(6)) {
            // The console output carries no message text, only the throwable.
            logImpl.e(generateTag(""), null, value);
        }
    }

    public void ttf(Throwable value) {
        if (isWritable(6)) {
            logImpl.etf("", value);
        }
        if (isPrintable(6)) {
            logImpl.e(generateTag(""), null, value);
        }
    }

    public void v(String tag, String value) {
        if (isPrintable(2)) {
            logImpl.v(generateTag(tag), value);
        }
    }

    public void vtf(String tag, String value) {
        if (isWritable(2)) {
            // The file gets the tag as passed; the console gets the generated tag.
            logImpl.vtf(tag, value);
        }
        if (isPrintable(2)) {
            logImpl.v(generateTag(tag), value);
        }
    }

    public void d(String tag, String value) {
        if (isPrintable(3)) {
            logImpl.d(generateTag(tag), value);
        }
    }

    public void dtf(String tag, String value) {
        if (isWritable(3)) {
            logImpl.dtf(tag, value);
        }
        if (isPrintable(3)) {
            logImpl.d(generateTag(tag), value);
        }
    }

    public void i(String tag, String value) {
        if (isPrintable(4)) {
            logImpl.i(generateTag(tag), value);
        }
    }

    public void itf(String tag, String value) {
        if (isWritable(4)) {
            logImpl.itf(tag, value);
        }
        if (isPrintable(4)) {
            logImpl.i(generateTag(tag), value);
        }
    }

    public void w(String tag, String value) {
        if (isPrintable(5)) {
            logImpl.w(generateTag(tag), value);
        }
    }

    public void wtf(String tag, String value) {
        if (isWritable(5)) {
            logImpl.wtf(tag, value);
        }
        if (isPrintable(5)) {
            logImpl.w(generateTag(tag), value);
        }
    }

    public void e(String tag, String value) {
        if (isPrintable(6)) {
            logImpl.e(generateTag(tag), value);
        }
    }

    public void e(String tag, String msg, Throwable tr) {
        if (isPrintable(6)) {
            logImpl.e(generateTag(tag), msg, tr);
        }
    }

    public void e(String msg, Throwable tr) {
        if (isPrintable(6)) {
            // The first argument is the message; the tag is generated from the caller.
            logImpl.e(generateTag(""), msg, tr);
        }
    }

    public void etf(String tag, String value) {
        if (isWritable(6)) {
            logImpl.etf(tag, value);
        }
        if (isPrintable(6)) {
            logImpl.e(generateTag(tag), value);
        }
    }

    public void etf(String tag, String msg, Throwable tr) {
        if (isWritable(6)) {
            // The file receives only the throwable's stack trace; msg reaches the console alone.
            logImpl.etf(tag, tr);
        }
        if (isPrintable(6)) {
            logImpl.e(generateTag(tag), msg, tr);
        }
    }

    public void etf(String msg, Throwable tr) {
        if (isWritable(6)) {
            logImpl.etf("", tr);
        }
        if (isPrintable(6)) {
            logImpl.e(generateTag(""), msg, tr);
        }
    }

    public void t(String tag, Throwable value) {
        if (isPrintable(6)) {
            logImpl.e(generateTag(tag), null, value);
        }
    }

    public void ttf(String tag, Throwable value) {
        if (isWritable(6)) {
            // Same as ttf(Throwable), but with the caller's tag on both paths; the console tag
            // still goes through generateTag.
            logImpl.etf(tag, value);
        }
        if (isPrintable(6)) {
            logImpl.e(generateTag(tag), null, value);
        }
    }
}
