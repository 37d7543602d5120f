/*
 * A bound Android service that moves itself into the foreground with a low-importance notification
 * when a client binds, declaring the media-projection foreground type on Android Q and later.
 * Clients reach the service instance through the local binder and can then ask whether going
 * foreground failed with a SecurityException; unbinding leaves the foreground state and removes
 * the notification.
 */
package im.zego.internal.screencapture;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

public class ZegoScreenCaptureService extends Service {
    /**
     * Set only when a startForeground call throws SecurityException and never cleared, so it stays
     * true for this service instance.
     */
    private boolean occurSecurityException = false;

    @Override
    public IBinder onBind(Intent intent){
        // Create a low importance channel and start running in the foreground
        createNotificationChannel();
        return new ZegoScreenCaptureLocalBinder();
    }

    /**
     * Meaningful only after onBind has run the foreground setup.
     */
    public boolean occurSecurityException() {
        return occurSecurityException;
    }

    public class ZegoScreenCaptureLocalBinder extends Binder {
        public ZegoScreenCaptureService getService() {
            return ZegoScreenCaptureService.this;
        }

    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Passing true also removes the notification posted during bind.
        stopForeground(true);
        return super.onUnbind(intent);
    }

    private void createNotificationChannel() {
        String notificationChannelId = "notification_id";
        CharSequence notificationChannelName = "notification_name";
        int notificationChannelImportance = NotificationManager.IMPORTANCE_LOW;
        Notification.Builder notificationBuilder = new Notification.Builder(getApplicationContext());
        // The builder's channel ID must match the channel created below so the notification is
        // posted to it.
        notificationBuilder = notificationBuilder.setChannelId(notificationChannelId);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel notificationChannel = new NotificationChannel(notificationChannelId, notificationChannelName, notificationChannelImportance);
        notificationManager.createNotificationChannel(notificationChannel);
        Notification notification = notificationBuilder.build();
        notification.defaults = Notification.DEFAULT_SOUND;
        // Q and later take the three-argument overload that declares the media-projection service
        // type.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            try {
                startForeground(110, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
            } catch (SecurityException e) {
                e.printStackTrace();
                // The exception is swallowed so onBind still returns a binder; callers must check
                // the flag instead.
                occurSecurityException = true;
            }
        } else {
            try {
                startForeground(110, notification);
            } catch (SecurityException e) {
                e.printStackTrace();
                occurSecurityException = true;
            }
        }
    }
}
