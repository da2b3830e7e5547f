/*
 * Maps NotifyTable objects to and from rows of the notify_table table in SQLite through Room,
 * covering insert, delete, update, bulk delete, read-flag changes and two reads. The constructor
 * builds every adapter and shared statement once against the given database, and each public
 * method then reuses them. Every write method runs inside its own transaction and only commits if
 * the statement completes without throwing. The two reads fill new NotifyTable objects column by
 * column, turning the integer isReading column back into a boolean.
 */
package com.dormetro.taaleemmasr.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dormetro.taaleemmasr.model.NotifyTable;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class NotificationsDao_Impl implements NotificationsDao {
  /**
   * Every adapter and statement below is bound to this database, so all operations of one instance
   * act on the same database.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfNotifyTable;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfNotifyTable;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfNotifyTable;

  /**
   * The three shared statements keep one compiled SQL statement each; acquire hands it out and
   * release must be called afterwards so it can be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllNotification;

  private final SharedSQLiteStatement __preparedStmtOfSetReading;

  private final SharedSQLiteStatement __preparedStmtOfSetReading_1;

  public NotificationsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNotifyTable = new EntityInsertionAdapter<NotifyTable>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so a model whose id was never set is stored as a new
        // row and gets its key from the database. OR REPLACE means a row whose key is already
        // taken is overwritten instead of failing.
        return "INSERT OR REPLACE INTO `notify_table`(`notification_id`,`title`,`image`,`body`,`notification_type`,`isReading`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotifyTable value) {
        // The bind indexes follow the column order in the INSERT text, so adding a column means
        // changing both together. Null strings are bound as SQL NULL, because bindString does not
        // accept null.
        stmt.bindLong(1, value.getNotificationId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getPicture() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPicture());
        }
        if (value.getBody() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBody());
        }
        if (value.getNotificationType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNotificationType());
        }
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0; the reads below map
        // any nonzero value back to true.
        _tmp = value.IsReading ? 1 : 0;
        stmt.bindLong(6, _tmp);
      }
    };
    this.__deletionAdapterOfNotifyTable = new EntityDeletionOrUpdateAdapter<NotifyTable>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `notify_table` WHERE `notification_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotifyTable value) {
        stmt.bindLong(1, value.getNotificationId());
      }
    };
    this.__updateAdapterOfNotifyTable = new EntityDeletionOrUpdateAdapter<NotifyTable>(__db) {
      @Override
      public String createQuery() {
        // The id is written back to its own value at index 1 and also used at index 7 to find the
        // row. OR ABORT stops the statement and throws on a constraint violation, and a model with
        // no matching id changes nothing.
        return "UPDATE OR ABORT `notify_table` SET `notification_id` = ?,`title` = ?,`image` = ?,`body` = ?,`notification_type` = ?,`isReading` = ? WHERE `notification_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotifyTable value) {
        stmt.bindLong(1, value.getNotificationId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getPicture() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPicture());
        }
        if (value.getBody() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBody());
        }
        if (value.getNotificationType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNotificationType());
        }
        final int _tmp;
        _tmp = value.IsReading ? 1 : 0;
        stmt.bindLong(6, _tmp);
        // Index 7 fills the WHERE clause, so the row updated is the one whose key equals the
        // model's own id.
        stmt.bindLong(7, value.getNotificationId());
      }
    };
    this.__preparedStmtOfDeleteAllNotification = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM notify_table";
        return _query;
      }
    };
    this.__preparedStmtOfSetReading = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // This statement has no WHERE clause, so it sets the flag on every row in the table.
        final String _query = "UPDATE notify_table SET isReading = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetReading_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // This narrower form changes only the one row whose notification_id matches the bound id.
        final String _query = "UPDATE notify_table SET isReading = ? WHERE notification_id=?";
        return _query;
      }
    };
  }

  @Override
  public long insertNotification(NotifyTable notify) {
    // Room throws here if the calling thread is inside a coroutine-based transaction, since these
    // blocking calls must not run there.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the inserted or replaced row, which the caller can use as that
      // notification's key.
      long _result = __insertionAdapterOfNotifyTable.insertAndReturnId(notify);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // If no setTransactionSuccessful call was reached because of an exception, ending the
      // transaction here rolls back the write.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteNotification(NotifyTable notify) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfNotifyTable.handle(notify);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateNotification(NotifyTable notify) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfNotifyTable.handle(notify);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllNotification() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and released in the finally block,
    // so it goes back to the shared slot even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllNotification.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllNotification.release(_stmt);
    }
  }

  @Override
  public void setReading(boolean isReading) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetReading.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = isReading ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    __db.beginTransaction();
    try {
      // Returns no count; callers cannot tell how many rows changed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetReading.release(_stmt);
    }
  }

  @Override
  public void setReading(boolean isReading, int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetReading_1.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = isReading ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    // Argument 2 is the row key, for example setReading(true, 7) stores isReading = 1 only where
    // notification_id = 7.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetReading_1.release(_stmt);
    }
  }

  @Override
  public List<NotifyTable> loadAllNotifications() {
    // Descending id order puts the row with the highest key first, and an empty table yields an
    // empty list.
    final String _sql = "SELECT * FROM notify_table ORDER BY notification_id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false argument means no cancellation signal is used, and this read does not run inside a
    // transaction.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column indexes are looked up once by name before the loop; any missing column throws
      // instead of reading the wrong field.
      final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
      final int _cursorIndexOfNotificationType = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_type");
      final int _cursorIndexOfIsReading = CursorUtil.getColumnIndexOrThrow(_cursor, "isReading");
      // The list is given the cursor's row count as its starting capacity, so it does not need to
      // grow while filling.
      final List<NotifyTable> _result = new ArrayList<NotifyTable>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NotifyTable _item;
        _item = new NotifyTable();
        _item.setNotificationId(_cursor.getInt(_cursorIndexOfNotificationId));
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.setPicture(_cursor.getString(_cursorIndexOfPicture));
        _item.setBody(_cursor.getString(_cursorIndexOfBody));
        _item.setNotificationType(_cursor.getString(_cursorIndexOfNotificationType));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsReading);
        // Any nonzero stored value, not only 1, becomes true.
        _item.IsReading = _tmp != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<NotifyTable> loadUnReading(boolean isReading) {
    // The flag is bound as 0 or 1, so loadUnReading(false) returns the rows whose isReading is 0,
    // and true returns those whose isReading is 1.
    final String _sql = "SELECT * FROM notify_table WHERE isReading = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = isReading ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
      final int _cursorIndexOfNotificationType = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_type");
      final int _cursorIndexOfIsReading = CursorUtil.getColumnIndexOrThrow(_cursor, "isReading");
      final List<NotifyTable> _result = new ArrayList<NotifyTable>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NotifyTable _item;
        _item = new NotifyTable();
        _item.setNotificationId(_cursor.getInt(_cursorIndexOfNotificationId));
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.setPicture(_cursor.getString(_cursorIndexOfPicture));
        _item.setBody(_cursor.getString(_cursorIndexOfBody));
        _item.setNotificationType(_cursor.getString(_cursorIndexOfNotificationType));
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsReading);
        _item.IsReading = _tmp_1 != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query object released even when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }
}
