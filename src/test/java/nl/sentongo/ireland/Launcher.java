/*
 * Prints, as a single Robolectric test, where the app lands on start. It prepares country, network
 * and backend through TestSupport, builds the activity that the package's launch intent names and
 * idles the main looper once. It then reports the screen, any activity that screen started, and
 * the visible texts of its window and of the latest dialog that is showing.
 */
package nl.sentongo.ireland;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: starts the backend replacement, puts the device in Ireland and online,
 * launches the manifest's launcher intent, runs the main looper and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() throws Exception {
        TestSupport.ireland();
        TestSupport.online(true);
        TestSupport.startBackend();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The starting class is known only at run time from the manifest, so it is loaded by name;
        // asSubclass throws ClassCastException if it is not an Activity.
        Class<? extends Activity> start = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and becoming visible before
        // get() returns it.
        Activity activity = Robolectric.buildActivity(start, intent).setup().get();
        // With a condition that already holds, waitFor idles the main looper exactly once and
        // returns, which runs work the activity posted during setup.
        TestSupport.waitFor(() -> true);
        // Reads the recorded startActivity intent without consuming it; it is null when the
        // activity started none.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        System.out.println("Screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        if (next != null) {
            System.out.println("Starts: " + next.getComponent().getClassName());
        }
        print("Shows", activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            print("Dialog", dialog.getWindow().getDecorView());
        }
    }

    /**
     * Walks the views depth first. A view that is not VISIBLE ends the walk for its whole subtree,
     * so texts under a hidden group never print. Empty TextViews are skipped.
     */
    private static void print(String label, View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(label + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(label, ((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
