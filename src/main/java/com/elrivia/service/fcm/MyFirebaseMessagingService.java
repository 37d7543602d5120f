/*
 * Turns incoming push messages into system notifications, but only while the stored login state is
 * "yes". onMessageReceived checks that flag. sendNotificationFirebaseChat reads the data payload's
 * action to choose which MainActivity screen extras to attach, and for consultation_created it
 * also sends a local broadcast. sendNoti then registers a high-importance channel with a bundled
 * sound and posts the notification with a tap intent. isAppIsInBackground decides whether that
 * intent is marked with fromback.
 */
package com.elrivia.service.fcm;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elrivia.service.MainActivity;
import com.elrivia.service.R;
import com.elrivia.service.utils.AppSettings;
import com.elrivia.service.utils.Utils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.Objects;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        AppSettings appSettings;
        appSettings = new AppSettings(this);
        String loginState = appSettings.getString("DELIVERY_LOGIN_STATE");
        // equalsIgnoreCase is called on loginState, so getString must not return null here.
        boolean isLogin = loginState.equalsIgnoreCase("yes");
        if (isLogin) {
            // A message with an empty data map also goes on to sendNotificationFirebaseChat, where
            // the missing action key means no notification is posted.
            if (!remoteMessage.getData().isEmpty()) {
                sendNotificationFirebaseChat(remoteMessage);
            } else {
                sendNotificationFirebaseChat(remoteMessage);
            }
        }
    }

    private void sendNotificationFirebaseChat(RemoteMessage remoteMessage) {

        Intent intent = null;
        String action = null;
        // Only messages whose data carry an action key produce a notification; otherwise sendNoti
        // is never reached.
        if (remoteMessage.getData() != null && remoteMessage.getData().get("action") != null) {
            action = remoteMessage.getData().get("action");
            // This comparison is case-sensitive while the others are not, so "Payment_Succeeded"
            // falls through to the last branch and opens MainActivity with no extras.
            if (action.equals("payment_succeeded")) {
                Utils.Log("data", "data" + remoteMessage.getData());
                intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("isCall", "chatScreen");
                intent.putExtra("consultation_id", remoteMessage.getData().get("consultation_id"));
            } else if (action.equalsIgnoreCase("consultation_created")) {
                // The "receiverNotification" broadcast lets an in-app receiver react at once,
                // before any tap, and it is sent whether or not the app is in the foreground.
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("receiverNotification").putExtra("consultation_id", remoteMessage.getData().get("consultation_id")));
                Utils.Log("MyFirebaseMessaging", "----------------Call Main 222222");
                intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("isCall", "pendingList");
                intent.putExtra("consultation_id", remoteMessage.getData().get("consultation_id"));
            } else if (Objects.requireNonNull(remoteMessage.getData().get("action")).equalsIgnoreCase("call_requested")) {
                Utils.Log("data", "data" + remoteMessage.getData());
                intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("isCall", "chatScreen");
                intent.putExtra("consultation_id", remoteMessage.getData().get("consultation_id"));
            } else {
                Utils.Log("MyFirebaseMessaging", "----------------Call Main 333333");
                intent = new Intent(getApplicationContext(), MainActivity.class);
            }
            // Body and title are read from the data map, not from the message's notification part.
            sendNoti(intent, remoteMessage.getData().get("body"), remoteMessage.getData().get("title"));
        }
    }

    private void sendNoti(Intent intent, String data, String title) {
        Uri defaultSoundUri;
        // fromback is added only when no foreground process of this package is found, so
        // MainActivity can tell a launch from the background.
        if (isAppIsInBackground(getApplicationContext())) {
            intent.putExtra("fromback", true);
        }
        // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity instance has the activities
        // above it cleared and receives the intent through onNewIntent instead of being recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Each notification gets its own request code, so its PendingIntent keeps its own extras
        // and tapping an older notification opens its own consultation_id.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis() /* Request code */, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String channelId = "ddd";
        int iconL = getNotificationIcon();
        long when = System.currentTimeMillis();

        NotificationCompat.Builder notificationBuilder;
        // This builds an android.resource URI from the package name and the raw resource id, and
        // the same URI is used as both the builder sound and the channel sound.
        defaultSoundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/" + R.raw.new_notification_sound);
        Random rand = new Random();
        channelId = channelId + rand.nextInt(1000);
        notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(iconL)
                        .setContentTitle(title)
                        .setContentText(data)
                        .setAutoCancel(true)
                        .setWhen(when)
                        .setSmallIcon(iconL)
                        .setSound(defaultSoundUri)
                        .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary))
                        .setContentIntent(pendingIntent);


        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        int importance = NotificationManager.IMPORTANCE_HIGH;
        String CHANNEL_ID = getResources().getString(R.string.default_notification_channel_id);
        CharSequence name = getString(R.string.app_name);
        // Once a channel with this id exists, re-creating it on later messages keeps the sound,
        // lights, vibration and importance it was first given; only the name and description can
        // change.
        NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.RED);
        mChannel.enableVibration(true);
        // Values alternate wait and vibrate durations in milliseconds, starting with a 100 ms wait
        // before the first vibration.
        mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();
        mChannel.setSound(defaultSoundUri, audioAttributes);
        mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(mChannel);
        } else {
            // Posting cannot go on without the system notification service, so a missing service
            // fails loudly here.
            throw new AssertionError();
        }

        // The builder takes the same resource channel id as mChannel, which replaces the id passed
        // to its constructor, so the notification posts on the channel just created.
        notificationBuilder.setChannelId(getResources().getString(R.string.default_notification_channel_id));
        // The current time cast to int gives each post a new id, so earlier notifications stay
        // rather than being replaced, unless two posts fall within the same millisecond.
        notificationManager.notify((int) System.currentTimeMillis(), notificationBuilder.build());

    }


    /**
     * Unlike sendNoti, this sets no title, uses the system default notification sound, and gives
     * the channel ringtone usage.
     */
    private void sendNotiss(Intent intent, String data) {
        Uri defaultSoundUri;
        if (isAppIsInBackground(getApplicationContext())) {
            Utils.Log("MyFirebaseMessaging", "----------------Call Splash ");
            intent.putExtra("fromback", true);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT means a later call for the same activity
        // overwrites the extras of the earlier PendingIntent, so older notifications open with the
        // newest extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String channelId = "d_f_h_f";
        int iconL = getNotificationIcon();
        long when = System.currentTimeMillis();

        NotificationCompat.Builder notificationBuilder;
        Random rand = new Random();
        channelId = channelId + rand.nextInt(1000);
        defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notificationBuilder =
                new NotificationCompat.Builder(getApplicationContext(), channelId)
                        .setSmallIcon(iconL)
                        .setContentText(data)
                        .setAutoCancel(true)
                        .setWhen(when)
                        .setSmallIcon(iconL)
                        .setSound(defaultSoundUri)
                        .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary))
                        .setContentIntent(pendingIntent);


        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        int importance = NotificationManager.IMPORTANCE_HIGH;
        String CHANNEL_ID = getResources().getString(R.string.default_notification_channel_id);
        CharSequence name = getString(R.string.app_name);
        NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.RED);
        mChannel.enableVibration(true);
        mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                .build();
        // If sendNoti already created a channel under the same resource id, this sound and these
        // attributes have no effect on it.
        mChannel.setSound(defaultSoundUri, audioAttributes);
        mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(mChannel);
        } else {
            throw new AssertionError();
        }

        notificationBuilder.setChannelId(getResources().getString(R.string.default_notification_channel_id));
        notificationManager.notify((int) System.currentTimeMillis(), notificationBuilder.build());

    }

    /**
     * The launcher mipmap serves as the small icon in both builders.
     */
    private int getNotificationIcon() {
        return R.mipmap.ic_launcher;
    }

    /**
     * Returns false when any process at IMPORTANCE_FOREGROUND lists this package in its pkgList,
     * for example while one of the app's activities is visible, and true in every other case.
     */
    private boolean isAppIsInBackground(Context context) {
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                for (String activeProcess : processInfo.pkgList) {
                    if (activeProcess.equals(context.getPackageName())) {
                        isInBackground = false;
                    }
                }
            }
        }
        return isInBackground;
    }
}
