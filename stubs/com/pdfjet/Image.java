/*
 * STAND-IN for PDFjet (com.pdfjet), which no registry here serves: a small replacement written from
 * this project's callers (only the members they call), handing the PDF work on to Apache PDFBox.
 * Positions are in points from the top left corner of a page, as the callers give them.
 */
package com.pdfjet;

import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.IOException;
import java.io.InputStream;

/**
 * A JPEG, PNG or BMP image of one PDF, one point per pixel until it is resized. PDFBox tells the
 * format from the data itself, so the type the callers pass only names it.
 */
public class Image {
    private final PDImageXObject image;
    private float width;
    private float height;
    private float x;
    private float y;

    public Image(PDF pdf, InputStream stream, int imageType) throws IOException {
        byte[] data;
        try (InputStream in = stream) {
            data = in.readAllBytes();
        }
        image = PDImageXObject.createFromByteArray(pdf.document, data, "image");
        width = image.getWidth();
        height = image.getHeight();
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /** Scales the image to the width, keeping its proportions. */
    public void resizeWidth(float newWidth) {
        height = height * newWidth / width;
        width = newWidth;
    }

    /** Scales the image to the height, keeping its proportions. */
    public void resizeHeight(float newHeight) {
        width = width * newHeight / height;
        height = newHeight;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setLocation(float x, float y) {
        setPosition(x, y);
    }

    public void drawOn(Page page) throws IOException {
        drawAt(page, x, y);
    }

    void drawAt(Page page, float left, float top) throws IOException {
        page.stream().drawImage(image, left, page.height - top - height, width, height);
    }
}
