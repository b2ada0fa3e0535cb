/*
 * Builds a landscape A4 PDF listing customers, one table row per customer, read from the customer
 * content provider. create queries the provider, turns the cursor into a header row plus data
 * rows, lets the table split itself across pages, and then decorates each page. The title is only
 * drawn on the first page, while every page gets a footer. When the query returns null, no table
 * is built and complete is never called.
 */
package ch.huber.storagemanager.pdf.pdfjet.lists

import android.content.Context
import android.database.Cursor

import ch.huber.storagemanager.R
import app.model.Customer
import ch.huber.storagemanager.pdf.pdfjet.PdfListGenerator
import app.export2.ExportField as SortItem
import ch.huber.storagemanager.provider.CustomerProvider

import com.pdfjet.A4
import com.pdfjet.Cell
import com.pdfjet.Page

class PdfCustomerListGenerator(context: Context) : PdfListGenerator(context)
{
    private var title: String

    init
    {
        // initPdf runs as soon as the generator is constructed, so the pdf object that create
        // later draws on is prepared before any caller can use it.
        initPdf()
        title = context.getString(R.string.customer_list)
    }

    override val fileName: String get()
    {
        // The base class supplies suffixPdf, which is appended unchanged to the fixed name.
        return "customerlist$suffixPdf"
    }

    override val orientation: FloatArray get()
    {
        return A4.LANDSCAPE
    }

    fun create(sortItem: SortItem, withArchive: Boolean)
    {
        // get the data to print
        val customers = getCustomers(sortItem, withArchive)
        // create the data to print
        if (customers != null) customers.use {
            // The height is taken from the same title and subtexts later drawn on page one, so the
            // space reserved by createTable matches what is drawn there.
            val heightOfHeaderElements = getHeightOfHeaderElements(title, getHeaderSubtexts())
            // row cells
            val data= arrayListOf<List<Cell>>().apply {
                // add headers cells
                add(getHeaderCells())
                // Data rows follow the single header row, so the table's first row is always the
                // header.
                addAll(getDataCells(customers))
            }
            // create table
            val table = createTable(data,  heightOfHeaderElements)
            // draw table
            val pages = arrayListOf<Page>()
            // drawOn fills the pages list with as many pages as the rows need; nothing is added to
            // the document until the loop below.
            table.drawOn(pdf, pages, orientation)
            // add header elements to first page
            var i = 0
            // Pages are added in drawing order, and i is each page's zero-based index, which the
            // footer receives together with the full page list.
            pages.forEach { page ->
                if (i == 0)
                    addHeaderElementsToFirstPage(page, title, getHeaderSubtexts())
                // add footer
                page.addFooter(getDefaultPageFooter(pages, i))
                // add page
                addPage(page)
                i++
            }
            // end pdf generation
            complete()
        }
    }

    private fun getHeaderSubtexts(): List<String>
    {
        return arrayListOf()
    }

    private fun getHeaderCells(): List<Cell>
    {
        // The eight header cells must stay in the same order and count as the cells built per row
        // in getDataCells.
        return arrayListOf<Cell>().apply {
            add(getHeaderCell(context.getString(R.string.number)))
            add(getHeaderCell(context.getString(R.string.company_name)))
            add(getHeaderCell(context.getString(R.string.street)))
            add(getHeaderCell(context.getString(R.string.zip_city)))
            add(getHeaderCell(context.getString(R.string.country)))
            add(getHeaderCell(context.getString(R.string.phone_1)))
            add(getHeaderCell(context.getString(R.string.email)))
            add(getHeaderCell(context.getString(R.string.website)))
        }
    }

    private fun getDataCells(data: Cursor): List<List<Cell>>
    {
        return arrayListOf<List<Cell>>().apply {
            // On an empty cursor isAfterLast is already true, so the result holds no data rows and
            // the table has only the header.
            data.moveToFirst()
            while (!data.isAfterLast)
            {
                val customer = Customer(data)
                add(arrayListOf<Cell>().apply {
                    // The cursor's zero-based row position goes with each cell, so all cells of
                    // one customer share the same index.
                    add(getDataCell(customer.customerNumber.toString(), data.position))
                    add(getDataCell(customer.companyName, data.position))
                    add(getDataCell(customer.street, data.position))
                    // Zip code and city share one column, joined by a single space.
                    add(getDataCell("${customer.zipCode} ${customer.city}", data.position))
                    add(getDataCell(customer.country, data.position))
                    add(getDataCell(customer.phone1, data.position))
                    add(getDataCell(customer.email, data.position))
                    add(getDataCell(customer.website, data.position))
                })
                data.moveToNext()
            }
        }
    }

    private fun getCustomers(sortItem: SortItem, withArchive: Boolean): Cursor?
    {
        // get the customers from the database
        return if (withArchive)
            // With withArchive set, no filter is applied; otherwise only rows whose archive column
            // equals "0" are returned. Either way rows are sorted ascending and case-insensitively
            // by sortItem.key.
            context.contentResolver.query(CustomerProvider.contentUri, null, null, null,
                "${sortItem.key} COLLATE NOCASE ASC")
        else
            context.contentResolver.query(CustomerProvider.contentUri, null,
                "archive = ? ", arrayOf(0.toString()),
                "${sortItem.key} COLLATE NOCASE ASC")
    }
}
