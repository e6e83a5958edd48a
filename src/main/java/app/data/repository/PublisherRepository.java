package app.data.repository;

import android.content.Context;

import app.data.AppDatabase;
import app.data.dao.PublisherDao;

/** Gives the settings screen the publishers' DAO. */
public class PublisherRepository {

    public final PublisherDao publisherDao;

    public PublisherRepository(Context context) {
        // One shared database, so this DAO sees every other screen's writes.
        publisherDao = AppDatabase.get(context).publisherDao();
    }
}
