/*
 * STAND-IN for PDFjet (com.pdfjet), which no registry here serves: a small replacement written from
 * this project's callers (only the members they call), handing the PDF work on to Apache PDFBox.
 * Positions are in points from the top left corner of a page, as the callers give them.
 */
package com.pdfjet;

import com.google.zxing.oned.Code128Writer;

import java.io.IOException;

/**
 * A Code 128 barcode (type 1, the only type the callers use) with its text below the bars. ZXing
 * encodes the text into bars; text it cannot encode is drawn as text alone.
 */
public class BarCode {
    private static final float MODULE_WIDTH = 0.8f;
    private static final float TEXT_GAP = 2f;

    private final String text;
    private final boolean[] modules;
    private Font font;
    private float fontSize;
    private float barHeight = 28.35f;

    public BarCode(int type, String text) {
        this.text = text;
        boolean[] encoded;
        try {
            encoded = new Code128Writer().encode(text);
        } catch (IllegalArgumentException e) {
            encoded = new boolean[0];
        }
        modules = encoded;
    }

    /** The font of the text below the bars. */
    public void setFont(Font font) {
        this.font = font;
        this.fontSize = font.size;
    }

    public Font getFont() {
        return font;
    }

    /** The height of the bars in points (the callers pass 1 cm). */
    public void setBarHeightFactor(float barHeight) {
        this.barHeight = barHeight;
    }

    float width() {
        float barsWidth = modules.length * MODULE_WIDTH;
        return font == null ? barsWidth : Math.max(barsWidth, font.width(text, fontSize));
    }

    float height() {
        float bars = modules.length == 0 ? 0f : barHeight;
        return font == null ? bars : bars + TEXT_GAP + font.height(fontSize);
    }

    /** Draws the barcode from (left, top), narrowing the bars to fit maxWidth. */
    void drawAt(Page page, float left, float top, float maxWidth) throws IOException {
        float module = modules.length == 0 ? 0f : Math.min(MODULE_WIDTH, maxWidth / modules.length);
        for (int i = 0; i < modules.length; i++) {
            if (modules[i]) page.fillRect(left + i * module, top, module, barHeight, 0);
        }
        if (font != null) {
            float barsWidth = modules.length * module;
            float textLeft = left + Math.max(0f, (barsWidth - font.width(text, fontSize)) / 2f);
            float textTop = modules.length == 0 ? top : top + barHeight + TEXT_GAP;
            font.drawText(page, text, fontSize, textLeft, textTop + font.ascent(fontSize));
        }
    }
}
