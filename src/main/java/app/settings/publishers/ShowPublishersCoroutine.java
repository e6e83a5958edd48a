package app.settings.publishers;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.dao.PublisherDaoImpl;
import app.data.entities.Publisher;
import app.ui.about.CloseDialogClickListener;
import app.ui.about.PublisherAdapter;
import common.helpers.Helpers;
import common.view.ViewUtils;

import com.valtedor.news.view_layer.settings.activities.SettingsActivity;

import j.b.k.i_2;
import j.b.k.m_2;
import j.u.l_2;
import j.u.s.b_2;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import nl.sentongo.ireland.R;

/**
 * Coroutine body that loads publishers from the database and then shows them in a dialog on the UI
 * thread.
 */
@DebugMetadata(
    c = "com.valtedor.news.view_layer.settings.activities.SettingsActivity$showPublishersDialog$1",
    f = "SettingsActivity.kt",
    l = {},
    m = "invokeSuspend"
)
public final class ShowPublishersCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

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
        // create() builds a new instance with the given scope, so every invoke runs on its own
        // state.
        return ((ShowPublishersCoroutine) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {

        ShowPublishersCoroutine coroutine = new ShowPublishersCoroutine(activity, context, continuation);

        coroutine.scope = (CoroutineScope) value;

        // The double cast is needed because Java generics cannot cast from ShowPublishersCoroutine
        // straight to Continuation<Unit>.
        return (Continuation<Unit>) (Continuation) coroutine;

    }

    @Override
    public final Object invokeSuspend(Object data) {

        // If the resumed value is a failure result, this rethrows it before any work starts.
        Helpers.throwOnFailure(data);

        // Load all publishers ordered by rank
        PublisherDaoImpl dao = (PublisherDaoImpl) activity.viewModel.publisherRepository.publisherDao;
        // The query has no bound arguments, so its argument count is 0.
        l_2 query = l_2.f("SELECT * from publisher_table ORDER BY rank ASC", 0);
        dao.database.b();
        // Runs the query directly, on whatever thread this coroutine was dispatched to, and gets a
        // raw cursor.
        Cursor cursor = b_2.c(dao.database, query, false, null);

        List publishers;
        try {
            // Column indexes are looked up by name once, outside the row loop.
            int publisherIdIndex = m_2.i_2.h0(cursor, "publisher_id");
            int nameIndex = m_2.i_2.h0(cursor, "name");
            int websiteIndex = m_2.i_2.h0(cursor, "website");
            int contactIndex = m_2.i_2.h0(cursor, "contact");
            int rankIndex = m_2.i_2.h0(cursor, "rank");

            // Presized to the row count; an empty table gives an empty list and an empty dialog.
            ArrayList list = new ArrayList<>(cursor.getCount());
            publishers = list;
            while (cursor.moveToNext()) {
                String publisherId = cursor.getString(publisherIdIndex);
                String name = cursor.getString(nameIndex);
                String website = cursor.getString(websiteIndex);
                String contact = cursor.getString(contactIndex);
                int rank = cursor.getInt(rankIndex);
                list.add(new Publisher(publisherId, name, website, contact, rank));
            }
        } finally {
            // Closing the cursor and releasing the query in finally keeps both from leaking if
            // reading a row throws.
            cursor.close();
            query.k();
        }

        // Dialog and view work has to happen on the main thread, so it is posted there after
        // loading.
        activity.runOnUiThread(new Runnable() {

            @Override
            public final void run() {
                Context context = ShowPublishersCoroutine.this.context;

                i_2.a builder = new i_2.a(context);
                View view = LayoutInflater.from(context).inflate(R.layout.dialog_publishers, null);
                builder.d(view);

                PublisherAdapter publisherAdapter = new PublisherAdapter(context, publishers);
                RecyclerView rv = view.findViewById(R.id.rv_publishers);
                rv.setAdapter(publisherAdapter);
                // Orientation 1 is vertical.
                rv.setLayoutManager(new LinearLayoutManager(1, false));

                // The dialog is created before the close card's listener is set, because that
                // listener needs a reference to the dialog.
                i_2 dialog = builder.a();

                CardView close = view.findViewById(R.id.cv_publishers_close);

                close.setOnClickListener(new CloseDialogClickListener(dialog));

                Window window = dialog.getWindow();
                // getWindow() can return null, so the window is configured only when one exists.
                if (window != null) ViewUtils.configureWindow(0, window);
                dialog.show();

                Helpers.onDialogShown(dialog);

            }
        });

        return Unit.INSTANCE;

    }

}
