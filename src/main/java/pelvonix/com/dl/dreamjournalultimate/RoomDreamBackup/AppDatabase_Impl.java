package pelvonix.com.dl.dreamjournalultimate.RoomDreamBackup;

import androidx.room.g0_2;
import androidx.room.h_2;
import androidx.room.n_2;

import d0.c_2;
import d0.f_2;

import app.dream.DreamDao;
import app.dream.DreamDaoImpl;

import f0.j_2;
import f0.k_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * The field is volatile so that a thread taking the unlocked path below sees a fully built DAO.
   */
  private volatile DreamDao dreamDao;

  @Override
  public DreamDao getDreamDao() {
    if (dreamDao != null) {
      return dreamDao;
    } else {
      synchronized(this) {
        // Checked again under the lock so that two threads racing past the first check still
        // create only one DAO.
        if(dreamDao == null) {
          dreamDao = new DreamDaoImpl(this);
        }
        return dreamDao;
      }
    }
  }

  @Override
  protected k_2 i(h_2 configuration) {
    final g0_2 _openCallback = new g0_2(configuration, new g0_2.a_2(2) {
      @Override
      public void a(j_2 db) {
        // This DDL must match the column specs in g(): objectId is the primary key, and date and
        // publicDate are NOT NULL.
        db.q("CREATE TABLE IF NOT EXISTS `DreamEntity` (`objectId` TEXT NOT NULL, `title` TEXT, `body` TEXT, `mood` TEXT, `isAdult` INTEGER, `wasLucidDream` INTEGER, `isDeleted` INTEGER, `isPublic` INTEGER, `date` INTEGER NOT NULL, `owner` TEXT, `commentCount` INTEGER, `likeCount` INTEGER, `hidden` INTEGER, `publicDate` INTEGER NOT NULL, `keywords` TEXT, `tags` TEXT, PRIMARY KEY(`objectId`))");
        db.q("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 stores the identity hash. It must equal the first hash string passed after this
        // callback.
        db.q("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ddb5df69c23994fc81d7695f8b72d77d')");
      }

      @Override
      public void b(j_2 db) {
        // Dropping the table discards every stored dream row.
        db.q("DROP TABLE IF EXISTS `DreamEntity`");
        if (AppDatabase_Impl.this.h != null) {
          int _size = AppDatabase_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.h.get(_i).b(db);
          }
        }
      }

      @Override
      protected void c(j_2 db) {
        if (AppDatabase_Impl.this.h != null) {
          int _size = AppDatabase_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.h.get(_i).a(db);
          }
        }
      }

      @Override
      public void d(j_2 db) {
        // The database is stored and u(db) runs before the h callbacks are told it is open.
        AppDatabase_Impl.this.a = db;
        AppDatabase_Impl.this.u(db);
        if (AppDatabase_Impl.this.h != null) {
          int _size = AppDatabase_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.h.get(_i).c(db);
          }
        }
      }

      @Override
      public void e(j_2 db) {
      }

      @Override
      public void f(j_2 db) {
        c_2.a(db);
      }

      @Override
      protected g0_2.b_2 g(j_2 db) {
        final HashMap<String, f_2.a_2> _columnsDreamEntity = new HashMap<String, f_2.a_2>(16);
        // Each spec mirrors a column created at 147. objectId alone has position 1, matching
        // PRIMARY KEY(objectId). Any mismatch makes the check below fail.
        _columnsDreamEntity.put("objectId", new f_2.a_2("objectId", "TEXT", true, 1, null, 1));
        _columnsDreamEntity.put("title", new f_2.a_2("title", "TEXT", false, 0, null, 1));
        _columnsDreamEntity.put("body", new f_2.a_2("body", "TEXT", false, 0, null, 1));
        _columnsDreamEntity.put("mood", new f_2.a_2("mood", "TEXT", false, 0, null, 1));
        _columnsDreamEntity.put("isAdult", new f_2.a_2("isAdult", "INTEGER", false, 0, null, 1));
        _columnsDreamEntity.put("wasLucidDream", new f_2.a_2("wasLucidDream", "INTEGER", false, 0, null, 1));
        _columnsDreamEntity.put("isDeleted", new f_2.a_2("isDeleted", "INTEGER", false, 0, null, 1));
        _columnsDreamEntity.put("isPublic", new f_2.a_2("isPublic", "INTEGER", false, 0, null, 1));
        _columnsDreamEntity.put("date", new f_2.a_2("date", "INTEGER", true, 0, null, 1));
        _columnsDreamEntity.put("owner", new f_2.a_2("owner", "TEXT", false, 0, null, 1));
        _columnsDreamEntity.put("commentCount", new f_2.a_2("commentCount", "INTEGER", false, 0, null, 1));
        _columnsDreamEntity.put("likeCount", new f_2.a_2("likeCount", "INTEGER", false, 0, null, 1));
        _columnsDreamEntity.put("hidden", new f_2.a_2("hidden", "INTEGER", false, 0, null, 1));
        _columnsDreamEntity.put("publicDate", new f_2.a_2("publicDate", "INTEGER", true, 0, null, 1));
        _columnsDreamEntity.put("keywords", new f_2.a_2("keywords", "TEXT", false, 0, null, 1));
        _columnsDreamEntity.put("tags", new f_2.a_2("tags", "TEXT", false, 0, null, 1));
        final HashSet<f_2.b_2> _foreignKeysDreamEntity = new HashSet<f_2.b_2>(0);
        final HashSet<f_2.d_2> _indicesDreamEntity = new HashSet<f_2.d_2>(0);
        final f_2 _infoDreamEntity = new f_2("DreamEntity", _columnsDreamEntity, _foreignKeysDreamEntity, _indicesDreamEntity);
        final f_2 _existingDreamEntity = f_2.a(db, "DreamEntity");
        // On mismatch, returns false with both the expected and the found schema text to aid
        // diagnosis.
        if (! _infoDreamEntity.equals(_existingDreamEntity)) {
          return new g0_2.b_2(false, "DreamEntity(pelvonix.com.dl.dreamjournalultimate.RoomDreamBackup.DreamEntity).\n"
                  + " Expected:\n" + _infoDreamEntity + "\n"
                  + " Found:\n" + _existingDreamEntity);
        }
        return new g0_2.b_2(true, null);
      }
    }, "ddb5df69c23994fc81d7695f8b72d77d", "e9388fef6c1e7f992194e11f2d314d97");
    final k_2.b_2 _sqliteConfig = k_2.b_2.a(configuration.b)
        .c(configuration.c)
        .b(_openCallback)
        .a();
    final k_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected n_2 h() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // DreamEntity is the only table listed, with no shadow tables or views.
    return new n_2(this, _shadowTablesMap, _viewTables, "DreamEntity");
  }

  @Override
  public void f() {
    super.c();
    final j_2 _db = super.m().e0();
    try {
      super.e();
      // The delete runs inside the e()/B()/j() sequence, so rows are cleared in one step.
      _db.q("DELETE FROM `DreamEntity`");
      super.B();
    } finally {
      // These run in finally, so the checkpoint and the VACUUM check happen even when the delete
      // throws.
      super.j();
      // A FULL checkpoint writes the WAL back into the main file before VACUUM. Only the side
      // effect matters, so the cursor is closed at once.
      _db.h0("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.K()) {
        // SQLite rejects VACUUM inside an open transaction, so it runs only when K() is false.
        _db.q("VACUUM");
      }
    }
  }

  @Override
  public List<c0.b_2> k(Map<Class<? extends c0.a_2>, c0.a_2> autoMigrationSpecs) {
    // This returns an empty list, so no automatic migrations are registered.
    return Arrays.asList(new c0.b_2[0]);
  }

  @Override
  public Set<Class<? extends c0.a_2>> o() {
    return new HashSet<Class<? extends c0.a_2>>();
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> p() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // DreamDaoImpl's required converters are keyed by the DAO interface.
    _typeConvertersMap.put(DreamDao.class, DreamDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
