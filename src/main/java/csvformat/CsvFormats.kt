package csvformat

import org.apache.commons.csv.CSVFormat

/** The CSV dialect the CSV importers read and the CSV exporters write: comma-separated, RFC 4180 quoting. */
enum class CsvFormats(val format: CSVFormat) {
    DEFAULT(CSVFormat.DEFAULT)
}
