/*
 * STAND-IN for PDFjet (com.pdfjet), which no registry here serves: a small replacement written from
 * this project's callers (only the members they call), handing the PDF work on to Apache PDFBox.
 * Positions are in points from the top left corner of a page, as the callers give them.
 */
package com.pdfjet;

/** Image formats for the Image constructor. */
public final class ImageType {
    public static final int JPG = 0;
    public static final int PNG = 1;
    public static final int BMP = 2;

    private ImageType() {
    }
}
