/*
 * Keeps the signed-in user in the SignedUser table through Room. insert upserts a row in its own
 * transaction, delete wipes the table with a shared prepared statement, and getSignedUser maps the
 * first row back to an object or returns null. The user travels through TypeConverters as a string
 * in both directions, so userToString and userFromString must agree on the format.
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

import com.galbevia.android.models.SignedUser;
import com.galbevia.android.utils.TypeConverters;

/**
 * Room DAO over the SignedUser table. The user is stored as one JSON string via TypeConverters.
 */
public final class SignedUserDao_Impl implements SignedUserDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SignedUser> __insertionAdapterOfSignedUser;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public SignedUserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds id, user and message to the three placeholders in that order.
    this.__insertionAdapterOfSignedUser = new EntityInsertionAdapter<SignedUser>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) lets an id of 0 take a new row id. Any other id replaces the row with that
        // key.
        return "INSERT OR REPLACE INTO `SignedUser` (`id`,`user`,`message`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SignedUser value) {
        stmt.bindLong(1, value.id);
        final String _tmp;
        // A null user is bound as SQL NULL, and reads back as a null user.
        _tmp = TypeConverters.userToString(value.user);
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        // message is nullable and is bound as SQL NULL when absent.
        if (value.message == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.message);
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SignedUser";
        return _query;
      }
    };
  }

  @Override
  public void insert(final SignedUser signedUser) {
    __db.assertNotSuspendingTransaction();
    // The insert commits only if no exception escapes before setTransactionSuccessful.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSignedUser.insert(signedUser);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete() {
    // The whole table is cleared, not a single row.
    __db.assertNotSuspendingTransaction();
    // The pooled statement is acquired first and released last, after endTransaction, on success
    // and on failure.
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
  public SignedUser getSignedUser() {
    // With no ORDER BY, a table holding more than one row yields one of them, and which one is not
    // fixed.
    final String _sql = "SELECT * FROM SignedUser LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor is used directly, without a copy, and is closed in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Looking up each column by name throws at once if the table lacks it.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final SignedUser _result;
      // An empty table returns null, meaning nobody is signed in.
      if(_cursor.moveToFirst()) {
        _result = new SignedUser();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        // The string column is parsed back into a user, so the converter must accept whatever
        // userToString wrote.
        _result.user = TypeConverters.userFromString(_cursor.getString(_cursorIndexOfUser));
        _result.message = _cursor.getString(_cursorIndexOfMessage);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Cleanup runs even when a column lookup or a conversion throws.
      _cursor.close();
      _statement.release();
    }
  }
}
