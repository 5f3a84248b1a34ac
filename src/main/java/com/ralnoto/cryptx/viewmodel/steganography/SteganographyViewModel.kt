package com.ralnoto.cryptx.viewmodel.steganography

import android.graphics.Bitmap
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Hides a file in a cover image or extracts one from a stego image, see [SteganographyCodec].
 * The pixel work and the saving run off the main thread while isLoading is set.
 */
class SteganographyViewModel(private val repository: SteganographyViewModelRepository) : ViewModel() {
    private val _state = mutableStateOf(SteganographyState())
    val state: State<SteganographyState> = _state

    /** Bytes the current cover image can carry, 0 without one. */
    val coverImageCapacity: Int
        get() = _state.value.coverImage?.let { SteganographyCodec.capacity(it.width, it.height) } ?: 0

    /** Bytes the current secret file takes once its name and the length fields are added. */
    val fileAndMetaSize: Int
        get() = _state.value.let { s -> s.secretFile?.let { SteganographyCodec.payloadSize(s.secretFileName, it.size) } ?: 0 }

    // A new input makes the previous result stale.
    fun updateCoverImage(bitmap: Bitmap?) {
        _state.value = _state.value.copy(coverImage = bitmap, outputImage = null, extractedFile = null)
    }

    fun updateSecretFile(data: ByteArray, fileName: String) {
        _state.value = _state.value.copy(secretFile = data, secretFileName = fileName, outputImage = null)
    }

    fun hideToast() {
        _state.value = _state.value.copy(showToast = false)
    }

    fun updateIsEncoding(isEncoding: Boolean) {
        _state.value = _state.value.copy(isEncoding = isEncoding, outputImage = null, extractedFile = null)
    }

    fun toggleMode() = updateIsEncoding(!_state.value.isEncoding)

    /** Hides the secret file in the cover image, or extracts the hidden file, by the current mode. */
    fun processSteganography() {
        val current = _state.value
        val image = current.coverImage ?: return toast("Select an image first")
        val secret = current.secretFile
        if (current.isEncoding && secret == null) return toast("Select a file to hide")

        runLoading {
            if (secret != null && current.isEncoding) {
                val output = withContext(Dispatchers.Default) {
                    SteganographyCodec.hide(image, current.secretFileName, secret)
                }
                if (output == null) {
                    toast("File too large for this cover image")
                } else {
                    _state.value = _state.value.copy(outputImage = output)
                    toast("File hidden in image")
                }
            } else {
                val file = withContext(Dispatchers.Default) { SteganographyCodec.extract(image) }
                if (file == null) {
                    toast("No hidden file found")
                } else {
                    _state.value = _state.value.copy(extractedFile = file)
                    toast("Extracted ${file.first}")
                }
            }
        }
    }

    /** Saves the image with the hidden file as a PNG. */
    fun saveImage() {
        val image = _state.value.outputImage ?: return
        save { repository.saveImage(image) }
    }

    /** Saves the extracted file under its hidden name. */
    fun saveExtractedFile() {
        val (name, data) = _state.value.extractedFile ?: return
        save { repository.saveFile(name, data) }
    }

    private fun save(write: () -> String) = runLoading {
        val result = withContext(Dispatchers.IO) { runCatching(write) }
        toast(result.fold({ "Saved to $it" }, { "Save failed: ${it.message}" }))
    }

    private fun runLoading(block: suspend () -> Unit) {
        _state.value = _state.value.copy(isLoading = true)
        viewModelScope.launch {
            try {
                block()
            } finally {
                _state.value = _state.value.copy(isLoading = false)
            }
        }
    }

    private fun toast(message: String) {
        _state.value = _state.value.copy(showToast = true, toastMessage = message)
    }
}
