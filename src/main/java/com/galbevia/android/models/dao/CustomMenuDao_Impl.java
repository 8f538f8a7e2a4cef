/*
 * Stores and loads CustomMenu objects through Room in eight columns. The four menu fields are
 * turned into text by TypeConverters.menuToString and back by stringToMenu. allowCustomMenuTypes
 * goes through the JSON object converters, response is kept as plain text, and isDefaultMenu is
 * stored as 1 or 0. insert replaces a row on key conflict, delete empties the table, and
 * getCustomMenu returns the first row found or null. Each write is wrapped in its own transaction.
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

import com.galbevia.android.models.CustomMenu;
import com.galbevia.android.utils.TypeConverters;

public final class CustomMenuDao_Impl implements CustomMenuDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CustomMenu> __insertionAdapterOfCustomMenu;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public CustomMenuDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCustomMenu = new EntityInsertionAdapter<CustomMenu>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so it is not stored as 0. The eight placeholders
        // match the eight listed columns in order.
        return "INSERT OR REPLACE INTO `CustomMenu` (`id`,`isDefaultMenu`,`response`,`labgrown`,`diamond`,`gemstone`,`jewelry`,`allowCustomMenuTypes`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomMenu value) {
        stmt.bindLong(1, value.id);
        final int _tmp;
        // true binds 1 and false binds 0, and getCustomMenu maps any nonzero value back to true.
        _tmp = value.isDefaultMenu ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.response == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.response);
        }
        final String _tmp_1;
        // The null check is on menuToString's result, so a converter that returns null for a
        // non-null menu still binds NULL.
        _tmp_1 = TypeConverters.menuToString(value.labgrown);
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = TypeConverters.menuToString(value.diamond);
        if (_tmp_2 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = TypeConverters.menuToString(value.gemstone);
        if (_tmp_3 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = TypeConverters.menuToString(value.jewelry);
        if (_tmp_4 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_4);
        }
        final String _tmp_5;
        // allowCustomMenuTypes uses the JSON object converter, not the menu one, and is bound to
        // column 8.
        _tmp_5 = TypeConverters.jsonObjectToString(value.allowCustomMenuTypes);
        if (_tmp_5 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_5);
        }
      }
    };
    // Clears every CustomMenu row in one statement.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CustomMenu";
        return _query;
      }
    };
  }

  @Override
  public void insert(final CustomMenu customMenu) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCustomMenu.insert(customMenu);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the try and released after endTransaction, so it is
    // returned whether or not the delete throws.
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
  public CustomMenu getCustomMenu() {
    // Limit 1 has no ORDER BY, so when several rows exist, whichever row SQLite yields first is
    // taken.
    final String _sql = "SELECT * FROM CustomMenu Limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIsDefaultMenu = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefaultMenu");
      final int _cursorIndexOfResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "response");
      final int _cursorIndexOfLabgrown = CursorUtil.getColumnIndexOrThrow(_cursor, "labgrown");
      final int _cursorIndexOfDiamond = CursorUtil.getColumnIndexOrThrow(_cursor, "diamond");
      final int _cursorIndexOfGemstone = CursorUtil.getColumnIndexOrThrow(_cursor, "gemstone");
      final int _cursorIndexOfJewelry = CursorUtil.getColumnIndexOrThrow(_cursor, "jewelry");
      final int _cursorIndexOfAllowCustomMenuTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "allowCustomMenuTypes");
      final CustomMenu _result;
      // An empty table skips the mapping and returns null.
      if(_cursor.moveToFirst()) {
        _result = new CustomMenu();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDefaultMenu);
        _result.isDefaultMenu = _tmp != 0;
        _result.response = _cursor.getString(_cursorIndexOfResponse);
        // A NULL column reaches stringToMenu as a null String, and the result depends on that
        // converter.
        _result.labgrown = TypeConverters.stringToMenu(_cursor.getString(_cursorIndexOfLabgrown));
        _result.diamond = TypeConverters.stringToMenu(_cursor.getString(_cursorIndexOfDiamond));
        _result.gemstone = TypeConverters.stringToMenu(_cursor.getString(_cursorIndexOfGemstone));
        _result.jewelry = TypeConverters.stringToMenu(_cursor.getString(_cursorIndexOfJewelry));
        _result.allowCustomMenuTypes = TypeConverters.stringToJsonObject(_cursor.getString(_cursorIndexOfAllowCustomMenuTypes));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and query are freed even if a converter throws partway through the row.
      _cursor.close();
      _statement.release();
    }
  }
}
