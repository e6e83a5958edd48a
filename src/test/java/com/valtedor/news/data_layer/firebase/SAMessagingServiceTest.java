/*
 * Checks that a data message received by the messaging service posts a notification with the
 * message's title and body, whose content intent opens MainActivity with the message's menu
 * destination. A second message must add a second notification rather than replace the first, and
 * each must keep its own destination.
 */
package com.valtedor.news.data_layer.firebase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.valtedor.news.view_layer.home.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SAMessagingServiceTest {

    @Test
    public void receivedMessagePostsNotificationOpeningItsDestination() {
        // setupService creates the service through its lifecycle, so onMessageReceived can be
        // called on it directly.
        SAMessagingService service = Robolectric.setupService(SAMessagingService.class);
        Map<String, String> data = new HashMap<>();
        data.put("title", "Match report");
        data.put("body", "Ireland win in Cardiff");
        data.put("menu", "sports");

        // Only data fields are set, so title and body must come from them.
        service.onMessageReceived(new RemoteMessage("/topics/ie", data));

        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals("Match report", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Ireland win in Cardiff", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));

        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // One extra names the kind of destination and the other holds its value, here sports.
        assertEquals("menu", intent.getStringExtra("NotificationIntentKey"));
        assertEquals("sports", intent.getStringExtra("NotificationIntentDestinationKey"));

        // A later message leaves the earlier notification and where it opens
        data.put("title", "Budget day");
        data.put("menu", "business");
        // The same map is reused with a new title and menu, the body left unchanged.
        service.onMessageReceived(new RemoteMessage("/topics/ie", data));
        notifications = shadowOf(manager).getAllNotifications();
        assertEquals(2, notifications.size());
        // Matching by title checks that each notification kept its own destination, so the second
        // did not overwrite the first's pending intent.
        for (Notification shown : notifications) {
            String title = String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE));
            String destination = shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("NotificationIntentDestinationKey");
            assertEquals(title.equals("Match report") ? "sports" : "business", destination);
        }
    }
}
