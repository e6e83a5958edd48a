package app.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.RoomDatabase;

import java.util.List;

import app.data.entities.Publisher;

/**
 * Publishers' table. An abstract class holding its database, because the settings' publishers
 * dialog queries through {@link #database} directly.
 */
@Dao
public abstract class PublisherDao {

    public final RoomDatabase database;

    /**
     * Room's generated subclass passes its database here; keep the single RoomDatabase parameter.
     */
    public PublisherDao(RoomDatabase database) {
        this.database = database;
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertAll(List<Publisher> publishers);

    @Query("DELETE FROM publisher_table")
    public abstract void deleteAll();
}
