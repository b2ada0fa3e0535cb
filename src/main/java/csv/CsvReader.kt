package csv

import csvformat.CsvFormats
import org.apache.commons.csv.CSVParser
import java.io.Reader

/** Reads a CSV file row by row (commons-csv does the parsing); lineNumber is the line the last row ended on. */
class CsvReader(reader: Reader, format: CsvFormats) {
    private val parser = CSVParser(reader, format.format)
    private val records = parser.iterator()

    /** When set, the first row (the header) is passed over. */
    var skipHeader = false

    val lineNumber: Long
        get() = parser.currentLineNumber

    /** The cells of the next row, or null at the end of the file. */
    fun readRow(): List<String>? {
        if (skipHeader && parser.recordNumber == 0L && records.hasNext()) records.next()
        return if (records.hasNext()) records.next().toList() else null
    }
}
