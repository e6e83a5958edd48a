package app.data.dao;

import androidx.room.Dao;
import androidx.room.Query;

/** Events table: only emptied, by the reset chain. */
@Dao
public interface EventDao {

    /**
     * The only access to event_table; nothing here inserts or reads it.
     */
    @Query("DELETE FROM event_table")
    void deleteAll();
}
