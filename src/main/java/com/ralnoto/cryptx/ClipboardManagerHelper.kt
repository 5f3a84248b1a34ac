package com.ralnoto.cryptx

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Copies secrets to the system clipboard and clears them again after a while.
 */
class ClipboardManagerHelper(context: Context) {
    private val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    /**
     * Copies text, waits timeoutMillis, then clears the clipboard if it still holds the same text,
     * so a later copy by the user is left alone.
     */
    suspend fun copyTextWithTimeout(text: String, timeoutMillis: Long = 30_000L) {
        clipboard.setPrimaryClip(ClipData.newPlainText("CryptX", text))
        // Leaving the screen cancels the caller's scope; the clip is still cleared on time.
        withContext(NonCancellable) {
            delay(timeoutMillis)
            val current = clipboard.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.text?.toString()
            if (current == text) {
                clipboard.clearPrimaryClip()
            }
        }
    }
}
