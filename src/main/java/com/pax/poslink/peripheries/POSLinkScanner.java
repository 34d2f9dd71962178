/*
 * Drives a PAX terminal barcode scanner in two ways. The LASER type goes through the
 * POSLinkScannerHw singleton. FRONT and REAR reach the platform ScannerManager only by reflection,
 * through a class loader from NeptuneBase.loadDex. Callers get an instance from getPOSLinkScanner
 * and then use open, start and close; each reflective call looks the manager up again, so no
 * handle is kept between calls. Platform scan events arrive through a dynamic proxy whose handler
 * turns them into onRead, onFinish or onError calls on the caller's listener, and read data is
 * logged only in masked form.
 */
package com.pax.poslink.peripheries;

import android.content.Context;
import android.text.TextUtils;

import com.pax.poscomm.posapi.peripheries.NeptuneBase;
import com.pax.poslink.entity.ScanResult;
import com.pax.poslink.exceptions.PaxScannerHwException;
import com.pax.poslink.util.LogStaticWrapper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class POSLinkScanner {

    private final Context context;
    private String scannerType;

    private POSLinkScanner(Context context, String scannerType) {
        // Keeping the application context instead of the caller's context means an instance does
        // not hold on to a short-lived component such as an Activity.
        this.context = context.getApplicationContext();
        this.scannerType = scannerType;
    }

    /**
     * Builds a log-safe form of scanned data that keeps only the first and last characters, e.g.
     * "12345" gives "1******5". Input of two characters or fewer gives "****", so nothing of a
     * very short value is shown.
     */
    private static String maskData(String data) {
        String maskData;
        try {
            int dataLength = data.length();
            if (dataLength > 2) {
                int frontStrLength = 1;
                maskData = data.charAt(0) + "******" + data.charAt(dataLength - frontStrLength);
            } else {
                maskData = "****";
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            maskData = "******";
        }
        return maskData;
    }

    /**
     * Create a scanner of the given type.
     *
     * @param context The context.
     * @param scannerType One of the {@link ScannerType} values.
     * @return New instance of POSLinkScanner
     */
    public static synchronized POSLinkScanner getPOSLinkScanner(Context context, String scannerType) {
        // Only these three constants are accepted, compared with equals, so a null or differently
        // cased type is rejected with IllegalArgumentException before any instance is made.
        List<String> scannerTypes = Arrays.asList(
                ScannerType.FRONT,
                ScannerType.REAR,
                ScannerType.LASER);
        if (!scannerTypes.contains(scannerType)) {
            throw new IllegalArgumentException("Invalid ScannerType");
        }

        return new POSLinkScanner(context.getApplicationContext(), scannerType);
    }

    /**
     * Set the scan result mode through the Neptune MiscSettings API.
     */
    public static boolean setScanResultMode(Context context, int mode) {
        try {
            // The platform API classes are not linked at compile time, so the class is loaded from
            // the Neptune dex and the method is called by name.
            ClassLoader classLoader = NeptuneBase.loadDex(context);
            Class MiscSettings = classLoader.loadClass("com.pax.api.MiscSettings");
            Method setMethod = MiscSettings.getMethod("setScanResultMode", int.class);
            // The null target works because setScanResultMode is invoked as a static method.
            setMethod.invoke(null, mode);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            LogStaticWrapper.getLog().exceptionLog(e);
        }

        return false;
    }

    public ProcessResult close() {
        // The laser path never touches the reflective ScannerManager; a hardware exception there
        // is reported with the same 209900 code used below.
        if (ScannerType.LASER.equals(scannerType)) {
            try {
                POSLinkScannerHw.getInstance(context).scanClose();
                return new ProcessResult("000000", "OK");
            } catch (PaxScannerHwException e) {
                LogStaticWrapper.getLog().exceptionLog(e);
                return new ProcessResult("209900", "Not Found. May Not Supported");
            }
        }

        LogStaticWrapper.getLog().v("Close Scan...");
        Object scannerManager = getScannerManager(context);
        // A null manager means getScannerManager already failed and logged the cause, so 209900 is
        // returned without trying any calls.
        if (scannerManager == null) {
            return new ProcessResult("209900", "Not Found. May Not Supported");
        }

        try {
            // scanStop runs before scanClose, so an active scan is stopped before the device is
            // closed; if either call throws, the result is 209900.
            Method scanStopMethod = scannerManager.getClass().getMethod("scanStop");
            scanStopMethod.invoke(scannerManager);
            Method scanCloseMethod = scannerManager.getClass().getMethod("scanClose");
            scanCloseMethod.invoke(scannerManager);

            return new ProcessResult("000000", "OK");

        } catch (Exception e) {
            LogStaticWrapper.getLog().exceptionLog(e);
            return new ProcessResult("209900", "Not Found. May Not Supported");
        }
    }

    public Map<String, Integer> getBarcodeMap() {
        try {
            // This and the other settings methods always use the hardware singleton, whatever
            // scannerType is, and return null when it throws.
            return POSLinkScannerHw.getInstance(context).getBarcodeMap();
        } catch (PaxScannerHwException e) {
            LogStaticWrapper.getLog().exceptionLog(e);
        }
        return null;
    }

    public Map<String, String> getScannerSettings() {
        try {
            return POSLinkScannerHw.getInstance(context).getScannerSettings();
        } catch (PaxScannerHwException e) {
            LogStaticWrapper.getLog().exceptionLog(e);
        }
        return null;
    }

    public ProcessResult open() {

        // A laser open failure gives 209902, while a missing manager on the other path gives
        // 209900, so the two codes separate "cannot open" from "not available".
        if (ScannerType.LASER.equals(scannerType)) {

            try {
                POSLinkScannerHw.getInstance(context).scanOpen();
                return new ProcessResult("000000", "OK");
            } catch (PaxScannerHwException e) {
                LogStaticWrapper.getLog().exceptionLog(e);
                return new ProcessResult("209902", "Open Scanner Fail");
            }
        }

        LogStaticWrapper.getLog().v("Open Scan...");

        Object scannerManager = getScannerManager(context);

        if (scannerManager == null) {
            return new ProcessResult("209900", "Not Found. May Not Supported");
        }

        try {
            Method scanOpenMethod = scannerManager.getClass().getMethod("scanOpen");
            // scanOpen returns a boolean that is unboxed here; a false result gives 209902 without
            // calling setUseFrontCcd.
            boolean ret = (boolean) scanOpenMethod.invoke(scannerManager);

            if (ret) {
                LogStaticWrapper.getLog().v("setUseFrontCcd...");
                Method setUseFrontCcdMethod = scannerManager.getClass().getMethod("setUseFrontCcd", boolean.class);
                // The front camera is chosen only for FRONT, so REAR passes false.
                setUseFrontCcdMethod.invoke(scannerManager, scannerType.equals(ScannerType.FRONT));

                return new ProcessResult("000000", "OK");
            } else {
                LogStaticWrapper.getLog().v("Open Scan failed...");
                return new ProcessResult("209902", "Open Scanner Fail");

            }

        } catch (Exception e) {
            LogStaticWrapper.getLog().exceptionLog(e);
            return new ProcessResult("209902", "Open Scanner Fail");
        }
    }

    public void setBarcodeMap(Map<String, Integer> map) {
        try {
            POSLinkScannerHw.getInstance(context).setBarcodeMap(map);
        } catch (PaxScannerHwException e) {
            LogStaticWrapper.getLog().exceptionLog(e);
        }
    }

    public void setScannerSettings(Map<String, String> map) {
        try {
            POSLinkScannerHw.getInstance(context).setScannerSettings(map);
        } catch (PaxScannerHwException e) {
            LogStaticWrapper.getLog().exceptionLog(e);
        }
    }

    /**
     * Start to scan.
     *
     * @param scanListener Listener which handles on-read and other unknown exceptions.
     */
    @Deprecated
    public void start(ScannerListener scanListener) {
        startScan(scanListener);
    }

    /**
     * Both public start overloads funnel here. The listener's concrete interface decides whether
     * onRead gets a ScanResult (IScanListener) or a plain string.
     */
    private void startScan(IBaseScanListener scanListener) {
        LogStaticWrapper.getLog().v("Start Scan...");

        if (ScannerType.LASER.equals(scannerType)) {
            try {
                // The laser read is blocking and happens on the caller's thread; the read is
                // passed 10000 as its argument.
                ScanResult scanResult = POSLinkScannerHw.getInstance(context).scanRead(10000);
                String content = scanResult.getContent();
                // Because IBaseScanListener is used raw, onRead accepts either type; the
                // instanceof check keeps ScanResult for IScanListener and the content string for
                // the deprecated listener.
                if (scanListener instanceof IScanListener) {
                    scanListener.onRead(scanResult);
                } else {
                    scanListener.onRead(content);
                }
            } catch (Exception e) {
                LogStaticWrapper.getLog().exceptionLog(e);
            }
            // onFinish runs even when the read threw; on this path failures are only logged and
            // onError is not called.
            scanListener.onFinish();

            return;
        }

        Object scannerManager = getScannerManager(context);

        // Without the manager the scan cannot start: the listener hears so.
        if (scannerManager == null) {
            scanListener.onError("Not support error");
            return;
        }

        try {
            // The listener interface is loaded through the manager's own class loader so that the
            // proxy type matches the parameter type of scanStart.
            Class<?> ScannerListenerClass = scannerManager.getClass().getClassLoader().loadClass("com.pax.api.scanner.ScannerListener");
            InvocationHandler handler = new ScanListenerHandler(scanListener); //每一个InvocationHandler对应一个Listener
            // The proxy implements the platform ScannerListener, and every call on it goes to
            // ScanListenerHandler.invoke.
            Object proxyObj = Proxy.newProxyInstance(ScannerListenerClass.getClassLoader(), new Class<?>[] {ScannerListenerClass}, handler);
            Method scanStartMethod = scannerManager.getClass().getMethod("scanStart", ScannerListenerClass);
            boolean ret = (boolean) scanStartMethod.invoke(scannerManager, proxyObj);
            // A false return and the exceptions below are reported through onError.
            if (!ret) {
                scanListener.onError("Not support error");
            }
        } catch (Exception e) {
            LogStaticWrapper.getLog().exceptionLog(e);
            scanListener.onError(e.toString());
        }
    }

    /**
     * Start to scan.
     *
     * @param scanListener Listener which handles on-read and other unknown exceptions.
     */
    public void start(IScanListener scanListener) {
        startScan(scanListener);
    }

    /**
     * Returns the platform ScannerManager singleton, or null after logging when the dex, the
     * class, the method or the call fails; callers treat null as "not supported".
     */
    private static Object getScannerManager(Context context) {
        try {
            ClassLoader classLoader = NeptuneBase.loadDex(context);
            Class<?> scannerManagerClass = classLoader.loadClass("com.pax.api.scanner.ScannerManager");
            Method getInstanceMethod = scannerManagerClass.getMethod("getInstance", Context.class);
            return getInstanceMethod.invoke(null, context);
        } catch (Exception e) {
            LogStaticWrapper.getLog().exceptionLog(e);
        }
        return null;
    }
    /**
     * Adapts platform listener calls, matched only by method name, to the caller's listener; names
     * it does not recognise are ignored.
     */
    private static class ScanListenerHandler implements InvocationHandler {
        private IBaseScanListener listener;

        public ScanListenerHandler(IBaseScanListener listener) {
            this.listener = listener;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String methodName = method.getName();

            // Both a completed scan and a cancelled scan end in onFinish, so the caller cannot
            // tell the two apart from the callback alone.
            if (methodName.equals("scanOnComplete")) {
                LogStaticWrapper.getLog().v("Scan Success ...");
                listener.onFinish();
            } else if (methodName.equals("scanOnRead")) {
                // The first argument is the platform scan result, read by reflection because its
                // class is not available at compile time.
                Object result = args[0];
                Method getContent = result.getClass().getMethod("getContent");
                String content = (String) getContent.invoke(result);

                // Empty or null content is not logged; otherwise only the length and the masked
                // value appear in the log.
                if (!TextUtils.isEmpty(content)) {
                    LogStaticWrapper.getLog().v("Scan Read: length=" + content.length()
                            + ", data=" + maskData(content));
                }

                // getFormat is looked up only for IScanListener, because the deprecated listener
                // receives the content alone.
                if (listener instanceof IScanListener) {
                    Method getFormat = result.getClass().getMethod("getFormat");
                    String format = (String) getFormat.invoke(result);
                    LogStaticWrapper.getLog().v("Scan Read: format=" + format);
                    listener.onRead(new ScanResult(format, content));
                } else {
                    listener.onRead(content);
                }
            } else if (methodName.equals("scanOnCancel")) {
                LogStaticWrapper.getLog().v("Scan Aborted ...");
                listener.onFinish();
            }
            // Every handled method is treated as returning void, so null is returned in every
            // case.
            return null;
        }
    }

    /**
     * The allowed scanner types, compared by string value in getPOSLinkScanner and in the mode
     * checks.
     */
    public interface ScannerType {
        String FRONT = "FRONT";
        String LASER = "LASER";
        String REAR = "REAR";
    }

    /**
     * Generic base for both public listeners; T is the type that onRead receives.
     */
    private interface IBaseScanListener<T> {
        /**
         * Action that will be executed once a read is finished or timeout.
         *
         * @param data The scan content.
         */
        void onRead(T data);

        /**
         * Action that will be executed once a scan is turned off.
         */
        void onFinish();

        /**
         * Action that will be executed once a scan occurs exceptions.
         *
         * @param e error message
         */
        void onError(String e);
    }

    /**
     * The Scanner listener.
     */
    @Deprecated
    public interface ScannerListener extends IBaseScanListener<String> {
        /**
         * Action that will be executed once a read is finished or timeout.
         *
         * @param data The scan content.
         */
        @Override
        @Deprecated
        void onRead(String data);

        /**
         * Action that will be executed once a scan is turned off.
         */
        @Override
        void onFinish();
    }

    /**
     * Preferred listener; onRead gets a ScanResult that carries both the format and the content.
     */
    public interface IScanListener extends IBaseScanListener<ScanResult> {
        /**
         * Action that will be executed once a read is finished or timeout.
         *
         * @param data The scan content.
         */
        @Override
        void onRead(ScanResult data);

        /**
         * Action that will be executed once a scan is turned off.
         */
        @Override
        void onFinish();
    }
}
