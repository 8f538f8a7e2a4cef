/*
 * Saves and loads the CustomApp settings object through Room by flattening it into seventeen
 * columns. The four theme fields go through TypeConverters.customThemeToString and
 * stringToCustomTheme. The organization, theme-type and required-field objects go through
 * jsonObjectToString and stringToJsonObject, and the two flags are stored as 1 or 0. Reading
 * returns at most one row, and delete clears the table entirely. Writes run in their own
 * transaction, and every method first calls assertNotSuspendingTransaction.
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

import com.galbevia.android.models.CustomApp;
import com.galbevia.android.utils.TypeConverters;

public final class CustomAppDao_Impl implements CustomAppDao {
  private final RoomDatabase __db;

  /**
   * Placeholder positions 1 to 17 in bind must line up with the column list in createQuery, so
   * adding a column means changing both the query and the bind.
   */
  private final EntityInsertionAdapter<CustomApp> __insertionAdapterOfCustomApp;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public CustomAppDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCustomApp = new EntityInsertionAdapter<CustomApp>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL instead of 0. Any other id is kept and, through
        // OR REPLACE, overwrites a row already holding that key.
        return "INSERT OR REPLACE INTO `CustomApp` (`id`,`theme`,`gemstone_theme`,`jewelry_theme`,`lab_grown_theme`,`logo_url`,`message`,`company_name`,`version`,`isDefault`,`showPoweredByVdb`,`organization`,`organizationResponse`,`allowCustomThemeTypes`,`allowedCustomThemeResponse`,`requiredFields`,`requiredFieldsResponse`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomApp value) {
        stmt.bindLong(1, value.id);
        // The null check is made on the converter's output, not on the field, so that output alone
        // decides between bindNull and bindString.
        final String _tmp;
        _tmp = TypeConverters.customThemeToString(value.theme);
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = TypeConverters.customThemeToString(value.gemstone_theme);
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = TypeConverters.customThemeToString(value.jewelry_theme);
        if (_tmp_2 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = TypeConverters.customThemeToString(value.lab_grown_theme);
        if (_tmp_3 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_3);
        }
        // Plain strings are bound directly, with NULL for a null field.
        if (value.logo_url == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.logo_url);
        }
        if (value.message == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.message);
        }
        if (value.company_name == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.company_name);
        }
        // version is bound as a long and never as NULL.
        stmt.bindLong(9, value.version);
        final int _tmp_4;
        // Booleans become integers, with true bound as 1 and false as 0. Reading treats any
        // nonzero value as true.
        _tmp_4 = value.isDefault ? 1 : 0;
        stmt.bindLong(10, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.showPoweredByVdb ? 1 : 0;
        stmt.bindLong(11, _tmp_5);
        final String _tmp_6;
        // organization is stored as converted JSON text in column 12, and the raw
        // organizationResponse string goes into column 13. The two fields are bound independently,
        // each as it stands.
        _tmp_6 = TypeConverters.jsonObjectToString(value.organization);
        if (_tmp_6 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_6);
        }
        if (value.organizationResponse == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.organizationResponse);
        }
        final String _tmp_7;
        // Theme types (columns 14 and 15) and required fields (columns 16 and 17) follow the same
        // pairing: a converted object column, then its raw response string.
        _tmp_7 = TypeConverters.jsonObjectToString(value.allowCustomThemeTypes);
        if (_tmp_7 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_7);
        }
        if (value.allowedCustomThemeResponse == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.allowedCustomThemeResponse);
        }
        final String _tmp_8;
        _tmp_8 = TypeConverters.jsonObjectToString(value.requiredFields);
        if (_tmp_8 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_8);
        }
        if (value.requiredFieldsResponse == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.requiredFieldsResponse);
        }
      }
    };
    // This DELETE has no filter, so it clears every CustomApp row, not only the one getCustomApp
    // reads.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CustomApp";
        return _query;
      }
    };
  }

  @Override
  public void insert(final CustomApp customApp) {
    // If insert throws, endTransaction runs without the success mark and the replace is undone.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCustomApp.insert(customApp);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete() {
    __db.assertNotSuspendingTransaction();
    // executeUpdateDelete returns the number of rows removed, and this method discards that count.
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
  public CustomApp getCustomApp() {
    // LIMIT 1 has no ORDER BY, so if more than one row exists, the query does not fix which one
    // comes back.
    final String _sql = "SELECT * FROM CustomApp LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // All seventeen indexes are resolved before any row is read, and any missing column throws,
      // so the query and the table must match.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "theme");
      final int _cursorIndexOfGemstoneTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "gemstone_theme");
      final int _cursorIndexOfJewelryTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "jewelry_theme");
      final int _cursorIndexOfLabGrownTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "lab_grown_theme");
      final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logo_url");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfCompanyName = CursorUtil.getColumnIndexOrThrow(_cursor, "company_name");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfShowPoweredByVdb = CursorUtil.getColumnIndexOrThrow(_cursor, "showPoweredByVdb");
      final int _cursorIndexOfOrganization = CursorUtil.getColumnIndexOrThrow(_cursor, "organization");
      final int _cursorIndexOfOrganizationResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationResponse");
      final int _cursorIndexOfAllowCustomThemeTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "allowCustomThemeTypes");
      final int _cursorIndexOfAllowedCustomThemeResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "allowedCustomThemeResponse");
      final int _cursorIndexOfRequiredFields = CursorUtil.getColumnIndexOrThrow(_cursor, "requiredFields");
      final int _cursorIndexOfRequiredFieldsResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "requiredFieldsResponse");
      final CustomApp _result;
      // An empty result makes moveToFirst return false, and that is the only case that returns
      // null, so callers must handle it.
      if(_cursor.moveToFirst()) {
        _result = new CustomApp();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        // A NULL theme column reaches stringToCustomTheme as a null String, and the result then
        // depends on that converter.
        _result.theme = TypeConverters.stringToCustomTheme(_cursor.getString(_cursorIndexOfTheme));
        _result.gemstone_theme = TypeConverters.stringToCustomTheme(_cursor.getString(_cursorIndexOfGemstoneTheme));
        _result.jewelry_theme = TypeConverters.stringToCustomTheme(_cursor.getString(_cursorIndexOfJewelryTheme));
        _result.lab_grown_theme = TypeConverters.stringToCustomTheme(_cursor.getString(_cursorIndexOfLabGrownTheme));
        _result.logo_url = _cursor.getString(_cursorIndexOfLogoUrl);
        _result.message = _cursor.getString(_cursorIndexOfMessage);
        _result.company_name = _cursor.getString(_cursorIndexOfCompanyName);
        _result.version = _cursor.getInt(_cursorIndexOfVersion);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDefault);
        // For example, a stored 1 gives true and a stored 0 gives false.
        _result.isDefault = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfShowPoweredByVdb);
        _result.showPoweredByVdb = _tmp_1 != 0;
        // organizationResponse is read as plain text next to the parsed organization, and neither
        // is derived from the other here.
        _result.organization = TypeConverters.stringToJsonObject(_cursor.getString(_cursorIndexOfOrganization));
        _result.organizationResponse = _cursor.getString(_cursorIndexOfOrganizationResponse);
        _result.allowCustomThemeTypes = TypeConverters.stringToJsonObject(_cursor.getString(_cursorIndexOfAllowCustomThemeTypes));
        _result.allowedCustomThemeResponse = _cursor.getString(_cursorIndexOfAllowedCustomThemeResponse);
        _result.requiredFields = TypeConverters.stringToJsonObject(_cursor.getString(_cursorIndexOfRequiredFields));
        _result.requiredFieldsResponse = _cursor.getString(_cursorIndexOfRequiredFieldsResponse);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when a getter or converter throws.
      _cursor.close();
      _statement.release();
    }
  }
}
