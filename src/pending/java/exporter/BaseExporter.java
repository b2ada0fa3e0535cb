package exporter;

import android.content.Context;
import android.net.Uri;

import ba.l_2;

import ja.j_2;

import java.util.Locale;

public class BaseExporter {

    protected Context context;
    protected Uri uri;

    public BaseExporter(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    /**
     * Locale and encoding name are literals, so every export uses the same settings regardless of
     * the device's language.
     */
    protected l_2 createWorkbookSettings() {
        l_2 workbookSettings = new l_2();
        workbookSettings.C(new Locale("en", "EN"));
        workbookSettings.z("Cp1252");
        return workbookSettings;
    }

    /**
     * Shared by every exporter's header row; each call returns a new instance.
     */
    protected j_2 createDefaultFont(){
        return new j_2(j_2.r, 12, j_2.w);
    }
}
