/*
 * Writes search parameters to the SearchParams table through Room. insert upserts a whole row
 * inside a transaction, and delete removes one row by id with a shared prepared statement. The
 * insertion adapter maps the object onto 22 placeholders in a fixed order, turning each list of
 * selections into a string and each range bound into a double. Both writes assert they are not
 * inside a suspending transaction before starting their own.
 */
package com.galbevia.android.models.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galbevia.android.models.SearchParams;
import com.galbevia.android.utils.TypeConverters;

/**
 * Room DAO over the SearchParams table. The selection lists are stored as JSON strings via
 * TypeConverters, and isForSearch is stored as 0 or 1.
 */
public final class SearchParamsDao_Impl implements SearchParamsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SearchParams> __insertionAdapterOfSearchParams;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public SearchParamsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Placeholder order must match the column list in createQuery: adding or moving a field means
    // changing both, or values land in the wrong columns.
    this.__insertionAdapterOfSearchParams = new EntityInsertionAdapter<SearchParams>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) makes an id of 0 auto-assign a new row; the id is not written back to the
        // object, so inserting the same unsaved params again adds another row.
        return "INSERT OR REPLACE INTO `SearchParams` (`id`,`serverId`,`shapes`,`minCarat`,`maxCarat`,`simpleColors`,`clarities`,`cutGrades`,`polishes`,`symmetries`,`fancyColors1`,`fancyColors2`,`fancyColorsOvertones`,`minBudget`,`maxBudget`,`labs`,`fluorescences`,`minDepth`,`maxDepth`,`minTable`,`maxTable`,`isForSearch`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchParams value) {
        stmt.bindLong(1, value.id);
        // serverId is bound as it is; unlike id it does not pass through nullif, so a serverId of
        // 0 is stored as 0.
        stmt.bindLong(2, value.serverId);
        final String _tmp;
        // Every list column follows this pattern: convert with stringListToString, bind NULL if
        // that gives null, otherwise bind the string.
        _tmp = TypeConverters.stringListToString(value.shapes);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        // Carat bounds are stored as REAL values, and nothing here checks that min is at most max.
        stmt.bindDouble(4, value.minCarat);
        stmt.bindDouble(5, value.maxCarat);
        final String _tmp_1;
        _tmp_1 = TypeConverters.stringListToString(value.simpleColors);
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = TypeConverters.stringListToString(value.clarities);
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = TypeConverters.stringListToString(value.cutGrades);
        if (_tmp_3 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = TypeConverters.stringListToString(value.polishes);
        if (_tmp_4 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_4);
        }
        final String _tmp_5;
        _tmp_5 = TypeConverters.stringListToString(value.symmetries);
        if (_tmp_5 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_5);
        }
        final String _tmp_6;
        _tmp_6 = TypeConverters.stringListToString(value.fancyColors1);
        if (_tmp_6 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_6);
        }
        final String _tmp_7;
        _tmp_7 = TypeConverters.stringListToString(value.fancyColors2);
        if (_tmp_7 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_7);
        }
        final String _tmp_8;
        _tmp_8 = TypeConverters.stringListToString(value.fancyColorsOvertones);
        if (_tmp_8 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_8);
        }
        // Budget bounds are bound the same way as the carat range, in min then max order.
        stmt.bindDouble(14, value.minBudget);
        stmt.bindDouble(15, value.maxBudget);
        final String _tmp_9;
        _tmp_9 = TypeConverters.stringListToString(value.labs);
        if (_tmp_9 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_9);
        }
        final String _tmp_10;
        _tmp_10 = TypeConverters.stringListToString(value.fluorescences);
        if (_tmp_10 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_10);
        }
        // Depth and table ranges fill placeholders 18 to 21, each pair in min then max order.
        stmt.bindDouble(18, value.minDepth);
        stmt.bindDouble(19, value.maxDepth);
        stmt.bindDouble(20, value.minTable);
        stmt.bindDouble(21, value.maxTable);
        final int _tmp_11;
        // The flag goes into the last placeholder, 22, as 1 or 0.
        _tmp_11 = value.isForSearch ? 1 : 0;
        stmt.bindLong(22, _tmp_11);
      }
    };
    // One placeholder for the id; the statement is compiled once and reused through acquire and
    // release.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SearchParams WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final SearchParams searchParams) {
    __db.assertNotSuspendingTransaction();
    // A failed insert skips setTransactionSuccessful, so endTransaction rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSearchParams.insert(searchParams);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    // The id is rebound on every call because the shared statement may still hold the previous
    // argument; an id with no row deletes nothing and raises no error.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction, so the shared statement is returned even if the delete
      // throws.
      __preparedStmtOfDelete.release(_stmt);
    }
  }
}
