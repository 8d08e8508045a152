/*
 * Posts and cancels one notification titled with the app's label, using a fixed id so each push
 * replaces the previous one. onCreate must run first to obtain the NotificationManager used by
 * push and cancel, and on Android O and later push creates a high-importance channel before
 * building.
 */
package com.alvelix.plugin.notification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class Demo {

    private static Demo instance;

    public static Demo getInstance() {
        if (instance == null) {
            instance = new Demo();
        }
        return instance;
    }

    /**
     * Fixed id shared by push and cancel, so cancel removes whatever push last showed.
     */
    private int NOF_ID1 = 0;
    private final String CHANNEL_ID = "DEFUALT";
    private NotificationManager notificationManager;
    private hhhh callback;
    public void onCreate(Context context) {

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    }

    public void push(Activity context) {
        String channelId = createNotificationChannel(context, CHANNEL_ID);
        // A null channel id means a release before O, where the builder without a channel is used.
        Notification.Builder builder = channelId != null
                ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        notificationManager.notify(NOF_ID1, builder.build());
    }

    public void cancel() {
        notificationManager.cancel(NOF_ID1);
    }

    private String createNotificationChannel(Activity context, String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists does not fail, so repeated pushes can
            // call this each time.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "channelNAME", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
            return channelId;
        } else {
            return null;
        }
    }

    public void caocala(hhhh callback) {
        this.callback = callback;
    }

    public interface hhhh {
        void call();
    }

}
