/*
 * STAND-IN for PDFjet (com.pdfjet), which no registry here serves: a small replacement written from
 * this project's callers (only the members they call), handing the PDF work on to Apache PDFBox.
 * Positions are in points from the top left corner of a page, as the callers give them.
 */
package com.pdfjet;

import java.io.IOException;
import java.util.List;

/**
 * A cell of a Table: text (wrapped to the column width), an image or a barcode, on an optional
 * background colour, with borders on the sides that are set (all four until setNoBorders).
 */
public class Cell {
    private static final int LEFT_SIDE = 0x00040000;
    private static final int RIGHT_SIDE = 0x00080000;
    private static final int ALL_SIDES = Border.TOP | Border.BOTTOM | LEFT_SIDE | RIGHT_SIDE;
    private static final int WHITE = 0xFFFFFF;
    private static final float SIDE_PADDING = 2f;
    private static final float BORDER_WIDTH = 0.5f;

    private Font font;
    private float size;
    private String text;
    private int alignment = Align.LEFT;
    private int bgColor = WHITE;
    private int colSpan = 1;
    private int borders = ALL_SIDES;
    private float topPadding = 2f;
    private float bottomPadding = 2f;
    private float leftPadding = SIDE_PADDING;
    private float rightPadding = SIDE_PADDING;
    private float width;
    private Image image;
    private BarCode barcode;

    public Cell(Font font) {
        this(font, "");
    }

    public Cell(Font font, String text) {
        this.font = font;
        this.size = font.size;
        this.text = text;
    }

    public Font getFont() {
        return font;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /** Shows the text box's text in its font and alignment. */
    public void setTextBox(TextBox textBox) {
        font = textBox.font;
        size = textBox.size;
        text = textBox.text;
        alignment = textBox.alignment;
    }

    public void setTextBlock(TextBlock textBlock) {
        setTextBox(textBlock);
    }

    public void setTextAlignment(int alignment) {
        this.alignment = alignment;
    }

    public int getTextAlignment() {
        return alignment;
    }

    /** The background colour as 0xRRGGBB. */
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    /** The number of columns the cell covers; the cells it covers in its row are not drawn. */
    public void setColSpan(int colSpan) {
        this.colSpan = Math.max(1, colSpan);
    }

    public int getColSpan() {
        return colSpan;
    }

    public void setNoBorders() {
        borders = 0;
    }

    /** Draws (true) or leaves out (false) the border on the side (Border.TOP or Border.BOTTOM). */
    public void setBorder(int side, boolean visible) {
        borders = visible ? borders | side : borders & ~side;
    }

    public void setTopPadding(float topPadding) {
        this.topPadding = topPadding;
    }

    public float getTopPadding() {
        return topPadding;
    }

    public void setBottomPadding(float bottomPadding) {
        this.bottomPadding = bottomPadding;
    }

    public float getBottomPadding() {
        return bottomPadding;
    }

    public void setLeftPadding(float leftPadding) {
        this.leftPadding = leftPadding;
    }

    public void setRightPadding(float rightPadding) {
        this.rightPadding = rightPadding;
    }

    /** The least width of the cell's column. */
    public void setWidth(float width) {
        this.width = width;
    }

    public float getWidth() {
        return width;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public Image getImage() {
        return image;
    }

    public void setBarcode(BarCode barcode) {
        this.barcode = barcode;
    }

    /** The width the cell needs to show its content without breaking lines. */
    float preferredWidth() {
        float content = font.naturalWidth(text, size);
        if (image != null) content = Math.max(content, image.getWidth());
        if (barcode != null) content = Math.max(content, barcode.width());
        return Math.max(width, content + leftPadding + rightPadding);
    }

    float height(float cellWidth) {
        float content = 0f;
        if (!text.isEmpty() || (image == null && barcode == null)) {
            content = font.wrap(text, size, cellWidth - leftPadding - rightPadding).size() * font.height(size);
        }
        if (image != null) content = Math.max(content, image.getHeight());
        if (barcode != null) content = Math.max(content, barcode.height());
        return topPadding + content + bottomPadding;
    }

    void drawOn(Page page, float x, float top, float cellWidth, float rowHeight) throws IOException {
        if (bgColor != WHITE) page.fillRect(x, top, cellWidth, rowHeight, bgColor);
        float left = x + leftPadding;
        float inner = cellWidth - leftPadding - rightPadding;
        if (!text.isEmpty()) {
            List<String> lines = font.wrap(text, size, inner);
            font.drawLines(page, lines, size, alignment, left, inner, top + topPadding, 0f);
        }
        if (image != null) image.drawAt(page, left, top + topPadding);
        if (barcode != null) barcode.drawAt(page, left, top + topPadding, inner);
        float right = x + cellWidth;
        float bottom = top + rowHeight;
        if ((borders & Border.TOP) != 0) page.drawLine(x, top, right, top, BORDER_WIDTH, 0);
        if ((borders & Border.BOTTOM) != 0) page.drawLine(x, bottom, right, bottom, BORDER_WIDTH, 0);
        if ((borders & LEFT_SIDE) != 0) page.drawLine(x, top, x, bottom, BORDER_WIDTH, 0);
        if ((borders & RIGHT_SIDE) != 0) page.drawLine(right, top, right, bottom, BORDER_WIDTH, 0);
    }
}
