/*
 * Persists Configuration objects through Room with an INSERT OR REPLACE for writes, an
 * unconditional DELETE to clear the table, and a full SELECT that is mapped back into objects. The
 * install id is read and written through getInstallId and setInstallId, while id is accessed
 * directly as a field. Each write runs in its own transaction and rolls back if the statement
 * throws.
 */
package com.galbevia.android.models.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galbevia.android.models.Configuration;

import java.util.ArrayList;
import java.util.List;

public final class ConfigurationDao_Impl implements ConfigurationDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Configuration> __insertionAdapterOfConfiguration;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public ConfigurationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfConfiguration = new EntityInsertionAdapter<Configuration>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL, so a fresh object with the default id is
        // not stored under key 0. For example, id 0 is inserted as NULL, while id 5 stays 5 and
        // replaces any row already holding 5.
        return "INSERT OR REPLACE INTO `Configuration` (`id`,`mInstallId`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Configuration value) {
        // The raw id is bound here, and the zero check happens in the SQL above, not in Java.
        stmt.bindLong(1, value.id);
        if (value.getInstallId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getInstallId());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Configuration";
        return _query;
      }
    };
  }

  @Override
  public void insertConfiguration(final Configuration configuration) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfConfiguration.insert(configuration);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired outside the try, so the release in finally always pairs with a
    // successful acquire.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<Configuration> getConfigurations() {
    // There is no ORDER BY, so rows come back in whatever order SQLite returns them, and callers
    // cannot rely on that order.
    final String _sql = "SELECT * FROM Configuration";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMInstallId = CursorUtil.getColumnIndexOrThrow(_cursor, "mInstallId");
      // An empty table gives an empty list, not null.
      final List<Configuration> _result = new ArrayList<Configuration>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Configuration _item;
        _item = new Configuration();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        // A NULL in mInstallId is passed to the setter as null.
        _item.setInstallId(_cursor.getString(_cursorIndexOfMInstallId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
