/*
 * STAND-IN for PDFjet (com.pdfjet), which no registry here serves: a small replacement written from
 * this project's callers (only the members they call), handing the PDF work on to Apache PDFBox.
 * Positions are in points from the top left corner of a page, as the callers give them.
 */
package com.pdfjet;

import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDFontDescriptor;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A font of one PDF: a TrueType font read from a stream (embedded as a subset) or a built-in font.
 * Its size can be changed; cells, text boxes and lines keep the size the font had when they took it.
 */
public class Font {
    final PDFont font;
    private final float ascent;
    private final float descent;
    float size = 12f;

    public Font(PDF pdf, InputStream stream) throws IOException {
        try (InputStream in = stream) {
            font = PDType0Font.load(pdf.document, in, true);
        }
        PDFontDescriptor descriptor = font.getFontDescriptor();
        ascent = descriptor.getAscent();
        descent = descriptor.getDescent();
    }

    public Font(PDF pdf, CoreFont coreFont) {
        font = new PDType1Font(coreFont.name);
        PDFontDescriptor descriptor = font.getFontDescriptor();
        ascent = descriptor.getAscent();
        descent = descriptor.getDescent();
    }

    public void setSize(float size) {
        this.size = size;
    }

    /** The height of a line of text at the current size. */
    public float getHeight() {
        return height(size);
    }

    float height(float atSize) {
        return (ascent - descent) / 1000f * atSize;
    }

    float ascent(float atSize) {
        return ascent / 1000f * atSize;
    }

    float width(String text, float atSize) {
        try {
            return font.getStringWidth(printable(text)) / 1000f * atSize;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text with each character the font cannot show replaced by "?". */
    String printable(String text) {
        String plain = text.replace('\t', ' ').replace("\r", "");
        try {
            font.encode(plain);
            return plain;
        } catch (IOException | RuntimeException e) {
            StringBuilder shown = new StringBuilder();
            plain.codePoints().forEach(codePoint -> {
                String character = new String(Character.toChars(codePoint));
                try {
                    font.encode(character);
                    shown.append(character);
                } catch (IOException | RuntimeException unknown) {
                    shown.append('?');
                }
            });
            return shown.toString();
        }
    }

    /** Draws one line of text in black with its baseline at (x, baseline). */
    void drawText(Page page, String text, float atSize, float x, float baseline) throws IOException {
        PDPageContentStream stream = page.stream();
        stream.setNonStrokingColor(0f, 0f, 0f);
        stream.beginText();
        stream.setFont(font, atSize);
        stream.newLineAtOffset(x, page.height - baseline);
        stream.showText(printable(text));
        stream.endText();
    }

    /** Draws the lines one below the other from top, each aligned within [left, left + width]. */
    void drawLines(Page page, List<String> lines, float atSize, int alignment, float left, float width,
                   float top, float spacing) throws IOException {
        float baseline = top + ascent(atSize);
        for (String line : lines) {
            float x = left;
            if (alignment == Align.RIGHT) x = left + width - width(line, atSize);
            else if (alignment == Align.CENTER) x = left + (width - width(line, atSize)) / 2f;
            if (!line.isEmpty()) drawText(page, line, atSize, x, baseline);
            baseline += height(atSize) + spacing;
        }
    }

    /** Breaks the text into lines at its line breaks and where a line would be wider than width. */
    List<String> wrap(String text, float atSize, float width) {
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.split("\r?\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ", -1)) {
                String candidate = line.isEmpty() ? word : line + " " + word;
                if (width(candidate, atSize) <= width) {
                    line = candidate;
                    continue;
                }
                if (!line.isEmpty()) lines.add(line);
                line = word;
                while (line.length() > 1 && width(line, atSize) > width) {
                    int end = line.length() - 1;
                    while (end > 1 && width(line.substring(0, end), atSize) > width) end--;
                    lines.add(line.substring(0, end));
                    line = line.substring(end);
                }
            }
            lines.add(line);
        }
        return lines;
    }

    /** The width of the widest line break-free part of the text. */
    float naturalWidth(String text, float atSize) {
        float widest = 0f;
        for (String paragraph : text.split("\r?\n")) widest = Math.max(widest, width(paragraph, atSize));
        return widest;
    }
}
