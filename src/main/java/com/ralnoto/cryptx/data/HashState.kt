package com.ralnoto.cryptx.data

/**
 * What the hash generator shows: the selectable algorithms, the chosen one, the input text and its
 * digest as lowercase hex.
 */
data class HashState(
    val algorithms: List<String> = emptyList(),
    val selectedAlgorithm: String = "",
    val inputText: String = "",
    val generatedHash: String = ""
)
