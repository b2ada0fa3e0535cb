/*
 * STAND-IN for PDFjet (com.pdfjet), which no registry here serves: a small replacement written from
 * this project's callers (only the members they call), handing the PDF work on to Apache PDFBox.
 * Positions are in points from the top left corner of a page, as the callers give them.
 */
package com.pdfjet;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import java.io.IOException;

/** A page of a PDF; Table.drawOn makes them, PDF.addPage puts them into the document. */
public class Page {
    /** Distance of a footer's baseline from the bottom edge. */
    static final float FOOTER_BASELINE = 17f;

    final PDF pdf;
    final PDPage page;
    final float width;
    final float height;
    private PDPageContentStream stream;

    Page(PDF pdf, float[] size) {
        this.pdf = pdf;
        this.width = size[0];
        this.height = size[1];
        this.page = new PDPage(new PDRectangle(width, height));
    }

    /** Draws the line of text centred at the bottom of the page. */
    public void addFooter(TextLine line) throws IOException {
        float textWidth = line.font.width(line.text, line.size);
        line.font.drawText(this, line.text, line.size, (width - textWidth) / 2f, height - FOOTER_BASELINE);
    }

    PDPageContentStream stream() throws IOException {
        if (stream == null) {
            stream = new PDPageContentStream(pdf.document, page);
            pdf.drawnPages.add(this);
        }
        return stream;
    }

    void finish() throws IOException {
        if (stream != null) stream.close();
        stream = null;
    }

    /** Fills the rectangle (top left corner x, top) with the RGB colour. */
    void fillRect(float x, float top, float w, float h, int rgb) throws IOException {
        PDPageContentStream s = stream();
        s.setNonStrokingColor(red(rgb), green(rgb), blue(rgb));
        s.addRect(x, height - top - h, w, h);
        s.fill();
    }

    void drawLine(float x1, float y1, float x2, float y2, float lineWidth, int rgb) throws IOException {
        PDPageContentStream s = stream();
        s.setStrokingColor(red(rgb), green(rgb), blue(rgb));
        s.setLineWidth(lineWidth);
        s.moveTo(x1, height - y1);
        s.lineTo(x2, height - y2);
        s.stroke();
    }

    private static float red(int rgb) {
        return ((rgb >> 16) & 0xFF) / 255f;
    }

    private static float green(int rgb) {
        return ((rgb >> 8) & 0xFF) / 255f;
    }

    private static float blue(int rgb) {
        return (rgb & 0xFF) / 255f;
    }
}
