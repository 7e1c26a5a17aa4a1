/*
 * Posts chat push messages as notifications, clears them, and broadcasts a launcher badge count.
 * The singleton keeps state across calls: every message text received since the last clear, a
 * running id counter, and a cached large icon. showNotification reposts a group summary under id
 * 555 and adds one child notification per message, using that counter as the id.
 * clearNotifications empties the texts and cancels the summary and every child id issued so far.
 * The badge receiver and updateBadgeCount merge incoming counts with the count saved in shared
 * preferences.
 */
package com.jalvador.android.myvm.feature.firebase.push

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.chat.model.PushMessage
import sdk.core.MessagingSdk
import com.jalvador.android.myvm.feature.main_activity.MainActivity
import com.jalvador.android.myvm.util.DrawableBitmaps
import com.jalvador.myvm.R

/**
 * Encapsulates logic for presenting EvdeDex notifications
 */

object NotificationUI {

    /**
     * Next id for a per-message notification. It only grows, so each value in 0 until unreadCount
     * has been used once.
     */
    private var unreadCount = 0
    /**
     * Loaded on the first showNotification and then reused for every notification.
     */
    private var largeIcon: Bitmap? = null
    /**
     * Message texts since the last clear; each one becomes a line of the summary's inbox style.
     */
    private val pendingMessages = ArrayList<String>()


    class BadgeBroadcastReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast without the extra counts as 0.
            val badgeCount =
                intent.getIntExtra(
                    "ACTION_LP_UPDATE_NUM_UNREAD_MESSAGES_EXTRA", 0
                )
            updateBadgeCount(context, badgeCount)
        }
    }

    /**
     * Scans the launcher activities and returns the class name of the first one whose package
     * matches ours, ignoring case. Returns null when none match.
     */
    private fun findLauncherActivityName(context: Context): String? {
        val pm = context.packageManager
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        val lannchablePkgs = pm.queryIntentActivities(intent, 0)
        for (resolveInfo in lannchablePkgs) {
            if (resolveInfo.activityInfo.applicationInfo.packageName.equals(
                    context.packageName,
                    true
                )
            ) {
                return resolveInfo.activityInfo.name
            }
        }
        return null
    }

    private fun getNotificationManager(context: Context): NotificationManager {
        return context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }


    /**
     * Every notification uses request code 0 and FLAG_UPDATE_CURRENT, so they all share one
     * PendingIntent, whose extras are refreshed on each call. SINGLE_TOP hands the intent to a
     * MainActivity already on top instead of starting a new one.
     */
    private fun createContentIntent(ctx: Context): PendingIntent {
        val intent: Intent = Intent(ctx, MainActivity::class.java).addFlags(
            Intent.FLAG_ACTIVITY_SINGLE_TOP
        )
        intent.putExtra("push_notification", true)
        return PendingIntent.getActivity(
            ctx,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }


    fun showNotification(ctx: Context, pushMessage: PushMessage) {


        // Decodes the bitmap once, not on every push.
        if (largeIcon == null) {
        largeIcon =
            DrawableBitmaps.loadBitmap(ctx, R.mipmap.notification_icon)
    }

        pendingMessages.add(pushMessage.message)
        val channelId = ctx.getString(R.string.evdedex_notification_channel_id)
        val channelTitle = ctx.getString(R.string.evdedex_notification_channel_name)

        val manager = getNotificationManager(ctx)

        // Channels exist only from Android O. Creating a channel with an existing id does not
        // reset the user's settings for it, so repeating this call on every message is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(channelId, channelTitle, importance).apply {
                enableVibration(true)
            }
            manager.createNotificationChannel(channel)
        }

        val style = NotificationCompat.InboxStyle()

        for (message in pendingMessages) {
             style.addLine(message)
        }

        // Group summary for LP_GROUP. Posting it under a fixed id replaces the previous summary
        // instead of adding another.
        val builder =
            NotificationCompat.Builder(ctx, channelId)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setLargeIcon(largeIcon)
                .setSmallIcon(R.mipmap.notification)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setGroup("LP_GROUP")
                .setGroupSummary(true)
                .setContentIntent(createContentIntent(ctx))
                .setVisibility(2)
                .setChannelId(channelId)
                .setVibrate(longArrayOf(1000, 1000, 1000))

        // The inbox lines, unread-count title and text are set only when the SDK version is
        // exactly Lollipop.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            builder.setStyle(style)
                .setContentTitle("Unread messages: " + MessagingSdk.getNumUnreadMessages(pushMessage.brandId))
                .setContentText(ctx.getString(R.string.new_lp_message))
        }

        // The summary (ID 555) is reposted for every pending message. With three messages
        // before a clear, it ends up holding three lines.
        NotificationManagerCompat.from(ctx).notify(555, builder.build())


        // Child notification for this single message, in the same group as the summary.
        val builder2 =
            NotificationCompat.Builder(ctx, channelId)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setContentTitle(ctx.getString(R.string.new_lp_message))
                .setContentText(pushMessage.message)
                .setLargeIcon(largeIcon)
                .setSmallIcon(R.mipmap.notification)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setGroup("LP_GROUP")
                .setAutoCancel(true)
                .setContentIntent(createContentIntent(ctx))
                .setVisibility(2)
                .setChannelId(channelId)
                .setVibrate(longArrayOf(1000, 1000, 1000))

        // Post-increment: three messages get ids 0, 1 and 2 and leave unreadCount at 3.
        NotificationManagerCompat.from(ctx).notify(unreadCount++, builder2.build())
    }

    /**
     * The chat screen is showing, so the messages its notifications announce are being read.
     */
    fun attachActivity(activity: Activity) {
        clearNotifications(activity)
    }

    /**
     * The counter is not reset here, so later messages keep getting fresh ids and this loop still
     * covers every id issued before.
     */
    fun clearNotifications(ctx: Context) {
        pendingMessages.clear()
        getNotificationManager(ctx).cancel(555)
        for (i in 0 until unreadCount) {
            getNotificationManager(ctx).cancel(i)
        }

    }


    /**
     * Adds the new count to the stored one only when nothing is stored or exactly one new message
     * arrived; otherwise the new count replaces it. With a stored 2, an input of 1 gives 3, while
     * an input of 4 gives 4. With a stored 0, an input of 5 gives 5.
     */
    fun updateBadgeCount(context: Context, newMessagesCount: Int) {
        val prefs =
            context.getSharedPreferences("evdedex", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        var count = newMessagesCount
        val extraCount =
            context.getSharedPreferences("evdedex", Context.MODE_PRIVATE).getInt(
                "count",
                0
            )
        if (extraCount == 0 || newMessagesCount == 1) {
            count += extraCount
        }

        editor.putInt("count", count)
        editor.apply()
        // Despite its name, this holds the launcher activity's class name. The broadcast is sent
        // only when one is found.
        val packageName: String? = findLauncherActivityName(context)
        if (packageName != null) {
            // The action and every extra key come from string resources, with the counted value,
            // our package name and the launcher class as values.
            val intent = Intent(
                context.getString(R.string.intent_badge_count_update));
            intent.putExtra(context.getString(R.string.badge_count), count);
            intent.putExtra(
                context.getString(R.string.badge_count_package_name),
                context.getPackageName()
            );
            intent.putExtra(context.getString(R.string.badge_count_class_name), packageName);
            context.sendBroadcast(intent);
        }
    }
}
