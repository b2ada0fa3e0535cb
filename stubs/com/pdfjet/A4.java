/*
 * STAND-IN for PDFjet (com.pdfjet), which no registry here serves: a small replacement written from
 * this project's callers (only the members they call), handing the PDF work on to Apache PDFBox.
 * Positions are in points from the top left corner of a page, as the callers give them.
 */
package com.pdfjet;

/** Page sizes of A4 paper, {width, height} in points. */
public final class A4 {
    public static final float[] PORTRAIT = {595f, 842f};
    public static final float[] LANDSCAPE = {842f, 595f};

    private A4() {
    }
}
