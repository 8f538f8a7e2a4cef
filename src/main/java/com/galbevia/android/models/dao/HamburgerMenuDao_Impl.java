/*
 * Stores one hamburger menu in the HamburgerMenu table through Room. insert upserts a row in its
 * own transaction, delete clears the table with a reusable prepared statement, and
 * getHamburgerMenu maps the first row back to an object. The insertion adapter and the delete
 * statement are built once in the constructor over the same database. Each call first asserts it
 * is not inside a suspending transaction, so these are blocking calls.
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

import com.galbevia.android.models.HamburgerMenu;
import com.galbevia.android.utils.TypeConverters;

/**
 * Room DAO over the HamburgerMenu table. The menu items are stored as one string via
 * TypeConverters, and isDefaultMenu is stored as 0 or 1.
 */
public final class HamburgerMenuDao_Impl implements HamburgerMenuDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<HamburgerMenu> __insertionAdapterOfHamburgerMenu;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public HamburgerMenuDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds a HamburgerMenu to the four placeholders in column order: id, response, isDefaultMenu,
    // menus.
    this.__insertionAdapterOfHamburgerMenu = new EntityInsertionAdapter<HamburgerMenu>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) lets an id of 0 take a new row id. Any other id replaces the row with that
        // key.
        return "INSERT OR REPLACE INTO `HamburgerMenu` (`id`,`response`,`isDefaultMenu`,`menus`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HamburgerMenu value) {
        stmt.bindLong(1, value.id);
        if (value.response == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.response);
        }
        // SQLite has no boolean type, so true is stored as 1 and false as 0; getHamburgerMenu
        // reads any non-zero value back as true.
        final int _tmp;
        _tmp = value.isDefaultMenu ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final String _tmp_1;
        // The item list becomes one string before binding, and a null conversion result is bound
        // as SQL NULL.
        _tmp_1 = TypeConverters.hamburgerMenuItemListToString(value.menus);
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
      }
    };
    // Compiled once and handed out through acquire and release, so repeated deletes reuse the same
    // statement.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM HamburgerMenu";
        return _query;
      }
    };
  }

  @Override
  public void insert(final HamburgerMenu hamburgerMenu) {
    __db.assertNotSuspendingTransaction();
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction in finally
    // rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfHamburgerMenu.insert(hamburgerMenu);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete() {
    // The whole table is cleared, not a single row.
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released only after endTransaction, so
    // it returns to the pool even when the delete fails.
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
  public HamburgerMenu getHamburgerMenu() {
    // With no ORDER BY, a table holding several rows yields one of them, and which one is not
    // fixed.
    final String _sql = "SELECT * FROM HamburgerMenu LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is used directly, not copied, and no cancellation signal is passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name once; a missing column throws instead of reading a wrong
      // index.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "response");
      final int _cursorIndexOfIsDefaultMenu = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefaultMenu");
      final int _cursorIndexOfMenus = CursorUtil.getColumnIndexOrThrow(_cursor, "menus");
      final HamburgerMenu _result;
      // An empty table returns null, which makes the caller fall back to the bundled menu.
      if(_cursor.moveToFirst()) {
        _result = new HamburgerMenu();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.response = _cursor.getString(_cursorIndexOfResponse);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDefaultMenu);
        _result.isDefaultMenu = _tmp != 0;
        _result.menus = TypeConverters.stringToHamburgerMenuItemList(_cursor.getString(_cursorIndexOfMenus));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released on every path, including a failed
      // column lookup.
      _cursor.close();
      _statement.release();
    }
  }
}
