package com.ralnoto.cryptx.viewmodel.decryption

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralnoto.cryptx.crypto.TextCipher
import com.ralnoto.cryptx.data.DecryptionState
import com.ralnoto.cryptx.database.encryption.DecryptionHistory
import com.ralnoto.cryptx.database.encryption.EncryptionHistoryDao
import java.security.GeneralSecurityException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds the decrypt screen and its history. One instance serves both routes, so a history row
 * loaded here shows on the decrypt screen.
 */
class DecryptionViewModel(private val historyDao: EncryptionHistoryDao) : ViewModel() {
    private val _state = mutableStateOf(DecryptionState())
    val state: State<DecryptionState> = _state

    private val _history = mutableStateOf<List<DecryptionHistory>>(emptyList())
    val history: State<List<DecryptionHistory>> = _history

    /** Picks an algorithm with its first mode; a pasted key and IV stay. */
    fun updateAlgorithm(algorithm: String, modes: List<String>) {
        val mode = modes.firstOrNull().orEmpty()
        edit { it.copy(selectedAlgorithm = algorithm, selectedMode = mode, enableIV = TextCipher.needsIv(mode)) }
    }

    fun updateMode(mode: String) = edit { it.copy(selectedMode = mode, enableIV = TextCipher.needsIv(mode)) }

    fun updateKeyText(key: String) = edit { it.copy(keyText = key) }

    fun updateIVText(iv: String) = edit { it.copy(ivText = iv) }

    fun updateInputText(text: String) = edit { it.copy(inputText = text) }

    fun updateBase64Enabled(enabled: Boolean) = edit { it.copy(isBase64Enabled = enabled) }

    // The title is not part of the cipher, so the output stays.
    fun updateTitle(title: String) {
        _state.value = _state.value.copy(title = title)
    }

    // The cipher's messages are written for the user, so they are shown instead of crashing.
    fun decrypt() {
        val current = _state.value
        _state.value = try {
            val plain = TextCipher.decrypt(
                current.selectedAlgorithm,
                current.selectedMode,
                current.keyText,
                current.ivText,
                current.inputText,
                current.isBase64Enabled
            )
            current.copy(outputText = plain, error = null)
        } catch (e: IllegalArgumentException) {
            current.copy(outputText = "", error = e.message ?: "Decryption failed")
        } catch (e: GeneralSecurityException) {
            current.copy(outputText = "", error = e.message ?: "Decryption failed")
        }
    }

    /**
     * Stores the shown decryption: a new row, or the loaded row when it was opened for update.
     * False when the database took no new row. Like every database call here it comes back on
     * the main thread: callers show a toast next, and a caller whose dispatcher is unconfined (as
     * in Compose tests) would otherwise go on on Room's thread.
     */
    suspend fun saveDecryptionHistory(): Boolean = withContext(Dispatchers.Main.immediate) {
        val current = _state.value
        val row = DecryptionHistory(
            id = current.id,
            name = current.title,
            algorithm = current.selectedAlgorithm,
            transformation = current.selectedMode,
            key = current.keyText,
            iv = current.ivText.takeIf { current.enableIV && it.isNotEmpty() },
            encryptedText = current.inputText,
            isBase64 = current.isBase64Enabled,
            decryptedOutput = current.outputText
        )
        val saved = if (row.id != 0) {
            historyDao.updateDecryption(row)
            true
        } else {
            historyDao.insertDecryption(row) > 0
        }
        _history.value = historyDao.getAllDecryptions()
        saved
    }

    fun refreshHistory() {
        viewModelScope.launch { _history.value = historyDao.getAllDecryptions() }
    }

    /** Loads a history row into the decrypt screen; forUpdate keeps its id so Save updates it. */
    fun loadHistory(history: DecryptionHistory, forUpdate: Boolean) {
        _state.value = DecryptionState(
            id = if (forUpdate) history.id else 0,
            title = history.name,
            selectedAlgorithm = history.algorithm,
            selectedMode = history.transformation,
            keyText = history.key,
            enableIV = TextCipher.needsIv(history.transformation),
            ivText = history.iv.orEmpty(),
            inputText = history.encryptedText,
            isBase64Enabled = history.isBase64,
            outputText = history.decryptedOutput
        )
    }

    /** Deletes a row; a deleted row loaded for update becomes a new decryption again. */
    suspend fun deleteDecryptionHistory(history: DecryptionHistory) = withContext(Dispatchers.Main.immediate) {
        historyDao.deleteDecryption(history)
        if (_state.value.id == history.id) _state.value = _state.value.copy(id = 0)
        _history.value = historyDao.getAllDecryptions()
    }

    // Every change of what goes into the cipher drops the old output and message, so a shown
    // plaintext always belongs to the fields beside it.
    private inline fun edit(change: (DecryptionState) -> DecryptionState) {
        _state.value = change(_state.value).copy(outputText = "", error = null)
    }
}
