package com.ralnoto.cryptx.data

/**
 * Everything the encrypt screen shows. id is 0 for a new encryption and the row's id while a
 * history row is loaded for update. Key and IV are Base64; outputText is Base64 or lowercase hex
 * as isBase64Enabled says. error holds the last message for the user, or null.
 */
data class EncryptionState(
    val id: Int = 0,
    val title: String = "",
    val selectedAlgorithm: String = "",
    val selectedMode: String = "",
    val selectedKeySize: Int = 0,
    val keyText: String = "",
    val enableIV: Boolean = false,
    val ivText: String = "",
    val inputText: String = "",
    val isBase64Enabled: Boolean = true,
    val outputText: String = "",
    val error: String? = null
)
