/*
 * STAND-IN for PDFjet (com.pdfjet), which no registry here serves: a small replacement written from
 * this project's callers (only the members they call), handing the PDF work on to Apache PDFBox.
 * Positions are in points from the top left corner of a page, as the callers give them.
 */
package com.pdfjet;

/** One line of text, such as a page footer. */
public class TextLine {
    final Font font;
    final float size;
    final String text;

    public TextLine(Font font, String text) {
        this.font = font;
        this.size = font.size;
        this.text = text;
    }
}
