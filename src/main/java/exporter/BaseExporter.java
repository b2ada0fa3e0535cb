/*
 * Holds the context and target folder URI that each exporter subclass uses, and builds the shared
 * jxl workbook settings and the bold Arial 12 header font.
 */
package exporter;

import android.content.Context;
import android.net.Uri;

import jxl.WorkbookSettings;

import jxl.write.WritableFont;

import java.util.Locale;

public class BaseExporter {

    protected Context context;
    protected Uri uri;

    public BaseExporter(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    protected WorkbookSettings createWorkbookSettings() {
        WorkbookSettings workbookSettings = new WorkbookSettings();
        workbookSettings.setLocale(new Locale("en", "EN"));
        // Cp1252 sets the character encoding the library uses for workbook text.
        workbookSettings.setEncoding("Cp1252");
        return workbookSettings;
    }

    protected WritableFont createDefaultFont(){
        return new WritableFont(WritableFont.ARIAL, 12, WritableFont.BOLD);
    }
}
