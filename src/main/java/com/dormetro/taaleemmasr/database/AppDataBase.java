package com.dormetro.taaleemmasr.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.dormetro.taaleemmasr.model.NotifyTable;

@Database(entities = {NotifyTable.class}, version = 4)
public abstract class AppDataBase extends RoomDatabase {
    private static AppDataBase instance;

    public abstract NotificationsDao notificationsDao();

    /**
     * One database for the whole app. The screens read it on the main thread, so the builder allows
     * that.
     */
    public static synchronized AppDataBase getAppDatabase(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDataBase.class, "notifications_db")
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }
}
