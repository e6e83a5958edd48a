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
        // A mail app and a share target, so that the intents resolve.
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        pm.addActivityIfNotPresent(mail);
        IntentFilter mailFilter = new IntentFilter(Intent.ACTION_SENDTO);
        mailFilter.addCategory(Intent.CATEGORY_DEFAULT);
        mailFilter.addDataScheme("mailto");
        pm.addIntentFilterForActivity(mail, mailFilter);
        ComponentName share = new ComponentName("org.example.share", "org.example.share.Send");
        pm.addActivityIfNotPresent(share);
        IntentFilter shareFilter = new IntentFilter(Intent.ACTION_SEND);
        shareFilter.addCategory(Intent.CATEGORY_DEFAULT);
        shareFilter.addDataType("text/plain");
        pm.addIntentFilterForActivity(share, shareFilter);
    }

    private AlertDialog report(String text) {
        ShareDialogs.Companion.showReportDialog(activity, "Report a problem");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etWrite)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void longReportStartsMailWithText() {
        report("The sports list does not load");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("The sports list does not load"));
    }

    @Test
    public void shortReportShowsError() {
        AlertDialog reportDialog = report("too short");
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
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
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("Storm warning for the west") && text.contains("https://news.example/storm"));
        assertTrue(text.contains("Dublin wins the final") && text.contains("https://news.example/final"));
        assertTrue(!text.contains("Not ticked"));
    }

    @Test
    public void rateWithoutStoreAppOpensTheStoreWebPage() {
        // A browser, and no app for the store's market scheme
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.View");
        pm.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        pm.addIntentFilterForActivity(browser, web);
        shadowOf(activity.getApplication()).checkActivities(true);

        ShareDialogs.Companion.showSocialDialog(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.cv_social_rate).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()), opened.getData());
    }

    private static Headline headline(String id, String title, String link) {
        return new Headline(id, title, "<p>" + title + "</p>", link, null, "src", "Source", "news", "News", "ie",
                "default", System.currentTimeMillis(), false);
    }
}
