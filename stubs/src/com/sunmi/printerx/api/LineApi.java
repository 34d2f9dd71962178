// Stand-in for the Sunmi printer SDK (not served): the line printing API of the printer device. Lines are
// laid out as text 48 characters wide: a text line aligned in it, columns sized by their weights, a dotted
// line as dashes, an empty dividing line as "". In transaction mode lines wait until printTrans.
package com.sunmi.printerx.api;

import com.sunmi.printerx.PrinterSdk;
import com.sunmi.printerx.enums.Align;
import com.sunmi.printerx.enums.DividingLine;
import com.sunmi.printerx.style.BaseStyle;
import com.sunmi.printerx.style.TextStyle;
import java.util.ArrayList;
import java.util.List;

public class LineApi {
    public static final int WIDTH = 48;
    private final List<String> lines = new ArrayList<>();
    private boolean trans;
    private Align lineAlign = Align.LEFT;

    public void enableTransMode(boolean enable) {
        trans = enable;
    }

    public void initLine(BaseStyle style) {
        lineAlign = style.align;
    }

    /**
     * The height argument is ignored here, so every dividing line becomes one text line, whereas
     * the Sunmi SDK uses the height to size the line on paper.
     */
    public void printDividingLine(DividingLine line, int height) {
        add(line == DividingLine.EMPTY ? "" : "-".repeat(WIDTH));
    }

    public void printText(String text, TextStyle style) {
        add(place(String.valueOf(text), WIDTH, style.align != null ? style.align : lineAlign));
    }

    public void printTexts(String[] texts, int[] weights, TextStyle[] styles) {
        int sum = 0;
        for (int w : weights) sum += w;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < texts.length; i++) {
            int width = WIDTH * weights[i] / sum;
            sb.append(place(String.valueOf(texts[i]), width, styles[i].align != null ? styles[i].align : Align.LEFT));
        }
        add(sb.toString());
    }

    /**
     * This does nothing in this stub, whereas the Sunmi SDK feeds the paper out so the printed
     * receipt can be torn off.
     */
    public void autoOut() {
    }

    public void printTrans(PrintResult result) {
        List<String> receipt = new ArrayList<>(lines);
        lines.clear();
        int code = PrinterSdk.failCode;
        if (code == 0) PrinterSdk.printed.add(receipt);
        result.onResult(code, code == 0 ? "ok" : "printer error " + code);
    }

    private void add(String line) {
        lines.add(line);
        if (!trans) printTrans(new PrintResult() {
            @Override
            public void onResult(int resultCode, String message) {
            }
        });
    }

    private static String place(String text, int width, Align align) {
        if (text.length() >= width) return text.length() == width || width == WIDTH ? text : text.substring(0, width);
        int pad = width - text.length();
        int left = align == Align.RIGHT ? pad : align == Align.CENTER ? pad / 2 : 0;
        return " ".repeat(left) + text + " ".repeat(pad - left);
    }
}
