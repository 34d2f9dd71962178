/*
 * Routes the write-to-file calls (the *tf methods) to a FileLogger owned by each instance, and
 * leaves the console methods empty. PaxLogWrapper creates instances of this class and then uses
 * the package-private setters. Through them it pushes size and day limits, the caller depth and
 * its name registry into the file logger. initFileLog sets the directory, the file name prefix and
 * the single-file mode.
 */
package com.pax.log;

/**
 * Base log implementation that writes the *tf calls to a {@link FileLogger};
 * the console methods do nothing here.
 */
public class FileBackedPaxLog implements IPaxLog {

    protected FileLogger fileLogger = new FileLogger();

    protected FileBackedPaxLog() {
    }

    @Override
    public void dtf(String tag, String msg) {
        fileLogger.d(tag, msg);
    }

    @Override
    public void d(String tag, String msg) {

    }

    @Override
    public void etf(String tag, String msg) {
        fileLogger.e(tag, msg);
    }

    @Override
    public void e(String tag, String msg) {

    }

    @Override
    public void e(String tag, String msg, Throwable tr) {

    }

    @Override
    public void i(String tag, String msg) {

    }

    @Override
    public void itf(String tag, String msg) {
        fileLogger.i(tag, msg);
    }

    @Override
    public void v(String tag, String msg) {

    }

    @Override
    public void vtf(String tag, String msg) {
        fileLogger.v(tag, msg);
    }

    @Override
    public void w(String tag, String msg) {

    }

    @Override
    public void wtf(String tag, String msg) {
        fileLogger.w(tag, msg);
    }

    @Override
    public void etf(String tag, Throwable tr) {
        // The throwable is turned into its stack trace text, and that text is written as an error
        // message.
        fileLogger.e(tag, LogUtils.getStackTraceString(tr));
    }

    @Override
    public void initFileLog(String fileLogPath, String fileNamePrefix, boolean singleFile) {
        fileLogger.logBaseDir = fileLogPath;
        // A prefix that LogUtils.isEmpty reports as empty is stored as an empty string.
        fileLogger.fileNamePrefix = LogUtils.isEmpty(fileNamePrefix) ? "" : fileNamePrefix;
        fileLogger.singleFile = singleFile;
    }

    final void setMaxSize(int size) {
        // A negative size is ignored and the previous limit stays; zero is accepted.
        if (size >= 0) {
            fileLogger.oneFileMaxSize = size;
        }
    }

    final void setMaxDay(int logDaySize) {
        if (logDaySize >= 0) {
            fileLogger.logDaySize = logDaySize;
        }
    }

    /**
     * With the facade's default depth of 1, the file logger receives 3.
     */
    final void setCallerStackTraceHierarchy(int callerStackTraceHierarchy) {
        // two extra frames: this class and the file logger itself
        fileLogger.callerStackTraceHierarchy = callerStackTraceHierarchy + 2;
    }

    final void attachRegistry(LogRegistry registry) {
        fileLogger.registry = registry;
    }
}//class end
