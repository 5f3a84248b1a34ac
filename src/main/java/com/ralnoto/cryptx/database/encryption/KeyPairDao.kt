package com.ralnoto.cryptx.database.encryption

import androidx.room.Dao

/**
 * Serves the key_pairs table. The list comes newest first.
 */
@Dao
interface KeyPairDao {
    suspend fun insertKeyPair(keyPair: KeyPairHistory): Long
    suspend fun deleteKeyPair(keyPair: KeyPairHistory)
    suspend fun getAllKeyPairs(): List<KeyPairHistory>
}
