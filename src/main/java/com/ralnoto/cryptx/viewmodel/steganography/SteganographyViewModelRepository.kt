package com.ralnoto.cryptx.viewmodel.steganography

import android.content.ContentResolver
import android.content.ContentValues
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import java.io.IOException
import java.io.OutputStream

/**
 * Writes the steganography results into shared storage through the MediaStore, so they show up in
 * the gallery and the Downloads folder.
 */
class SteganographyViewModelRepository(private val contentResolver: ContentResolver) {

    /** Saves [bitmap] as a PNG (lossless, so the hidden bits survive) under Pictures/CryptX. */
    fun saveImage(bitmap: Bitmap): String =
        insert(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            "stego_${System.currentTimeMillis()}.png",
            "image/png",
            Environment.DIRECTORY_PICTURES
        ) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

    /** Saves [bytes] as [name] under Download/CryptX. */
    fun saveFile(name: String, bytes: ByteArray): String {
        val mimeType = MimeTypeMap.getSingleton()
            .getMimeTypeFromExtension(name.substringAfterLast('.', "").lowercase())
            ?: "application/octet-stream"
        val collection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Downloads.EXTERNAL_CONTENT_URI
        } else {
            MediaStore.Files.getContentUri("external")
        }
        return insert(collection, name, mimeType, Environment.DIRECTORY_DOWNLOADS) { it.write(bytes) }
    }

    // Returns where the file went, for the toast. Before Android 10 there is no RELATIVE_PATH and
    // the MediaStore places the file itself.
    private fun insert(
        collection: Uri,
        name: String,
        mimeType: String,
        directory: String,
        write: (OutputStream) -> Unit
    ): String {
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.MediaColumns.RELATIVE_PATH, "$directory/CryptX")
            }
        }
        val uri = contentResolver.insert(collection, values) ?: throw IOException("Could not create $name")
        contentResolver.openOutputStream(uri)?.use(write) ?: throw IOException("Could not write $name")
        return "$directory/CryptX/$name"
    }
}
