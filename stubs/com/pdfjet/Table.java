/*
 * STAND-IN for PDFjet (com.pdfjet), which no registry here serves: a small replacement written from
 * this project's callers (only the members they call), handing the PDF work on to Apache PDFBox.
 * Positions are in points from the top left corner of a page, as the callers give them.
 */
package com.pdfjet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of cells. The first rows may be header rows, repeated at the top of each page. Each column
 * is as wide as its widest cell needs; fitToPage then stretches or narrows the columns to the
 * width between the table's x position and the right margin (narrow columns keep their width, the
 * wide ones share the rest, and their text wraps).
 */
public class Table {
    /** Space kept free at the bottom of a page, below the rows and around the footer. */
    private static final float BOTTOM_MARGIN = 42.5f;

    private List<List<Cell>> rows = new ArrayList<>();
    private int headerRows;
    private float x;
    private float y;
    private float rightMargin;
    private float firstPageTopMargin;
    private float[] columnWidths;

    public void setData(List<List<Cell>> data, int numberOfHeaderRows) {
        rows = data;
        headerRows = numberOfHeaderRows;
        columnWidths = null;
    }

    public Cell getCellAt(int row, int column) {
        return rows.get(row).get(column);
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setLocation(float x, float y) {
        setPosition(x, y);
    }

    public void setRightMargin(float rightMargin) {
        this.rightMargin = rightMargin;
    }

    /** How much lower than its position the table starts on the first page. */
    public void setFirstPageTopMargin(float firstPageTopMargin) {
        this.firstPageTopMargin = firstPageTopMargin;
    }

    /** Sets the column widths so that the table fills the page width less its x and right margin. */
    public void fitToPage(float[] pageSize) {
        columnWidths = fit(pageSize[0] - x - rightMargin);
    }

    /** Draws all rows on the one page, from the table's position down. */
    public void drawOn(Page page) throws IOException {
        if (columnWidths == null) columnWidths = fit(page.width - x - rightMargin);
        float top = y;
        for (int r = 0; r < rows.size(); r++) top = drawRow(page, r, top);
    }

    /**
     * Makes as many pages of pageSize as the rows need, draws the rows on them and appends the
     * pages to the list; the caller adds them to the PDF.
     */
    public void drawOn(PDF pdf, List<Page> pages, float[] pageSize) throws IOException {
        if (columnWidths == null) fitToPage(pageSize);
        float headerHeight = 0f;
        for (int r = 0; r < Math.min(headerRows, rows.size()); r++) headerHeight += rowHeight(r);
        float bottom = pageSize[1] - BOTTOM_MARGIN;
        Page page = new Page(pdf, pageSize);
        pages.add(page);
        float top = drawHeaders(page, y + firstPageTopMargin);
        for (int r = headerRows; r < rows.size(); r++) {
            // A row that does not fit goes to a new page, unless it would not fit there either.
            if (top + rowHeight(r) > bottom && top > y + headerHeight) {
                page = new Page(pdf, pageSize);
                pages.add(page);
                top = drawHeaders(page, y);
            }
            top = drawRow(page, r, top);
        }
    }

    private float drawHeaders(Page page, float top) throws IOException {
        for (int r = 0; r < Math.min(headerRows, rows.size()); r++) top = drawRow(page, r, top);
        return top;
    }

    /** Draws the row from top and returns the top of the next row. */
    private float drawRow(Page page, int r, float top) throws IOException {
        float height = rowHeight(r);
        List<Cell> row = rows.get(r);
        float left = x;
        for (int c = 0; c < row.size() && c < columnWidths.length; ) {
            Cell cell = row.get(c);
            float width = spanWidth(c, cell.getColSpan());
            cell.drawOn(page, left, top, width, height);
            left += width;
            c += cell.getColSpan();
        }
        return top + height;
    }

    private float rowHeight(int r) {
        float height = 0f;
        List<Cell> row = rows.get(r);
        for (int c = 0; c < row.size() && c < columnWidths.length; c += row.get(c).getColSpan()) {
            height = Math.max(height, row.get(c).height(spanWidth(c, row.get(c).getColSpan())));
        }
        return height;
    }

    private float spanWidth(int column, int span) {
        float width = 0f;
        for (int c = column; c < Math.min(column + span, columnWidths.length); c++) width += columnWidths[c];
        return width;
    }

    private float[] fit(float available) {
        int columns = 0;
        for (List<Cell> row : rows) columns = Math.max(columns, row.size());
        float[] preferred = new float[columns];
        for (List<Cell> row : rows) {
            for (int c = 0; c < row.size(); c += row.get(c).getColSpan()) {
                if (row.get(c).getColSpan() == 1) preferred[c] = Math.max(preferred[c], row.get(c).preferredWidth());
            }
        }
        float total = 0f;
        for (float width : preferred) total += width;
        float[] widths = new float[columns];
        if (total <= available) {
            for (int c = 0; c < columns; c++) {
                widths[c] = total > 0f ? preferred[c] * available / total : available / columns;
            }
            return widths;
        }
        // Columns narrower than an even share of what is left keep their width, until none is.
        boolean[] kept = new boolean[columns];
        float left = available;
        float flexible = total;
        boolean changed = true;
        while (changed) {
            changed = false;
            int open = 0;
            for (int c = 0; c < columns; c++) if (!kept[c]) open++;
            for (int c = 0; c < columns && open > 0; c++) {
                if (!kept[c] && preferred[c] <= left / open) {
                    kept[c] = true;
                    widths[c] = preferred[c];
                    left -= preferred[c];
                    flexible -= preferred[c];
                    open--;
                    changed = true;
                }
            }
        }
        for (int c = 0; c < columns; c++) if (!kept[c]) widths[c] = preferred[c] * left / flexible;
        return widths;
    }
}
