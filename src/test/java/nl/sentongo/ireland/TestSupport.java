package nl.sentongo.ireland;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import app.news.network.NetworkService;
import app.news.network.UserInitiateListener;

/** Shared steps of the tests: the device's country and connection, the backend replacement, waiting. */
public final class TestSupport {
    private TestSupport() {
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Puts the device in Ireland, as BaseActivity requires. */
    public static void ireland() {
        TelephonyManager telephony = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkCountryIso("ie");
    }

    /** Gives the active network a Wi-Fi link, or none. */
    public static void online(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A fresh capabilities object has no transport, and that empty object is the offline case.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (online) {
            shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    /** Starts the backend replacement on the address of the backend_base_url setting. */
    public static void startBackend() {
        // The port must match the backend_base_url setting. Once a server runs, start returns at
        // once, so calling this again is harmless.
        backend.BackendServer.start(8765);
    }

    /** Signs up with the backend replacement, online, as the start screen does. */
    public static void signUp() {
        online(true);
        startBackend();
        // This is an array so that the listener can set the flag. The error callbacks leave it
        // false, so waitFor fails after thirty seconds instead of returning.
        boolean[] done = new boolean[1];
        NetworkService.INSTANCE.userInitiate(new UserInitiateListener() {
            @Override public void onConnectionError() { }
            @Override public void onFetchError() { }
            @Override public void onUserSuccess() { done[0] = true; }
        });
        waitFor(() -> done[0]);
    }

    /** Runs the main looper until the condition holds; fails after thirty seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            // Idling runs the tasks already posted to the main looper, so callbacks posted there
            // can make the condition true.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 30 s");
            }
            try {
                // The pause lets work on other threads, such as the backend's handlers, move on
                // between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
