package com.ralnoto.cryptx.viewmodel

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.ralnoto.cryptx.data.HashState
import java.security.MessageDigest

/**
 * Holds the hash generator's state. Every change of algorithm or input recomputes the digest, so
 * generatedHash always belongs to the text and algorithm shown beside it.
 */
class HashGeneratorViewModel : ViewModel() {
    private val _state = mutableStateOf(HashState())
    val state: State<HashState> = _state

    /** The names come from R.array.supported_hash_algorithms; the first is picked when none is. */
    fun setAlgorithms(algorithms: List<String>) {
        val current = _state.value
        update(current.copy(
            algorithms = algorithms,
            selectedAlgorithm = current.selectedAlgorithm.ifEmpty { algorithms.firstOrNull().orEmpty() }
        ))
    }

    fun updateSelectedAlgorithm(algorithm: String) = update(_state.value.copy(selectedAlgorithm = algorithm))

    fun updateInputText(text: String) = update(_state.value.copy(inputText = text))

    private fun update(next: HashState) {
        _state.value = next.copy(generatedHash = digest(next.selectedAlgorithm, next.inputText))
    }

    // The algorithm name is passed to MessageDigest as is, so it must be a JCA name such as
    // "SHA-256" or "SHA3-512". The text is hashed as UTF-8.
    private fun digest(algorithm: String, text: String): String {
        if (algorithm.isEmpty()) return ""
        return MessageDigest.getInstance(algorithm)
            .digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
    }
}
