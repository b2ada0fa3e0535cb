/*
 * STAND-IN for PDFjet (com.pdfjet), which no registry here serves: a small replacement written from
 * this project's callers (only the members they call), handing the PDF work on to Apache PDFBox.
 * Positions are in points from the top left corner of a page, as the callers give them.
 */
package com.pdfjet;

import java.io.IOException;

/** A straight line between two points. */
public class Line {
    private final float x1;
    private final float y1;
    private final float x2;
    private final float y2;
    private int color;
    private float width = 0.3f;

    public Line(float x1, float y1, float x2, float y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    /** The colour as 0xRRGGBB. */
    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getWidth() {
        return width;
    }

    public void drawOn(Page page) throws IOException {
        page.drawLine(x1, y1, x2, y2, width, color);
    }
}
