/*
 * Declares Room queries over notify_table: listing rows newest first by id, inserting with replace
 * on conflict and returning the row id, updating or deleting single rows, clearing the table,
 * filtering by the isReading flag, and setting that flag for every row or for one id.
 */
package com.dormetro.taaleemmasr.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.dormetro.taaleemmasr.model.NotifyTable;

import java.util.List;

@Dao
public interface NotificationsDao {

    @Query("SELECT * FROM notify_table ORDER BY notification_id DESC")
    List<NotifyTable> loadAllNotifications();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertNotification(NotifyTable notification);

    @Update
    void updateNotification(NotifyTable notification);

    @Delete
    void deleteNotification(NotifyTable notification);


   @Query("DELETE FROM notify_table")
   void deleteAllNotification();

    /**
     * Room binds the boolean as 1 or 0 to match the INTEGER isReading column.
     */
    @Query("SELECT * FROM notify_table WHERE isReading = :value")
    List<NotifyTable> loadUnReading(boolean value);

    @Query("UPDATE notify_table SET isReading = :value")
    void setReading(boolean value);

    @Query("UPDATE notify_table SET isReading = :value WHERE notification_id=:id")
    void setReading(boolean value , int id);

}
