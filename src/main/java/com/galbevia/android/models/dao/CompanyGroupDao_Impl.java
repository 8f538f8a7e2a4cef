/*
 * Stores and reads CompanyGroup rows through Room on the calling thread. Inserts bind the four
 * fields of a CompanyGroup into an INSERT OR REPLACE statement, delete empties the whole table,
 * and getCompanyGroups maps every row back into a new CompanyGroup, sorted by insertion_order_id.
 * Each write runs inside its own transaction, so a failure during the statement rolls the change
 * back. All three methods call assertNotSuspendingTransaction before touching the database.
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

import com.galbevia.android.models.CompanyGroup;

import java.util.ArrayList;
import java.util.List;

public final class CompanyGroupDao_Impl implements CompanyGroupDao {
  private final RoomDatabase __db;

  /**
   * Holds the insert statement and its binding logic. Because of OR REPLACE, a row that collides
   * with an existing key is overwritten instead of raising a constraint error.
   */
  private final EntityInsertionAdapter<CompanyGroup> __insertionAdapterOfCompanyGroup;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public CompanyGroupDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCompanyGroup = new EntityInsertionAdapter<CompanyGroup>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `CompanyGroup` (`id`,`name`,`logo_url`,`insertion_order_id`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CompanyGroup value) {
        // The id is bound as given, with no nullif wrapper, so an id of 0 is written as 0 rather
        // than turned into NULL.
        stmt.bindLong(1, value.id);
        // A null String has to go through bindNull rather than bindString, and logo_url below
        // follows the same rule.
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.logo_url == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.logo_url);
        }
        stmt.bindLong(4, value.insertion_order_id);
      }
    };
    // One DELETE with no WHERE clause, compiled once and reused across calls through acquire and
    // release.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CompanyGroup";
        return _query;
      }
    };
  }

  @Override
  public void insertCompanyGroup(final CompanyGroup companyGroup) {
    __db.assertNotSuspendingTransaction();
    // If insert throws, setTransactionSuccessful is never reached, and endTransaction in finally
    // rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCompanyGroup.insert(companyGroup);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction and handed back only after
    // endTransaction, so it is returned even when the delete throws.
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
  public List<CompanyGroup> getCompanyGroups() {
    final String _sql = "SELECT * FROM CompanyGroup ORDER BY insertion_order_id ASC";
    // The query has no arguments, so it is acquired with zero bind slots, and release in finally
    // gives it back to Room.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each index lookup throws if the column is absent from the result, so a schema mismatch
      // fails here before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logo_url");
      final int _cursorIndexOfInsertionOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "insertion_order_id");
      // The list is sized to the row count, so an empty table yields an empty list, never null.
      final List<CompanyGroup> _result = new ArrayList<CompanyGroup>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CompanyGroup _item;
        _item = new CompanyGroup();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.logo_url = _cursor.getString(_cursorIndexOfLogoUrl);
        _item.insertion_order_id = _cursor.getInt(_cursorIndexOfInsertionOrderId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
