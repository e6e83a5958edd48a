package app.data.dao;

import androidx.room.Dao;
import androidx.room.Query;

/** Weather table: only emptied, by the reset chain. */
@Dao
public interface WeatherDao {

    @Query("DELETE FROM weather_table")
    void deleteAll();
}
