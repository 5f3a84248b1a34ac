package com.ralnoto.cryptx.viewmodel

import android.content.Context
import android.util.Base64

/**
 * Keeps the PBKDF2 salt and the sealed check value in SharedPreferences as Base64. Neither one
 * reveals the passphrase or the key; together they let unlock verify a passphrase.
 */
class PassphraseSetupRepository(context: Context) {
    private val prefs = context.getSharedPreferences("cryptx_passphrase", Context.MODE_PRIVATE)

    fun hasPassphrase(): Boolean = prefs.contains(KEY_SALT) && prefs.contains(KEY_CHECK)

    fun savePassphraseData(salt: ByteArray, sealedCheck: ByteArray) {
        prefs.edit()
            .putString(KEY_SALT, Base64.encodeToString(salt, Base64.NO_WRAP))
            .putString(KEY_CHECK, Base64.encodeToString(sealedCheck, Base64.NO_WRAP))
            .apply()
    }

    // Both are null until setup has run.
    fun getSalt(): ByteArray? = prefs.getString(KEY_SALT, null)?.let { Base64.decode(it, Base64.NO_WRAP) }

    fun getSealedCheck(): ByteArray? = prefs.getString(KEY_CHECK, null)?.let { Base64.decode(it, Base64.NO_WRAP) }

    private companion object {
        const val KEY_SALT = "passphrase_salt"
        const val KEY_CHECK = "passphrase_check"
    }
}
