/*
 * A suspend function object that copies the hash held in state through copyTextWithTimeout when it
 * is run with a coroutine scope.
 */
package com.ralnoto.cryptx.screens

import com.ralnoto.cryptx.ClipboardManagerHelper
import com.ralnoto.cryptx.data.HashState
import kotlinx.coroutines.CoroutineScope

internal class HashGeneratorCopyAction(
    private val clipboardManager: ClipboardManagerHelper,
    private val state: HashState
): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // generatedHash is read when the action runs, not when it is constructed.
        clipboardManager.copyTextWithTimeout(state.generatedHash)
    }

}
