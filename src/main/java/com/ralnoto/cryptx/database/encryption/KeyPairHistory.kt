package com.ralnoto.cryptx.database.encryption

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One saved RSA key pair (Base64 X.509 public key, Base64 PKCS#8 private key).
 */
@Entity(tableName = "key_pairs")
data class KeyPairHistory(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val name: String,
    val publicKey: String,
    val privateKey: String,
    val timestamp: Long = System.currentTimeMillis()
)
