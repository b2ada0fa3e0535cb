package importer;

import android.content.Context;
import android.net.Uri;

import app.importer.BaseImporter;
import csv.CsvReader;

/** A CSV import, in one database transaction like the XLS imports; reader is the open file. */
public abstract class CsvImportTask extends BaseImporter {

    protected CsvReader reader;

    public CsvImportTask(Uri uri, Context context) {
        super(context, uri);
    }

    protected void startImport() {
        start();
    }

    protected void finishImport() {
        finish();
    }

    protected void closeImport() {
        cleanup();
    }
}
