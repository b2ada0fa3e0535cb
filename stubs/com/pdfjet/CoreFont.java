/*
 * STAND-IN for PDFjet (com.pdfjet), which no registry here serves: a small replacement written from
 * this project's callers (only the members they call), handing the PDF work on to Apache PDFBox.
 * Positions are in points from the top left corner of a page, as the callers give them.
 */
package com.pdfjet;

import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

/** The built-in fonts a Font falls back to. */
public enum CoreFont {
    HELVETICA(Standard14Fonts.FontName.HELVETICA),
    HELVETICA_BOLD(Standard14Fonts.FontName.HELVETICA_BOLD);

    final Standard14Fonts.FontName name;

    CoreFont(Standard14Fonts.FontName name) {
        this.name = name;
    }
}
