/*
 * Room entity for one received notification, stored in notify_table.
 * Common.startNotificationScreen reads it: the type string picks the target screen, and the body
 * is passed on as the article id.
 */
package com.dormetro.taaleemmasr.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * Serializable lets a whole row travel inside a Bundle or Intent.
 */
@Entity(tableName = "notify_table")
public class NotifyTable implements Serializable {

    /**
     * Room assigns the id on insert when the field is still 0.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "notification_id")
    private int NotificationId;

    @ColumnInfo(name = "title")
    private String Title;

    @ColumnInfo(name = "image")
    private String picture;

    @ColumnInfo(name = "body")
    private String Body;

    @ColumnInfo(name = "notification_type")
    private String NotificationType;

    /**
     * New rows start unread, and the list tap is the place that turns this on.
     */
    @ColumnInfo(name = "isReading")
    public boolean IsReading = false;

    public int getNotificationId() {
        return NotificationId;
    }

    public void setNotificationId(int notificationId) {
        NotificationId = notificationId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getBody() {
        return Body;
    }

    public void setBody(String body) {
        Body = body;
    }

    public String getNotificationType() {
        return NotificationType;
    }

    public void setNotificationType(String notificationType) {
        NotificationType = notificationType;
    }

    public boolean isReading() {
        return IsReading;
    }

    public void setReading(boolean reading) {
        IsReading = reading;
    }

}
