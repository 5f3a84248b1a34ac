package com.ralnoto.cryptx

import android.content.Context
import android.net.Uri
import android.os.Environment
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

/**
 * Writes app output into shared storage.
 */
object AppFileManager {

    /**
     * Copies inputStream to Downloads/subPath/fileName, replacing a file of the same name. The
     * stream is read to its end but not closed; the caller owns it.
     */
    fun saveStreamToPublicDirectory(
        context: Context,
        subPath: String,
        fileName: String,
        inputStream: InputStream,
        mimeType: String
    ): Pair<File, Uri> {
        val dir = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
            subPath
        ).apply { mkdirs() }
        val file = File(dir, fileName)
        FileOutputStream(file).use { out -> inputStream.copyTo(out) }
        return file to Uri.fromFile(file)
    }
}
