/*
 * Implements KeyPairDao over a RoomDatabase. The constructor builds an insert adapter and a delete
 * adapter once, and every call reuses them. Both writes run through performSuspending on a
 * writable connection inside a transaction. getAllKeyPairs reads key_pairs sorted by timestamp,
 * newest first, and rebuilds each KeyPairHistory from columns found by name.
 */
package com.ralnoto.cryptx.database.encryption

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

class `KeyPairDao_Impl`(
	__db: RoomDatabase
) : KeyPairDao {
	private val __db: RoomDatabase

	private val __insertAdapterOfKeyPairHistory: EntityInsertAdapter<KeyPairHistory>

	private val __deleteAdapterOfKeyPairHistory: EntityDeleteOrUpdateAdapter<KeyPairHistory>
	init {
		this.__db = __db
		// nullif(?, 0) turns the default id 0 into NULL, so SQLite assigns the next AUTOINCREMENT
		// id.
		this.__insertAdapterOfKeyPairHistory = object : EntityInsertAdapter<KeyPairHistory>() {
			protected override fun createQuery(): String =
					"INSERT OR ABORT INTO `key_pairs` (`id`,`name`,`publicKey`,`privateKey`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?)"

			protected override fun bind(statement: SQLiteStatement, entity: KeyPairHistory) {
				// An entity with id 0 gets a new id. Any other id is inserted as given, and OR
				// ABORT fails the statement if that id already exists.
				statement.bindLong(1, entity.id.toLong())
				statement.bindText(2, entity.name)
				statement.bindText(3, entity.publicKey)
				statement.bindText(4, entity.privateKey)
				statement.bindLong(5, entity.timestamp)
			}
		}
		// Only the id identifies the row; the other fields of the entity are not compared.
		this.__deleteAdapterOfKeyPairHistory = object : EntityDeleteOrUpdateAdapter<KeyPairHistory>() {
			protected override fun createQuery(): String = "DELETE FROM `key_pairs` WHERE `id` = ?"

			protected override fun bind(statement: SQLiteStatement, entity: KeyPairHistory) {
				statement.bindLong(1, entity.id.toLong())
			}
		}
	}

	/**
	 * The returned rowid is the id a later deleteKeyPair needs. For example, it is 3 when the
	 * highest id used so far is 2.
	 */
	public override suspend fun insertKeyPair(keyPair: KeyPairHistory): Long =
			performSuspending(__db, false, true) { _connection ->
				__insertAdapterOfKeyPairHistory.insertAndReturnId(_connection, keyPair)
			}

	/**
	 * An entity whose id is not in the table deletes nothing, and the call returns normally.
	 */
	public override suspend fun deleteKeyPair(keyPair: KeyPairHistory): Unit =
			performSuspending(__db, false, true) { _connection ->
				__deleteAdapterOfKeyPairHistory.handle(_connection, keyPair)
				Unit
			}

	public override suspend fun getAllKeyPairs(): List<KeyPairHistory> {
		val _sql: String = "SELECT * FROM key_pairs ORDER BY timestamp DESC"
		// A read-only connection outside a transaction is enough for a single SELECT.
		return performSuspending(__db, true, false) { _connection ->
			val _stmt: SQLiteStatement = _connection.prepare(_sql)
			try {
				val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
				val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
				val _columnIndexOfPublicKey: Int = getColumnIndexOrThrow(_stmt, "publicKey")
				val _columnIndexOfPrivateKey: Int = getColumnIndexOrThrow(_stmt, "privateKey")
				val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
				val _result: MutableList<KeyPairHistory> = mutableListOf()
				// An empty table skips the loop and returns an empty list. The id is read as Long
				// and narrowed to Int.
				while (_stmt.step()) {
					val _item = KeyPairHistory(
						id = _stmt.getLong(_columnIndexOfId).toInt(),
						name = _stmt.getText(_columnIndexOfName),
						publicKey = _stmt.getText(_columnIndexOfPublicKey),
						privateKey = _stmt.getText(_columnIndexOfPrivateKey),
						timestamp = _stmt.getLong(_columnIndexOfTimestamp)
					)
					_result.add(_item)
				}
				_result
			} finally {
				// The statement is closed in finally so it is released even if a column lookup
				// throws.
				_stmt.close()
			}
		}
	}

	public companion object {
		// Every column is a String, Int or Long, so no TypeConverter is needed.
		public fun getRequiredConverters(): List<KClass<*>> = emptyList()
	}
}
