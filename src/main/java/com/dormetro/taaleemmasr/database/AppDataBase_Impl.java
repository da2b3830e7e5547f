/*
 * Concrete Room database that backs the notify_table store at schema version 4. createOpenHelper
 * wires up a RoomOpenHelper delegate that creates or drops the table, forwards create and open
 * events to registered callbacks and, after a migration, checks the resulting table shape against
 * the expected one. createInvalidationTracker watches notify_table so observers learn of writes,
 * clearAllTables empties it off the main thread, and notificationsDao lazily builds a single DAO
 * bound to this database.
 */
package com.dormetro.taaleemmasr.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDataBase_Impl extends AppDataBase {
  // Volatile so that a DAO published under the lock in notificationsDao is seen fully built by
  // threads that read it without locking.
  private volatile NotificationsDao _notificationsDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 4 is the schema version; the hash strings after the delegate are what RoomOpenHelper
    // compares with the value stored in room_master_table to detect a schema change.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // notification_id autoincrements, so inserted rows get increasing ids; isReading is the
        // only NOT NULL column besides the key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `notify_table` (`notification_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `image` TEXT, `body` TEXT, `notification_type` TEXT, `isReading` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id keeps a single row holding the identity hash, which INSERT OR REPLACE
        // overwrites.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ea812a92ca0a186d87b9fd1f6f3b55aa')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `notify_table`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database and invalidation tracker are set up before user callbacks run, so those
        // callbacks can already query and observe.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops any full-text-search sync triggers before the migration steps run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected shape: six columns, with notification_id as primary key position 1 and
        // non-null, isReading non-null, and no foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsNotifyTable = new HashMap<String, TableInfo.Column>(6);
        _columnsNotifyTable.put("notification_id", new TableInfo.Column("notification_id", "INTEGER", true, 1));
        _columnsNotifyTable.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsNotifyTable.put("image", new TableInfo.Column("image", "TEXT", false, 0));
        _columnsNotifyTable.put("body", new TableInfo.Column("body", "TEXT", false, 0));
        _columnsNotifyTable.put("notification_type", new TableInfo.Column("notification_type", "TEXT", false, 0));
        _columnsNotifyTable.put("isReading", new TableInfo.Column("isReading", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotifyTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotifyTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotifyTable = new TableInfo("notify_table", _columnsNotifyTable, _foreignKeysNotifyTable, _indicesNotifyTable);
        final TableInfo _existingNotifyTable = TableInfo.read(_db, "notify_table");
        // Any difference from the table actually on disk, such as a missing column or changed
        // nullability, aborts the open with both shapes in the message.
        if (! _infoNotifyTable.equals(_existingNotifyTable)) {
          throw new IllegalStateException("Migration didn't properly handle notify_table(com.dormetro.taaleemmasr.model.NotifyTable).\n"
                  + " Expected:\n" + _infoNotifyTable + "\n"
                  + " Found:\n" + _existingNotifyTable);
        }
      }
    }, "ea812a92ca0a186d87b9fd1f6f3b55aa", "f997fa056ef68879a640e2b2625b73a9");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only notify_table is observed; there are no shadow tables or views to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "notify_table");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, since the delete and the vacuum block on disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `notify_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, so the checkpoint and vacuum follow even when the delete fails; the full
      // WAL checkpoint first writes logged changes back to the main file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public NotificationsDao notificationsDao() {
    // Double-checked locking: the unlocked read returns at once after the DAO is built, and the
    // second check under the lock stops two threads from each creating a DAO.
    if (_notificationsDao != null) {
      return _notificationsDao;
    } else {
      synchronized(this) {
        if(_notificationsDao == null) {
          _notificationsDao = new NotificationsDao_Impl(this);
        }
        return _notificationsDao;
      }
    }
  }
}
