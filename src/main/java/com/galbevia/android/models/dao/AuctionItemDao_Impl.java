/*
 * Persists AuctionItem objects in the SQLite table AuctionItem through Room and reads them back.
 * Each of the nineteen columns maps to the field of the same name. Writes go through an
 * insert-or-replace adapter and a shared DELETE statement, and each write runs in its own
 * transaction. Reads acquire a pooled query, walk a cursor, and release both in a finally block.
 * On the way in, TypeConverters flattens the media list to text and the is_favorite flag is stored
 * as 1 or 0; on the way out both are rebuilt, and a lookup by id that finds no row returns null.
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

import com.galbevia.android.models.AuctionItem;
import com.galbevia.android.utils.TypeConverters;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method runs on the calling thread and blocks until the database work is done.
 */
public final class AuctionItemDao_Impl implements AuctionItemDao {
  /**
   * Database shared by the adapter, the delete statement and every query, so all of them run
   * against the same connection and transactions.
   */
  private final RoomDatabase __db;

  /**
   * Holds the compiled INSERT OR REPLACE statement and binds one AuctionItem's fields into it for
   * each insert.
   */
  private final EntityInsertionAdapter<AuctionItem> __insertionAdapterOfAuctionItem;

  /**
   * Reusable compiled DELETE statement; it must be acquired before each use and released after, as
   * delete() does.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Both helpers are built once per DAO instance and bound to the given database.
   */
  public AuctionItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAuctionItem = new EntityInsertionAdapter<AuctionItem>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that clashes on the table's primary key or a unique column is
        // removed and the new row is written in its place, instead of the insert failing. The
        // nineteen placeholders are filled by bind in the same order as this column list.
        return "INSERT OR REPLACE INTO `AuctionItem` (`id`,`item_id`,`item_detail`,`total_bids`,`item_status`,`starting_bid`,`short_title`,`user_bid`,`user_bid_last_updated`,`current_bid`,`incremental_bid_amount`,`current_bid_last_updated`,`media`,`is_favorite`,`bid_status`,`socket_room_name`,`end_time`,`donor_name`,`sku`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AuctionItem value) {
        // Placeholder numbers are 1-based and follow the column list in createQuery, so adding,
        // removing or reordering a column means renumbering every bind call after it. The int
        // fields id and item_id are bound as longs.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.item_id);
        // Each nullable string field is written as SQL NULL when unset rather than handed to
        // bindString.
        if (value.item_detail == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.item_detail);
        }
        // total_bids is a primitive int, so it is always bound as a number and needs no null
        // check.
        stmt.bindLong(4, value.total_bids);
        if (value.item_status == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.item_status);
        }
        if (value.starting_bid == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.starting_bid);
        }
        if (value.short_title == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.short_title);
        }
        if (value.user_bid == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.user_bid);
        }
        if (value.user_bid_last_updated == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.user_bid_last_updated);
        }
        if (value.current_bid == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.current_bid);
        }
        if (value.incremental_bid_amount == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.incremental_bid_amount);
        }
        if (value.current_bid_last_updated == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.current_bid_last_updated);
        }
        // The media list is stored as a single text column: whatever string the converter produces
        // is written, and a null result is stored as NULL.
        final String _tmp = TypeConverters.mediaListToString(value.media);
        if (_tmp == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp);
        }
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false; the
        // read paths below treat any nonzero value as true.
        final int _tmp_1 = value.is_favorite ? 1 : 0;
        stmt.bindLong(14, _tmp_1);
        if (value.bid_status == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.bid_status);
        }
        if (value.socket_room_name == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.socket_room_name);
        }
        if (value.end_time == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.end_time);
        }
        if (value.donor_name == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.donor_name);
        }
        if (value.sku == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.sku);
        }
      }
    };
    // With no WHERE clause this removes every row in the table. The SQL text never changes, so one
    // compiled statement can be shared across calls.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM AuctionItem";
        return _query;
      }
    };
  }

  @Override
  public void insertItem(final AuctionItem item) {
    // This check runs before any database work and guards against this blocking call being made
    // inside a coroutine-based (suspending) Room transaction.
    __db.assertNotSuspendingTransaction();
    // The insert gets its own transaction. If insert throws, setTransactionSuccessful is skipped
    // and endTransaction rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAuctionItem.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      // This must run on every path; otherwise the transaction would be left open on this thread.
      __db.endTransaction();
    }
  }

  @Override
  public void delete() {
    __db.assertNotSuspendingTransaction();
    // Acquire and release are paired around each use so that later calls can reuse the compiled
    // statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      // The returned count of deleted rows is ignored; on an empty table the delete succeeds and
      // removes nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released after endTransaction so that it is handed back even when the
      // delete throws.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<AuctionItem> getAuctionItems() {
    final String _sql = "SELECT * FROM AuctionItem";
    // Takes a pooled query object with 0 argument slots; it must be released in the finally block
    // below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false tells Room not to copy the cursor into memory first, and the null cancellation signal
    // means this query cannot be cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // if any of these columns is missing, so a schema change that is not matched here fails on
      // the first read instead of filling the wrong fields.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
      final int _cursorIndexOfItemDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "item_detail");
      final int _cursorIndexOfTotalBids = CursorUtil.getColumnIndexOrThrow(_cursor, "total_bids");
      final int _cursorIndexOfItemStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "item_status");
      final int _cursorIndexOfStartingBid = CursorUtil.getColumnIndexOrThrow(_cursor, "starting_bid");
      final int _cursorIndexOfShortTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "short_title");
      final int _cursorIndexOfUserBid = CursorUtil.getColumnIndexOrThrow(_cursor, "user_bid");
      final int _cursorIndexOfUserBidLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "user_bid_last_updated");
      final int _cursorIndexOfCurrentBid = CursorUtil.getColumnIndexOrThrow(_cursor, "current_bid");
      final int _cursorIndexOfIncrementalBidAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "incremental_bid_amount");
      final int _cursorIndexOfCurrentBidLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "current_bid_last_updated");
      final int _cursorIndexOfMedia = CursorUtil.getColumnIndexOrThrow(_cursor, "media");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
      final int _cursorIndexOfBidStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "bid_status");
      final int _cursorIndexOfSocketRoomName = CursorUtil.getColumnIndexOrThrow(_cursor, "socket_room_name");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
      final int _cursorIndexOfDonorName = CursorUtil.getColumnIndexOrThrow(_cursor, "donor_name");
      final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
      // The list is presized to the row count. An empty table yields an empty list, never null.
      final List<AuctionItem> _result = new ArrayList<AuctionItem>(_cursor.getCount());
      // Rows arrive in whatever order SQLite returns them, because the query has no ORDER BY.
      while(_cursor.moveToNext()) {
        final AuctionItem _item;
        _item = new AuctionItem();
        // Each column is copied into the field of the same name; string columns holding NULL
        // become null fields.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.item_id = _cursor.getInt(_cursorIndexOfItemId);
        _item.item_detail = _cursor.getString(_cursorIndexOfItemDetail);
        _item.total_bids = _cursor.getInt(_cursorIndexOfTotalBids);
        _item.item_status = _cursor.getString(_cursorIndexOfItemStatus);
        _item.starting_bid = _cursor.getString(_cursorIndexOfStartingBid);
        _item.short_title = _cursor.getString(_cursorIndexOfShortTitle);
        _item.user_bid = _cursor.getString(_cursorIndexOfUserBid);
        _item.user_bid_last_updated = _cursor.getString(_cursorIndexOfUserBidLastUpdated);
        _item.current_bid = _cursor.getString(_cursorIndexOfCurrentBid);
        _item.incremental_bid_amount = _cursor.getString(_cursorIndexOfIncrementalBidAmount);
        _item.current_bid_last_updated = _cursor.getString(_cursorIndexOfCurrentBidLastUpdated);
        // Undoes the conversion done in bind, turning the stored text back into a media list.
        _item.media = TypeConverters.stringToMediaList(_cursor.getString(_cursorIndexOfMedia));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        // Any nonzero stored value counts as a favorite: 1 gives true and 0 gives false.
        _item.is_favorite = _tmp != 0;
        _item.bid_status = _cursor.getString(_cursorIndexOfBidStatus);
        _item.socket_room_name = _cursor.getString(_cursorIndexOfSocketRoomName);
        _item.end_time = _cursor.getString(_cursorIndexOfEndTime);
        _item.donor_name = _cursor.getString(_cursorIndexOfDonorName);
        _item.sku = _cursor.getString(_cursorIndexOfSku);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released on every path, including when a column
      // lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AuctionItem findAuctionItemById(final int itemId) {
    // This matches the id column, not item_id. For example, findAuctionItemById(5) returns the row
    // whose id is 5 even if that row's item_id is some other number.
    final String _sql = "SELECT * FROM AuctionItem where id = ?";
    // One argument slot, filled at index 1 just below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, itemId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
      final int _cursorIndexOfItemDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "item_detail");
      final int _cursorIndexOfTotalBids = CursorUtil.getColumnIndexOrThrow(_cursor, "total_bids");
      final int _cursorIndexOfItemStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "item_status");
      final int _cursorIndexOfStartingBid = CursorUtil.getColumnIndexOrThrow(_cursor, "starting_bid");
      final int _cursorIndexOfShortTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "short_title");
      final int _cursorIndexOfUserBid = CursorUtil.getColumnIndexOrThrow(_cursor, "user_bid");
      final int _cursorIndexOfUserBidLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "user_bid_last_updated");
      final int _cursorIndexOfCurrentBid = CursorUtil.getColumnIndexOrThrow(_cursor, "current_bid");
      final int _cursorIndexOfIncrementalBidAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "incremental_bid_amount");
      final int _cursorIndexOfCurrentBidLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "current_bid_last_updated");
      final int _cursorIndexOfMedia = CursorUtil.getColumnIndexOrThrow(_cursor, "media");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
      final int _cursorIndexOfBidStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "bid_status");
      final int _cursorIndexOfSocketRoomName = CursorUtil.getColumnIndexOrThrow(_cursor, "socket_room_name");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
      final int _cursorIndexOfDonorName = CursorUtil.getColumnIndexOrThrow(_cursor, "donor_name");
      final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
      final AuctionItem _result;
      // Only the first matching row is read. When nothing matches, the method returns null instead
      // of throwing, so callers must check for null.
      if(_cursor.moveToFirst()) {
        _result = new AuctionItem();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.item_id = _cursor.getInt(_cursorIndexOfItemId);
        _result.item_detail = _cursor.getString(_cursorIndexOfItemDetail);
        _result.total_bids = _cursor.getInt(_cursorIndexOfTotalBids);
        _result.item_status = _cursor.getString(_cursorIndexOfItemStatus);
        _result.starting_bid = _cursor.getString(_cursorIndexOfStartingBid);
        _result.short_title = _cursor.getString(_cursorIndexOfShortTitle);
        _result.user_bid = _cursor.getString(_cursorIndexOfUserBid);
        _result.user_bid_last_updated = _cursor.getString(_cursorIndexOfUserBidLastUpdated);
        _result.current_bid = _cursor.getString(_cursorIndexOfCurrentBid);
        _result.incremental_bid_amount = _cursor.getString(_cursorIndexOfIncrementalBidAmount);
        _result.current_bid_last_updated = _cursor.getString(_cursorIndexOfCurrentBidLastUpdated);
        _result.media = TypeConverters.stringToMediaList(_cursor.getString(_cursorIndexOfMedia));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        _result.is_favorite = _tmp != 0;
        _result.bid_status = _cursor.getString(_cursorIndexOfBidStatus);
        _result.socket_room_name = _cursor.getString(_cursorIndexOfSocketRoomName);
        _result.end_time = _cursor.getString(_cursorIndexOfEndTime);
        _result.donor_name = _cursor.getString(_cursorIndexOfDonorName);
        _result.sku = _cursor.getString(_cursorIndexOfSku);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AuctionItem findAuctionItemById(final String itemId) {
    // Same query as the int overload, but the argument is bound as text, so SQLite compares that
    // text against the stored id values.
    final String _sql = "SELECT * FROM AuctionItem where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null itemId is bound as SQL NULL. Since id = NULL is never true in SQL, the method then
    // finds no row and returns null.
    if (itemId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, itemId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
      final int _cursorIndexOfItemDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "item_detail");
      final int _cursorIndexOfTotalBids = CursorUtil.getColumnIndexOrThrow(_cursor, "total_bids");
      final int _cursorIndexOfItemStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "item_status");
      final int _cursorIndexOfStartingBid = CursorUtil.getColumnIndexOrThrow(_cursor, "starting_bid");
      final int _cursorIndexOfShortTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "short_title");
      final int _cursorIndexOfUserBid = CursorUtil.getColumnIndexOrThrow(_cursor, "user_bid");
      final int _cursorIndexOfUserBidLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "user_bid_last_updated");
      final int _cursorIndexOfCurrentBid = CursorUtil.getColumnIndexOrThrow(_cursor, "current_bid");
      final int _cursorIndexOfIncrementalBidAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "incremental_bid_amount");
      final int _cursorIndexOfCurrentBidLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "current_bid_last_updated");
      final int _cursorIndexOfMedia = CursorUtil.getColumnIndexOrThrow(_cursor, "media");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
      final int _cursorIndexOfBidStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "bid_status");
      final int _cursorIndexOfSocketRoomName = CursorUtil.getColumnIndexOrThrow(_cursor, "socket_room_name");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
      final int _cursorIndexOfDonorName = CursorUtil.getColumnIndexOrThrow(_cursor, "donor_name");
      final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
      final AuctionItem _result;
      // As in the int overload, the first matching row is returned and no match yields null.
      if(_cursor.moveToFirst()) {
        _result = new AuctionItem();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.item_id = _cursor.getInt(_cursorIndexOfItemId);
        _result.item_detail = _cursor.getString(_cursorIndexOfItemDetail);
        _result.total_bids = _cursor.getInt(_cursorIndexOfTotalBids);
        _result.item_status = _cursor.getString(_cursorIndexOfItemStatus);
        _result.starting_bid = _cursor.getString(_cursorIndexOfStartingBid);
        _result.short_title = _cursor.getString(_cursorIndexOfShortTitle);
        _result.user_bid = _cursor.getString(_cursorIndexOfUserBid);
        _result.user_bid_last_updated = _cursor.getString(_cursorIndexOfUserBidLastUpdated);
        _result.current_bid = _cursor.getString(_cursorIndexOfCurrentBid);
        _result.incremental_bid_amount = _cursor.getString(_cursorIndexOfIncrementalBidAmount);
        _result.current_bid_last_updated = _cursor.getString(_cursorIndexOfCurrentBidLastUpdated);
        _result.media = TypeConverters.stringToMediaList(_cursor.getString(_cursorIndexOfMedia));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        _result.is_favorite = _tmp != 0;
        _result.bid_status = _cursor.getString(_cursorIndexOfBidStatus);
        _result.socket_room_name = _cursor.getString(_cursorIndexOfSocketRoomName);
        _result.end_time = _cursor.getString(_cursorIndexOfEndTime);
        _result.donor_name = _cursor.getString(_cursorIndexOfDonorName);
        _result.sku = _cursor.getString(_cursorIndexOfSku);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and the pooled query are freed here whether the lookup succeeds or throws.
      _cursor.close();
      _statement.release();
    }
  }
}
