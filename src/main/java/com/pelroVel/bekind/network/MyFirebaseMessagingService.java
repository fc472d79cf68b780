/*
 * Turns each incoming Firebase Cloud Messaging notification into a system notification.
 * onMessageReceived makes sure the notification channel exists on Android 8 and later, then builds
 * a notification from the message's title and body under a random id. It plays an extra sound for
 * one specific title and attaches a tap action that opens SplashActivity carrying the message's
 * openScreen data value. Messages without a notification payload make requireNonNull throw. Token
 * refreshes are not handled.
 */
package com.pelroVel.bekind.network;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pelroVel.bekind.R;
import com.pelroVel.bekind.view.SplashActivity;

import java.util.Objects;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Channel id used by both the channel and the builder; on Android 8 and later the two must
     * match for the notification to be shown.
     */
    final String channelId = "1";
    /**
     * Assigned in onMessageReceived before createNotificationChannel reads it.
     */
    NotificationManager notificationManager;

    /**
     * Left empty, so a refreshed registration token is not stored or sent from here.
     */
    @Override
    public void onNewToken(@NonNull String s) {

    }

    /**
     * Registering a channel whose id already exists does not change its importance, so calling
     * this on every message creates the channel only once.
     */
    private void createNotificationChannel() {
        CharSequence name = "Helping Hands";
        String description = "New Notification";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel notificationChannel = new NotificationChannel(channelId, name, importance);
        notificationChannel.setDescription(description);
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.RED);
        notificationChannel.enableVibration(true);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(notificationChannel);
        }

    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // NotificationChannel exists only from API 26, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
        // Random id from 0 to 59999, used both as the notification id and as the PendingIntent
        // request code.
        int NOTIFICATION_ID = 0;
        Random random = new Random();
        NOTIFICATION_ID += random.nextInt(60000);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // setDefaults(-1) is NotificationCompat.DEFAULT_ALL, and the vibrate pattern alternates
        // 1000 ms off and 1000 ms on. On Android 8 and later, sound and vibration come from the
        // channel rather than from these builder settings.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(Objects.requireNonNull(remoteMessage
                                .getNotification()).getTitle())
                        .setContentText(remoteMessage
                                .getNotification().getBody())
                        .setAutoCancel(true)
                        .setDefaults(-1)
                        .setVibrate(new long[]{1000, 1000, 1000,
                                1000, 1000})
                        .setSound(defaultSoundUri);

        // Exact, case-sensitive title match; only then does the bundled tada sound play alongside
        // the notification.
        if (Objects.equals(remoteMessage
                .getNotification().getTitle(), "DonorDollars Received!")) {
            MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.tada);
            // The player is not kept in a field, so it releases itself once playback ends.
            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
            mediaPlayer.start();

        }

        Intent intent = new Intent(this, SplashActivity.class);
        // get returns null when the data has no openScreen key, and the extra is then null.
        intent.putExtra("pendingIntentData", remoteMessage.getData().get("openScreen"));
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later; FLAG_UPDATE_CURRENT
        // gives a reused request code this message's extra.
        PendingIntent pi = PendingIntent.getActivity(this, NOTIFICATION_ID,
                intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pi);

        notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

}
