/*
 * Declares suspend insert, update, delete and list calls for both history entity types. The insert
 * calls return the new row id. EncryptionHistoryDao_Impl supplies the SQL for each call.
 */
package com.ralnoto.cryptx.database.encryption

import androidx.room.Dao

/**
 * Serves both history tables. Lists come newest first.
 */
@Dao
interface EncryptionHistoryDao {
    suspend fun insertEncryption(history: EncryptionHistory): Long
    /**
     * Update and delete find the row by the entity's id alone.
     */
    suspend fun updateEncryption(history: EncryptionHistory)
    suspend fun deleteEncryption(history: EncryptionHistory)
    suspend fun getAllEncryptions(): List<EncryptionHistory>

    suspend fun insertDecryption(history: DecryptionHistory): Long
    suspend fun updateDecryption(history: DecryptionHistory)
    suspend fun deleteDecryption(history: DecryptionHistory)
    suspend fun getAllDecryptions(): List<DecryptionHistory>
}
