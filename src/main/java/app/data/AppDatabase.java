package app.data;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.data.dao.CategoryDao;
import app.data.dao.EventDao;
import app.data.dao.HeadlineDao;
import app.data.dao.MainMenuDao;
import app.data.dao.PublisherDao;
import app.data.dao.SourceDao;
import app.data.dao.WeatherDao;
import app.data.entities.Event;
import app.data.entities.Publisher;
import app.data.entities.Weather;
import app.data.models.Category;
import app.data.models.Headline;
import app.news.core.data.model.LocalSource;
import app.news.core.data.model.MainMenuItem;
import app.news.labels.App;

/**
 * The app's local database (Room generates AppDatabase_Impl). One instance per application; queries
 * are allowed on the main thread, and a version change drops and recreates the tables.
 */
@Database(entities = {Headline.class, Category.class, LocalSource.class, MainMenuItem.class, Publisher.class,
        Weather.class, Event.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase instance;
    // The application the current instance was built for, compared by identity on each call.
    private static Context owner;

    public abstract HeadlineDao headlineDao();

    public abstract CategoryDao categoryDao();

    public abstract SourceDao sourceDao();

    public abstract MainMenuDao mainMenuDao();

    public abstract PublisherDao publisherDao();

    public abstract WeatherDao weatherDao();

    public abstract EventDao eventDao();

    // Synchronized, so concurrent first calls cannot build two instances over the same file.
    public static synchronized AppDatabase get(Context context) {
        // The running App rather than the given context's: a cached AndroidViewModel factory can
        // still hold an earlier Application (Robolectric starts one per test).
        Context application = App.get();
        // A new application (a new process, or a new test) opens its own database file.
        if (instance == null || owner != application) {
            // The previous application's database is closed before its replacement opens.
            if (instance != null) instance.close();
            // Main thread queries let the DAOs' plain List and int methods run from UI code. A
            // version bump wipes every table, bookmarks included.
            instance = Room.databaseBuilder(application, AppDatabase.class, "news_database")
                    .allowMainThreadQueries()
                    .fallbackToDestructiveMigration()
                    .build();
            // Set only after build succeeds, so a failed build is retried on the next call.
            owner = application;
        }
        return instance;
    }
}
