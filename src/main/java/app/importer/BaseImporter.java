package app.importer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import app.database.DatabaseHelper;
import jxl.WorkbookSettings;

import java.util.Locale;

/**
 * An import runs in one database transaction: the rows are kept only when finish() was reached, so
 * a file that fails on any row imports nothing. cleanup() always ends the transaction.
 */
public abstract class BaseImporter {

    protected Context context;
    protected Uri uri;
    private SQLiteDatabase database;

    public BaseImporter(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    protected void start() {
        database = DatabaseHelper.getInstance(context).getWritableDatabase();
        database.beginTransaction();
    }

    protected void finish() {
        database.setTransactionSuccessful();
    }

    protected void cleanup() {
        database.endTransaction();
    }

    /** The settings the XLS exporters write with, so that their files read back alike. */
    protected WorkbookSettings getCharset() {
        WorkbookSettings workbookSettings = new WorkbookSettings();
        workbookSettings.setLocale(new Locale("en", "EN"));
        workbookSettings.setEncoding("Cp1252");
        return workbookSettings;
    }
}
