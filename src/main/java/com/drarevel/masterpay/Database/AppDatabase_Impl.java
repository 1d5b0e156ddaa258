/*
 * Builds the SQLite open helper through which Room creates, opens and checks the ServiceCode
 * table, and also supplies the invalidation tracker, table clearing and the DAO. On a new file,
 * createAllTables makes the table and records the identity hash. RoomOpenHelper checks the stored
 * hash, and onValidateSchema compares the live columns with the expected ones. onOpen stores the
 * database handle and starts invalidation tracking before any registered callbacks run. The DAO is
 * built lazily on first request and returned to every later call.
 */
package com.drarevel.masterpay.Database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The implementation Room.databaseBuilder(...).build() looks up as AppDatabase + "_Impl", written
 * in the form Room's compiler generates (schema version 1, one table). The table matches the SQL
 * in ServiceCodeDao_Impl. The identity hash is the MD5 of the CREATE TABLE statement, so any
 * schema change needs a new hash and version.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
    // volatile so that a DAO published inside the synchronized block is seen by threads that take
    // the unlocked fast path in serviceCodeDao.
    private volatile ServiceCodeDao _serviceCodeDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(1) gives the schema version that the helper compares with the file's version to
        // choose create, upgrade or plain open. The two hash arguments after the delegate are the
        // identity hash and the legacy hash.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ServiceCode` (`idItem` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ServiceName` TEXT, `Url` TEXT, `Id` INTEGER NOT NULL, `PivotServiceId` INTEGER NOT NULL)");
                // The master table's row with id 42 stores the identity hash that later opens
                // compare against.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '347071ac0ea4599450092013c61c3949')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Called when an upgrade has no migration and destructive migration is allowed.
                // Dropping the table lets createAllTables rebuild it, and the callbacks are told
                // the data was lost.
                _db.execSQL("DROP TABLE IF EXISTS `ServiceCode`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Stored first, so the tracker and the callbacks below see an open database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes Room's FTS sync triggers before a migration alters tables.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // These columns mirror the CREATE TABLE above. The int fields are NOT NULL, the
                // String fields are nullable, and idItem is primary key position 1.
                final HashMap<String, TableInfo.Column> _columnsServiceCode = new HashMap<String, TableInfo.Column>(5);
                _columnsServiceCode.put("idItem", new TableInfo.Column("idItem", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsServiceCode.put("ServiceName", new TableInfo.Column("ServiceName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsServiceCode.put("Url", new TableInfo.Column("Url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsServiceCode.put("Id", new TableInfo.Column("Id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsServiceCode.put("PivotServiceId", new TableInfo.Column("PivotServiceId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysServiceCode = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesServiceCode = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoServiceCode = new TableInfo("ServiceCode", _columnsServiceCode, _foreignKeysServiceCode, _indicesServiceCode);
                final TableInfo _existingServiceCode = TableInfo.read(_db, "ServiceCode");
                // Any difference in column names, types, nullability or key position, or in the
                // empty foreign-key and index sets, fails validation, and Room throws with this
                // Expected/Found text.
                if (! _infoServiceCode.equals(_existingServiceCode)) {
                    return new RoomOpenHelper.ValidationResult(false, "ServiceCode(com.drarevel.masterpay.Database.ServiceCode).\n"
                            + " Expected:\n" + _infoServiceCode + "\n"
                            + " Found:\n" + _existingServiceCode);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "347071ac0ea4599450092013c61c3949", "347071ac0ea4599450092013c61c3949");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // Creating the helper does not open the file; the callbacks above run when the database is
        // first opened.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only ServiceCode is observed, with no shadow tables or views, so observers registered on
        // that table are notified of writes to it.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ServiceCode");
    }

    @Override
    public void clearAllTables() {
        // Throws IllegalStateException on the main thread unless main-thread queries were allowed
        // on the builder.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `ServiceCode`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs in finally, so it happens whether or not the delete committed. The checkpoint
            // moves WAL content into the main file before VACUUM.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when an outer transaction
            // is still open around this call.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public ServiceCodeDao serviceCodeDao() {
        // The unlocked read serves the common case. The second check inside the lock stops two
        // threads from each building a DAO.
        if (_serviceCodeDao != null) {
            return _serviceCodeDao;
        } else {
            synchronized (this) {
                if (_serviceCodeDao == null) {
                    _serviceCodeDao = new ServiceCodeDao_Impl(this);
                }
                return _serviceCodeDao;
            }
        }
    }
}
