package com.ralnoto.cryptx.database.encryption

import androidx.room.Database
import androidx.room.RoomDatabase

/**
 * Changing any listed entity's columns means raising the version above 3.
 */
@Database(
   entities = [EncryptionHistory::class, DecryptionHistory::class, KeyPairHistory::class],
   version = 3
)

abstract class EncryptedDatabase : RoomDatabase() {
   abstract fun historyDao(): EncryptionHistoryDao
   abstract fun keyPairDao(): KeyPairDao
}
