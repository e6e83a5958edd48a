// Stand-in for Firebase Cloud Messaging's topic subscription (no registry serves Firebase): keeps the
// subscribed topics in memory.
package com.google.firebase.messaging;

import com.google.firebase.FirebaseApp;

import java.util.LinkedHashSet;
import java.util.Set;

public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance(FirebaseApp app) {
        return INSTANCE;
    }

    /**
     * Returns nothing, unlike Firebase's Task.
     */
    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }
}
