/*
 * Wraps the Storage Access Framework for picking, creating, writing, reading and deleting
 * documents, plus copying a picked document into a temp file. createPickerIntent and createIntent
 * build the picker intents. The remaining methods take the URIs returned by those pickers and work
 * through the ContentResolver or DocumentFile.
 */
package documents;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.webkit.MimeTypeMap;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class DocumentPickerHelper {

    /**
     * Request code to match the picker result in onActivityResult.
     */
    public static final int DOCUMENT_INTENT_REQUEST_CODE = 100;

    public static Intent createPickerIntent() {
        return new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
    }

    public static Intent createIntent() {
        return new Intent(Intent.ACTION_OPEN_DOCUMENT);
    }

    public static DocumentFile getDocument(Context context, Uri directory) {
        // Expects a tree URI from ACTION_OPEN_DOCUMENT_TREE.
        return DocumentFile.fromTreeUri(context, directory);
    }

    public static DocumentFile createDocument(Context context, Uri directory, String filename) {
        // The MIME type comes from the lowercased extension; an unknown extension gives a null
        // type.
        return getDocument(context, directory)
                .createFile(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(filename.toLowerCase())), filename);
    }

    public static void deleteDocument(Context context, Uri file) throws FileNotFoundException {
        DocumentsContract.deleteDocument(context.getContentResolver(), file);
    }

    public static void saveFile(Context context, Uri file, File content) throws IOException {
        // Mode "w" opens for writing; try-with-resources closes the streams and descriptor even if
        // copy fails.
        try (ParcelFileDescriptor fd = context.getContentResolver().openFileDescriptor(file, "w");
             FileOutputStream fileOutputStream = new FileOutputStream(fd.getFileDescriptor());
             FileInputStream fileInputStream = new FileInputStream(content)) {
            IOUtils.copy(fileInputStream, fileOutputStream);
        }
    }

    public static InputStream openStream(Context context, Uri uri) throws FileNotFoundException {
        return context.getContentResolver().openInputStream(uri);
    }

    public static OutputStream openOutputStream(Context context, Uri uri, String mode) throws FileNotFoundException {
        return context.getContentResolver().openOutputStream(uri, mode);
    }

    /**
     * Returns null if the stream cannot be opened or the temp file cannot be created.
     */
    public static File copyDocumentToTmpFile(Context context, Uri uri) {
        InputStream inputStream = null;
        File tmpFile = null;
        try {
            inputStream = openStream(context, uri);
            // The timestamp is long enough for createTempFile's three-character prefix minimum,
            // and a null suffix gives ".tmp".
            tmpFile = File.createTempFile(String.valueOf(System.currentTimeMillis()), null);
            FileUtils.copyInputStreamToFile(inputStream, tmpFile);
        } catch (IOException e) {
            // I/O errors are ignored; whatever temp file exists is returned
        } finally {
            try {
                inputStream.close();
            } catch (Exception e) {
                // also covers a stream that was never opened
            }
        }
        return tmpFile;
    }

}
