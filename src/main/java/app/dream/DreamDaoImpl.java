/*
 * Implements DreamDao over a Room database by mapping DreamEntity fields to and from the
 * DreamEntity table. Writes use two statement adapters built once in the constructor, and
 * insertAll and delete each wrap their adapter call in a transaction on the shared __db. Reads run
 * a SQL query without a transaction, resolve every column index once, then turn each cursor row
 * into a new DreamEntity. Boolean fields are stored as 1 or 0 and read back as true for any
 * nonzero value, and SQL NULL stays null in both directions for every nullable field.
 */
package app.dream;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DreamDaoImpl implements DreamDao {
  /**
   * Single database handle behind both adapters, every query and every transaction in this class.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE statement text and its binder; insert(list) runs the bind and
   * execute steps once per element.
   */
  private final EntityInsertionAdapter<DreamEntity> __insertionAdapterOfDreamEntity;

  /**
   * Holds the DELETE-by-objectId statement; handle(entity) binds only that entity's objectId, so
   * no other field affects which row is removed.
   */
  private final EntityDeletionOrUpdateAdapter<DreamEntity> __deletionAdapterOfDreamEntity;

  public DreamDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDreamEntity = new EntityInsertionAdapter<DreamEntity>(__db) {
      @Override
      public String createQuery() {
        // On a unique-key conflict, SQLite's OR REPLACE removes the existing row and inserts this
        // one instead of failing. The sixteen placeholders are filled by position, so bind index 1
        // is objectId and index 16 is tags; reordering columns here requires renumbering every
        // bind call below.
        return "INSERT OR REPLACE INTO `DreamEntity` (`objectId`,`title`,`body`,`mood`,`isAdult`,`wasLucidDream`,`isDeleted`,`isPublic`,`date`,`owner`,`commentCount`,`likeCount`,`hidden`,`publicDate`,`keywords`,`tags`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final DreamEntity entity) {
        // Each nullable String follows the same pattern: null binds SQL NULL, anything else binds
        // the text as is.
        if (entity.objectId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.objectId);
        }
        if (entity.title == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.title);
        }
        if (entity.body == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.body);
        }
        if (entity.mood == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.mood);
        }
        // Maps a Boolean to an SQLite integer in two steps: true becomes 1, false becomes 0 and
        // null stays null, which then binds NULL. For example, isAdult = false binds 0 at position
        // 5.
        final Integer _tmp;
        if (entity.isAdult == null) {
          _tmp = null;
        } else {
          _tmp = entity.isAdult ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, _tmp);
        }
        // wasLucidDream is an Integer, so any value is stored unchanged rather than reduced to 1
        // or 0.
        if (entity.wasLucidDream == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.wasLucidDream);
        }
        final Integer _tmp_1;
        if (entity.isDeleted == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = entity.isDeleted ? 1 : 0;
        }
        if (_tmp_1 == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp_1);
        }
        // isPublic uses the same true-1, false-0, null-NULL mapping at position 8.
        final Integer _tmp_2;
        if (entity.isPublic == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = entity.isPublic ? 1 : 0;
        }
        if (_tmp_2 == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, _tmp_2);
        }
        // date is a primitive long, so it is always bound as a number and can never be NULL; an
        // unset field binds Java's default 0.
        statement.bindLong(9, entity.date);
        if (entity.owner == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.owner);
        }
        // The two counters bind NULL when unset, so a stored NULL differs from a stored 0.
        if (entity.commentCount == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.commentCount);
        }
        if (entity.likeCount == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, entity.likeCount);
        }
        // hidden follows the same Boolean mapping at position 13.
        final Integer _tmp_3;
        if (entity.hidden == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = entity.hidden ? 1 : 0;
        }
        if (_tmp_3 == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, _tmp_3);
        }
        // publicDate, like date, is always bound as a number, 0 when unset.
        statement.bindLong(14, entity.publicDate);
        if (entity.keywords == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.keywords);
        }
        if (entity.tags == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.tags);
        }
      }
    };
    this.__deletionAdapterOfDreamEntity = new EntityDeletionOrUpdateAdapter<DreamEntity>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by objectId alone. If the entity's objectId is null, NULL is bound and
        // `objectId = NULL` is never true in SQL, so no row is removed.
        return "DELETE FROM `DreamEntity` WHERE `objectId` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final DreamEntity entity) {
        if (entity.objectId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.objectId);
        }
      }
    };
  }

  /**
   * Returns an empty list because every field maps directly to an SQLite text or integer type, so
   * no type converters are involved.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void delete(final DreamEntity entity) {
    // Room check that throws rather than running this blocking call inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    // The deletion commits only if handle returns normally; an exception skips
    // setTransactionSuccessful, so endTransaction rolls back.
    __db.beginTransaction();
    try {
      // handle returns the number of rows affected, which is discarded here, so deleting a row
      // that is not present is silent.
      __deletionAdapterOfDreamEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<DreamEntity> findByObjectId(final String objectId) {
    // Takes a statement with one argument slot from Room's pool; it must be released in the
    // finally block so the pool can reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DreamEntity WHERE objectId = ?", 1);
    // A null id binds NULL, which matches no row, so the method returns an empty list instead of
    // throwing.
    if (objectId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, objectId);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are resolved by name once, before the loop; a missing column throws here
      // instead of failing inside the loop.
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
      final int _cursorIndexOfMood = CursorUtil.getColumnIndexOrThrow(_cursor, "mood");
      final int _cursorIndexOfIsAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "isAdult");
      final int _cursorIndexOfWasLucidDream = CursorUtil.getColumnIndexOrThrow(_cursor, "wasLucidDream");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
      final int _cursorIndexOfIsPublic = CursorUtil.getColumnIndexOrThrow(_cursor, "isPublic");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "owner");
      final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "commentCount");
      final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likeCount");
      final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
      final int _cursorIndexOfPublicDate = CursorUtil.getColumnIndexOrThrow(_cursor, "publicDate");
      final int _cursorIndexOfKeywords = CursorUtil.getColumnIndexOrThrow(_cursor, "keywords");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      // Sized from the cursor's row count, so at most one row is expected when objectId values are
      // unique, but every matching row is returned.
      final List<DreamEntity> _result = new ArrayList<DreamEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DreamEntity _item;
        // A new DreamEntity gets a random objectId, which the stored value (or null) overwrites
        // right away.
        _item = new DreamEntity();
        if (_cursor.isNull(_cursorIndexOfObjectId)) {
          _item.objectId = null;
        } else {
          _item.objectId = _cursor.getString(_cursorIndexOfObjectId);
        }
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _item.title = null;
        } else {
          _item.title = _cursor.getString(_cursorIndexOfTitle);
        }
        if (_cursor.isNull(_cursorIndexOfBody)) {
          _item.body = null;
        } else {
          _item.body = _cursor.getString(_cursorIndexOfBody);
        }
        if (_cursor.isNull(_cursorIndexOfMood)) {
          _item.mood = null;
        } else {
          _item.mood = _cursor.getString(_cursorIndexOfMood);
        }
        final Integer _tmp;
        // Boolean columns are read as int and converted: NULL gives null, 0 gives false and any
        // other value gives true, so a stored 2 reads back as true.
        if (_cursor.isNull(_cursorIndexOfIsAdult)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsAdult);
        }
        if (_tmp == null) {
          _item.isAdult = null;
        } else {
          _item.isAdult = _tmp != 0;
        }
        // Read as an Integer with no conversion, mirroring how it was bound.
        if (_cursor.isNull(_cursorIndexOfWasLucidDream)) {
          _item.wasLucidDream = null;
        } else {
          _item.wasLucidDream = _cursor.getInt(_cursorIndexOfWasLucidDream);
        }
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsDeleted)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsDeleted);
        }
        if (_tmp_1 == null) {
          _item.isDeleted = null;
        } else {
          _item.isDeleted = _tmp_1 != 0;
        }
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsPublic)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsPublic);
        }
        if (_tmp_2 == null) {
          _item.isPublic = null;
        } else {
          _item.isPublic = _tmp_2 != 0;
        }
        // date and publicDate are read with getLong without a NULL check, since the insert path
        // always binds a number for them.
        _item.date = _cursor.getLong(_cursorIndexOfDate);
        if (_cursor.isNull(_cursorIndexOfOwner)) {
          _item.owner = null;
        } else {
          _item.owner = _cursor.getString(_cursorIndexOfOwner);
        }
        // Counters keep NULL as null instead of collapsing it to 0.
        if (_cursor.isNull(_cursorIndexOfCommentCount)) {
          _item.commentCount = null;
        } else {
          _item.commentCount = _cursor.getInt(_cursorIndexOfCommentCount);
        }
        if (_cursor.isNull(_cursorIndexOfLikeCount)) {
          _item.likeCount = null;
        } else {
          _item.likeCount = _cursor.getInt(_cursorIndexOfLikeCount);
        }
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfHidden)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfHidden);
        }
        if (_tmp_3 == null) {
          _item.hidden = null;
        } else {
          _item.hidden = _tmp_3 != 0;
        }
        _item.publicDate = _cursor.getLong(_cursorIndexOfPublicDate);
        if (_cursor.isNull(_cursorIndexOfKeywords)) {
          _item.keywords = null;
        } else {
          _item.keywords = _cursor.getString(_cursorIndexOfKeywords);
        }
        if (_cursor.isNull(_cursorIndexOfTags)) {
          _item.tags = null;
        } else {
          _item.tags = _cursor.getString(_cursorIndexOfTags);
        }
        // Rows are appended in cursor order; the query has no ORDER BY, so that order is whatever
        // SQLite returns.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement goes back to the pool, on both the normal and
      // the exception path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertAll(final List<DreamEntity> entities) {
    // Same blocking-call guard as delete.
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole list, so either every entity is written or, if any insert
    // throws, none are. An empty list commits an empty transaction and changes nothing.
    __db.beginTransaction();
    try {
      // Entities are written in list order; if two share an objectId, the later one replaces the
      // earlier because of OR REPLACE.
      __insertionAdapterOfDreamEntity.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<DreamEntity> getAll() {
    // No arguments, no filter and no ORDER BY, so every row comes back in SQLite's own order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DreamEntity", 0);
    __db.assertNotSuspendingTransaction();
    // Cursor handling and the row mapping below match findByObjectId field for field; a change to
    // the column set must be made in all three read methods and in the insert binder.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
      final int _cursorIndexOfMood = CursorUtil.getColumnIndexOrThrow(_cursor, "mood");
      final int _cursorIndexOfIsAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "isAdult");
      final int _cursorIndexOfWasLucidDream = CursorUtil.getColumnIndexOrThrow(_cursor, "wasLucidDream");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
      final int _cursorIndexOfIsPublic = CursorUtil.getColumnIndexOrThrow(_cursor, "isPublic");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "owner");
      final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "commentCount");
      final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likeCount");
      final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
      final int _cursorIndexOfPublicDate = CursorUtil.getColumnIndexOrThrow(_cursor, "publicDate");
      final int _cursorIndexOfKeywords = CursorUtil.getColumnIndexOrThrow(_cursor, "keywords");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      // An empty table yields an empty list, not null.
      final List<DreamEntity> _result = new ArrayList<DreamEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DreamEntity _item;
        _item = new DreamEntity();
        if (_cursor.isNull(_cursorIndexOfObjectId)) {
          _item.objectId = null;
        } else {
          _item.objectId = _cursor.getString(_cursorIndexOfObjectId);
        }
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _item.title = null;
        } else {
          _item.title = _cursor.getString(_cursorIndexOfTitle);
        }
        if (_cursor.isNull(_cursorIndexOfBody)) {
          _item.body = null;
        } else {
          _item.body = _cursor.getString(_cursorIndexOfBody);
        }
        if (_cursor.isNull(_cursorIndexOfMood)) {
          _item.mood = null;
        } else {
          _item.mood = _cursor.getString(_cursorIndexOfMood);
        }
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsAdult)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsAdult);
        }
        if (_tmp == null) {
          _item.isAdult = null;
        } else {
          // Nonzero is read as true, the same rule as the other Boolean columns.
          _item.isAdult = _tmp != 0;
        }
        if (_cursor.isNull(_cursorIndexOfWasLucidDream)) {
          _item.wasLucidDream = null;
        } else {
          _item.wasLucidDream = _cursor.getInt(_cursorIndexOfWasLucidDream);
        }
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsDeleted)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsDeleted);
        }
        if (_tmp_1 == null) {
          _item.isDeleted = null;
        } else {
          _item.isDeleted = _tmp_1 != 0;
        }
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsPublic)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsPublic);
        }
        if (_tmp_2 == null) {
          _item.isPublic = null;
        } else {
          _item.isPublic = _tmp_2 != 0;
        }
        // Read without a NULL check, as in findByObjectId.
        _item.date = _cursor.getLong(_cursorIndexOfDate);
        if (_cursor.isNull(_cursorIndexOfOwner)) {
          _item.owner = null;
        } else {
          _item.owner = _cursor.getString(_cursorIndexOfOwner);
        }
        if (_cursor.isNull(_cursorIndexOfCommentCount)) {
          _item.commentCount = null;
        } else {
          _item.commentCount = _cursor.getInt(_cursorIndexOfCommentCount);
        }
        if (_cursor.isNull(_cursorIndexOfLikeCount)) {
          _item.likeCount = null;
        } else {
          _item.likeCount = _cursor.getInt(_cursorIndexOfLikeCount);
        }
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfHidden)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfHidden);
        }
        if (_tmp_3 == null) {
          _item.hidden = null;
        } else {
          _item.hidden = _tmp_3 != 0;
        }
        _item.publicDate = _cursor.getLong(_cursorIndexOfPublicDate);
        if (_cursor.isNull(_cursorIndexOfKeywords)) {
          _item.keywords = null;
        } else {
          _item.keywords = _cursor.getString(_cursorIndexOfKeywords);
        }
        if (_cursor.isNull(_cursorIndexOfTags)) {
          _item.tags = null;
        } else {
          _item.tags = _cursor.getString(_cursorIndexOfTags);
        }
        // Each row becomes its own entity, so callers can change one without affecting another.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cleanup happens in this order on every path, including a getColumnIndexOrThrow failure.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DreamEntity> getFirst() {
    // LIMIT 1 without ORDER BY returns an arbitrary single row, so the list holds zero or one
    // entity; callers must check for an empty list.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DreamEntity LIMIT 1", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectId");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
      final int _cursorIndexOfMood = CursorUtil.getColumnIndexOrThrow(_cursor, "mood");
      final int _cursorIndexOfIsAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "isAdult");
      final int _cursorIndexOfWasLucidDream = CursorUtil.getColumnIndexOrThrow(_cursor, "wasLucidDream");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
      final int _cursorIndexOfIsPublic = CursorUtil.getColumnIndexOrThrow(_cursor, "isPublic");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "owner");
      final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "commentCount");
      final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likeCount");
      final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
      final int _cursorIndexOfPublicDate = CursorUtil.getColumnIndexOrThrow(_cursor, "publicDate");
      final int _cursorIndexOfKeywords = CursorUtil.getColumnIndexOrThrow(_cursor, "keywords");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      // Capacity is 0 or 1 here because of the LIMIT.
      final List<DreamEntity> _result = new ArrayList<DreamEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DreamEntity _item;
        _item = new DreamEntity();
        if (_cursor.isNull(_cursorIndexOfObjectId)) {
          _item.objectId = null;
        } else {
          _item.objectId = _cursor.getString(_cursorIndexOfObjectId);
        }
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _item.title = null;
        } else {
          _item.title = _cursor.getString(_cursorIndexOfTitle);
        }
        if (_cursor.isNull(_cursorIndexOfBody)) {
          _item.body = null;
        } else {
          _item.body = _cursor.getString(_cursorIndexOfBody);
        }
        if (_cursor.isNull(_cursorIndexOfMood)) {
          _item.mood = null;
        } else {
          _item.mood = _cursor.getString(_cursorIndexOfMood);
        }
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsAdult)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsAdult);
        }
        if (_tmp == null) {
          _item.isAdult = null;
        } else {
          // Same nonzero-is-true Boolean mapping as the other read methods.
          _item.isAdult = _tmp != 0;
        }
        if (_cursor.isNull(_cursorIndexOfWasLucidDream)) {
          _item.wasLucidDream = null;
        } else {
          _item.wasLucidDream = _cursor.getInt(_cursorIndexOfWasLucidDream);
        }
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsDeleted)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsDeleted);
        }
        if (_tmp_1 == null) {
          _item.isDeleted = null;
        } else {
          _item.isDeleted = _tmp_1 != 0;
        }
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsPublic)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsPublic);
        }
        if (_tmp_2 == null) {
          _item.isPublic = null;
        } else {
          _item.isPublic = _tmp_2 != 0;
        }
        // Read with getLong and no NULL check, as in the other read methods.
        _item.date = _cursor.getLong(_cursorIndexOfDate);
        if (_cursor.isNull(_cursorIndexOfOwner)) {
          _item.owner = null;
        } else {
          _item.owner = _cursor.getString(_cursorIndexOfOwner);
        }
        if (_cursor.isNull(_cursorIndexOfCommentCount)) {
          _item.commentCount = null;
        } else {
          _item.commentCount = _cursor.getInt(_cursorIndexOfCommentCount);
        }
        if (_cursor.isNull(_cursorIndexOfLikeCount)) {
          _item.likeCount = null;
        } else {
          _item.likeCount = _cursor.getInt(_cursorIndexOfLikeCount);
        }
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfHidden)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfHidden);
        }
        if (_tmp_3 == null) {
          _item.hidden = null;
        } else {
          // hidden uses the same nonzero-is-true rule.
          _item.hidden = _tmp_3 != 0;
        }
        _item.publicDate = _cursor.getLong(_cursorIndexOfPublicDate);
        if (_cursor.isNull(_cursorIndexOfKeywords)) {
          _item.keywords = null;
        } else {
          _item.keywords = _cursor.getString(_cursorIndexOfKeywords);
        }
        if (_cursor.isNull(_cursorIndexOfTags)) {
          _item.tags = null;
        } else {
          _item.tags = _cursor.getString(_cursorIndexOfTags);
        }
        // At most one entity is added, because the cursor has at most one row.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The statement is released after the cursor is closed, as in the other queries.
      _cursor.close();
      _statement.release();
    }
  }
}
