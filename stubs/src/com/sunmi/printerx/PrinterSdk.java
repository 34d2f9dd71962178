// Stand-in for the Sunmi printer SDK (com.sunmi.printerx, not served: the printer is the kiosk's device).
// Only the members PrintTools calls. The one built-in printer lays the lines it is sent out as text
// (see LineApi) and keeps each printed receipt, so a test or run can read what came out of the printer.
package com.sunmi.printerx;

import android.content.Context;
import com.sunmi.printerx.api.LineApi;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PrinterSdk {
    private static final PrinterSdk INSTANCE = new PrinterSdk();
    private final Printer printer = new Printer();

    /** Each printed receipt: its lines, top to bottom. */
    public static final List<List<String>> printed = Collections.synchronizedList(new ArrayList<>());
    /** False: there is no printer (onDefPrinter gets null). */
    public static volatile boolean present = true;
    /** Non-zero: the printer fails each job with this result code (e.g. out of paper). */
    public static volatile int failCode = 0;

    public static PrinterSdk getInstance() {
        return INSTANCE;
    }

    public void getPrinter(Context context, PrinterListen listen) {
        listen.onDefPrinter(present ? printer : null);
        List<Printer> all = new ArrayList<>();
        if (present) all.add(printer);
        listen.onPrinters(all);
    }

    public interface PrinterListen {
        void onDefPrinter(Printer printer);

        void onPrinters(List<Printer> printers);
    }

    public static class Printer {
        private final LineApi lineApi = new LineApi();

        public LineApi lineApi() {
            return lineApi;
        }
    }
}
