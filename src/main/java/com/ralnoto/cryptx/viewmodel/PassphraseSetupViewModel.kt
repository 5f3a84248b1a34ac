package com.ralnoto.cryptx.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralnoto.cryptx.crypto.PinCryptoManager
import com.ralnoto.cryptx.crypto.SessionKeyManager
import com.ralnoto.cryptx.screens.pinsetup.PassphraseSetupEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

data class PassphraseSetupState(
    val step: Int = 1,
    val passphrase: String = "",
    val confirmPassphrase: String = "",
    val error: String? = null,
    val isLoading: Boolean = false,
    val isCompleted: Boolean = false
)

/**
 * Step 1 takes the passphrase, step 2 its confirmation. A matching confirmation derives the key
 * with a new salt, stores salt and sealed check, and sets the key as the session key.
 */
class PassphraseSetupViewModel(
    private val repository: PassphraseSetupRepository,
    private val pinCryptoManager: PinCryptoManager
) : ViewModel() {
    private val _state = MutableStateFlow(PassphraseSetupState())
    val state: StateFlow<PassphraseSetupState> = _state.asStateFlow()

    fun event(e: PassphraseSetupEvent) {
        when (e) {
            // Any edit clears the last error.
            is PassphraseSetupEvent.EnterPassphrase -> _state.update { it.copy(passphrase = e.passphrase, error = null) }
            is PassphraseSetupEvent.EnterConfirmPassphrase -> _state.update { it.copy(confirmPassphrase = e.confirmPassphrase, error = null) }
            PassphraseSetupEvent.Continue -> onContinue()
        }
    }

    private fun onContinue() {
        val current = _state.value
        // A Continue while deriving, or after setup, does nothing.
        if (current.isLoading || current.isCompleted) return
        if (current.step == 1) {
            if (current.passphrase.isNotBlank()) _state.update { it.copy(step = 2, error = null) }
            return
        }
        if (current.confirmPassphrase != current.passphrase) {
            _state.update { it.copy(error = "Passphrases do not match") }
            return
        }
        _state.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            // 310,000 PBKDF2 rounds take a moment, so they run off the main thread.
            val (salt, key, check) = withContext(Dispatchers.Default) {
                val salt = pinCryptoManager.generateSalt()
                val key = pinCryptoManager.deriveKey(current.passphrase, salt)
                Triple(salt, key, pinCryptoManager.sealCheck(key))
            }
            repository.savePassphraseData(salt, check)
            SessionKeyManager.setSessionKey(key)
            _state.update { it.copy(isLoading = false, isCompleted = true) }
        }
    }
}
