/*
 * Round-trips each DAO of EncryptedDatabase: rows are inserted, read back after the database is
 * closed and reopened, then updated and deleted. Whole-list equality checks contents and order at
 * once. Ids come from the insert return values, so each expected row is the original copied with
 * its id.
 */
package com.ralnoto.cryptx.database.encryption

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class EncryptedDatabaseTest {
    private val app: Context = ApplicationProvider.getApplicationContext()
    private var db = EncryptedDatabase.getInstance(app)

    // A new Room instance on the same file.
    private fun reopen() {
        db.close()
        // Rows written before this call must survive it, so the later reads test what was stored,
        // not the earlier connection.
        db = Room.databaseBuilder(app, EncryptedDatabase::class.java, "cryptx_history.db").build()
    }

    @After
    fun close() = db.close()

    @Test
    fun encryptionHistory() = runBlocking {
        // The apostrophe checks that a quote is stored and read back unchanged; the null iv checks
        // the nullable column.
        val a = EncryptionHistory(name = "it's", algorithm = "AES", transformation = "t", keySize = 256, key = "k",
            iv = null, secretText = "s", isBase64 = true, encryptedOutput = "o", timestamp = 1)
        val b = EncryptionHistory(name = "b", algorithm = "DES", transformation = "u", keySize = 56, key = "k2",
            iv = "iv", secretText = "s2", isBase64 = false, encryptedOutput = "o2", timestamp = 2)
        val ia = db.historyDao().insertEncryption(a).toInt()
        val ib = db.historyDao().insertEncryption(b).toInt()
        reopen()
        val h = db.historyDao()
        // b comes first because the list is ordered by newest timestamp (2 before 1).
        assertEquals(listOf(b.copy(id = ib), a.copy(id = ia)), h.getAllEncryptions())
        val a2 = a.copy(id = ia, key = "k3", iv = "x", isBase64 = false, timestamp = 3)
        h.updateEncryption(a2)
        // a2 keeps a's id but now has timestamp 3, so it moves ahead of b; key, iv and isBase64
        // are changed in place.
        assertEquals(listOf(a2, b.copy(id = ib)), h.getAllEncryptions())
        h.deleteEncryption(a2)
        // The delete finds the row through the id carried by a2.
        assertEquals(listOf(b.copy(id = ib)), h.getAllEncryptions())
    }

    @Test
    fun decryptionHistory() = runBlocking {
        val a = DecryptionHistory(name = "it's", algorithm = "AES", transformation = "t", key = "k", iv = null,
            encryptedText = "e", isBase64 = true, decryptedOutput = "p", timestamp = 1)
        val b = DecryptionHistory(name = "b", algorithm = "DES", transformation = "u", key = "k2", iv = "iv",
            encryptedText = "e2", isBase64 = false, decryptedOutput = "p2", timestamp = 2)
        val ia = db.historyDao().insertDecryption(a).toInt()
        val ib = db.historyDao().insertDecryption(b).toInt()
        reopen()
        val h = db.historyDao()
        // Same order as for encryptions: timestamp 2 ahead of 1.
        assertEquals(listOf(b.copy(id = ib), a.copy(id = ia)), h.getAllDecryptions())
        val a2 = a.copy(id = ia, key = "k3", iv = "x", isBase64 = false, timestamp = 3)
        h.updateDecryption(a2)
        assertEquals(listOf(a2, b.copy(id = ib)), h.getAllDecryptions())
        h.deleteDecryption(a2)
        assertEquals(listOf(b.copy(id = ib)), h.getAllDecryptions())
    }

    @Test
    fun keyPairs() = runBlocking {
        // The timestamps are swapped compared with the other tests, so a, being newer, is expected
        // first.
        val a = KeyPairHistory(name = "it's", publicKey = "pub", privateKey = "priv", timestamp = 2)
        val b = KeyPairHistory(name = "b", publicKey = "pub2", privateKey = "priv2", timestamp = 1)
        val ia = db.keyPairDao().insertKeyPair(a).toInt()
        val ib = db.keyPairDao().insertKeyPair(b).toInt()
        reopen()
        val k = db.keyPairDao()
        assertEquals(listOf(a.copy(id = ia), b.copy(id = ib)), k.getAllKeyPairs())
        // The copy carries the generated id the delete needs; the original a has none set.
        k.deleteKeyPair(a.copy(id = ia))
        assertEquals(listOf(b.copy(id = ib)), k.getAllKeyPairs())
    }
}
