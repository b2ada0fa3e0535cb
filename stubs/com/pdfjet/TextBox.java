/*
 * STAND-IN for PDFjet (com.pdfjet), which no registry here serves: a small replacement written from
 * this project's callers (only the members they call), handing the PDF work on to Apache PDFBox.
 * Positions are in points from the top left corner of a page, as the callers give them.
 */
package com.pdfjet;

import java.io.IOException;

/** Text in a box of a given width, broken into lines, drawn from the box's top left corner. */
public class TextBox {
    final Font font;
    final float size;
    String text;
    int alignment = Align.LEFT;
    private float x;
    private float y;
    private float width;
    private float height;
    private float spacing;

    public TextBox(Font font) {
        this(font, "");
    }

    public TextBox(Font font, String text) {
        this.font = font;
        this.size = font.size;
        this.text = text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setLocation(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setPosition(float x, float y) {
        setLocation(x, y);
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getWidth() {
        return width;
    }

    /** The height the caller reserves for the box; the text is not cut to it. */
    public void setHeight(float height) {
        this.height = height;
    }

    public float getHeight() {
        return height;
    }

    public void setTextAlignment(int alignment) {
        this.alignment = alignment;
    }

    public int getTextAlignment() {
        return alignment;
    }

    /** Extra space between two lines. */
    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    public void drawOn(Page page) throws IOException {
        float boxWidth = width > 0f ? width : page.width - x;
        font.drawLines(page, font.wrap(text, size, boxWidth), size, alignment, x, boxWidth, y, spacing);
    }
}
