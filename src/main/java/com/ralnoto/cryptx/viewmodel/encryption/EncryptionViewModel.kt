package com.ralnoto.cryptx.viewmodel.encryption

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralnoto.cryptx.crypto.TextCipher
import com.ralnoto.cryptx.data.EncryptionState
import com.ralnoto.cryptx.database.encryption.EncryptionHistory
import com.ralnoto.cryptx.database.encryption.EncryptionHistoryDao
import java.security.GeneralSecurityException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds the encrypt screen and its history. One instance serves both routes, so a history row
 * loaded here shows on the encrypt screen.
 */
class EncryptionViewModel(private val historyDao: EncryptionHistoryDao) : ViewModel() {
    private val _state = mutableStateOf(EncryptionState())
    val state: State<EncryptionState> = _state

    private val _history = mutableStateOf<List<EncryptionHistory>>(emptyList())
    val history: State<List<EncryptionHistory>> = _history

    // Names the save or update in flight ("save" or "update"), empty when none; the screen starts
    // no second one meanwhile.
    private val _pinPurpose = mutableStateOf("")
    val pinPurpose: State<String> = _pinPurpose

    /** The row the next update writes, or null. */
    var itemToUpdate: EncryptionHistory? = null
        private set

    /** Picks an algorithm with its first mode and key size; the old key and IV no longer fit. */
    fun updateAlgorithm(algorithm: String, modes: List<String>, keySizes: List<Int>) {
        val mode = modes.firstOrNull().orEmpty()
        edit {
            it.copy(
                selectedAlgorithm = algorithm,
                selectedMode = mode,
                selectedKeySize = keySizes.firstOrNull() ?: 0,
                keyText = "",
                enableIV = TextCipher.needsIv(mode),
                ivText = ""
            )
        }
    }

    fun updateMode(mode: String) = edit { it.copy(selectedMode = mode, enableIV = TextCipher.needsIv(mode), ivText = "") }

    fun updateKeySize(keySize: Int) = edit { it.copy(selectedKeySize = keySize, keyText = "") }

    fun updateKeyText(key: String) = edit { it.copy(keyText = key) }

    fun updateIVText(iv: String) = edit { it.copy(ivText = iv) }

    fun updateInputText(text: String) = edit { it.copy(inputText = text) }

    fun updateBase64Enabled(enabled: Boolean) = edit { it.copy(isBase64Enabled = enabled) }

    // The title is not part of the cipher, so the output stays.
    fun updateTitle(title: String) {
        _state.value = _state.value.copy(title = title)
    }

    fun generateKey() = showFailure {
        val current = _state.value
        val key = TextCipher.generateKey(current.selectedAlgorithm, current.selectedKeySize)
        edit { it.copy(keyText = key) }
    }

    /** Encrypts the input; an empty IV field is filled with the IV made up for it. */
    fun encrypt() = showFailure {
        val current = _state.value
        val (output, iv) = TextCipher.encrypt(
            current.selectedAlgorithm,
            current.selectedMode,
            current.keyText,
            current.ivText,
            current.inputText,
            current.isBase64Enabled
        )
        _state.value = current.copy(ivText = iv, outputText = output, error = null)
    }

    fun clearOutput() {
        _state.value = _state.value.copy(outputText = "", error = null)
    }

    fun updatePinPurpose(purpose: String) {
        _pinPurpose.value = purpose
    }

    fun refreshHistory() {
        viewModelScope.launch { _history.value = historyDao.getAllEncryptions() }
    }

    /** Loads a history row into the encrypt screen; forUpdate keeps its id so Save updates it. */
    fun loadHistory(history: EncryptionHistory, forUpdate: Boolean) {
        _state.value = EncryptionState(
            id = if (forUpdate) history.id else 0,
            title = history.name,
            selectedAlgorithm = history.algorithm,
            selectedMode = history.transformation,
            selectedKeySize = history.keySize,
            keyText = history.key,
            enableIV = TextCipher.needsIv(history.transformation),
            ivText = history.iv.orEmpty(),
            inputText = history.secretText,
            isBase64Enabled = history.isBase64,
            outputText = history.encryptedOutput
        )
    }

    /**
     * Stores a new row; false when the database took none. Like every database call here it
     * comes back on the main thread: callers show a toast next, and a caller whose dispatcher is
     * unconfined (as in Compose tests) would otherwise go on on Room's thread.
     */
    suspend fun insertEncryptionHistory(
        id: Int,
        title: String,
        algorithm: String,
        mode: String,
        keySize: Int,
        key: String,
        iv: String?,
        input: String,
        isBase64: Boolean,
        output: String
    ): Boolean {
        val row = createEncryptedHistory(id, title, algorithm, mode, keySize, key, iv, input, isBase64, output)
        return withContext(Dispatchers.Main.immediate) { historyDao.insertEncryption(row) > 0 }
    }

    // An empty IV (ECB) is stored as null.
    fun createEncryptedHistory(
        id: Int,
        title: String,
        algorithm: String,
        mode: String,
        keySize: Int,
        key: String,
        iv: String?,
        input: String,
        isBase64: Boolean,
        output: String
    ): EncryptionHistory = EncryptionHistory(
        id = id,
        name = title,
        algorithm = algorithm,
        transformation = mode,
        keySize = keySize,
        key = key,
        iv = iv?.takeIf { it.isNotEmpty() },
        secretText = input,
        isBase64 = isBase64,
        encryptedOutput = output
    )

    fun prepareItemToUpdate(item: EncryptionHistory?) {
        itemToUpdate = item
    }

    suspend fun updateEncryptionHistory(item: EncryptionHistory) = withContext(Dispatchers.Main.immediate) {
        historyDao.updateEncryption(item)
    }

    /** Deletes a row; a deleted row loaded for update becomes a new encryption again. */
    suspend fun deleteEncryptionHistory(history: EncryptionHistory) = withContext(Dispatchers.Main.immediate) {
        historyDao.deleteEncryption(history)
        if (_state.value.id == history.id) _state.value = _state.value.copy(id = 0)
        _history.value = historyDao.getAllEncryptions()
    }

    // Every change of what goes into the cipher drops the old output and message, so a shown
    // ciphertext always belongs to the fields beside it.
    private inline fun edit(change: (EncryptionState) -> EncryptionState) {
        _state.value = change(_state.value).copy(outputText = "", error = null)
    }

    // The cipher's messages are written for the user, so they are shown instead of crashing.
    private inline fun showFailure(block: () -> Unit) {
        try {
            block()
        } catch (e: IllegalArgumentException) {
            fail(e)
        } catch (e: GeneralSecurityException) {
            fail(e)
        }
    }

    private fun fail(e: Exception) {
        _state.value = _state.value.copy(outputText = "", error = e.message ?: e.javaClass.simpleName)
    }
}
