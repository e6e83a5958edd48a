/*
 * Turns the data map of each incoming Firebase message into a system notification.
 * DialogUtils.createLaunchIntent builds the tap target from the data, and a notification is posted
 * only when it returns an intent; on Android O and newer the channel is created before posting.
 * The companion counter supplies both the notification id and the PendingIntent request code, and
 * new tokens are ignored.
 */
package com.valtedor.news.data_layer.firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.tools.view.dialogs.DialogUtils
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import nl.sentongo.ireland.R

class SAMessagingService : FirebaseMessagingService() {
    companion object {
        /**
         * Starts at 1000 and grows by one per posted notification, so the first message uses 1000
         * and the next uses 1001.
         */
        var notificationId = 1000
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        remoteMessage.from
        val data = remoteMessage.data
        // Intent opened when the notification is tapped
        val intent = DialogUtils.createLaunchIntent(this, data)
        // A null intent drops the message with no notification.
        if (intent != null) {
            // A missing title or body falls back to the app name, so data carrying only a body
            // shows the app name as its title.
            val title = data["title"] ?: getString(R.string.app_name)
            val body = data["body"] ?: getString(R.string.app_name)
            // The notification's id is the request code, so each notification keeps its own
            // PendingIntent and opens its own message's content.
            val pendingIntent =
                PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT)

            val builder =
                NotificationCompat.Builder(
                    this,
                    getString(R.string.firebase_channel)
                )
            builder.setSmallIcon(R.drawable.sa_notification_icon)
            builder.setContentTitle(title)
            builder.setContentText(body)
            builder.setContentIntent(pendingIntent)
            builder.setAutoCancel(true)
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val name = getString(R.string.firebase_channel)
                val description = getString(R.string.firebase_channel_description)
                val importance = NotificationManager.IMPORTANCE_DEFAULT
                // The firebase_channel string serves as both id and name, matching the id given to
                // the builder; creating a channel that already exists only updates its name and
                // description.
                val channel = NotificationChannel(name, name, importance).apply {
                    setDescription(description)
                    enableLights(true)
                    enableVibration(true)
                }
                (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                    .apply { createNotificationChannel(channel) }
            }

            // Posting under an id already in use would replace that notification.
            NotificationManagerCompat.from(this).notify(notificationId, builder.build())
            // Ids are shared by the service's instances, so a recreated service goes on counting
            // and replaces no earlier notification of this process.
            notificationId += 1
        }
    }

    override fun onNewToken(token: String) {}
}
