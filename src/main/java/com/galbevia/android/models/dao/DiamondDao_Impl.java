/*
 * Keeps Diamond rows in the local Room database: insertDiamond writes one row, delete empties the
 * table, getDiamonds returns every row and the two findDiamondById overloads look one up by id.
 * Writes go through an insertion adapter whose bind step fills 147 positional parameters from the
 * entity, while all reads share one row mapper that fills a new Diamond from columns found by
 * name. The two directions must agree field for field and converter for converter, or a stored
 * item reads back changed. Each write runs in its own transaction, and every method first checks
 * it is not inside a suspending transaction.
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

import com.galbevia.android.models.Diamond;
import com.galbevia.android.utils.TypeConverters;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO over the Diamond table. The shape and fancy colour lists and the location are stored
 * as JSON strings via TypeConverters, and booleans are stored as 0 or 1. Fields without a column
 * (image list, owner info, offers, locations) are not stored and read back as their defaults.
 */
public final class DiamondDao_Impl implements DiamondDao {
  /**
   * Database handle shared by all methods; its beginTransaction, setTransactionSuccessful and
   * endTransaction wrap each write, and DBUtil.query runs each read against it.
   */
  private final RoomDatabase __db;

  /**
   * Owns the INSERT OR REPLACE text and the bind step; its insert call acquires the compiled
   * statement, runs bind with the given Diamond, executes it and releases the statement again.
   */
  private final EntityInsertionAdapter<Diamond> __insertionAdapterOfDiamond;

  /**
   * A single compiled DELETE reused across calls; delete acquires it before use and must release
   * it afterwards so the next call can take it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Only the SQL holders are built here; the statements themselves are compiled only when first
   * acquired.
   */
  public DiamondDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter is built once here and reused by every insertDiamond call.
    this.__insertionAdapterOfDiamond = new EntityInsertionAdapter<Diamond>(__db) {
      @Override
      public String createQuery() {
        // The column list and the bind indexes 1 to 147 must stay in the same order. id is the
        // item's server id, so inserting an item that is already stored replaces its row.
        return "INSERT OR REPLACE INTO `Diamond` (`id`,`vendor_id`,`shape`,`size`,`color`,`fancy_color_dominant_color`,`fancy_color_secondary_color`,`fancy_color_overtone`,`fancy_color_intensity`,`clarity`,`cut`,`symmetry`,`polish`,`depth_percent`,`table_percent`,`meas_length`,`meas_width`,`meas_depth`,`girdle_min`,`girdle_max`,`girdle_condition`,`culet_size`,`culet_condition`,`fluor_color`,`fluor_intensity`,`lab`,`total_sales_price`,`currency_code`,`currency_symbol`,`total_sales_price_in_currency`,`cert_num`,`stock_num`,`has_sarineloupe`,`is_mounted`,`on_hand`,`available`,`is_favorite`,`image_url`,`cert_url`,`video_url`,`vendor_name`,`vendor_phone`,`vendor_mobile_phone`,`vendor_email`,`gemprint_url_retrieved`,`city`,`state`,`country`,`discount_percent`,`video_support`,`bgm`,`contact_person`,`price_per_carat`,`meas_ratio`,`treatment`,`treatment_notes`,`comments`,`cert_comment`,`estimated_delivery`,`supplier_comments`,`vendor_street_address`,`vendor_city`,`vendor_state`,`vendor_zip_code`,`vendor_country`,`vendor_accepts_memo`,`shape_long`,`shape_short`,`clarity_long`,`clarity_short`,`cut_long`,`cut_short`,`polish_long`,`polish_short`,`symmetry_long`,`symmetry_short`,`fancy_color_long`,`fancy_color_short`,`fancy_color_intensity_long`,`fancy_color_intensity_short`,`fluorescence_intensity_long`,`fluorescence_intensity_short`,`lab_long`,`lab_short`,`whitelisted_video`,`image_thumb_url`,`gem_type`,`gem_type_short`,`color_short`,`total_price`,`base_price`,`is_fancy`,`country_of_origin`,`title`,`jewelry_style`,`total_stones`,`metals`,`brand`,`mount`,`meas`,`center_type`,`center_gem_type`,`center_shape`,`center_size`,`center_color`,`center_fancy_color_intensity`,`center_clarity`,`center_meas_depth`,`center_meas_length`,`center_meas_width`,`center_treatment`,`center_lab`,`center_cert_num`,`side_stone_type`,`side_stone_gem_type`,`side_stone_total_stones`,`side_stone_size`,`side_stone_shape`,`side_stone_color`,`side_stone_fancy_color_intensity`,`side_stone_clarity`,`center_fancy_color_dominant_color`,`center_treatement`,`center_meas`,`center_cut`,`infocard`,`group_logo_url`,`depth_percent_from`,`depth_percent_to`,`table_percent_from`,`table_percent_to`,`shapes`,`color_from`,`color_to`,`fancy_colors`,`fancy_color_intensity_from`,`fancy_color_intensity_to`,`clarity_from`,`clarity_to`,`three_x`,`newLocation`,`markup_total_sales_price`,`markup_price_per_carat`,`jewelry_description`,`in_cart`,`fancy_color_overtone_short`,`fancy_color_overtone_long`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Diamond value) {
        // The row mapper reads id back with getInt, so only ids within int range come back
        // unchanged; an id of 42 is bound as 42L and read as 42.
        stmt.bindLong(1, value.id);
        // Every String field passes through __bindStringOrNull rather than bindString, so an unset
        // vendor_id, or any other null text, is stored as SQL NULL without failing the insert.
        __bindStringOrNull(stmt, 2, value.vendor_id);
        __bindStringOrNull(stmt, 3, value.shape);
        // Numeric measurements such as size are bound with bindDouble but read back with getFloat,
        // so after a round trip each one keeps only float precision.
        stmt.bindDouble(4, value.size);
        __bindStringOrNull(stmt, 5, value.color);
        __bindStringOrNull(stmt, 6, value.fancy_color_dominant_color);
        __bindStringOrNull(stmt, 7, value.fancy_color_secondary_color);
        __bindStringOrNull(stmt, 8, value.fancy_color_overtone);
        __bindStringOrNull(stmt, 9, value.fancy_color_intensity);
        __bindStringOrNull(stmt, 10, value.clarity);
        __bindStringOrNull(stmt, 11, value.cut);
        __bindStringOrNull(stmt, 12, value.symmetry);
        __bindStringOrNull(stmt, 13, value.polish);
        // depth_percent through meas_depth follow the same double-in, float-out rule as size.
        stmt.bindDouble(14, value.depth_percent);
        stmt.bindDouble(15, value.table_percent);
        stmt.bindDouble(16, value.meas_length);
        stmt.bindDouble(17, value.meas_width);
        stmt.bindDouble(18, value.meas_depth);
        __bindStringOrNull(stmt, 19, value.girdle_min);
        __bindStringOrNull(stmt, 20, value.girdle_max);
        __bindStringOrNull(stmt, 21, value.girdle_condition);
        __bindStringOrNull(stmt, 22, value.culet_size);
        __bindStringOrNull(stmt, 23, value.culet_condition);
        __bindStringOrNull(stmt, 24, value.fluor_color);
        __bindStringOrNull(stmt, 25, value.fluor_intensity);
        __bindStringOrNull(stmt, 26, value.lab);
        // total_sales_price is numeric while currency_code and currency_symbol beside it are text;
        // total_sales_price_in_currency is its own numeric column and is not worked out from the
        // others here.
        stmt.bindDouble(27, value.total_sales_price);
        __bindStringOrNull(stmt, 28, value.currency_code);
        __bindStringOrNull(stmt, 29, value.currency_symbol);
        stmt.bindDouble(30, value.total_sales_price_in_currency);
        __bindStringOrNull(stmt, 31, value.cert_num);
        __bindStringOrNull(stmt, 32, value.stock_num);
        // Flags are stored as integers: true binds 1 and false binds 0, and the mapper turns any
        // nonzero value back into true, so has_sarineloupe true goes in as 1 and reads back as 1
        // != 0, which is true.
        stmt.bindLong(33, value.has_sarineloupe ? 1 : 0);
        stmt.bindLong(34, value.is_mounted ? 1 : 0);
        // on_hand and available are bound as their numeric values with bindLong, not as 0 or 1
        // flags, and the mapper reads them back with getInt.
        stmt.bindLong(35, value.on_hand);
        stmt.bindLong(36, value.available);
        stmt.bindLong(37, value.is_favorite ? 1 : 0);
        __bindStringOrNull(stmt, 38, value.image_url);
        __bindStringOrNull(stmt, 39, value.cert_url);
        __bindStringOrNull(stmt, 40, value.video_url);
        __bindStringOrNull(stmt, 41, value.vendor_name);
        __bindStringOrNull(stmt, 42, value.vendor_phone);
        __bindStringOrNull(stmt, 43, value.vendor_mobile_phone);
        __bindStringOrNull(stmt, 44, value.vendor_email);
        __bindStringOrNull(stmt, 45, value.gemprint_url_retrieved);
        __bindStringOrNull(stmt, 46, value.city);
        __bindStringOrNull(stmt, 47, value.state);
        __bindStringOrNull(stmt, 48, value.country);
        // discount_percent is kept as text, unlike the numeric price columns, so it is stored
        // exactly as the field holds it.
        __bindStringOrNull(stmt, 49, value.discount_percent);
        __bindStringOrNull(stmt, 50, value.video_support);
        __bindStringOrNull(stmt, 51, value.bgm);
        __bindStringOrNull(stmt, 52, value.contact_person);
        // price_per_carat follows the double-in, float-out rule, whereas meas_ratio next to it is
        // text.
        stmt.bindDouble(53, value.price_per_carat);
        __bindStringOrNull(stmt, 54, value.meas_ratio);
        __bindStringOrNull(stmt, 55, value.treatment);
        __bindStringOrNull(stmt, 56, value.treatment_notes);
        __bindStringOrNull(stmt, 57, value.comments);
        __bindStringOrNull(stmt, 58, value.cert_comment);
        __bindStringOrNull(stmt, 59, value.estimated_delivery);
        __bindStringOrNull(stmt, 60, value.supplier_comments);
        __bindStringOrNull(stmt, 61, value.vendor_street_address);
        __bindStringOrNull(stmt, 62, value.vendor_city);
        __bindStringOrNull(stmt, 63, value.vendor_state);
        __bindStringOrNull(stmt, 64, value.vendor_zip_code);
        __bindStringOrNull(stmt, 65, value.vendor_country);
        // vendor_accepts_memo is a flag and becomes 1 or 0.
        stmt.bindLong(66, value.vendor_accepts_memo ? 1 : 0);
        // The long and short label pairs that follow are plain text columns, bound in the order of
        // the SQL column list.
        __bindStringOrNull(stmt, 67, value.shape_long);
        __bindStringOrNull(stmt, 68, value.shape_short);
        __bindStringOrNull(stmt, 69, value.clarity_long);
        __bindStringOrNull(stmt, 70, value.clarity_short);
        __bindStringOrNull(stmt, 71, value.cut_long);
        __bindStringOrNull(stmt, 72, value.cut_short);
        __bindStringOrNull(stmt, 73, value.polish_long);
        __bindStringOrNull(stmt, 74, value.polish_short);
        __bindStringOrNull(stmt, 75, value.symmetry_long);
        __bindStringOrNull(stmt, 76, value.symmetry_short);
        __bindStringOrNull(stmt, 77, value.fancy_color_long);
        __bindStringOrNull(stmt, 78, value.fancy_color_short);
        __bindStringOrNull(stmt, 79, value.fancy_color_intensity_long);
        __bindStringOrNull(stmt, 80, value.fancy_color_intensity_short);
        __bindStringOrNull(stmt, 81, value.fluorescence_intensity_long);
        __bindStringOrNull(stmt, 82, value.fluorescence_intensity_short);
        __bindStringOrNull(stmt, 83, value.lab_long);
        __bindStringOrNull(stmt, 84, value.lab_short);
        // whitelisted_video is a flag, stored as 1 or 0.
        stmt.bindLong(85, value.whitelisted_video ? 1 : 0);
        __bindStringOrNull(stmt, 86, value.image_thumb_url);
        __bindStringOrNull(stmt, 87, value.gem_type);
        __bindStringOrNull(stmt, 88, value.gem_type_short);
        __bindStringOrNull(stmt, 89, value.color_short);
        // total_price and base_price are numeric and keep only float precision after a round trip,
        // like total_sales_price.
        stmt.bindDouble(90, value.total_price);
        stmt.bindDouble(91, value.base_price);
        // is_fancy is a flag, stored as 1 or 0.
        stmt.bindLong(92, value.is_fancy ? 1 : 0);
        __bindStringOrNull(stmt, 93, value.country_of_origin);
        __bindStringOrNull(stmt, 94, value.title);
        __bindStringOrNull(stmt, 95, value.jewelry_style);
        __bindStringOrNull(stmt, 96, value.total_stones);
        __bindStringOrNull(stmt, 97, value.metals);
        __bindStringOrNull(stmt, 98, value.brand);
        __bindStringOrNull(stmt, 99, value.mount);
        __bindStringOrNull(stmt, 100, value.meas);
        __bindStringOrNull(stmt, 101, value.center_type);
        __bindStringOrNull(stmt, 102, value.center_gem_type);
        __bindStringOrNull(stmt, 103, value.center_shape);
        // center_size is text, while the three center measurements bound just after it are
        // numeric.
        __bindStringOrNull(stmt, 104, value.center_size);
        __bindStringOrNull(stmt, 105, value.center_color);
        __bindStringOrNull(stmt, 106, value.center_fancy_color_intensity);
        __bindStringOrNull(stmt, 107, value.center_clarity);
        stmt.bindDouble(108, value.center_meas_depth);
        stmt.bindDouble(109, value.center_meas_length);
        stmt.bindDouble(110, value.center_meas_width);
        __bindStringOrNull(stmt, 111, value.center_treatment);
        __bindStringOrNull(stmt, 112, value.center_lab);
        __bindStringOrNull(stmt, 113, value.center_cert_num);
        __bindStringOrNull(stmt, 114, value.side_stone_type);
        __bindStringOrNull(stmt, 115, value.side_stone_gem_type);
        __bindStringOrNull(stmt, 116, value.side_stone_total_stones);
        __bindStringOrNull(stmt, 117, value.side_stone_size);
        __bindStringOrNull(stmt, 118, value.side_stone_shape);
        __bindStringOrNull(stmt, 119, value.side_stone_color);
        __bindStringOrNull(stmt, 120, value.side_stone_fancy_color_intensity);
        __bindStringOrNull(stmt, 121, value.side_stone_clarity);
        __bindStringOrNull(stmt, 122, value.center_fancy_color_dominant_color);
        // center_treatement and center_treatment are distinct columns, each bound from its own
        // field and read back separately, so the two are never merged.
        __bindStringOrNull(stmt, 123, value.center_treatement);
        __bindStringOrNull(stmt, 124, value.center_meas);
        __bindStringOrNull(stmt, 125, value.center_cut);
        __bindStringOrNull(stmt, 126, value.infocard);
        __bindStringOrNull(stmt, 127, value.group_logo_url);
        // The from and to bounds for depth and table percent are numeric and follow the double-in,
        // float-out rule; the colour, clarity and intensity bounds below are text.
        stmt.bindDouble(128, value.depth_percent_from);
        stmt.bindDouble(129, value.depth_percent_to);
        stmt.bindDouble(130, value.table_percent_from);
        stmt.bindDouble(131, value.table_percent_to);
        // The shapes list becomes one string through stringListToString; the mapper turns the same
        // column back with stringToStringList, so the two converters must stay inverses or the
        // list reads back changed.
        __bindStringOrNull(stmt, 132, TypeConverters.stringListToString(value.shapes));
        __bindStringOrNull(stmt, 133, value.color_from);
        __bindStringOrNull(stmt, 134, value.color_to);
        // fancy_colors uses the same converter pair as shapes.
        __bindStringOrNull(stmt, 135, TypeConverters.stringListToString(value.fancy_colors));
        __bindStringOrNull(stmt, 136, value.fancy_color_intensity_from);
        __bindStringOrNull(stmt, 137, value.fancy_color_intensity_to);
        __bindStringOrNull(stmt, 138, value.clarity_from);
        __bindStringOrNull(stmt, 139, value.clarity_to);
        __bindStringOrNull(stmt, 140, value.three_x);
        // newLocation is written with newLocationToString and read with stringToNewLocation;
        // changing either side alone breaks reading rows that are already stored.
        __bindStringOrNull(stmt, 141, TypeConverters.newLocationToString(value.newLocation));
        __bindStringOrNull(stmt, 142, value.markup_total_sales_price);
        __bindStringOrNull(stmt, 143, value.markup_price_per_carat);
        __bindStringOrNull(stmt, 144, value.jewelry_description);
        // in_cart is a flag, stored as 1 or 0.
        stmt.bindLong(145, value.in_cart ? 1 : 0);
        __bindStringOrNull(stmt, 146, value.fancy_color_overtone_short);
        // Adding a column takes one more backquoted name and one more ? in the SQL, one more bind
        // here with the next index, and one more read in the row mapper.
        __bindStringOrNull(stmt, 147, value.fancy_color_overtone_long);
      }
    };
    // Holds the DELETE text for the shared statement; the same compiled statement serves every
    // delete call.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Diamond";
        return _query;
      }
    };
  }

  /**
   * A null String, or a converter result of null, is bound as SQL NULL.
   */
  private static void __bindStringOrNull(SupportSQLiteStatement stmt, int index, String value) {
    // Android's SQLite bindString does not take null, so a null value is routed to bindNull
    // instead.
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insertDiamond(final Diamond diamond) {
    // Throws when called from a thread inside a suspending transaction; the check runs before the
    // blocking transaction below is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insert acquires, binds and executes the statement; if it throws, setTransactionSuccessful
      // is skipped and endTransaction in finally rolls the insert back.
      __insertionAdapterOfDiamond.insert(diamond);
      __db.setTransactionSuccessful();
    } finally {
      // Runs on every path so the transaction never stays open; it commits only when
      // setTransactionSuccessful was reached.
      __db.endTransaction();
    }
  }

  @Override
  public void delete() {
    // The whole table is cleared, not a single row.
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction opens and, whatever happens, given back
    // in finally after the transaction ends.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed, which this method discards; an
      // already empty table is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing after endTransaction returns the statement for reuse even when the delete threw.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<Diamond> getDiamonds() {
    // No ORDER BY, so the list follows whatever order SQLite returns and callers should not count
    // on insertion order.
    final String _sql = "SELECT * FROM Diamond";
    // Takes a pooled query object sized for zero arguments; it must be released in finally so the
    // pool gets it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false and null arguments ask for no cursor copy and no cancellation signal; no
    // transaction is opened around this read.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getCount sizes the list up front; an empty table gives an empty list, never null.
      final List<Diamond> _result = new ArrayList<Diamond>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        // Each row becomes a new Diamond through the shared row mapper, in cursor order.
        _result.add(__entityCursorConverter_comGalbeviaAndroidModelsDiamond(_cursor));
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when mapping a row throws, for example on
      // a missing column.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Diamond findDiamondById(final int mId) {
    // The ? is the only argument, so the query is acquired with a count of 1 and bound at index 1.
    final String _sql = "SELECT * FROM Diamond where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int id is bound as a long, matching how insertDiamond binds id.
    _statement.bindLong(_argIndex, mId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Diamond _result;
      // An empty result gives null; only the first row is read.
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comGalbeviaAndroidModelsDiamond(_cursor);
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
  public Diamond findDiamondById(final String mId) {
    // Same lookup as the int overload, but the id arrives as text and is bound with bindString.
    final String _sql = "SELECT * FROM Diamond where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as SQL NULL, and id = NULL is never true in SQL, so a null argument
    // always yields no row and a null result.
    if (mId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Diamond _result;
      // An empty result gives null; only the first row is read.
      if(_cursor.moveToFirst()) {
        // Both overloads fill the Diamond through the same mapper, so a row reads back the same
        // whichever overload found it.
        _result = __entityCursorConverter_comGalbeviaAndroidModelsDiamond(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Maps the cursor's current row. A missing column throws, which happens when the schema and
   * this code disagree.
   */
  private Diamond __entityCursorConverter_comGalbeviaAndroidModelsDiamond(Cursor _cursor) {
    // Columns are found by name, not by position, so the column order of SELECT * need not match
    // the insert's column list.
    final Diamond _entity = new Diamond();
    // getColumnIndexOrThrow runs again for every field of every row, because getDiamonds calls
    // this method once per row; with n rows that is n times 147 lookups.
    _entity.id = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "id"));
    _entity.vendor_id = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "vendor_id"));
    _entity.shape = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "shape"));
    // Numeric columns are read with getFloat, narrowing what bindDouble stored.
    _entity.size = _cursor.getFloat(CursorUtil.getColumnIndexOrThrow(_cursor, "size"));
    _entity.color = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "color"));
    _entity.fancy_color_dominant_color = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "fancy_color_dominant_color"));
    _entity.fancy_color_secondary_color = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "fancy_color_secondary_color"));
    _entity.fancy_color_overtone = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "fancy_color_overtone"));
    _entity.fancy_color_intensity = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "fancy_color_intensity"));
    _entity.clarity = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "clarity"));
    _entity.cut = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "cut"));
    _entity.symmetry = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "symmetry"));
    _entity.polish = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "polish"));
    _entity.depth_percent = _cursor.getFloat(CursorUtil.getColumnIndexOrThrow(_cursor, "depth_percent"));
    _entity.table_percent = _cursor.getFloat(CursorUtil.getColumnIndexOrThrow(_cursor, "table_percent"));
    _entity.meas_length = _cursor.getFloat(CursorUtil.getColumnIndexOrThrow(_cursor, "meas_length"));
    _entity.meas_width = _cursor.getFloat(CursorUtil.getColumnIndexOrThrow(_cursor, "meas_width"));
    _entity.meas_depth = _cursor.getFloat(CursorUtil.getColumnIndexOrThrow(_cursor, "meas_depth"));
    _entity.girdle_min = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "girdle_min"));
    _entity.girdle_max = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "girdle_max"));
    _entity.girdle_condition = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "girdle_condition"));
    _entity.culet_size = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "culet_size"));
    _entity.culet_condition = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "culet_condition"));
    _entity.fluor_color = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "fluor_color"));
    _entity.fluor_intensity = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "fluor_intensity"));
    _entity.lab = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "lab"));
    _entity.total_sales_price = _cursor.getFloat(CursorUtil.getColumnIndexOrThrow(_cursor, "total_sales_price"));
    _entity.currency_code = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "currency_code"));
    _entity.currency_symbol = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "currency_symbol"));
    _entity.total_sales_price_in_currency = _cursor.getFloat(CursorUtil.getColumnIndexOrThrow(_cursor, "total_sales_price_in_currency"));
    _entity.cert_num = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "cert_num"));
    _entity.stock_num = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "stock_num"));
    // Flag columns come back through getInt(...) != 0, so 1 gives true, 0 gives false, and any
    // other nonzero integer also gives true.
    _entity.has_sarineloupe = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "has_sarineloupe")) != 0;
    _entity.is_mounted = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "is_mounted")) != 0;
    // on_hand and available are plain integers, not flags, so they keep their stored values
    // instead of being turned into booleans.
    _entity.on_hand = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "on_hand"));
    _entity.available = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "available"));
    _entity.is_favorite = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite")) != 0;
    _entity.image_url = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "image_url"));
    _entity.cert_url = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "cert_url"));
    _entity.video_url = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "video_url"));
    _entity.vendor_name = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "vendor_name"));
    _entity.vendor_phone = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "vendor_phone"));
    _entity.vendor_mobile_phone = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "vendor_mobile_phone"));
    _entity.vendor_email = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "vendor_email"));
    _entity.gemprint_url_retrieved = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "gemprint_url_retrieved"));
    _entity.city = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "city"));
    _entity.state = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "state"));
    _entity.country = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "country"));
    _entity.discount_percent = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "discount_percent"));
    _entity.video_support = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "video_support"));
    _entity.bgm = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "bgm"));
    _entity.contact_person = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "contact_person"));
    _entity.price_per_carat = _cursor.getFloat(CursorUtil.getColumnIndexOrThrow(_cursor, "price_per_carat"));
    _entity.meas_ratio = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "meas_ratio"));
    _entity.treatment = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "treatment"));
    _entity.treatment_notes = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "treatment_notes"));
    _entity.comments = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "comments"));
    _entity.cert_comment = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "cert_comment"));
    _entity.estimated_delivery = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "estimated_delivery"));
    _entity.supplier_comments = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "supplier_comments"));
    _entity.vendor_street_address = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "vendor_street_address"));
    _entity.vendor_city = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "vendor_city"));
    _entity.vendor_state = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "vendor_state"));
    _entity.vendor_zip_code = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "vendor_zip_code"));
    _entity.vendor_country = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "vendor_country"));
    // vendor_accepts_memo uses the same != 0 rule as has_sarineloupe.
    _entity.vendor_accepts_memo = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "vendor_accepts_memo")) != 0;
    _entity.shape_long = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "shape_long"));
    _entity.shape_short = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "shape_short"));
    _entity.clarity_long = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "clarity_long"));
    _entity.clarity_short = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "clarity_short"));
    _entity.cut_long = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "cut_long"));
    _entity.cut_short = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "cut_short"));
    _entity.polish_long = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "polish_long"));
    _entity.polish_short = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "polish_short"));
    _entity.symmetry_long = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "symmetry_long"));
    _entity.symmetry_short = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "symmetry_short"));
    _entity.fancy_color_long = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "fancy_color_long"));
    _entity.fancy_color_short = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "fancy_color_short"));
    _entity.fancy_color_intensity_long = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "fancy_color_intensity_long"));
    _entity.fancy_color_intensity_short = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "fancy_color_intensity_short"));
    _entity.fluorescence_intensity_long = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "fluorescence_intensity_long"));
    _entity.fluorescence_intensity_short = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "fluorescence_intensity_short"));
    _entity.lab_long = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "lab_long"));
    _entity.lab_short = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "lab_short"));
    _entity.whitelisted_video = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "whitelisted_video")) != 0;
    _entity.image_thumb_url = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "image_thumb_url"));
    _entity.gem_type = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "gem_type"));
    _entity.gem_type_short = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "gem_type_short"));
    _entity.color_short = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "color_short"));
    // total_price and base_price come back as floats like the other numeric columns.
    _entity.total_price = _cursor.getFloat(CursorUtil.getColumnIndexOrThrow(_cursor, "total_price"));
    _entity.base_price = _cursor.getFloat(CursorUtil.getColumnIndexOrThrow(_cursor, "base_price"));
    _entity.is_fancy = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "is_fancy")) != 0;
    _entity.country_of_origin = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "country_of_origin"));
    _entity.title = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "title"));
    _entity.jewelry_style = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "jewelry_style"));
    _entity.total_stones = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "total_stones"));
    _entity.metals = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "metals"));
    _entity.brand = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "brand"));
    _entity.mount = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "mount"));
    _entity.meas = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "meas"));
    _entity.center_type = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "center_type"));
    _entity.center_gem_type = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "center_gem_type"));
    _entity.center_shape = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "center_shape"));
    _entity.center_size = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "center_size"));
    _entity.center_color = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "center_color"));
    _entity.center_fancy_color_intensity = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "center_fancy_color_intensity"));
    _entity.center_clarity = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "center_clarity"));
    // The three center measurements are numeric and read with getFloat, while center_size above
    // stays text.
    _entity.center_meas_depth = _cursor.getFloat(CursorUtil.getColumnIndexOrThrow(_cursor, "center_meas_depth"));
    _entity.center_meas_length = _cursor.getFloat(CursorUtil.getColumnIndexOrThrow(_cursor, "center_meas_length"));
    _entity.center_meas_width = _cursor.getFloat(CursorUtil.getColumnIndexOrThrow(_cursor, "center_meas_width"));
    _entity.center_treatment = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "center_treatment"));
    _entity.center_lab = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "center_lab"));
    _entity.center_cert_num = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "center_cert_num"));
    _entity.side_stone_type = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "side_stone_type"));
    _entity.side_stone_gem_type = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "side_stone_gem_type"));
    _entity.side_stone_total_stones = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "side_stone_total_stones"));
    _entity.side_stone_size = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "side_stone_size"));
    _entity.side_stone_shape = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "side_stone_shape"));
    _entity.side_stone_color = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "side_stone_color"));
    _entity.side_stone_fancy_color_intensity = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "side_stone_fancy_color_intensity"));
    _entity.side_stone_clarity = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "side_stone_clarity"));
    _entity.center_fancy_color_dominant_color = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "center_fancy_color_dominant_color"));
    // center_treatement is read from its own column, separate from center_treatment.
    _entity.center_treatement = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "center_treatement"));
    _entity.center_meas = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "center_meas"));
    _entity.center_cut = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "center_cut"));
    _entity.infocard = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "infocard"));
    _entity.group_logo_url = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "group_logo_url"));
    // The depth and table bounds come back as floats; the colour, clarity and intensity bounds
    // after them are read as text.
    _entity.depth_percent_from = _cursor.getFloat(CursorUtil.getColumnIndexOrThrow(_cursor, "depth_percent_from"));
    _entity.depth_percent_to = _cursor.getFloat(CursorUtil.getColumnIndexOrThrow(_cursor, "depth_percent_to"));
    _entity.table_percent_from = _cursor.getFloat(CursorUtil.getColumnIndexOrThrow(_cursor, "table_percent_from"));
    _entity.table_percent_to = _cursor.getFloat(CursorUtil.getColumnIndexOrThrow(_cursor, "table_percent_to"));
    // stringToStringList undoes stringListToString from the insert, turning the stored text back
    // into the shapes list.
    _entity.shapes = TypeConverters.stringToStringList(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "shapes")));
    _entity.color_from = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "color_from"));
    _entity.color_to = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "color_to"));
    // fancy_colors is decoded with the same converter as shapes.
    _entity.fancy_colors = TypeConverters.stringToStringList(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "fancy_colors")));
    _entity.fancy_color_intensity_from = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "fancy_color_intensity_from"));
    _entity.fancy_color_intensity_to = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "fancy_color_intensity_to"));
    _entity.clarity_from = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "clarity_from"));
    _entity.clarity_to = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "clarity_to"));
    _entity.three_x = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "three_x"));
    // stringToNewLocation rebuilds newLocation from the text that newLocationToString wrote.
    _entity.newLocation = TypeConverters.stringToNewLocation(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "newLocation")));
    _entity.markup_total_sales_price = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "markup_total_sales_price"));
    _entity.markup_price_per_carat = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "markup_price_per_carat"));
    _entity.jewelry_description = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "jewelry_description"));
    // in_cart uses the same != 0 rule as the other flags.
    _entity.in_cart = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "in_cart")) != 0;
    _entity.fancy_color_overtone_short = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "fancy_color_overtone_short"));
    // This last read pairs with bind index 147; every column in the insert has a matching read
    // here.
    _entity.fancy_color_overtone_long = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "fancy_color_overtone_long"));
    // Only the entity is returned; the calling query method owns the cursor, moves it between rows
    // and closes it.
    return _entity;
  }
}
