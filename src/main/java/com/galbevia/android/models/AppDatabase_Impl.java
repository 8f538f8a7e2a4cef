/*
 * Builds and manages a SQLite database of ten tables for AppDatabase. It lays out the tables on a
 * new file and checks their layout after migrations. It wipes and rebuilds them when a destructive
 * fallback is allowed, and it can clear all their rows in one transaction. Control enters through
 * createOpenHelper: the RoomOpenHelper callback made there runs createAllTables, dropAllTables or
 * onValidateSchema as the file requires, and onOpen then records the connection and starts change
 * tracking. The same ten table names appear in the same order in the create, drop, validate,
 * tracker and clear steps, so adding or renaming a table means changing every one of those places.
 * Each DAO getter locks on this database instance and caches its result in a volatile field, so
 * callers of one getter share a single DAO object.
 */
package com.galbevia.android.models;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.galbevia.android.models.dao.AuctionItemDao;
import com.galbevia.android.models.dao.AuctionItemDao_Impl;
import com.galbevia.android.models.dao.CollectionDao;
import com.galbevia.android.models.dao.CollectionDao_Impl;
import com.galbevia.android.models.dao.CompanyGroupDao;
import com.galbevia.android.models.dao.CompanyGroupDao_Impl;
import com.galbevia.android.models.dao.ConfigurationDao;
import com.galbevia.android.models.dao.ConfigurationDao_Impl;
import com.galbevia.android.models.dao.CustomAppDao;
import com.galbevia.android.models.dao.CustomAppDao_Impl;
import com.galbevia.android.models.dao.CustomMenuDao;
import com.galbevia.android.models.dao.CustomMenuDao_Impl;
import com.galbevia.android.models.dao.DiamondDao;
import com.galbevia.android.models.dao.DiamondDao_Impl;
import com.galbevia.android.models.dao.HamburgerMenuDao;
import com.galbevia.android.models.dao.HamburgerMenuDao_Impl;
import com.galbevia.android.models.dao.SearchParamsDao;
import com.galbevia.android.models.dao.SearchParamsDao_Impl;
import com.galbevia.android.models.dao.SignedUserDao;
import com.galbevia.android.models.dao.SignedUserDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Supplies what AppDatabase leaves abstract. There is one concrete DAO per getter, each built on
 * this instance, plus the two factory hooks the base class calls while it initializes: the open
 * helper and the invalidation tracker.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Null until signedUserDao() first runs. Volatile, so a thread reading it outside the lock sees
  // either null or a fully constructed DAO, never a half-published reference.
  private volatile SignedUserDao _signedUserDao;

  // Lazy cache filled by collectionDao(). It follows the same volatile, single-instance rule as
  // _signedUserDao.
  private volatile CollectionDao _collectionDao;

  // Filled on the first companyGroupDao() call and returned unchanged by every later call.
  private volatile CompanyGroupDao _companyGroupDao;

  // Holds the one ConfigurationDao for this database once configurationDao() has run.
  private volatile ConfigurationDao _configurationDao;

  // Cache for diamondDao(). It is read without locking on the fast path, which is why it is
  // volatile.
  private volatile DiamondDao _diamondDao;

  // Cache for auctionItemdDao(). The field name and the getter name differ, so search for both
  // when changing it.
  private volatile AuctionItemDao _auctionItemDao;

  // Filled once by searchParamsDao() under the database-wide lock.
  private volatile SearchParamsDao _searchParamsDao;

  // Cache for customAppDao(). It stays null until the first call.
  private volatile CustomAppDao _customAppDao;

  // Cache for customMenuDao(). It uses the same double-checked pattern as the other DAO fields.
  private volatile CustomMenuDao _customMenuDao;

  // The last of the ten DAO caches, filled by hamburgerMenuDao().
  private volatile HamburgerMenuDao _hamburgerMenuDao;

  // Called by the base class with the builder's configuration. It wires a RoomOpenHelper callback
  // into an open helper made by the configured factory. Creating the helper does not open the
  // file; the callback methods below run only when a database is first requested for reading or
  // writing.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 11 passed to the delegate is the schema version. RoomOpenHelper compares it with the
    // version stored in the file to choose between create, migrate and destructive rebuild. The
    // two strings that close this constructor call are the identity hashes RoomOpenHelper checks
    // on open; the first must equal the value written into room_master_table in createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(11) {
      // Runs on an empty file to lay out every table. Each statement uses IF NOT EXISTS, so a
      // table already present is left untouched rather than raising an error. The columns here
      // must agree one for one with the expectations in onValidateSchema, or the first validation
      // reports a mismatch.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // AUTOINCREMENT lets SQLite choose each new id and never reuse one handed out before in
        // this table, even after rows are deleted. user and message may hold NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SignedUser` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user` TEXT, `message` TEXT)");
        // id is an ordinary INTEGER key declared through a table-level PRIMARY KEY clause without
        // AUTOINCREMENT. The validator still describes it as primary-key position 1, which is how
        // it matches.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Collection` (`id` INTEGER NOT NULL, `name` TEXT, PRIMARY KEY(`id`))");
        // insertion_order_id is NOT NULL while name and logo_url accept NULL. The validator's
        // notNull flags (false, false, true for those three) mirror exactly this.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CompanyGroup` (`id` INTEGER NOT NULL, `name` TEXT, `logo_url` TEXT, `insertion_order_id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // An auto-assigned id plus one nullable text column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Configuration` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mInstallId` TEXT)");
        // Besides id, isDefaultMenu is the only NOT NULL column. The six remaining columns are
        // nullable TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CustomMenu` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `isDefaultMenu` INTEGER NOT NULL, `response` TEXT, `labgrown` TEXT, `diamond` TEXT, `gemstone` TEXT, `jewelry` TEXT, `allowCustomMenuTypes` TEXT)");
        // The widest table. Every REAL and INTEGER column is NOT NULL and every TEXT column
        // accepts NULL, a pattern the validator's 147 column entries repeat. The id carries no
        // AUTOINCREMENT. Any column added or retyped here must be changed identically in
        // onValidateSchema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Diamond` (`id` INTEGER NOT NULL, `vendor_id` TEXT, `shape` TEXT, `size` REAL NOT NULL, `color` TEXT, `fancy_color_dominant_color` TEXT, `fancy_color_secondary_color` TEXT, `fancy_color_overtone` TEXT, `fancy_color_intensity` TEXT, `clarity` TEXT, `cut` TEXT, `symmetry` TEXT, `polish` TEXT, `depth_percent` REAL NOT NULL, `table_percent` REAL NOT NULL, `meas_length` REAL NOT NULL, `meas_width` REAL NOT NULL, `meas_depth` REAL NOT NULL, `girdle_min` TEXT, `girdle_max` TEXT, `girdle_condition` TEXT, `culet_size` TEXT, `culet_condition` TEXT, `fluor_color` TEXT, `fluor_intensity` TEXT, `lab` TEXT, `total_sales_price` REAL NOT NULL, `currency_code` TEXT, `currency_symbol` TEXT, `total_sales_price_in_currency` REAL NOT NULL, `cert_num` TEXT, `stock_num` TEXT, `has_sarineloupe` INTEGER NOT NULL, `is_mounted` INTEGER NOT NULL, `on_hand` INTEGER NOT NULL, `available` INTEGER NOT NULL, `is_favorite` INTEGER NOT NULL, `image_url` TEXT, `cert_url` TEXT, `video_url` TEXT, `vendor_name` TEXT, `vendor_phone` TEXT, `vendor_mobile_phone` TEXT, `vendor_email` TEXT, `gemprint_url_retrieved` TEXT, `city` TEXT, `state` TEXT, `country` TEXT, `discount_percent` TEXT, `video_support` TEXT, `bgm` TEXT, `contact_person` TEXT, `price_per_carat` REAL NOT NULL, `meas_ratio` TEXT, `treatment` TEXT, `treatment_notes` TEXT, `comments` TEXT, `cert_comment` TEXT, `estimated_delivery` TEXT, `supplier_comments` TEXT, `vendor_street_address` TEXT, `vendor_city` TEXT, `vendor_state` TEXT, `vendor_zip_code` TEXT, `vendor_country` TEXT, `vendor_accepts_memo` INTEGER NOT NULL, `shape_long` TEXT, `shape_short` TEXT, `clarity_long` TEXT, `clarity_short` TEXT, `cut_long` TEXT, `cut_short` TEXT, `polish_long` TEXT, `polish_short` TEXT, `symmetry_long` TEXT, `symmetry_short` TEXT, `fancy_color_long` TEXT, `fancy_color_short` TEXT, `fancy_color_intensity_long` TEXT, `fancy_color_intensity_short` TEXT, `fluorescence_intensity_long` TEXT, `fluorescence_intensity_short` TEXT, `lab_long` TEXT, `lab_short` TEXT, `whitelisted_video` INTEGER NOT NULL, `image_thumb_url` TEXT, `gem_type` TEXT, `gem_type_short` TEXT, `color_short` TEXT, `total_price` REAL NOT NULL, `base_price` REAL NOT NULL, `is_fancy` INTEGER NOT NULL, `country_of_origin` TEXT, `title` TEXT, `jewelry_style` TEXT, `total_stones` TEXT, `metals` TEXT, `brand` TEXT, `mount` TEXT, `meas` TEXT, `center_type` TEXT, `center_gem_type` TEXT, `center_shape` TEXT, `center_size` TEXT, `center_color` TEXT, `center_fancy_color_intensity` TEXT, `center_clarity` TEXT, `center_meas_depth` REAL NOT NULL, `center_meas_length` REAL NOT NULL, `center_meas_width` REAL NOT NULL, `center_treatment` TEXT, `center_lab` TEXT, `center_cert_num` TEXT, `side_stone_type` TEXT, `side_stone_gem_type` TEXT, `side_stone_total_stones` TEXT, `side_stone_size` TEXT, `side_stone_shape` TEXT, `side_stone_color` TEXT, `side_stone_fancy_color_intensity` TEXT, `side_stone_clarity` TEXT, `center_fancy_color_dominant_color` TEXT, `center_treatement` TEXT, `center_meas` TEXT, `center_cut` TEXT, `infocard` TEXT, `group_logo_url` TEXT, `depth_percent_from` REAL NOT NULL, `depth_percent_to` REAL NOT NULL, `table_percent_from` REAL NOT NULL, `table_percent_to` REAL NOT NULL, `shapes` TEXT, `color_from` TEXT, `color_to` TEXT, `fancy_colors` TEXT, `fancy_color_intensity_from` TEXT, `fancy_color_intensity_to` TEXT, `clarity_from` TEXT, `clarity_to` TEXT, `three_x` TEXT, `newLocation` TEXT, `markup_total_sales_price` TEXT, `markup_price_per_carat` TEXT, `jewelry_description` TEXT, `in_cart` INTEGER NOT NULL, `fancy_color_overtone_short` TEXT, `fancy_color_overtone_long` TEXT, PRIMARY KEY(`id`))");
        // This table has its own auto-assigned id, separate from serverId, which is a required
        // non-key integer. The min and max bounds are NOT NULL REAL columns, so an insert that
        // leaves a bound NULL is rejected by SQLite.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SearchParams` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER NOT NULL, `shapes` TEXT, `minCarat` REAL NOT NULL, `maxCarat` REAL NOT NULL, `simpleColors` TEXT, `clarities` TEXT, `cutGrades` TEXT, `polishes` TEXT, `symmetries` TEXT, `fancyColors1` TEXT, `fancyColors2` TEXT, `fancyColorsOvertones` TEXT, `minBudget` REAL NOT NULL, `maxBudget` REAL NOT NULL, `labs` TEXT, `fluorescences` TEXT, `minDepth` REAL NOT NULL, `maxDepth` REAL NOT NULL, `minTable` REAL NOT NULL, `maxTable` REAL NOT NULL, `isForSearch` INTEGER NOT NULL)");
        // version, isDefault and showPoweredByVdb are the required integer columns. Every other
        // non-key column is nullable TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CustomApp` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `theme` TEXT, `gemstone_theme` TEXT, `jewelry_theme` TEXT, `lab_grown_theme` TEXT, `logo_url` TEXT, `message` TEXT, `company_name` TEXT, `version` INTEGER NOT NULL, `isDefault` INTEGER NOT NULL, `showPoweredByVdb` INTEGER NOT NULL, `organization` TEXT, `organizationResponse` TEXT, `allowCustomThemeTypes` TEXT, `allowedCustomThemeResponse` TEXT, `requiredFields` TEXT, `requiredFieldsResponse` TEXT)");
        // Keyed by id without AUTOINCREMENT, with item_id as a separate required integer. Bid
        // amounts and times are TEXT, so SQL ordering on them compares strings, not numbers: '9'
        // sorts after '10'.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AuctionItem` (`id` INTEGER NOT NULL, `item_id` INTEGER NOT NULL, `item_detail` TEXT, `total_bids` INTEGER NOT NULL, `item_status` TEXT, `starting_bid` TEXT, `short_title` TEXT, `user_bid` TEXT, `user_bid_last_updated` TEXT, `current_bid` TEXT, `incremental_bid_amount` TEXT, `current_bid_last_updated` TEXT, `media` TEXT, `is_favorite` INTEGER NOT NULL, `bid_status` TEXT, `socket_room_name` TEXT, `end_time` TEXT, `donor_name` TEXT, `sku` TEXT, PRIMARY KEY(`id`))");
        // Uses the same id scheme as CustomMenu, with isDefaultMenu again the only required data
        // column. The column order differs from CustomMenu's, which validation ignores because
        // columns are matched by name.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `HamburgerMenu` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `response` TEXT, `isDefaultMenu` INTEGER NOT NULL, `menus` TEXT)");
        // Bookkeeping table outside the ten data tables. It is absent from the drop, tracker and
        // clear lists, so clearing data leaves the stored hash in place.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with a fixed id keeps a single row and overwrites any earlier hash.
        // The string must stay equal to the first hash given to RoomOpenHelper, which compares the
        // two when the file is opened.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3ca54a66b0272e6eda54227cb9729740')");
      }

      // Destructive path. RoomOpenHelper calls this when the stored version cannot be migrated and
      // the builder allows wiping data, and afterwards rebuilds the schema through
      // createAllTables. IF EXISTS lets it run on a file where some tables were never created.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `SignedUser`");
        _db.execSQL("DROP TABLE IF EXISTS `Collection`");
        _db.execSQL("DROP TABLE IF EXISTS `CompanyGroup`");
        _db.execSQL("DROP TABLE IF EXISTS `Configuration`");
        _db.execSQL("DROP TABLE IF EXISTS `CustomMenu`");
        _db.execSQL("DROP TABLE IF EXISTS `Diamond`");
        _db.execSQL("DROP TABLE IF EXISTS `SearchParams`");
        _db.execSQL("DROP TABLE IF EXISTS `CustomApp`");
        _db.execSQL("DROP TABLE IF EXISTS `AuctionItem`");
        _db.execSQL("DROP TABLE IF EXISTS `HamburgerMenu`");
        // A null list means the builder registered no callbacks. Listeners are told only after
        // every table is gone, so an onDestructiveMigration handler sees an empty schema.
        if (mCallbacks != null) {
          // The size is read once before looping, so a callback added to the list during the loop
          // is not called this time.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            // Each listener receives the same connection that just lost its tables, in
            // registration order.
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a brand-new file and only forwards to registered callbacks.
      // Because the tables already exist at this point, a callback can insert starting rows.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Skipped entirely when no callbacks were registered.
        if (mCallbacks != null) {
          // Forwards in registration order using the size captured before the loop starts.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on each open, once creation or migration has finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Store the connection in the base class first, so tracker setup and user callbacks that
        // go through the base class find an open database.
        mDatabase = _db;
        // Prepares change tracking on this connection for the tables listed in
        // createInvalidationTracker. It must come before the user callbacks so tracking is already
        // in place when they run.
        internalInitInvalidationTracker(_db);
        // User callbacks run last, after the connection is stored and tracking is ready.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before migrations touch any table. DBUtil.dropFtsSyncTriggers removes the library's
      // full-text sync triggers so migration statements do not fire them. No table here is a
      // virtual full-text table, so this normally finds nothing to drop.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Checks each table in createAllTables order, comparing what this code expects with what
      // TableInfo.read finds in the file, and stops at the first difference. RoomOpenHelper calls
      // it after migrations and throws with the returned text on failure. A migration that forgets
      // a column therefore fails when the file opens, not at the first query that touches the
      // column.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Capacity 3 matches the three puts below. HashMap rounds it to 4 buckets with the default
        // 0.75 load factor, giving a threshold of 3, so all three entries fit without a rehash.
        final HashMap<String, TableInfo.Column> _columnsSignedUser = new HashMap<String, TableInfo.Column>(3);
        // The Column arguments are name, SQL type, not-null flag, position in the primary key (1
        // for the sole key column, 0 elsewhere) and default value. A null default means no DEFAULT
        // clause is expected.
        _columnsSignedUser.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSignedUser.put("user", new TableInfo.Column("user", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSignedUser.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // An empty set states that no foreign keys are expected on this table. Foreign keys found
        // in the file would make the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysSignedUser = new HashSet<TableInfo.ForeignKey>(0);
        // No indices are expected on SignedUser either.
        final HashSet<TableInfo.Index> _indicesSignedUser = new HashSet<TableInfo.Index>(0);
        // The expected description combines the table name, the column map and the two empty sets.
        final TableInfo _infoSignedUser = new TableInfo("SignedUser", _columnsSignedUser, _foreignKeysSignedUser, _indicesSignedUser);
        // Reads the live layout from the file. For a missing table the returned description has no
        // columns, so the comparison below reports a mismatch instead of throwing.
        final TableInfo _existingSignedUser = TableInfo.read(_db, "SignedUser");
        // Example: if an older file's SignedUser had only id and user, the read map holds two
        // entries against three expected, equals is false, and the message starts with SignedUser
        // followed by the expected and found descriptions.
        if (! _infoSignedUser.equals(_existingSignedUser)) {
          return new RoomOpenHelper.ValidationResult(false, "SignedUser(com.galbevia.android.models.SignedUser).\n"
                  + " Expected:\n" + _infoSignedUser + "\n"
                  + " Found:\n" + _existingSignedUser);
        }
        // Two entries: id as the sole key column and name as nullable text.
        final HashMap<String, TableInfo.Column> _columnsCollection = new HashMap<String, TableInfo.Column>(2);
        _columnsCollection.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollection.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCollection = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCollection = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCollection = new TableInfo("Collection", _columnsCollection, _foreignKeysCollection, _indicesCollection);
        // Same read-and-compare step, now for Collection. It is reached only if SignedUser
        // matched.
        final TableInfo _existingCollection = TableInfo.read(_db, "Collection");
        if (! _infoCollection.equals(_existingCollection)) {
          return new RoomOpenHelper.ValidationResult(false, "Collection(com.galbevia.android.models.Collection).\n"
                  + " Expected:\n" + _infoCollection + "\n"
                  + " Found:\n" + _existingCollection);
        }
        // insertion_order_id has notNull true but primary-key position 0, which is how a required
        // non-key column is described.
        final HashMap<String, TableInfo.Column> _columnsCompanyGroup = new HashMap<String, TableInfo.Column>(4);
        _columnsCompanyGroup.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCompanyGroup.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCompanyGroup.put("logo_url", new TableInfo.Column("logo_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCompanyGroup.put("insertion_order_id", new TableInfo.Column("insertion_order_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCompanyGroup = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCompanyGroup = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCompanyGroup = new TableInfo("CompanyGroup", _columnsCompanyGroup, _foreignKeysCompanyGroup, _indicesCompanyGroup);
        // A difference here means SignedUser and Collection already matched, since the checks
        // return in order.
        final TableInfo _existingCompanyGroup = TableInfo.read(_db, "CompanyGroup");
        if (! _infoCompanyGroup.equals(_existingCompanyGroup)) {
          return new RoomOpenHelper.ValidationResult(false, "CompanyGroup(com.galbevia.android.models.CompanyGroup).\n"
                  + " Expected:\n" + _infoCompanyGroup + "\n"
                  + " Found:\n" + _existingCompanyGroup);
        }
        // Two entries mirroring the Configuration CREATE statement: an auto-assigned key and one
        // nullable text column.
        final HashMap<String, TableInfo.Column> _columnsConfiguration = new HashMap<String, TableInfo.Column>(2);
        _columnsConfiguration.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConfiguration.put("mInstallId", new TableInfo.Column("mInstallId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConfiguration = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConfiguration = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoConfiguration = new TableInfo("Configuration", _columnsConfiguration, _foreignKeysConfiguration, _indicesConfiguration);
        final TableInfo _existingConfiguration = TableInfo.read(_db, "Configuration");
        if (! _infoConfiguration.equals(_existingConfiguration)) {
          return new RoomOpenHelper.ValidationResult(false, "Configuration(com.galbevia.android.models.Configuration).\n"
                  + " Expected:\n" + _infoConfiguration + "\n"
                  + " Found:\n" + _existingConfiguration);
        }
        // Eight puts follow. Keys are looked up by name, so the order of the puts need not follow
        // the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsCustomMenu = new HashMap<String, TableInfo.Column>(8);
        _columnsCustomMenu.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // isDefaultMenu is the only required non-key column here, hence true with position 0.
        _columnsCustomMenu.put("isDefaultMenu", new TableInfo.Column("isDefaultMenu", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomMenu.put("response", new TableInfo.Column("response", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomMenu.put("labgrown", new TableInfo.Column("labgrown", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomMenu.put("diamond", new TableInfo.Column("diamond", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomMenu.put("gemstone", new TableInfo.Column("gemstone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomMenu.put("jewelry", new TableInfo.Column("jewelry", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomMenu.put("allowCustomMenuTypes", new TableInfo.Column("allowCustomMenuTypes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCustomMenu = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCustomMenu = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCustomMenu = new TableInfo("CustomMenu", _columnsCustomMenu, _foreignKeysCustomMenu, _indicesCustomMenu);
        final TableInfo _existingCustomMenu = TableInfo.read(_db, "CustomMenu");
        if (! _infoCustomMenu.equals(_existingCustomMenu)) {
          return new RoomOpenHelper.ValidationResult(false, "CustomMenu(com.galbevia.android.models.CustomMenu).\n"
                  + " Expected:\n" + _infoCustomMenu + "\n"
                  + " Found:\n" + _existingCustomMenu);
        }
        // Capacity 147 equals the number of puts that follow. HashMap rounds it up to 256 buckets
        // with a threshold of 192, so every column fits without a rehash.
        final HashMap<String, TableInfo.Column> _columnsDiamond = new HashMap<String, TableInfo.Column>(147);
        // id is the only entry with primary-key position 1. Every other Diamond column uses
        // position 0.
        _columnsDiamond.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("vendor_id", new TableInfo.Column("vendor_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("shape", new TableInfo.Column("shape", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // size is REAL NOT NULL in the CREATE statement, so notNull is true here. A change of type
        // or nullability on either side makes the comparison fail.
        _columnsDiamond.put("size", new TableInfo.Column("size", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("color", new TableInfo.Column("color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("fancy_color_dominant_color", new TableInfo.Column("fancy_color_dominant_color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("fancy_color_secondary_color", new TableInfo.Column("fancy_color_secondary_color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("fancy_color_overtone", new TableInfo.Column("fancy_color_overtone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("fancy_color_intensity", new TableInfo.Column("fancy_color_intensity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("clarity", new TableInfo.Column("clarity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("cut", new TableInfo.Column("cut", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("symmetry", new TableInfo.Column("symmetry", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("polish", new TableInfo.Column("polish", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("depth_percent", new TableInfo.Column("depth_percent", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("table_percent", new TableInfo.Column("table_percent", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("meas_length", new TableInfo.Column("meas_length", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("meas_width", new TableInfo.Column("meas_width", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("meas_depth", new TableInfo.Column("meas_depth", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("girdle_min", new TableInfo.Column("girdle_min", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("girdle_max", new TableInfo.Column("girdle_max", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("girdle_condition", new TableInfo.Column("girdle_condition", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("culet_size", new TableInfo.Column("culet_size", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("culet_condition", new TableInfo.Column("culet_condition", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("fluor_color", new TableInfo.Column("fluor_color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("fluor_intensity", new TableInfo.Column("fluor_intensity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("lab", new TableInfo.Column("lab", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("total_sales_price", new TableInfo.Column("total_sales_price", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("currency_code", new TableInfo.Column("currency_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("currency_symbol", new TableInfo.Column("currency_symbol", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("total_sales_price_in_currency", new TableInfo.Column("total_sales_price_in_currency", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("cert_num", new TableInfo.Column("cert_num", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("stock_num", new TableInfo.Column("stock_num", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // This and the other INTEGER columns of Diamond are NOT NULL in the CREATE statement and
        // carry true here.
        _columnsDiamond.put("has_sarineloupe", new TableInfo.Column("has_sarineloupe", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("is_mounted", new TableInfo.Column("is_mounted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("on_hand", new TableInfo.Column("on_hand", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("available", new TableInfo.Column("available", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("is_favorite", new TableInfo.Column("is_favorite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The URL columns are nullable TEXT, so their notNull flag is false.
        _columnsDiamond.put("image_url", new TableInfo.Column("image_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("cert_url", new TableInfo.Column("cert_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("video_url", new TableInfo.Column("video_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("vendor_name", new TableInfo.Column("vendor_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("vendor_phone", new TableInfo.Column("vendor_phone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("vendor_mobile_phone", new TableInfo.Column("vendor_mobile_phone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("vendor_email", new TableInfo.Column("vendor_email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("gemprint_url_retrieved", new TableInfo.Column("gemprint_url_retrieved", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("state", new TableInfo.Column("state", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("discount_percent", new TableInfo.Column("discount_percent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("video_support", new TableInfo.Column("video_support", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("bgm", new TableInfo.Column("bgm", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("contact_person", new TableInfo.Column("contact_person", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // price_per_carat is one of the required REAL columns, like the measurement and price
        // columns above it.
        _columnsDiamond.put("price_per_carat", new TableInfo.Column("price_per_carat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("meas_ratio", new TableInfo.Column("meas_ratio", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("treatment", new TableInfo.Column("treatment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("treatment_notes", new TableInfo.Column("treatment_notes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("comments", new TableInfo.Column("comments", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("cert_comment", new TableInfo.Column("cert_comment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("estimated_delivery", new TableInfo.Column("estimated_delivery", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("supplier_comments", new TableInfo.Column("supplier_comments", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("vendor_street_address", new TableInfo.Column("vendor_street_address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("vendor_city", new TableInfo.Column("vendor_city", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("vendor_state", new TableInfo.Column("vendor_state", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("vendor_zip_code", new TableInfo.Column("vendor_zip_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("vendor_country", new TableInfo.Column("vendor_country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("vendor_accepts_memo", new TableInfo.Column("vendor_accepts_memo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("shape_long", new TableInfo.Column("shape_long", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("shape_short", new TableInfo.Column("shape_short", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("clarity_long", new TableInfo.Column("clarity_long", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("clarity_short", new TableInfo.Column("clarity_short", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("cut_long", new TableInfo.Column("cut_long", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("cut_short", new TableInfo.Column("cut_short", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("polish_long", new TableInfo.Column("polish_long", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("polish_short", new TableInfo.Column("polish_short", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("symmetry_long", new TableInfo.Column("symmetry_long", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("symmetry_short", new TableInfo.Column("symmetry_short", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("fancy_color_long", new TableInfo.Column("fancy_color_long", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("fancy_color_short", new TableInfo.Column("fancy_color_short", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("fancy_color_intensity_long", new TableInfo.Column("fancy_color_intensity_long", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("fancy_color_intensity_short", new TableInfo.Column("fancy_color_intensity_short", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("fluorescence_intensity_long", new TableInfo.Column("fluorescence_intensity_long", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("fluorescence_intensity_short", new TableInfo.Column("fluorescence_intensity_short", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("lab_long", new TableInfo.Column("lab_long", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("lab_short", new TableInfo.Column("lab_short", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("whitelisted_video", new TableInfo.Column("whitelisted_video", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("image_thumb_url", new TableInfo.Column("image_thumb_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("gem_type", new TableInfo.Column("gem_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("gem_type_short", new TableInfo.Column("gem_type_short", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("color_short", new TableInfo.Column("color_short", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("total_price", new TableInfo.Column("total_price", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("base_price", new TableInfo.Column("base_price", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("is_fancy", new TableInfo.Column("is_fancy", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("country_of_origin", new TableInfo.Column("country_of_origin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("jewelry_style", new TableInfo.Column("jewelry_style", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("total_stones", new TableInfo.Column("total_stones", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("metals", new TableInfo.Column("metals", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("brand", new TableInfo.Column("brand", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("mount", new TableInfo.Column("mount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("meas", new TableInfo.Column("meas", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("center_type", new TableInfo.Column("center_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("center_gem_type", new TableInfo.Column("center_gem_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("center_shape", new TableInfo.Column("center_shape", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("center_size", new TableInfo.Column("center_size", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("center_color", new TableInfo.Column("center_color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("center_fancy_color_intensity", new TableInfo.Column("center_fancy_color_intensity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("center_clarity", new TableInfo.Column("center_clarity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("center_meas_depth", new TableInfo.Column("center_meas_depth", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("center_meas_length", new TableInfo.Column("center_meas_length", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("center_meas_width", new TableInfo.Column("center_meas_width", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("center_treatment", new TableInfo.Column("center_treatment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("center_lab", new TableInfo.Column("center_lab", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("center_cert_num", new TableInfo.Column("center_cert_num", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("side_stone_type", new TableInfo.Column("side_stone_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("side_stone_gem_type", new TableInfo.Column("side_stone_gem_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("side_stone_total_stones", new TableInfo.Column("side_stone_total_stones", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("side_stone_size", new TableInfo.Column("side_stone_size", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("side_stone_shape", new TableInfo.Column("side_stone_shape", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("side_stone_color", new TableInfo.Column("side_stone_color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("side_stone_fancy_color_intensity", new TableInfo.Column("side_stone_fancy_color_intensity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("side_stone_clarity", new TableInfo.Column("side_stone_clarity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("center_fancy_color_dominant_color", new TableInfo.Column("center_fancy_color_dominant_color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("center_treatement", new TableInfo.Column("center_treatement", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("center_meas", new TableInfo.Column("center_meas", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("center_cut", new TableInfo.Column("center_cut", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("infocard", new TableInfo.Column("infocard", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("group_logo_url", new TableInfo.Column("group_logo_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The range bounds for depth and table are required REAL columns, while the range bounds
        // for colour and clarity further down are nullable TEXT.
        _columnsDiamond.put("depth_percent_from", new TableInfo.Column("depth_percent_from", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("depth_percent_to", new TableInfo.Column("depth_percent_to", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("table_percent_from", new TableInfo.Column("table_percent_from", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("table_percent_to", new TableInfo.Column("table_percent_to", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("shapes", new TableInfo.Column("shapes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("color_from", new TableInfo.Column("color_from", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("color_to", new TableInfo.Column("color_to", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("fancy_colors", new TableInfo.Column("fancy_colors", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("fancy_color_intensity_from", new TableInfo.Column("fancy_color_intensity_from", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("fancy_color_intensity_to", new TableInfo.Column("fancy_color_intensity_to", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("clarity_from", new TableInfo.Column("clarity_from", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("clarity_to", new TableInfo.Column("clarity_to", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("three_x", new TableInfo.Column("three_x", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("newLocation", new TableInfo.Column("newLocation", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("markup_total_sales_price", new TableInfo.Column("markup_total_sales_price", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("markup_price_per_carat", new TableInfo.Column("markup_price_per_carat", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("jewelry_description", new TableInfo.Column("jewelry_description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // in_cart is the last required integer column of Diamond and must stay NOT NULL in both
        // places.
        _columnsDiamond.put("in_cart", new TableInfo.Column("in_cart", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("fancy_color_overtone_short", new TableInfo.Column("fancy_color_overtone_short", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiamond.put("fancy_color_overtone_long", new TableInfo.Column("fancy_color_overtone_long", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDiamond = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDiamond = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDiamond = new TableInfo("Diamond", _columnsDiamond, _foreignKeysDiamond, _indicesDiamond);
        // The live layout of the widest table is read here. A mismatch returns before SearchParams
        // and the later tables are checked, so the message names only Diamond.
        final TableInfo _existingDiamond = TableInfo.read(_db, "Diamond");
        if (! _infoDiamond.equals(_existingDiamond)) {
          return new RoomOpenHelper.ValidationResult(false, "Diamond(com.galbevia.android.models.Diamond).\n"
                  + " Expected:\n" + _infoDiamond + "\n"
                  + " Found:\n" + _existingDiamond);
        }
        // Twenty-two puts follow, one per column of the SearchParams CREATE statement. Capacity 22
        // rounds to 32 buckets with a threshold of 24.
        final HashMap<String, TableInfo.Column> _columnsSearchParams = new HashMap<String, TableInfo.Column>(22);
        _columnsSearchParams.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // serverId is required but is not part of the key; only id has position 1.
        _columnsSearchParams.put("serverId", new TableInfo.Column("serverId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchParams.put("shapes", new TableInfo.Column("shapes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The carat, budget, depth and table bounds are all required REAL entries, matching their
        // NOT NULL declarations.
        _columnsSearchParams.put("minCarat", new TableInfo.Column("minCarat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchParams.put("maxCarat", new TableInfo.Column("maxCarat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchParams.put("simpleColors", new TableInfo.Column("simpleColors", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchParams.put("clarities", new TableInfo.Column("clarities", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchParams.put("cutGrades", new TableInfo.Column("cutGrades", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchParams.put("polishes", new TableInfo.Column("polishes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchParams.put("symmetries", new TableInfo.Column("symmetries", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchParams.put("fancyColors1", new TableInfo.Column("fancyColors1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchParams.put("fancyColors2", new TableInfo.Column("fancyColors2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchParams.put("fancyColorsOvertones", new TableInfo.Column("fancyColorsOvertones", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchParams.put("minBudget", new TableInfo.Column("minBudget", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchParams.put("maxBudget", new TableInfo.Column("maxBudget", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchParams.put("labs", new TableInfo.Column("labs", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchParams.put("fluorescences", new TableInfo.Column("fluorescences", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchParams.put("minDepth", new TableInfo.Column("minDepth", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchParams.put("maxDepth", new TableInfo.Column("maxDepth", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchParams.put("minTable", new TableInfo.Column("minTable", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchParams.put("maxTable", new TableInfo.Column("maxTable", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // isForSearch closes the list as a required integer.
        _columnsSearchParams.put("isForSearch", new TableInfo.Column("isForSearch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchParams = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchParams = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSearchParams = new TableInfo("SearchParams", _columnsSearchParams, _foreignKeysSearchParams, _indicesSearchParams);
        // Compares the SearchParams layout in the file with the expectation above.
        final TableInfo _existingSearchParams = TableInfo.read(_db, "SearchParams");
        if (! _infoSearchParams.equals(_existingSearchParams)) {
          return new RoomOpenHelper.ValidationResult(false, "SearchParams(com.galbevia.android.models.SearchParams).\n"
                  + " Expected:\n" + _infoSearchParams + "\n"
                  + " Found:\n" + _existingSearchParams);
        }
        // Seventeen puts follow, one for each CustomApp column.
        final HashMap<String, TableInfo.Column> _columnsCustomApp = new HashMap<String, TableInfo.Column>(17);
        _columnsCustomApp.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomApp.put("theme", new TableInfo.Column("theme", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomApp.put("gemstone_theme", new TableInfo.Column("gemstone_theme", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomApp.put("jewelry_theme", new TableInfo.Column("jewelry_theme", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomApp.put("lab_grown_theme", new TableInfo.Column("lab_grown_theme", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomApp.put("logo_url", new TableInfo.Column("logo_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomApp.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomApp.put("company_name", new TableInfo.Column("company_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // version is a table column, separate from the schema version passed to the delegate.
        _columnsCustomApp.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomApp.put("isDefault", new TableInfo.Column("isDefault", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomApp.put("showPoweredByVdb", new TableInfo.Column("showPoweredByVdb", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomApp.put("organization", new TableInfo.Column("organization", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomApp.put("organizationResponse", new TableInfo.Column("organizationResponse", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomApp.put("allowCustomThemeTypes", new TableInfo.Column("allowCustomThemeTypes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomApp.put("allowedCustomThemeResponse", new TableInfo.Column("allowedCustomThemeResponse", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomApp.put("requiredFields", new TableInfo.Column("requiredFields", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomApp.put("requiredFieldsResponse", new TableInfo.Column("requiredFieldsResponse", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCustomApp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCustomApp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCustomApp = new TableInfo("CustomApp", _columnsCustomApp, _foreignKeysCustomApp, _indicesCustomApp);
        // Compares the CustomApp layout in the file with the expectation above.
        final TableInfo _existingCustomApp = TableInfo.read(_db, "CustomApp");
        if (! _infoCustomApp.equals(_existingCustomApp)) {
          return new RoomOpenHelper.ValidationResult(false, "CustomApp(com.galbevia.android.models.CustomApp).\n"
                  + " Expected:\n" + _infoCustomApp + "\n"
                  + " Found:\n" + _existingCustomApp);
        }
        // Nineteen puts follow. Capacity 19 rounds to 32 buckets with a threshold of 24, so no
        // rehash occurs.
        final HashMap<String, TableInfo.Column> _columnsAuctionItem = new HashMap<String, TableInfo.Column>(19);
        _columnsAuctionItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // item_id is a required integer apart from the key column id.
        _columnsAuctionItem.put("item_id", new TableInfo.Column("item_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuctionItem.put("item_detail", new TableInfo.Column("item_detail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // total_bids and is_favorite are the two other required integers in this table.
        _columnsAuctionItem.put("total_bids", new TableInfo.Column("total_bids", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuctionItem.put("item_status", new TableInfo.Column("item_status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuctionItem.put("starting_bid", new TableInfo.Column("starting_bid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuctionItem.put("short_title", new TableInfo.Column("short_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuctionItem.put("user_bid", new TableInfo.Column("user_bid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuctionItem.put("user_bid_last_updated", new TableInfo.Column("user_bid_last_updated", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuctionItem.put("current_bid", new TableInfo.Column("current_bid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuctionItem.put("incremental_bid_amount", new TableInfo.Column("incremental_bid_amount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuctionItem.put("current_bid_last_updated", new TableInfo.Column("current_bid_last_updated", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuctionItem.put("media", new TableInfo.Column("media", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuctionItem.put("is_favorite", new TableInfo.Column("is_favorite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuctionItem.put("bid_status", new TableInfo.Column("bid_status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuctionItem.put("socket_room_name", new TableInfo.Column("socket_room_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuctionItem.put("end_time", new TableInfo.Column("end_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuctionItem.put("donor_name", new TableInfo.Column("donor_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuctionItem.put("sku", new TableInfo.Column("sku", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAuctionItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAuctionItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAuctionItem = new TableInfo("AuctionItem", _columnsAuctionItem, _foreignKeysAuctionItem, _indicesAuctionItem);
        // Reached only if every earlier table matched.
        final TableInfo _existingAuctionItem = TableInfo.read(_db, "AuctionItem");
        if (! _infoAuctionItem.equals(_existingAuctionItem)) {
          return new RoomOpenHelper.ValidationResult(false, "AuctionItem(com.galbevia.android.models.AuctionItem).\n"
                  + " Expected:\n" + _infoAuctionItem + "\n"
                  + " Found:\n" + _existingAuctionItem);
        }
        // HamburgerMenu is checked last. Passing this check means all ten tables matched.
        final HashMap<String, TableInfo.Column> _columnsHamburgerMenu = new HashMap<String, TableInfo.Column>(4);
        _columnsHamburgerMenu.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHamburgerMenu.put("response", new TableInfo.Column("response", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The required flag for isDefaultMenu sits in the third entry here, but validation matches
        // columns by name and ignores their order.
        _columnsHamburgerMenu.put("isDefaultMenu", new TableInfo.Column("isDefaultMenu", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHamburgerMenu.put("menus", new TableInfo.Column("menus", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHamburgerMenu = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHamburgerMenu = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHamburgerMenu = new TableInfo("HamburgerMenu", _columnsHamburgerMenu, _foreignKeysHamburgerMenu, _indicesHamburgerMenu);
        // A mismatch here is the last possible failure before validation succeeds.
        final TableInfo _existingHamburgerMenu = TableInfo.read(_db, "HamburgerMenu");
        if (! _infoHamburgerMenu.equals(_existingHamburgerMenu)) {
          return new RoomOpenHelper.ValidationResult(false, "HamburgerMenu(com.galbevia.android.models.HamburgerMenu).\n"
                  + " Expected:\n" + _infoHamburgerMenu + "\n"
                  + " Found:\n" + _existingHamburgerMenu);
        }
        // Reached only when every table matched. The message is null because there is nothing to
        // report.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Nothing is restored after migrations. The triggers dropped in onPreMigrate belong to
      // full-text tables, and this schema declares none.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "3ca54a66b0272e6eda54227cb9729740", "7bec0bcb94ee4de4c9684ef24c3fea79");
    // Combines the builder's context and file name with the callback above. A null name gives an
    // in-memory database that is lost when it closes.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration chooses the helper implementation. The helper returned
    // here runs the callback only when a database is first requested.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Lists the ten tables that observers can watch. The empty maps say no table has a shadow table
  // and no view depends on any table. A table left off this list gets no change notifications, and
  // observers naming an unlisted table are rejected.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "SignedUser","Collection","CompanyGroup","Configuration","CustomMenu","Diamond","SearchParams","CustomApp","AuctionItem","HamburgerMenu");
  }

  // Deletes every row of the ten data tables in one transaction, then compacts the file.
  // room_master_table keeps its row. DELETE also leaves AUTOINCREMENT counters alone: if
  // SignedUser's highest id ever used was 5, the first insert after clearing gets 6.
  @Override
  public void clearAllTables() {
    // Rejects calls on the main thread according to the base class check, before any database work
    // starts.
    super.assertNotMainThread();
    // Getting the writable database may first create or migrate the file, which runs the callback
    // methods above.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Groups all deletes. If one throws, setTransactionSuccessful is skipped and endTransaction
      // rolls back the rest; a failure on Diamond restores the rows already removed from
      // SignedUser through CustomMenu.
      super.beginTransaction();
      // No foreign keys are declared on any of these tables, so the order of the deletes has no
      // constraint to respect.
      _db.execSQL("DELETE FROM `SignedUser`");
      _db.execSQL("DELETE FROM `Collection`");
      _db.execSQL("DELETE FROM `CompanyGroup`");
      _db.execSQL("DELETE FROM `Configuration`");
      _db.execSQL("DELETE FROM `CustomMenu`");
      // Diamond is normally the heaviest delete, and it runs inside the same transaction as the
      // rest.
      _db.execSQL("DELETE FROM `Diamond`");
      _db.execSQL("DELETE FROM `SearchParams`");
      _db.execSQL("DELETE FROM `CustomApp`");
      _db.execSQL("DELETE FROM `AuctionItem`");
      // HamburgerMenu is the last of the ten tables, in the same order as in createAllTables.
      _db.execSQL("DELETE FROM `HamburgerMenu`");
      // Marks success only after all ten deletes have run, so it must remain the final statement
      // in the try block.
      super.setTransactionSuccessful();
    } finally {
      // Commits or rolls back. It runs even when a delete threw, so the connection never stays
      // inside this transaction.
      super.endTransaction();
      // Asks SQLite to copy write-ahead-log pages into the main database file. The returned cursor
      // is closed at once because its rows are not needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. When the caller had an outer transaction open,
      // endTransaction above closed only the nested level, so compaction is skipped.
      if (!_db.inTransaction()) {
        // Rebuilds the file so the pages freed by the deletes are given back.
        _db.execSQL("VACUUM");
      }
    }
  }

  // Lazy creation with a double check. The unlocked read serves callers once the field is set;
  // otherwise the lock and a second null check make two racing threads share one instance.
  // Example: threads A and B both read null, A enters the lock and builds the DAO, B then enters,
  // finds the field set and returns A's object.
  @Override
  public SignedUserDao signedUserDao() {
    // Fast path without locking. It is correct only because the field is volatile.
    if (_signedUserDao != null) {
      return _signedUserDao;
    } else {
      // The lock is the database object itself and is shared by all ten getters, so a first call
      // to one getter can briefly block first calls to the others.
      synchronized(this) {
        // Re-check under the lock, because another thread may have filled the field while this one
        // waited.
        if(_signedUserDao == null) {
          // Each DAO is built with this database instance as its only argument.
          _signedUserDao = new SignedUserDao_Impl(this);
        }
        return _signedUserDao;
      }
    }
  }

  // Same lazy pattern as signedUserDao(). After the first call, every call returns the same
  // CollectionDao.
  @Override
  public CollectionDao collectionDao() {
    if (_collectionDao != null) {
      return _collectionDao;
    } else {
      synchronized(this) {
        // A second null check inside the lock prevents building two CollectionDao objects.
        if(_collectionDao == null) {
          _collectionDao = new CollectionDao_Impl(this);
        }
        return _collectionDao;
      }
    }
  }

  // Same lazy pattern, for CompanyGroupDao.
  @Override
  public CompanyGroupDao companyGroupDao() {
    if (_companyGroupDao != null) {
      return _companyGroupDao;
    } else {
      synchronized(this) {
        // Inside the lock, a second caller finds the DAO already built and skips construction.
        if(_companyGroupDao == null) {
          _companyGroupDao = new CompanyGroupDao_Impl(this);
        }
        return _companyGroupDao;
      }
    }
  }

  // Same lazy pattern, for ConfigurationDao.
  @Override
  public ConfigurationDao configurationDao() {
    if (_configurationDao != null) {
      return _configurationDao;
    } else {
      synchronized(this) {
        // Built at most once for the lifetime of this database instance.
        if(_configurationDao == null) {
          _configurationDao = new ConfigurationDao_Impl(this);
        }
        return _configurationDao;
      }
    }
  }

  // Same lazy pattern, for the DAO over the widest table.
  @Override
  public DiamondDao diamondDao() {
    if (_diamondDao != null) {
      return _diamondDao;
    } else {
      synchronized(this) {
        // Construction happens only here, under the shared lock.
        if(_diamondDao == null) {
          _diamondDao = new DiamondDao_Impl(this);
        }
        return _diamondDao;
      }
    }
  }

  // Same lazy pattern. The method name is the one AppDatabase declares, and @Override requires the
  // two to match exactly.
  @Override
  public AuctionItemDao auctionItemdDao() {
    if (_auctionItemDao != null) {
      return _auctionItemDao;
    } else {
      synchronized(this) {
        // Stored in _auctionItemDao; note that the field name and the getter name differ.
        if(_auctionItemDao == null) {
          _auctionItemDao = new AuctionItemDao_Impl(this);
        }
        return _auctionItemDao;
      }
    }
  }

  // Same lazy pattern, for SearchParamsDao.
  @Override
  public SearchParamsDao searchParamsDao() {
    if (_searchParamsDao != null) {
      return _searchParamsDao;
    } else {
      synchronized(this) {
        // The second null check keeps SearchParamsDao a single instance.
        if(_searchParamsDao == null) {
          _searchParamsDao = new SearchParamsDao_Impl(this);
        }
        return _searchParamsDao;
      }
    }
  }

  // Same lazy pattern, for CustomAppDao.
  @Override
  public CustomAppDao customAppDao() {
    if (_customAppDao != null) {
      return _customAppDao;
    } else {
      synchronized(this) {
        // Built once, then returned by every later call.
        if(_customAppDao == null) {
          _customAppDao = new CustomAppDao_Impl(this);
        }
        return _customAppDao;
      }
    }
  }

  // Same lazy pattern, for CustomMenuDao.
  @Override
  public CustomMenuDao customMenuDao() {
    if (_customMenuDao != null) {
      return _customMenuDao;
    } else {
      synchronized(this) {
        // The lock and the re-check make CustomMenuDao a single instance.
        if(_customMenuDao == null) {
          _customMenuDao = new CustomMenuDao_Impl(this);
        }
        return _customMenuDao;
      }
    }
  }

  // The last of the ten getters, following the same double-checked pattern.
  @Override
  public HamburgerMenuDao hamburgerMenuDao() {
    if (_hamburgerMenuDao != null) {
      return _hamburgerMenuDao;
    } else {
      synchronized(this) {
        // After this assignment, later calls return through the unlocked fast path.
        if(_hamburgerMenuDao == null) {
          _hamburgerMenuDao = new HamburgerMenuDao_Impl(this);
        }
        return _hamburgerMenuDao;
      }
    }
  }
}
