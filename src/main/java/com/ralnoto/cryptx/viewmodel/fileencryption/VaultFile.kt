package com.ralnoto.cryptx.viewmodel.fileencryption

/**
 * One row of the vault list. Folders carry mimeType "folder".
 */
data class VaultFile(
    val name: String,
    val mimeType: String,
    val size: Long,
    val timestamp: Long
)
