/*
 * STAND-IN for PDFjet (com.pdfjet), which no registry here serves: a small replacement written from
 * this project's callers (only the members they call), handing the PDF work on to Apache PDFBox.
 * Positions are in points from the top left corner of a page, as the callers give them.
 */
package com.pdfjet;

/** The older name of a TextBox, as the old list generators call it. */
public class TextBlock extends TextBox {
    public TextBlock(Font font) {
        super(font);
    }

    public TextBlock(Font font, String text) {
        super(font, text);
    }

    public void setSpaceBetweenLines(float spacing) {
        setSpacing(spacing);
    }
}
