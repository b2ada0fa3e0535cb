/*
 * STAND-IN for PDFjet (com.pdfjet), which no registry here serves: a small replacement written from
 * this project's callers (only the members they call), handing the PDF work on to Apache PDFBox.
 * Positions are in points from the top left corner of a page, as the callers give them.
 */
package com.pdfjet;

import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** A PDF document written to a stream when it is completed. */
public class PDF {
    final PDDocument document = new PDDocument();
    /** Pages that have been drawn on; their content is finished before the document is saved. */
    final List<Page> drawnPages = new ArrayList<>();
    private final OutputStream out;

    public PDF(OutputStream out) {
        this.out = out;
    }

    /** Appends the page to the document, after the pages added before it. */
    public void addPage(Page page) {
        document.addPage(page.page);
    }

    /** Writes the document to the stream and closes both. */
    public void complete() throws IOException {
        try {
            for (Page page : drawnPages) page.finish();
            document.save(out);
        } finally {
            document.close();
            out.close();
        }
    }

    public void close() throws IOException {
        complete();
    }
}
