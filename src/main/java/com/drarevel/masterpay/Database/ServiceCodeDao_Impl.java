/*
 * Implements ServiceCode data access on Room. The constructor prepares one insertion adapter whose
 * SQL and binding are reused for every row. Each query method acquires a pooled statement, binds
 * its argument, runs it on the shared database and maps cursor rows onto ServiceCode objects.
 * Every read closes its cursor and releases its statement in a finally block, so both are freed
 * even when mapping throws.
 */
package com.drarevel.masterpay.Database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ServiceCodeDao_Impl implements ServiceCodeDao {
    // Shared database on which every method runs its SQL synchronously.
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<ServiceCode> __insertionAdapterOfServiceCode;

    public ServiceCodeDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfServiceCode = new EntityInsertionAdapter<ServiceCode>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) stores an idItem of 0 as NULL, so an object with no id set does not
                // write 0 itself; OR ABORT makes a constraint clash throw instead of replacing the
                // row.
                return "INSERT OR ABORT INTO `ServiceCode` (`idItem`,`ServiceName`,`Url`,`Id`,`PivotServiceId`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ServiceCode value) {
                // Placeholders 1 to 5 follow the column order in the INSERT text, and the two
                // strings are bound as SQL NULL when null instead of going through bindString.
                stmt.bindLong(1, value.getIdItem());
                if (value.getServiceName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getServiceName());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getUrl());
                }
                stmt.bindLong(4, value.getId());
                stmt.bindLong(5, value.getPivotServiceId());
            }
        };
    }

    @Override
    public void insertServiceCode(final List<ServiceCode> serviceItem) {
        // Room's check that this blocking call is not made inside a coroutine transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // All rows go in one transaction: if any insert throws, setTransactionSuccessful is
            // skipped and endTransaction rolls back the whole list, so a batch is never
            // half-stored.
            __insertionAdapterOfServiceCode.insert(serviceItem);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<ServiceCode> getSearchedServiceCode(final String value) {
        // Substring match built in SQL: the value "net" gives the pattern %net%, which matches
        // "Internet". An empty value gives %% and matches every non-null name, while a null value
        // makes the pattern NULL, so no row matches.
        final String _sql = "SELECT * FROM ServiceCode WHERE ServiceName LIKE '%' || ? || '%'";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (value == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, value);
        }
        __db.assertNotSuspendingTransaction();
        // Because the value is bound, quotes in it need no escaping, though a % or _ in it still
        // acts as a LIKE wildcard.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up once by name, before the loop, and the lookup throws
            // if the result lacks any of them.
            final int _cursorIndexOfIdItem = CursorUtil.getColumnIndexOrThrow(_cursor, "idItem");
            final int _cursorIndexOfServiceName = CursorUtil.getColumnIndexOrThrow(_cursor, "ServiceName");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "Url");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
            final int _cursorIndexOfPivotServiceId = CursorUtil.getColumnIndexOrThrow(_cursor, "PivotServiceId");
            // The list is empty, not null, when nothing matches.
            final List<ServiceCode> _result = new ArrayList<ServiceCode>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ServiceCode _item;
                _item = new ServiceCode();
                final int _tmpIdItem;
                _tmpIdItem = _cursor.getInt(_cursorIndexOfIdItem);
                _item.setIdItem(_tmpIdItem);
                final String _tmpServiceName;
                if (_cursor.isNull(_cursorIndexOfServiceName)) {
                    _tmpServiceName = null;
                } else {
                    _tmpServiceName = _cursor.getString(_cursorIndexOfServiceName);
                }
                _item.setServiceName(_tmpServiceName);
                final String _tmpUrl;
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _tmpUrl = null;
                } else {
                    _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                }
                _item.setUrl(_tmpUrl);
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final int _tmpPivotServiceId;
                _tmpPivotServiceId = _cursor.getInt(_cursorIndexOfPivotServiceId);
                _item.setPivotServiceId(_tmpPivotServiceId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // Releasing hands the statement back to Room's pool for reuse.
            _statement.release();
        }
    }

    @Override
    public int getServiceCode(final int pivotId) {
        // Only the Id column is read; when several rows share one pivot id, the first returned row
        // wins, and no ORDER BY fixes which row that is.
        final String _sql = "SELECT Id FROM ServiceCode WHERE PivotServiceId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, pivotId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // No match returns 0, which callers cannot tell apart from a stored Id of 0.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ServiceCode> getAll() {
        // Same row mapping as the search, with no filter.
        final String _sql = "SELECT * FROM ServiceCode";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfIdItem = CursorUtil.getColumnIndexOrThrow(_cursor, "idItem");
            final int _cursorIndexOfServiceName = CursorUtil.getColumnIndexOrThrow(_cursor, "ServiceName");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "Url");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
            final int _cursorIndexOfPivotServiceId = CursorUtil.getColumnIndexOrThrow(_cursor, "PivotServiceId");
            final List<ServiceCode> _result = new ArrayList<ServiceCode>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ServiceCode _item;
                _item = new ServiceCode();
                final int _tmpIdItem;
                _tmpIdItem = _cursor.getInt(_cursorIndexOfIdItem);
                _item.setIdItem(_tmpIdItem);
                final String _tmpServiceName;
                if (_cursor.isNull(_cursorIndexOfServiceName)) {
                    _tmpServiceName = null;
                } else {
                    _tmpServiceName = _cursor.getString(_cursorIndexOfServiceName);
                }
                _item.setServiceName(_tmpServiceName);
                final String _tmpUrl;
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _tmpUrl = null;
                } else {
                    _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                }
                _item.setUrl(_tmpUrl);
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final int _tmpPivotServiceId;
                _tmpPivotServiceId = _cursor.getInt(_cursorIndexOfPivotServiceId);
                _item.setPivotServiceId(_tmpPivotServiceId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        // No type converters are needed, since every column maps to an int or a String.
        return Collections.emptyList();
    }
}
