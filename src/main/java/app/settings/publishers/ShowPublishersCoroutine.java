/*
 * Loads every publisher row from the database, ordered by rank ascending, and shows them as a list
 * in a dialog. invoke builds a fresh instance through create and runs invokeSuspend on it.
 * invokeSuspend queries the publisher DAO's database through Room's cursor helpers, maps each row
 * to a Publisher, and then posts the dialog construction to the activity's UI thread. The
 * activity, the context and the list built in invokeSuspend are the only state the query shares
 * with the dialog.
 */
package app.settings.publishers;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.data.dao.PublisherDao;
import app.data.entities.Publisher;
import app.ui.about.CloseDialogClickListener;
import app.ui.about.PublisherAdapter;
import app.share.dialog.ShareDialogs;
import common.view.ViewUtils;

import com.valtedor.news.view_layer.settings.activities.SettingsActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import nl.sentongo.ireland.R;

@DebugMetadata(
    c = "com.valtedor.news.view_layer.settings.activities.SettingsActivity$showPublishersDialog$1",
    f = "SettingsActivity.kt",
    l = {},
    m = "invokeSuspend"
)
public final class ShowPublishersCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    // Set by create to the scope the body runs in; invokeSuspend does not read it.
    public CoroutineScope scope;
    public final SettingsActivity activity;
    public final Context context;

    public ShowPublishersCoroutine(SettingsActivity activity, Context context, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        // Each invocation goes through create, so the body runs on a new instance with its own
        // continuation and is started with Unit as its input value.
        return ((ShowPublishersCoroutine) (Continuation) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {

        ShowPublishersCoroutine coroutine = new ShowPublishersCoroutine(activity, context, continuation);

        coroutine.scope = (CoroutineScope) value;

        return (Continuation<Unit>) (Continuation) coroutine;

    }

    @Override
    public final Object invokeSuspend(Object data) {

        // Rethrows if the value passed in is a failure result, before any database work starts.
        ResultKt.throwOnFailure(data);

        // Load all publishers ordered by rank
        PublisherDao dao = activity.viewModel.publisherRepository.publisherDao;
        // Takes a pooled query with zero bind arguments, which is returned to Room's pool in the
        // finally block.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * from publisher_table ORDER BY rank ASC", 0);
        // Room's check that this thread is not inside a suspending transaction, made before the
        // blocking query.
        dao.database.assertNotSuspendingTransaction();
        // Passing false returns the live cursor without copying it, and null means no cancellation
        // signal.
        Cursor cursor = DBUtil.query(dao.database, query, false, null);

        List<Publisher> publishers;
        try {
            // Column indexes are resolved once by name and throw if a column is missing, so the
            // loop can read each row by index.
            int publisherIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "publisher_id");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int websiteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "website");
            int contactIndex = CursorUtil.getColumnIndexOrThrow(cursor, "contact");
            int rankIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rank");

            // Sized to the row count; an empty table gives an empty list and an empty dialog.
            publishers = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String publisherId = cursor.getString(publisherIdIndex);
                String name = cursor.getString(nameIndex);
                String website = cursor.getString(websiteIndex);
                String contact = cursor.getString(contactIndex);
                int rank = cursor.getInt(rankIndex);
                publishers.add(new Publisher(publisherId, name, website, contact, rank));
            }
        } finally {
            // Closing the cursor and releasing the query happen even if mapping a row throws.
            cursor.close();
            query.release();
        }

        // The view and dialog work is posted to the UI thread, because Android views may only be
        // touched there.
        activity.runOnUiThread(new Runnable() {

            @Override
            public final void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                View view = LayoutInflater.from(context).inflate(R.layout.dialog_publishers, null);
                builder.setView(view);

                PublisherAdapter publisherAdapter = new PublisherAdapter(context, publishers);
                RecyclerView rv = view.findViewById(R.id.rv_publishers);
                rv.setAdapter(publisherAdapter);
                rv.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

                AlertDialog dialog = builder.create();

                CardView close = view.findViewById(R.id.cv_publishers_close);

                // The close card's listener is given the dialog, so the dialog has to be created
                // before this line.
                close.setOnClickListener(new CloseDialogClickListener(dialog));

                Window window = dialog.getWindow();
                // getWindow can return null; when it returns a window, that window's background is
                // made transparent.
                if (window != null) ViewUtils.setWindowBackground(Color.TRANSPARENT, window);
                dialog.show();

                // Runs after show, once the dialog is on screen.
                ShareDialogs.Companion.moveDialogUp(dialog);

            }
        });

        // Finishes with Unit without suspending; the dialog appears later, when the posted
        // Runnable runs.
        return Unit.INSTANCE;

    }

}
