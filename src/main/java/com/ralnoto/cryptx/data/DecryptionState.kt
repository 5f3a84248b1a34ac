package com.ralnoto.cryptx.data

/**
 * Everything the decrypt screen shows. id is 0 for a new decryption and the row's id while a
 * history row is loaded for update. inputText is read as Base64 or hex as isBase64Enabled says;
 * key and IV are Base64. error holds the last message for the user, or null.
 */
data class DecryptionState(
    val id: Int = 0,
    val title: String = "",
    val selectedAlgorithm: String = "",
    val selectedMode: String = "",
    val keyText: String = "",
    val enableIV: Boolean = false,
    val ivText: String = "",
    val inputText: String = "",
    val isBase64Enabled: Boolean = true,
    val outputText: String = "",
    val error: String? = null
)
