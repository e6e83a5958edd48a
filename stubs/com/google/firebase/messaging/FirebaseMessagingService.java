// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (Firebase is not served by any registry here).
// A plain Android Service with only the members the app overrides; nothing delivers push messages by itself:
// whoever has a message (a test, a launcher) builds a RemoteMessage and calls onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
