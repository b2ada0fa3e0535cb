/*
 * STAND-IN for PDFjet (com.pdfjet), which no registry here serves: a small replacement written from
 * this project's callers (only the members they call), handing the PDF work on to Apache PDFBox.
 * Positions are in points from the top left corner of a page, as the callers give them.
 */
package com.pdfjet;

/** The cell sides for Cell.setBorder (the callers also pass these values as plain numbers). */
public final class Border {
    public static final int TOP = 0x00010000;
    public static final int BOTTOM = 0x00020000;

    private Border() {
    }
}
