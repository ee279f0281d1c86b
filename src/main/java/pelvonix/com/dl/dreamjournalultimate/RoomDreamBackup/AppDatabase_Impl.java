/*
 * Concrete Room implementation of AppDatabase for schema version 2, with the single table
 * DreamEntity. createOpenHelper wires in a RoomOpenHelper delegate that creates, drops and
 * validates that table and forwards create, open and destructive-migration events to the
 * registered callbacks. The first hash string given to RoomOpenHelper equals the value that
 * createAllTables writes into room_master_table, so Room can tell whether a stored database
 * matches this schema. The DAO is built lazily, once per database object. clearAllTables empties
 * the table, then checkpoints the log and vacuums the file.
 */
package pelvonix.com.dl.dreamjournalultimate.RoomDreamBackup;

import androidx.room.RoomOpenHelper;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import app.dream.DreamDao;
import app.dream.DreamDaoImpl;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * volatile so that the double-checked locking in getDreamDao publishes a fully constructed
   * DreamDaoImpl to other threads.
   */
  private volatile DreamDao dreamDao;

  @Override
  public DreamDao getDreamDao() {
    // Fast path without a lock once the DAO exists.
    if (dreamDao != null) {
      return dreamDao;
    } else {
      synchronized(this) {
        // Checked again under the lock, so that two threads that both saw null create only one
        // DreamDaoImpl.
        if(dreamDao == null) {
          dreamDao = new DreamDaoImpl(this);
        }
        return dreamDao;
      }
    }
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 2 is handed to RoomOpenHelper, which compares it with the version stored on disk to
    // decide whether to create the tables, migrate them or only open them.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // This DDL must match the column specs in onValidateSchema(): objectId is the primary key, and date and
        // publicDate are NOT NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `DreamEntity` (`objectId` TEXT NOT NULL, `title` TEXT, `body` TEXT, `mood` TEXT, `isAdult` INTEGER, `wasLucidDream` INTEGER, `isDeleted` INTEGER, `isPublic` INTEGER, `date` INTEGER NOT NULL, `owner` TEXT, `commentCount` INTEGER, `likeCount` INTEGER, `hidden` INTEGER, `publicDate` INTEGER NOT NULL, `keywords` TEXT, `tags` TEXT, PRIMARY KEY(`objectId`))");
        // room_master_table keeps a single row with id 42; INSERT OR REPLACE overwrites that row
        // instead of adding a second one.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ddb5df69c23994fc81d7695f8b72d77d')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Used when a destructive fallback runs; the table is dropped first and the callbacks are
        // notified afterwards.
        db.execSQL("DROP TABLE IF EXISTS `DreamEntity`");
        // mCallbacks is null when no callbacks were added, so each forwarding loop checks it
        // first.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          int _size = AppDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase db) {
        // Forwarded only after createAllTables has built the schema on a fresh database.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          int _size = AppDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The database is stored and internalInitInvalidationTracker(db) runs before the mCallbacks are told it is open.
        AppDatabase_Impl.this.mDatabase = db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          int _size = AppDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Removes Room's FTS sync triggers before a migration runs; onPostMigrate stays empty
        // because this schema declares no FTS tables whose triggers would need rebuilding.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Capacity 16 matches the sixteen columns put below.
        final HashMap<String, TableInfo.Column> _columnsDreamEntity = new HashMap<String, TableInfo.Column>(16);
        // Each spec mirrors a column that createAllTables creates. objectId alone has position 1,
        // matching PRIMARY KEY(objectId). Any mismatch makes the check below fail.
        _columnsDreamEntity.put("objectId", new TableInfo.Column("objectId", "TEXT", true, 1, null, 1));
        // false means nullable, and a key position of 0 means the column is not part of the
        // primary key.
        _columnsDreamEntity.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsDreamEntity.put("body", new TableInfo.Column("body", "TEXT", false, 0, null, 1));
        _columnsDreamEntity.put("mood", new TableInfo.Column("mood", "TEXT", false, 0, null, 1));
        _columnsDreamEntity.put("isAdult", new TableInfo.Column("isAdult", "INTEGER", false, 0, null, 1));
        _columnsDreamEntity.put("wasLucidDream", new TableInfo.Column("wasLucidDream", "INTEGER", false, 0, null, 1));
        _columnsDreamEntity.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", false, 0, null, 1));
        _columnsDreamEntity.put("isPublic", new TableInfo.Column("isPublic", "INTEGER", false, 0, null, 1));
        // date and publicDate are the only columns besides objectId that must be marked true,
        // which matches their NOT NULL in the DDL.
        _columnsDreamEntity.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, 1));
        _columnsDreamEntity.put("owner", new TableInfo.Column("owner", "TEXT", false, 0, null, 1));
        _columnsDreamEntity.put("commentCount", new TableInfo.Column("commentCount", "INTEGER", false, 0, null, 1));
        _columnsDreamEntity.put("likeCount", new TableInfo.Column("likeCount", "INTEGER", false, 0, null, 1));
        _columnsDreamEntity.put("hidden", new TableInfo.Column("hidden", "INTEGER", false, 0, null, 1));
        _columnsDreamEntity.put("publicDate", new TableInfo.Column("publicDate", "INTEGER", true, 0, null, 1));
        _columnsDreamEntity.put("keywords", new TableInfo.Column("keywords", "TEXT", false, 0, null, 1));
        _columnsDreamEntity.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, 1));
        // Both sets are empty, so the table on disk must have no foreign keys and no indices, or
        // validation fails.
        final HashSet<TableInfo.ForeignKey> _foreignKeysDreamEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDreamEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDreamEntity = new TableInfo("DreamEntity", _columnsDreamEntity, _foreignKeysDreamEntity, _indicesDreamEntity);
        // Reads the actual table definition from the opened database so that it can be compared
        // with the expected one.
        final TableInfo _existingDreamEntity = TableInfo.read(db, "DreamEntity");
        // On a mismatch the result carries the expected and found definitions, and Room treats a
        // false result as a failed open.
        if (! _infoDreamEntity.equals(_existingDreamEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "DreamEntity(pelvonix.com.dl.dreamjournalultimate.RoomDreamBackup.DreamEntity).\n"
                  + " Expected:\n" + _infoDreamEntity + "\n"
                  + " Found:\n" + _existingDreamEntity);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "ddb5df69c23994fc81d7695f8b72d77d", "e9388fef6c1e7f992194e11f2d314d97");
    // The name comes from the configuration; when the database is built through getDatabase it is
    // "dream-backup".
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration creates the helper; RoomOpenHelper then drives create,
    // upgrade and open through the callback.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so the tracker watches only DreamEntity, and
    // queries that observe it are refreshed when it changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "DreamEntity");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread.
    super.assertNotMainThread();
    // The writable database is obtained before the transaction, so the checkpoint and VACUUM in
    // the finally block can use it.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // The delete runs inside the beginTransaction()/setTransactionSuccessful()/endTransaction() sequence, so rows are cleared in one step.
      _db.execSQL("DELETE FROM `DreamEntity`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after endTransaction so the write-ahead log is flushed into the main file before
      // VACUUM rebuilds it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        // SQLite rejects VACUUM inside an open transaction, so it runs only when inTransaction() is false.
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations are declared, so an empty list is returned.
    return Arrays.asList(new Migration[0]);
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Room checks at build time that every converter listed for DreamDao was supplied, and fails
    // otherwise.
    _typeConvertersMap.put(DreamDao.class, DreamDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
