/*
 * Room database over three history tables at schema version 3, exposing two DAOs through a
 * companion factory that builds the database once and caches it under a lock.
 */
package com.ralnoto.cryptx.database.encryption

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
   entities = [EncryptionHistory::class, DecryptionHistory::class, KeyPairHistory::class],
   version = 3
)

abstract class EncryptedDatabase : RoomDatabase() {
   abstract fun historyDao(): EncryptionHistoryDao
   abstract fun keyPairDao(): KeyPairDao

   companion object {
      private var instance: EncryptedDatabase? = null
      private var owner: Context? = null

      // One database per application; Room finds EncryptedDatabase_Impl beside this class by its
      // name.
      fun getInstance(context: Context): EncryptedDatabase = synchronized(this) {
         val app = context.applicationContext
         // The cached instance is reused only while the same application context is passed; any
         // other context builds a new database and replaces both fields.
         instance?.takeIf { owner === app } ?: Room.databaseBuilder(
            app,
            EncryptedDatabase::class.java,
            "cryptx_history.db"
         ).build().also { instance = it; owner = app }
      }
   }
}
