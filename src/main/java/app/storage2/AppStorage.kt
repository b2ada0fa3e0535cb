/*
 * Builds folders under the app's primary external files directory and offers small helpers to
 * move, copy and delete files. Each getter asks getExternalStorageRoot for the root and appends a
 * fixed relative path. It passes that File to ensureDirectory for its side effect and returns it,
 * or returns null when there is no root. The getters can be called in any order, since mkdirs also
 * creates any missing parent folders.
 */
package app.storage2

import android.content.Context
import androidx.core.content.ContextCompat
import java.io.File

object AppStorage {
    /**
     * Returns true only when the folder was missing and mkdirs was attempted; the getters discard
     * this result through also.
     */
    private fun ensureDirectory(directory: File): Boolean {
        if (!directory.exists()) {
            directory.mkdirs()
            return true
        }
        return false
    }

    @JvmStatic
    fun getExternalStorageRoot(context: Context?): File? {
        // A null context throws NullPointerException here, so every getter and hasExternalStorage
        // throw for a null context too.
        val dirs = ContextCompat.getExternalFilesDirs(context!!, null)
        // Index 0 is the primary external location; an empty array yields null, and every getter
        // passes that null on.
        return if (dirs.isNotEmpty()) dirs[0] else null
    }

    @JvmStatic
    fun getPicturesDir(context: Context?): File? {
        val root = getExternalStorageRoot(context)
        return root?.let {
            // The path comes from string joining, so a root of /x/files gives /x/files/pictures.
            File("$it/pictures").also(::ensureDirectory)
        }
    }

    fun getCustomerPicturesDir(context: Context?): File? {
        val root = getExternalStorageRoot(context)
        return root?.let {
            File("$it/pictures/customers").also(::ensureDirectory)
        }
    }

    @JvmStatic
    fun getLargeProductPicturesDir(context: Context?): File? {
        val root = getExternalStorageRoot(context)
        return root?.let {
            File("$it/pictures/products/large").also(::ensureDirectory)
        }
    }

    @JvmStatic
    fun getProductPicturesDir(context: Context?): File? {
        val root = getExternalStorageRoot(context)
        return root?.let {
            File("$it/pictures/products").also(::ensureDirectory)
        }
    }

    @JvmStatic
    fun getThumbnailDir(context: Context?): File? {
        val root = getExternalStorageRoot(context)
        return root?.let {
            File("$it/pictures/products/thumbs").also(::ensureDirectory)
        }
    }

    @JvmStatic
    fun getCompanyPicturesDir(context: Context?): File? {
        val root = getExternalStorageRoot(context)
        return root?.let {
            File("$it/pictures/company").also(::ensureDirectory)
        }
    }

    fun getSupplierPicturesDir(context: Context?): File? {
        val root = getExternalStorageRoot(context)
        return root?.let {
            File("$it/pictures/suppliers").also(::ensureDirectory)
        }
    }

    fun getPdfOffersDir(context: Context?): File? {
        val root = getExternalStorageRoot(context)
        return root?.let {
            File("$it/pdf/offers").also(::ensureDirectory)
        }
    }

    fun getPdfOrdersDir(context: Context?): File? {
        val root = getExternalStorageRoot(context)
        return root?.let {
            File("$it/pdf/orders").also(::ensureDirectory)
        }
    }

    fun getPdfListsDir(context: Context?): File? {
        val root = getExternalStorageRoot(context)
        return root?.let {
            File("$it/pdf/lists").also(::ensureDirectory)
        }
    }

    fun getPurchaseOrdersDir(context: Context?): File? {
        val root = getExternalStorageRoot(context)
        return root?.let {
            File("$it/pdf/purchaseorders").also(::ensureDirectory)
        }
    }

    @JvmStatic
    fun getAttachmentsDir(context: Context?): File? {
        val root = getExternalStorageRoot(context)
        return root?.let {
            File("$it/attachments").also(::ensureDirectory)
        }
    }

    fun getStatisticsDir(context: Context?): File? {
        val root = getExternalStorageRoot(context)
        return root?.let {
            File("$it/pdf/statistics").also(::ensureDirectory)
        }
    }

    fun moveFile(from: File, to: File): Boolean {
        return if (from.exists()) {
            from.renameTo(to)
            true
        } else {
            false
        }
    }

    fun deleteFile(file: File): Boolean {
        return if (file.exists()) {
            file.delete()
            true
        } else {
            false
        }
    }

    /**
     * With a null directory, File resolves filename on its own, relative to the working directory.
     */
    fun deleteFileNamed(directory: File?, filename: String): Boolean {
        val file = File(directory, filename)
        return if (file.exists()) {
            file.delete()
            true
        } else {
            false
        }
    }

    @JvmStatic
    fun copyFile(src: File, dst: File): Boolean {
        return try {
            // Overwrite is true, so an existing dst is replaced; any exception, such as a missing
            // src, turns into false.
            src.copyTo(dst, true)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * True whenever a root is returned; the root's writability is not checked.
     */
    fun hasExternalStorage(context: Context?): Boolean {
        return getExternalStorageRoot(context) != null
    }
}
