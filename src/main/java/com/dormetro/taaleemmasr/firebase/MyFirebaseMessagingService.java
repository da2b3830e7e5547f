/*
 * Handles Firebase Cloud Messaging callbacks for the app. Each incoming data message is first
 * saved as a notify_table row, then shown as a system notification that opens MainActivity with
 * the message fields and the saved row id. After that the unread rows are counted to update
 * MainActivity's counter and the launcher badge. A refreshed push token is sent to the server
 * through Retrofit, and a failed request shows a short toast.
 */
package com.dormetro.taaleemmasr.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dormetro.taaleemmasr.R;
import com.dormetro.taaleemmasr.activites.MainActivity;
import com.dormetro.taaleemmasr.database.AppDataBase;
import com.dormetro.taaleemmasr.model.NotifyTable;
import com.dormetro.taaleemmasr.webservice.ApiClient;
import com.dormetro.taaleemmasr.webservice.ApiInterface;
import com.dormetro.taaleemmasr.webservice.ApiResponse;

import java.util.List;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Assigned only in saveNotification, so sendMyNotification must save before it reads the
     * unread count, or this field is still null.
     */
    AppDataBase db;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        if (message.getData() != null)
            sendMyNotification(message);
    }


    @Override
    public void onNewToken(String s) {
        Log.d("TAG", "Refreshed token: " + s);
        sendRegistrationToServer(s);
    }


    /**
     * Reads the keys title, body, image and type_n from the payload; a missing key gives null,
     * which is then stored as a NULL column.
     */
    private void sendMyNotification(RemoteMessage message) {
        Map<String, String> data = message.getData();
        String title = data.get("title");
        String body = data.get("body");
        String image = data.get("image");
        String Notification_type = data.get("type_n");

        // The returned row id is passed on as a long extra, so MainActivity can find the stored
        // row for this notification.
        long rowId = saveNotification(title, body, image, Notification_type);


        Intent intent = new Intent(this, MainActivity.class);
        // With CLEAR_TOP, an existing MainActivity in the task has the activities above it closed
        // instead of a second copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("notification", "noty");
        intent.putExtra("type", Notification_type);
        intent.putExtra("body", body);
        intent.putExtra("title", title);
        intent.putExtra("notification_id", rowId);

        // Request code 0 is shared by every notification; FLAG_UPDATE_CURRENT gives this slot the
        // newest extras. FLAG_ONE_SHOT lets the intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this/* Context */, 0/* Request code */, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notification_sound);
        // The channel id here must match the one created below; on Android O and later a
        // notification posted to a channel that does not exist is not shown.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "com.dormetro.taaleemmasr_notification")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
        // Only the title is shown as text; the body reaches MainActivity only through the intent
        // extras.
        notificationBuilder.setContentText(title);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (defaultSoundUri != null) {
                notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
                AudioAttributes att = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();

                // Creating a channel whose id already exists keeps its first sound and importance
                // settings, so changing them here has no effect on devices that already have the
                // channel.
                NotificationChannel notificationChannel = new NotificationChannel("com.dormetro.taaleemmasr_notification", "Testing_Audio", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setSound(defaultSoundUri, att);
                notificationChannel.setShowBadge(false);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        Notification mNotification = notificationBuilder.build();
        // A fixed id of 0 makes each new message replace the notification shown before it rather
        // than add another.
        notificationManager.notify(0, mNotification);

        // The count covers every stored row whose isReading is 0, including rows saved by earlier
        // messages that are still unread.
        List<NotifyTable> list = db.notificationsDao().loadUnReading(false);
        MainActivity.notificationCount = list.size();
        ShortcutBadger.applyCount(getApplicationContext(), MainActivity.notificationCount);
        // Passes the built notification along with the count, so the badge library can attach the
        // number to this notification where the launcher supports that.
        ShortcutBadger.applyNotification(getApplicationContext(), mNotification, MainActivity.notificationCount);
    }

    private long saveNotification(String title, String body, String image, String Notification_type) {
        db = AppDataBase.getAppDatabase(getApplicationContext());
        NotifyTable model = new NotifyTable();
        model.setTitle(title);
        model.setBody(body);
        model.setPicture(image);
        model.setNotificationType(Notification_type);
        return db.notificationsDao().insertNotification(model);

    }

    private void sendRegistrationToServer(final String refreshedToken) {
        // The success callback is empty, so the server's response is not checked.
        ApiClient.getApiClient().create(ApiInterface.class).addDeviceToken(refreshedToken).enqueue(new Callback<ApiResponse.addDeviceToken>() {
            @Override
            public void onResponse(Call<ApiResponse.addDeviceToken> call, Response<ApiResponse.addDeviceToken> response) {
            }

            @Override
            public void onFailure(Call<ApiResponse.addDeviceToken> call, Throwable t) {
                Toast.makeText(MyFirebaseMessagingService.this.getApplicationContext(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();

            }
        });

    }
}
