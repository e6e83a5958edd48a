/*
 * Tests the share dialogs under Robolectric on a bare activity that is also set as App.AppContext.
 * setUp registers activities for mail, plain-text sharing and https links so the intents the
 * dialogs start can resolve. Each test shows a dialog, drives its buttons or list, idles the main
 * looper and then reads the intent the activity recorded as started. The cases are a report long
 * enough to mail, a report too short, sharing two of three ticked headlines through a chooser, and
 * rating with no store app installed.
 */
package app.share.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

import app.data.models.Headline;
import app.news.labels.App;
import nl.sentongo.ireland.R;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogsTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        App.AppContext = activity;
        // A mail app, a share target and a browser, so that their intents resolve.
        IntentFilter mail = new IntentFilter(Intent.ACTION_SENDTO);
        mail.addDataScheme("mailto");
        install("org.example.mail", mail);
        IntentFilter share = new IntentFilter(Intent.ACTION_SEND);
        share.addDataType("text/plain");
        install("org.example.share", share);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("https");
        install("org.example.browser", web);
    }

    private void install(String app, IntentFilter filter) {
        // Implicit intents started by an activity only resolve to filters with CATEGORY_DEFAULT,
        // so every filter gets it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        ComponentName component = new ComponentName(app, app + ".Main");
        // The activity is registered first so the filter has a component to attach to.
        pm.addActivityIfNotPresent(component);
        pm.addIntentFilterForActivity(component, filter);
    }

    private AlertDialog report(String text) {
        // Shows the report dialog, types the text into its field and presses send, then idles the
        // looper so posted work runs.
        ShareDialogs.Companion.showReportDialog(activity, "Report a problem");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etWrite)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void longReportStartsMailWithText() {
        // This text passes the report dialog's check, unlike the one in shortReportShowsError.
        report("The sports list does not load");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("The sports list does not load"));
    }

    @Test
    public void shortReportShowsError() {
        // This text is rejected by the report dialog, so no mail starts.
        AlertDialog reportDialog = report("too short");
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        // The error is a separate dialog that is showing, not the report dialog itself.
        assertTrue(error != reportDialog && error.isShowing());
        TextView message = error.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.mail_report_report_error), message.getText().toString());
    }

    @Test
    public void sharingTwoTickedHeadlinesSendsBoth() {
        List<Headline> headlines = new ArrayList<>();
        headlines.add(headline("h1", "Storm warning for the west", "https://news.example/storm"));
        headlines.add(headline("h2", "Dublin wins the final", "https://news.example/final"));
        headlines.add(headline("h3", "Not ticked", "https://news.example/other"));
        ShareDialogs.Companion.showShareHeadlinesDialog(activity, headlines);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // Ticks the first two rows by position; the third stays unticked.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose text must hold both ticked titles and links and
        // not the third headline.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("Storm warning for the west") && text.contains("https://news.example/storm"));
        assertTrue(text.contains("Dublin wins the final") && text.contains("https://news.example/final"));
        assertTrue(!text.contains("Not ticked"));
    }

    @Test
    public void rateWithoutStoreAppOpensTheStoreWebPage() {
        // No app for the store's market scheme, and a start that nothing resolves fails as on a device
        shadowOf(activity.getApplication()).checkActivities(true);

        // No filter handles the store's market scheme, so the rate card has to fall back to the
        // store's web page for this package.
        ShareDialogs.Companion.showSocialDialog(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.cv_social_rate).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()), opened.getData());
    }

    private static Headline headline(String id, String title, String link) {
        // The body is just the title in a paragraph; only the id, title and link matter to these
        // tests.
        return new Headline(id, title, "<p>" + title + "</p>", link, null, "src", "Source", "news", "News", "ie",
                "default", System.currentTimeMillis(), false);
    }
}
