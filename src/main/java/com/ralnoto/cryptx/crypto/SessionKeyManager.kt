package com.ralnoto.cryptx.crypto

import javax.crypto.SecretKey

/**
 * Holds the passphrase-derived key for this process only. It is set by passphrase setup or unlock
 * and never written to disk.
 */
object SessionKeyManager {
    @Volatile
    private var sessionKey: SecretKey? = null

    fun getSessionKey(): SecretKey? = sessionKey

    fun setSessionKey(key: SecretKey) {
        sessionKey = key
    }

    fun clearSessionKey() {
        sessionKey = null
    }
}
