/*
 * Implements the abstract database by describing the version-3 schema of encryption_history,
 * decryption_history and key_pairs, and by supplying the DAO implementations. createOpenDelegate
 * returns the object that Room's open path calls: it creates tables in a new file, clears FTS
 * triggers before migrating, checks existing tables against the expected columns, and starts
 * invalidation tracking on open. The invalidation tracker and clearAllTables use the same three
 * table names, so adding a table means editing the CREATE statements, the validation, the tracker
 * and the clear list together.
 */
package com.ralnoto.cryptx.database.encryption

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Column
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import kotlin.reflect.KClass

class `EncryptedDatabase_Impl` : EncryptedDatabase() {
	/**
	 * Kotlin's default lazy is synchronized, so each DAO is built once against this database on
	 * first use and shared by all callers.
	 */
	private val _encryptionHistoryDao: Lazy<EncryptionHistoryDao> = lazy {
		`EncryptionHistoryDao_Impl`(
		this)
	}
	private val _keyPairDao: Lazy<KeyPairDao> = lazy { `KeyPairDao_Impl`(this) }
	protected override fun createOpenDelegate(): RoomOpenDelegate {
		val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(3,
				"2898a288f72cf458189d1662f01472f5", "4306ea2d76fa2bf68a8b7fb4ad3414b6") {
			// Each CREATE TABLE column list must agree exactly with the column maps in
			// onValidateSchema, or opening the database fails validation; IF NOT EXISTS makes a
			// repeated call harmless.
			public override fun createAllTables(connection: SQLiteConnection) {
				connection.execSQL(
						"CREATE TABLE IF NOT EXISTS `encryption_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `algorithm` TEXT NOT NULL, `transformation` TEXT NOT NULL, `keySize` INTEGER NOT NULL, `key` TEXT NOT NULL, `iv` TEXT, `secretText` TEXT NOT NULL, `isBase64` INTEGER NOT NULL, `encryptedOutput` TEXT NOT NULL, `timestamp` INTEGER NOT NULL)")
				connection.execSQL(
						"CREATE TABLE IF NOT EXISTS `decryption_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `algorithm` TEXT NOT NULL, `transformation` TEXT NOT NULL, `key` TEXT NOT NULL, `iv` TEXT, `encryptedText` TEXT NOT NULL, `isBase64` INTEGER NOT NULL, `decryptedOutput` TEXT NOT NULL, `timestamp` INTEGER NOT NULL)")
				connection.execSQL(
						"CREATE TABLE IF NOT EXISTS `key_pairs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `publicKey` TEXT NOT NULL, `privateKey` TEXT NOT NULL, `timestamp` INTEGER NOT NULL)")
				connection.execSQL(
						"CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
				// INSERT OR REPLACE keeps one row at that fixed id, overwriting any earlier hash
				// instead of adding a second row.
				connection.execSQL(
						"INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2898a288f72cf458189d1662f01472f5')")
			}

			// Only the three entity tables are dropped; room_master_table stays in place.
			public override fun dropAllTables(connection: SQLiteConnection) {
				connection.execSQL("DROP TABLE IF EXISTS `encryption_history`")
				connection.execSQL("DROP TABLE IF EXISTS `decryption_history`")
				connection.execSQL("DROP TABLE IF EXISTS `key_pairs`")
			}

			public override fun onCreate(connection: SQLiteConnection) {
			}

			// Runs on every open, so change notifications work whether the file was just created
			// or already existed.
			public override fun onOpen(connection: SQLiteConnection) {
				internalInitInvalidationTracker(connection)
			}

			// Removes any FTS sync triggers before migrations run; this schema declares no shadow
			// tables.
			public override fun onPreMigrate(connection: SQLiteConnection) {
				dropFtsSyncTriggers(connection)
			}

			public override fun onPostMigrate(connection: SQLiteConnection) {
			}

			// Builds the expected TableInfo for each table, reads the actual one from the
			// connection and compares them in a fixed order, encryption_history, then
			// decryption_history, then key_pairs.
			public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
				val _columnsEncryptionHistory: MutableMap<String, TableInfo.Column> =
						LinkedHashMap<String, TableInfo.Column>()
				// Column arguments are name, type, not-null, primary-key position, default value
				// and creation source; for example, id is INTEGER, not null, at key position 1,
				// while every other column has position 0.
				_columnsEncryptionHistory.put("id", Column("id", "INTEGER", true, 1, null, 1))
				_columnsEncryptionHistory.put("name", Column("name", "TEXT", true, 0, null, 1))
				_columnsEncryptionHistory.put("algorithm", Column("algorithm", "TEXT", true, 0,
						null, 1))
				_columnsEncryptionHistory.put("transformation", Column("transformation", "TEXT",
						true, 0, null, 1))
				_columnsEncryptionHistory.put("keySize", Column("keySize", "INTEGER", true, 0,
						null, 1))
				_columnsEncryptionHistory.put("key", Column("key", "TEXT", true, 0, null, 1))
				// This not-null flag is false because iv has no NOT NULL in its CREATE TABLE, the
				// only nullable column in this table.
				_columnsEncryptionHistory.put("iv", Column("iv", "TEXT", false, 0, null, 1))
				_columnsEncryptionHistory.put("secretText", Column("secretText", "TEXT", true, 0,
						null, 1))
				_columnsEncryptionHistory.put("isBase64", Column("isBase64", "INTEGER", true, 0,
						null, 1))
				_columnsEncryptionHistory.put("encryptedOutput", Column("encryptedOutput", "TEXT",
						true, 0, null, 1))
				_columnsEncryptionHistory.put("timestamp", Column("timestamp", "INTEGER", true, 0,
						null, 1))
				val _foreignKeysEncryptionHistory: MutableSet<TableInfo.ForeignKey> =
						LinkedHashSet<TableInfo.ForeignKey>()
				val _indicesEncryptionHistory: MutableSet<TableInfo.Index> =
						LinkedHashSet<TableInfo.Index>()
				val _infoEncryptionHistory: TableInfo = TableInfo("encryption_history",
						_columnsEncryptionHistory, _foreignKeysEncryptionHistory,
						_indicesEncryptionHistory)
				// The live table's columns, foreign keys and indices are read here; equals
				// compares all of them against the expected set, which declares no foreign keys or
				// indices.
				val _existingEncryptionHistory: TableInfo = read(connection, "encryption_history")
				// The first mismatch returns at once with the expected and found descriptions, so
				// tables later in the order are not checked.
				if (!_infoEncryptionHistory.equals(_existingEncryptionHistory)) {
					return ValidationResult(false,
							("encryption_history(com.ralnoto.cryptx.database.encryption.EncryptionHistory).\n"
									+ " Expected:\n" + _infoEncryptionHistory + "\n" + " Found:\n"
									+ _existingEncryptionHistory))
				}
				val _columnsDecryptionHistory: MutableMap<String, TableInfo.Column> =
						LinkedHashMap<String, TableInfo.Column>()
				_columnsDecryptionHistory.put("id", Column("id", "INTEGER", true, 1, null, 1))
				_columnsDecryptionHistory.put("name", Column("name", "TEXT", true, 0, null, 1))
				_columnsDecryptionHistory.put("algorithm", Column("algorithm", "TEXT", true, 0,
						null, 1))
				_columnsDecryptionHistory.put("transformation", Column("transformation", "TEXT",
						true, 0, null, 1))
				_columnsDecryptionHistory.put("key", Column("key", "TEXT", true, 0, null, 1))
				_columnsDecryptionHistory.put("iv", Column("iv", "TEXT", false, 0, null, 1))
				_columnsDecryptionHistory.put("encryptedText", Column("encryptedText", "TEXT", true,
						0, null, 1))
				_columnsDecryptionHistory.put("isBase64", Column("isBase64", "INTEGER", true, 0,
						null, 1))
				_columnsDecryptionHistory.put("decryptedOutput", Column("decryptedOutput", "TEXT",
						true, 0, null, 1))
				_columnsDecryptionHistory.put("timestamp", Column("timestamp", "INTEGER", true, 0,
						null, 1))
				val _foreignKeysDecryptionHistory: MutableSet<TableInfo.ForeignKey> =
						LinkedHashSet<TableInfo.ForeignKey>()
				val _indicesDecryptionHistory: MutableSet<TableInfo.Index> =
						LinkedHashSet<TableInfo.Index>()
				val _infoDecryptionHistory: TableInfo = TableInfo("decryption_history",
						_columnsDecryptionHistory, _foreignKeysDecryptionHistory,
						_indicesDecryptionHistory)
				val _existingDecryptionHistory: TableInfo = read(connection, "decryption_history")
				if (!_infoDecryptionHistory.equals(_existingDecryptionHistory)) {
					return ValidationResult(false,
							("decryption_history(com.ralnoto.cryptx.database.encryption.DecryptionHistory).\n"
									+ " Expected:\n" + _infoDecryptionHistory + "\n"
									+ " Found:\n" + _existingDecryptionHistory))
				}
				val _columnsKeyPairs: MutableMap<String, TableInfo.Column> =
						LinkedHashMap<String, TableInfo.Column>()
				_columnsKeyPairs.put("id", Column("id", "INTEGER", true, 1, null, 1))
				_columnsKeyPairs.put("name", Column("name", "TEXT", true, 0, null, 1))
				_columnsKeyPairs.put("publicKey", Column("publicKey", "TEXT", true, 0, null, 1))
				_columnsKeyPairs.put("privateKey", Column("privateKey", "TEXT", true, 0, null, 1))
				_columnsKeyPairs.put("timestamp", Column("timestamp", "INTEGER", true, 0, null, 1))
				val _foreignKeysKeyPairs: MutableSet<TableInfo.ForeignKey> =
						LinkedHashSet<TableInfo.ForeignKey>()
				val _indicesKeyPairs: MutableSet<TableInfo.Index> = LinkedHashSet<TableInfo.Index>()
				val _infoKeyPairs: TableInfo = TableInfo("key_pairs", _columnsKeyPairs,
						_foreignKeysKeyPairs, _indicesKeyPairs)
				val _existingKeyPairs: TableInfo = read(connection, "key_pairs")
				if (!_infoKeyPairs.equals(_existingKeyPairs)) {
					return ValidationResult(false, ("key_pairs(com.ralnoto.cryptx.database.encryption.KeyPairHistory).\n"
							+ " Expected:\n" + _infoKeyPairs + "\n" + " Found:\n"
							+ _existingKeyPairs))
				}
				// Reached only when all three tables match.
				return ValidationResult(true, null)
			}
		}
		return _openDelegate
	}

	/**
	 * The empty maps mean no FTS shadow tables and no views; changes to the three named tables
	 * notify observers.
	 */
	protected override fun createInvalidationTracker(): InvalidationTracker {
		val _shadowTablesMap: MutableMap<String, String> = LinkedHashMap<String, String>()
		val _viewTables: MutableMap<String, Set<String>> = LinkedHashMap<String, Set<String>>()
		return InvalidationTracker(this, _shadowTablesMap, _viewTables, "encryption_history",
				"decryption_history", "key_pairs")
	}

	/**
	 * Empties all three tables; the false flag fits the empty foreign-key sets declared in
	 * onValidateSchema.
	 */
	public override fun clearAllTables() {
		super.performClear(false, "encryption_history", "decryption_history", "key_pairs")
	}

	/**
	 * Each DAO reports the type converters it needs through its companion, keyed by the DAO
	 * interface.
	 */
	protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
		val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = LinkedHashMap<KClass<*>,
				List<KClass<*>>>()
		_typeConvertersMap.put(EncryptionHistoryDao::class,
				`EncryptionHistoryDao_Impl`.Companion.getRequiredConverters())
		_typeConvertersMap.put(KeyPairDao::class, `KeyPairDao_Impl`.Companion.getRequiredConverters())
		return _typeConvertersMap
	}

	/**
	 * No auto-migration specs or auto-migrations are declared, so this set and the list below stay
	 * empty.
	 */
	public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
		val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> =
				LinkedHashSet<KClass<out AutoMigrationSpec>>()
		return _autoMigrationSpecsSet
	}

	public override
			fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
					AutoMigrationSpec>): List<Migration> = mutableListOf<Migration>()

	/**
	 * Both DAO accessors return the lazily built instance, so repeated calls give the same object.
	 */
	public override fun historyDao(): EncryptionHistoryDao = _encryptionHistoryDao.value

	public override fun keyPairDao(): KeyPairDao = _keyPairDao.value
}
