/*
 * Builds and posts a chat notification for a brand, and can later remove all of that brand's
 * notifications. show() makes sure the channel exists, wraps an intent for the target activity,
 * and posts with the brand id as tag and notificationId as id. A later show with the same tag and
 * id therefore replaces the earlier notification. removeNotification scans the active
 * notifications and cancels each one whose tag equals the brand id.
 */
package sdk.core.infra.notification;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;

import com.jalvador.myvm.R;

/**
 * One chat notification of a brand: tapping it opens the given activity. The brand id is the
 * notification's tag, so all of a brand's notifications can be removed together.
 */
public class NotificationWrapper {

    private final String brandId;
    private final Context context;
    private final Class<? extends Activity> activityClass;
    private final String title;
    private final String message;
    /**
     * Stays 0 if setNotificationId is not called before show(), so such notifications of one brand
     * replace each other.
     */
    private int notificationId;

    public NotificationWrapper(String brandId, Context context, Class<? extends Activity> activityClass, String title, String message) {
        this.brandId = brandId;
        this.context = context;
        this.activityClass = activityClass;
        this.title = title;
        this.message = message;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public void show() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = context.getString(R.string.evdedex_notification_channel_id);
        // Notification channels exist only from Android O on. Creating a channel that already
        // exists with the same values does nothing, so calling this on every show is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId,
                    context.getString(R.string.evdedex_notification_channel_name), NotificationManager.IMPORTANCE_HIGH));
        }
        Intent intent = new Intent(context, activityClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The id doubles as the request code, so different ids get separate PendingIntents.
        // FLAG_UPDATE_CURRENT refreshes an existing one with the same id, and a mutability flag
        // such as FLAG_IMMUTABLE is required when targeting Android 12 or later.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // setAutoCancel removes the notification from the shade when the user taps it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.notification)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        manager.notify(brandId, notificationId, builder.build());
    }

    public static void removeNotification(Context context, String brandId) {
        // getActiveNotifications exists only from API 23, so on older devices this method removes
        // nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification notification : manager.getActiveNotifications()) {
            // A null brandId matches nothing. A notification without a tag never matches, because
            // equals(null) is false.
            if (brandId != null && brandId.equals(notification.getTag())) {
                manager.cancel(notification.getTag(), notification.getId());
            }
        }
    }
}
