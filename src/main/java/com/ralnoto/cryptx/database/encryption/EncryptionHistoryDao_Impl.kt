/*
 * Implements EncryptionHistoryDao against a RoomDatabase. The constructor builds one insert,
 * update and delete adapter per history table, and each adapter pairs an SQL statement with a
 * binder. Every call runs through performSuspending on a connection from __db. The writes use a
 * writable connection inside a transaction, and the two list calls step a SELECT and rebuild
 * entities from named columns. The private binders bindEncryption and bindDecryption are shared by
 * insert and update, so both statements fill the same placeholders in the same column order.
 */
package com.ralnoto.cryptx.database.encryption

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

class `EncryptionHistoryDao_Impl`(
	__db: RoomDatabase
) : EncryptionHistoryDao {
	/**
	 * Every call reaches the database through this field. It is assigned in init from the
	 * constructor parameter of the same name.
	 */
	private val __db: RoomDatabase

	/**
	 * Each adapter is built once in init and reused on every call. The insert adapters return the
	 * new rowid. The delete and update adapters act on the row whose id equals the entity's id.
	 */
	private val __insertAdapterOfEncryptionHistory: EntityInsertAdapter<EncryptionHistory>

	private val __insertAdapterOfDecryptionHistory: EntityInsertAdapter<DecryptionHistory>

	private val __deleteAdapterOfEncryptionHistory: EntityDeleteOrUpdateAdapter<EncryptionHistory>

	private val __deleteAdapterOfDecryptionHistory: EntityDeleteOrUpdateAdapter<DecryptionHistory>

	private val __updateAdapterOfEncryptionHistory: EntityDeleteOrUpdateAdapter<EncryptionHistory>

	private val __updateAdapterOfDecryptionHistory: EntityDeleteOrUpdateAdapter<DecryptionHistory>
	init {
		this.__db = __db
		// nullif(?, 0) turns the default id 0 into NULL, so SQLite assigns the next AUTOINCREMENT
		// id. Placeholders are numbered in column order, starting at 1.
		this.__insertAdapterOfEncryptionHistory = object : EntityInsertAdapter<EncryptionHistory>() {
			// With OR ABORT, a constraint failure such as an explicit id that already exists fails
			// the statement and leaves the table unchanged.
			protected override fun createQuery(): String =
					"INSERT OR ABORT INTO `encryption_history` (`id`,`name`,`algorithm`,`transformation`,`keySize`,`key`,`iv`,`secretText`,`isBase64`,`encryptedOutput`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)"

			protected override fun bind(statement: SQLiteStatement, entity: EncryptionHistory) {
				// Placeholder 1 gets entity.id, so an entity with id 0 gets a fresh id, while one
				// with id 9 is inserted as 9 or aborts if row 9 exists.
				statement.bindEncryption(entity)
			}
		}
		this.__insertAdapterOfDecryptionHistory = object : EntityInsertAdapter<DecryptionHistory>() {
			// This insert has ten columns, one fewer than encryption_history, because there is no
			// keySize.
			protected override fun createQuery(): String =
					"INSERT OR ABORT INTO `decryption_history` (`id`,`name`,`algorithm`,`transformation`,`key`,`iv`,`encryptedText`,`isBase64`,`decryptedOutput`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"

			protected override fun bind(statement: SQLiteStatement, entity: DecryptionHistory) {
				statement.bindDecryption(entity)
			}
		}
		this.__deleteAdapterOfEncryptionHistory = object : EntityDeleteOrUpdateAdapter<EncryptionHistory>() {
			// An id that matches no row deletes nothing, and the call still returns normally.
			protected override fun createQuery(): String = "DELETE FROM `encryption_history` WHERE `id` = ?"

			protected override fun bind(statement: SQLiteStatement, entity: EncryptionHistory) {
				statement.bindLong(1, entity.id.toLong())
			}
		}
		this.__deleteAdapterOfDecryptionHistory = object : EntityDeleteOrUpdateAdapter<DecryptionHistory>() {
			// Like the encryption delete, only the id is compared, so the other fields of the
			// entity may differ from the stored row.
			protected override fun createQuery(): String = "DELETE FROM `decryption_history` WHERE `id` = ?"

			protected override fun bind(statement: SQLiteStatement, entity: DecryptionHistory) {
				statement.bindLong(1, entity.id.toLong())
			}
		}
		// The SET list binds every column, id included, and the row is found by the last
		// placeholder, which is the entity's id again.
		this.__updateAdapterOfEncryptionHistory = object : EntityDeleteOrUpdateAdapter<EncryptionHistory>() {
			protected override fun createQuery(): String =
					"UPDATE OR ABORT `encryption_history` SET `id` = ?,`name` = ?,`algorithm` = ?,`transformation` = ?,`keySize` = ?,`key` = ?,`iv` = ?,`secretText` = ?,`isBase64` = ?,`encryptedOutput` = ?,`timestamp` = ? WHERE `id` = ?"

			protected override fun bind(statement: SQLiteStatement, entity: EncryptionHistory) {
				// Worked example: for an entity with id 7, placeholders 1 and 12 both get 7, so
				// row 7 keeps its id and takes the new values. An unsaved entity with id 0 updates
				// nothing, because inserts here turn 0 into a fresh id and never store it.
				statement.bindEncryption(entity)
				// Placeholder 12 follows the eleven SET columns, so it must move if a column is
				// added.
				statement.bindLong(12, entity.id.toLong())
			}
		}
		this.__updateAdapterOfDecryptionHistory = object : EntityDeleteOrUpdateAdapter<DecryptionHistory>() {
			protected override fun createQuery(): String =
					"UPDATE OR ABORT `decryption_history` SET `id` = ?,`name` = ?,`algorithm` = ?,`transformation` = ?,`key` = ?,`iv` = ?,`encryptedText` = ?,`isBase64` = ?,`decryptedOutput` = ?,`timestamp` = ? WHERE `id` = ?"

			protected override fun bind(statement: SQLiteStatement, entity: DecryptionHistory) {
				statement.bindDecryption(entity)
				// decryption_history has ten SET columns, so the WHERE id placeholder is 11 here,
				// not 12.
				statement.bindLong(11, entity.id.toLong())
			}
		}
	}

	// Writes run in a write transaction (isReadOnly false, inTransaction true), so the
	// invalidation tracker sees each change when it commits.
	public override suspend fun insertEncryption(history: EncryptionHistory): Long =
			performSuspending(__db, false, true) { _connection ->
				__insertAdapterOfEncryptionHistory.insertAndReturnId(_connection, history)
			}

	/**
	 * The result of handle is dropped and Unit is returned, so the caller cannot tell whether any
	 * row matched.
	 */
	public override suspend fun updateEncryption(history: EncryptionHistory): Unit =
			performSuspending(__db, false, true) { _connection ->
				__updateAdapterOfEncryptionHistory.handle(_connection, history)
				Unit
			}

	public override suspend fun deleteEncryption(history: EncryptionHistory): Unit =
			performSuspending(__db, false, true) { _connection ->
				__deleteAdapterOfEncryptionHistory.handle(_connection, history)
				Unit
			}

	public override suspend fun getAllEncryptions(): List<EncryptionHistory> {
		// Rows with equal timestamps come back in no defined order.
		val _sql: String = "SELECT * FROM encryption_history ORDER BY timestamp DESC"
		// The arguments true and false ask for a read-only connection and no transaction, which is
		// enough for one SELECT.
		return performSuspending(__db, true, false) { _connection ->
			val _stmt: SQLiteStatement = _connection.prepare(_sql)
			try {
				// Columns are looked up by name, so the order of SELECT * does not matter.
				val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
				val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
				val _columnIndexOfAlgorithm: Int = getColumnIndexOrThrow(_stmt, "algorithm")
				val _columnIndexOfTransformation: Int = getColumnIndexOrThrow(_stmt, "transformation")
				val _columnIndexOfKeySize: Int = getColumnIndexOrThrow(_stmt, "keySize")
				val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
				val _columnIndexOfIv: Int = getColumnIndexOrThrow(_stmt, "iv")
				val _columnIndexOfSecretText: Int = getColumnIndexOrThrow(_stmt, "secretText")
				val _columnIndexOfIsBase64: Int = getColumnIndexOrThrow(_stmt, "isBase64")
				val _columnIndexOfEncryptedOutput: Int = getColumnIndexOrThrow(_stmt, "encryptedOutput")
				val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
				val _result: MutableList<EncryptionHistory> = mutableListOf()
				// step returns true while a row is available. An empty table ends the loop at once
				// and yields an empty list.
				while (_stmt.step()) {
					// id and keySize are read as Long and narrowed with toInt. isBase64 is true
					// for any non-zero integer. iv is the only column checked for NULL, because it
					// maps to the only nullable field.
					val _item = EncryptionHistory(
						id = _stmt.getLong(_columnIndexOfId).toInt(),
						name = _stmt.getText(_columnIndexOfName),
						algorithm = _stmt.getText(_columnIndexOfAlgorithm),
						transformation = _stmt.getText(_columnIndexOfTransformation),
						keySize = _stmt.getLong(_columnIndexOfKeySize).toInt(),
						key = _stmt.getText(_columnIndexOfKey),
						iv = if (_stmt.isNull(_columnIndexOfIv)) null else _stmt.getText(_columnIndexOfIv),
						secretText = _stmt.getText(_columnIndexOfSecretText),
						isBase64 = _stmt.getLong(_columnIndexOfIsBase64).toInt() != 0,
						encryptedOutput = _stmt.getText(_columnIndexOfEncryptedOutput),
						timestamp = _stmt.getLong(_columnIndexOfTimestamp)
					)
					_result.add(_item)
				}
				_result
			} finally {
				// The finally block closes the statement even when the body throws, for example
				// when getColumnIndexOrThrow cannot find a column.
				_stmt.close()
			}
		}
	}

	public override suspend fun insertDecryption(history: DecryptionHistory): Long =
			performSuspending(__db, false, true) { _connection ->
				__insertAdapterOfDecryptionHistory.insertAndReturnId(_connection, history)
			}

	public override suspend fun updateDecryption(history: DecryptionHistory): Unit =
			performSuspending(__db, false, true) { _connection ->
				__updateAdapterOfDecryptionHistory.handle(_connection, history)
				Unit
			}

	public override suspend fun deleteDecryption(history: DecryptionHistory): Unit =
			performSuspending(__db, false, true) { _connection ->
				__deleteAdapterOfDecryptionHistory.handle(_connection, history)
				Unit
			}

	public override suspend fun getAllDecryptions(): List<DecryptionHistory> {
		// This query mirrors getAllEncryptions. Ties on timestamp have no defined order.
		val _sql: String = "SELECT * FROM decryption_history ORDER BY timestamp DESC"
		return performSuspending(__db, true, false) { _connection ->
			val _stmt: SQLiteStatement = _connection.prepare(_sql)
			try {
				val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
				val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
				val _columnIndexOfAlgorithm: Int = getColumnIndexOrThrow(_stmt, "algorithm")
				val _columnIndexOfTransformation: Int = getColumnIndexOrThrow(_stmt, "transformation")
				val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
				val _columnIndexOfIv: Int = getColumnIndexOrThrow(_stmt, "iv")
				val _columnIndexOfEncryptedText: Int = getColumnIndexOrThrow(_stmt, "encryptedText")
				val _columnIndexOfIsBase64: Int = getColumnIndexOrThrow(_stmt, "isBase64")
				val _columnIndexOfDecryptedOutput: Int = getColumnIndexOrThrow(_stmt, "decryptedOutput")
				val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
				val _result: MutableList<DecryptionHistory> = mutableListOf()
				while (_stmt.step()) {
					// Fields are rebuilt as in getAllEncryptions, without keySize. isBase64 is
					// true for any non-zero value, and iv maps to null when its column is NULL.
					val _item = DecryptionHistory(
						id = _stmt.getLong(_columnIndexOfId).toInt(),
						name = _stmt.getText(_columnIndexOfName),
						algorithm = _stmt.getText(_columnIndexOfAlgorithm),
						transformation = _stmt.getText(_columnIndexOfTransformation),
						key = _stmt.getText(_columnIndexOfKey),
						iv = if (_stmt.isNull(_columnIndexOfIv)) null else _stmt.getText(_columnIndexOfIv),
						encryptedText = _stmt.getText(_columnIndexOfEncryptedText),
						isBase64 = _stmt.getLong(_columnIndexOfIsBase64).toInt() != 0,
						decryptedOutput = _stmt.getText(_columnIndexOfDecryptedOutput),
						timestamp = _stmt.getLong(_columnIndexOfTimestamp)
					)
					_result.add(_item)
				}
				_result
			} finally {
				// The statement is released here whether the loop finished or threw.
				_stmt.close()
			}
		}
	}

	// Binds placeholders 1 to 11 in the column order of encryption_history. A null iv is bound
	// as NULL and isBase64 as 0 or 1.
	private fun SQLiteStatement.bindEncryption(entity: EncryptionHistory) {
		// The insert wraps placeholder 1 in nullif, and the update uses it as SET id. Both
		// statements share this binder, so reordering these binds changes both of them.
		bindLong(1, entity.id.toLong())
		bindText(2, entity.name)
		bindText(3, entity.algorithm)
		bindText(4, entity.transformation)
		bindLong(5, entity.keySize.toLong())
		bindText(6, entity.key)
		val _tmpIv: String? = entity.iv
		if (_tmpIv == null) bindNull(7) else bindText(7, _tmpIv)
		bindText(8, entity.secretText)
		bindLong(9, if (entity.isBase64) 1L else 0L)
		bindText(10, entity.encryptedOutput)
		// timestamp is bound as the entity holds it. Its default is set when the entity is built,
		// so an update keeps the stored time unless the caller passes a new one.
		bindLong(11, entity.timestamp)
	}

	// Binds placeholders 1 to 10 in the column order of decryption_history.
	private fun SQLiteStatement.bindDecryption(entity: DecryptionHistory) {
		// Placeholder 1 serves as the nullif id on insert and the SET id on update. The update
		// then binds the id again at 11.
		bindLong(1, entity.id.toLong())
		bindText(2, entity.name)
		bindText(3, entity.algorithm)
		bindText(4, entity.transformation)
		bindText(5, entity.key)
		val _tmpIv: String? = entity.iv
		if (_tmpIv == null) bindNull(6) else bindText(6, _tmpIv)
		bindText(7, entity.encryptedText)
		bindLong(8, if (entity.isBase64) 1L else 0L)
		bindText(9, entity.decryptedOutput)
		bindLong(10, entity.timestamp)
	}

	public companion object {
		// No column needs a TypeConverter: every field is a String, Int, Long or Boolean.
		public fun getRequiredConverters(): List<KClass<*>> = emptyList()
	}
}
