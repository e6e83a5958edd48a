/*
 * Tests that ResetActivity clears the Room database and opens the right next screen. Before each
 * test, fillDatabase writes one row per table straight through SQLite, including a bookmarked and
 * a plain headline and rows holding user choices. reset runs the screen with a given type and
 * returns the intent it started, and count checks the tables with COUNT queries. COMPLETE must
 * empty all seven tables and open StartActivity. PARTIAL must empty the content tables, keep the
 * bookmarked headline and the choice rows, and pass its type on to MainActivity.
 */
package com.valtedor.news.view_layer.reset;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;

import app.data.AppDatabase;

import com.valtedor.news.view_layer.home.activities.MainActivity;
import com.valtedor.news.view_layer.start.StartActivity;

import nl.sentongo.ireland.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ResetActivityTest {

    /**
     * Shared by fillDatabase and count, so the checks read the same database the rows were written
     * to.
     */
    private AppDatabase db;

    @Before
    public void fillDatabase() {
        TestSupport.ireland();
        db = AppDatabase.get(RuntimeEnvironment.getApplication());
        // Rows are written through the open helper rather than DAOs, so each one holds only the
        // columns listed.
        SupportSQLiteDatabase w = db.getOpenHelper().getWritableDatabase();
        // After the table name, the arguments alternate column name and value.
        insert(w, "publisher_table", "publisher_id", "p1", "name", "Publisher", "rank", 1);
        insert(w, "event_table", "id", "e1");
        insert(w, "weather_table", "id", "w1");
        insert(w, "category_table", "id", "s1_c1", "rank", 1, "featuredLocal", 1, "featuredInternational", 0);
        // 1L is a Long, so it is stored through the Long branch of insert.
        insert(w, "headline_table", "id", "bookmarked", "localDate", 1L, "bookmarked", 1);
        insert(w, "headline_table", "id", "plain", "localDate", 1L, "bookmarked", 0);
        // The user's choices: an unfeatured source and a hidden menu entry.
        insert(w, "source_table", "id", "s1", "rank", 1, "featured", 0);
        insert(w, "main_menu_table", "id", "sports", "rank", 1, "visible", 0);
    }

    @Test
    public void completeResetEmptiesDatabaseAndStartsStartActivity() {
        // COMPLETE sends the user back to StartActivity, and no table keeps a row.
        Intent next = reset(ResetType.COMPLETE);
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        for (String table : new String[]{"publisher_table", "event_table", "weather_table", "category_table",
                "headline_table", "source_table", "main_menu_table"}) {
            assertEquals(table, 0, count("SELECT COUNT(*) FROM " + table));
        }
    }

    @Test
    public void partialResetKeepsChoicesAndStartsMainActivity() {
        // PARTIAL returns to MainActivity and carries its type along in the same extra.
        Intent next = reset(ResetType.PARTIAL);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ResetType.PARTIAL, next.getSerializableExtra("ResetTypeKey"));
        assertEquals(0, count("SELECT COUNT(*) FROM publisher_table"));
        assertEquals(0, count("SELECT COUNT(*) FROM event_table"));
        assertEquals(0, count("SELECT COUNT(*) FROM weather_table"));
        assertEquals(0, count("SELECT COUNT(*) FROM category_table"));
        // Of the two headlines, only the bookmarked one survives.
        assertEquals(1, count("SELECT COUNT(*) FROM headline_table WHERE id = 'bookmarked'"));
        assertEquals(0, count("SELECT COUNT(*) FROM headline_table WHERE id = 'plain'"));
        // The source and menu rows survive with their values unchanged: still unfeatured and still
        // hidden.
        assertEquals(1, count("SELECT COUNT(*) FROM source_table WHERE id = 's1' AND featured = 0"));
        assertEquals(1, count("SELECT COUNT(*) FROM main_menu_table WHERE id = 'sports' AND visible = 0"));
    }

    /** Starts ResetActivity as MainActivity does and waits for the screen it opens. */
    private Intent reset(ResetType type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetActivity.class);
        intent.putExtra("ResetTypeKey", type);
        ActivityController<ResetActivity> controller = Robolectric.buildActivity(ResetActivity.class, intent).setup();
        // The reset runs asynchronously and is done when the screen finishes.
        TestSupport.waitFor(() -> controller.get().isFinishing());
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        // Shuts the activity down after its intent has been read, so it does not outlive the test.
        controller.pause().stop().destroy();
        return next;
    }

    /**
     * Integer and Long values are stored as numbers and anything else is cast to String; a value
     * of any other type throws ClassCastException, and an odd number of pairs throws
     * ArrayIndexOutOfBoundsException. Conflict algorithm 0 is SQLiteDatabase.CONFLICT_NONE.
     */
    private static void insert(SupportSQLiteDatabase w, String table, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            if (v instanceof Integer) values.put((String) pairs[i], (Integer) v);
            else if (v instanceof Long) values.put((String) pairs[i], (Long) v);
            else values.put((String) pairs[i], (String) v);
        }
        w.insert(table, 0, values);
    }

    /**
     * A COUNT query always returns exactly one row, so moveToFirst succeeds and column 0 holds the
     * count; try-with-resources closes the cursor.
     */
    private int count(String sql) {
        try (Cursor c = db.query(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
