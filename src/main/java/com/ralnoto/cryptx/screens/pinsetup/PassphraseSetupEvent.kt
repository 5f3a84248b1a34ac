package com.ralnoto.cryptx.screens.pinsetup

/**
 * What the setup screen sends to PassphraseSetupViewModel: text edits for each step and Continue.
 */
sealed interface PassphraseSetupEvent {
    data class EnterPassphrase(val passphrase: String) : PassphraseSetupEvent
    data class EnterConfirmPassphrase(val confirmPassphrase: String) : PassphraseSetupEvent
    data object Continue : PassphraseSetupEvent
}
