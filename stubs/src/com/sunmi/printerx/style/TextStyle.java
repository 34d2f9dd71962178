// Stand-in for the Sunmi printer SDK (not served): the style of a text; size and bold do not change the text.
package com.sunmi.printerx.style;

import com.sunmi.printerx.enums.Align;

public class TextStyle {
    public Align align;
    public int textSize = 24;
    public boolean bold;

    public static TextStyle getStyle() {
        return new TextStyle();
    }

    public TextStyle setAlign(Align align) {
        this.align = align;
        return this;
    }

    public TextStyle setTextSize(int size) {
        textSize = size;
        return this;
    }

    public TextStyle enableBold(boolean bold) {
        this.bold = bold;
        return this;
    }
}
