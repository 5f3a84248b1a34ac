package com.ralnoto.cryptx.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralnoto.cryptx.crypto.PinCryptoManager
import com.ralnoto.cryptx.crypto.SessionKeyManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

data class UnlockState(
    val passphrase: String = "",
    val error: String? = null,
    val isLoading: Boolean = false,
    val isUnlocked: Boolean = false
)

/**
 * Checks a passphrase against the stored salt and sealed check. Only the right one sets the
 * session key; a wrong one leaves it unset and shows an error.
 */
class UnlockViewModel(
    private val repository: PassphraseSetupRepository,
    private val pinCryptoManager: PinCryptoManager
) : ViewModel() {
    private val _state = MutableStateFlow(UnlockState())
    val state: StateFlow<UnlockState> = _state.asStateFlow()

    fun updatePassphrase(passphrase: String) {
        _state.update { it.copy(passphrase = passphrase, error = null) }
    }

    fun unlock() {
        val current = _state.value
        if (current.passphrase.isBlank() || current.isLoading || current.isUnlocked) return
        // The unlock route is only reached once setup has stored both values.
        val salt = checkNotNull(repository.getSalt()) { "No passphrase set" }
        val sealedCheck = checkNotNull(repository.getSealedCheck()) { "No passphrase set" }
        _state.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            val key = withContext(Dispatchers.Default) {
                pinCryptoManager.unlock(current.passphrase, salt, sealedCheck)
            }
            if (key != null) {
                SessionKeyManager.setSessionKey(key)
                _state.update { it.copy(isLoading = false, isUnlocked = true) }
            } else {
                _state.update { it.copy(isLoading = false, error = "Wrong passphrase") }
            }
        }
    }
}
