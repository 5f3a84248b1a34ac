package com.ralnoto.cryptx.viewmodel.steganography

import android.graphics.Bitmap

/**
 * What the steganography screen shows. In hide mode coverImage and secretFile are the inputs and
 * outputImage the result; in extract mode coverImage is the stego image and extractedFile the
 * (name, bytes) read from it.
 */
data class SteganographyState(
    val coverImage: Bitmap? = null,
    val secretFile: ByteArray? = null,
    val secretFileName: String = "",
    val isEncoding: Boolean = true,
    val isLoading: Boolean = false,
    val showToast: Boolean = false,
    val toastMessage: String = "",
    val outputImage: Bitmap? = null,
    val extractedFile: Pair<String, ByteArray>? = null
)
