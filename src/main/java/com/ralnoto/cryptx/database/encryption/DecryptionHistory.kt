package com.ralnoto.cryptx.database.encryption

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One saved decryption. Columns match EncryptedDatabase_Impl's decryption_history table.
 */
@Entity(tableName = "decryption_history")
data class DecryptionHistory(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val name: String,
    val algorithm: String,
    val transformation: String,
    val key: String,
    val iv: String?,
    val encryptedText: String,
    val isBase64: Boolean,
    val decryptedOutput: String,
    val timestamp: Long = System.currentTimeMillis()
)
