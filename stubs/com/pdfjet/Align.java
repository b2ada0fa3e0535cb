/*
 * STAND-IN for PDFjet (com.pdfjet), which no registry here serves: a small replacement written from
 * this project's callers (only the members they call), handing the PDF work on to Apache PDFBox.
 * Positions are in points from the top left corner of a page, as the callers give them.
 */
package com.pdfjet;

/** Text alignments (the callers also pass these values as plain numbers). */
public final class Align {
    public static final int LEFT = 0;
    public static final int CENTER = 0x00100000;
    public static final int RIGHT = 0x00200000;

    private Align() {
    }
}
