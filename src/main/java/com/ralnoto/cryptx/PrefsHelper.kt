/*
 * Reads and writes one Boolean setting straight through a private SharedPreferences file, with
 * nothing cached in the object.
 */
package com.ralnoto.cryptx

import android.content.Context

/**
 * App settings kept in SharedPreferences.
 */
class PrefsHelper(context: Context) {
    private val prefs = context.getSharedPreferences("cryptx_settings", Context.MODE_PRIVATE)

    /**
     * Reads false until the setting is first written; the setter saves with apply(), which returns
     * before the write reaches disk.
     */
    var hidePlainTextInEncryptedHistory: Boolean
        get() = prefs.getBoolean(KEY_HIDE_PLAINTEXT, false)
        set(value) = prefs.edit().putBoolean(KEY_HIDE_PLAINTEXT, value).apply()

    private companion object {
        const val KEY_HIDE_PLAINTEXT = "hide_plaintext_in_encrypted_history"
    }
}
