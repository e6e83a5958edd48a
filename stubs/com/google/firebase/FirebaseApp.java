// Stand-in for Firebase's FirebaseApp (no registry serves Firebase): only the member the app calls.
package com.google.firebase;

public final class FirebaseApp {
    private static final FirebaseApp INSTANCE = new FirebaseApp();

    private FirebaseApp() {
    }

    /**
     * Never throws, unlike Firebase, which throws IllegalStateException before initialization.
     */
    public static FirebaseApp getInstance() {
        return INSTANCE;
    }
}
