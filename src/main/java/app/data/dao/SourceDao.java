/*
 * Room DAO over source_table; queries order by rank, and the LiveData ones re-emit after every
 * table change, so updateFeatured reloads observers of getFeaturedLive.
 */
package app.data.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import app.news.core.data.model.LocalSource;

/** The local sources, with the featured flags the home screen's sources dialog changes. */
@Dao
public interface SourceDao {

    /**
     * REPLACE overwrites a source of the same id, its featured flag included.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<LocalSource> sources);

    @Query("SELECT * FROM source_table ORDER BY rank ASC")
    List<LocalSource> getAll();

    @Query("SELECT * FROM source_table WHERE countryId = :countryId ORDER BY rank ASC")
    List<LocalSource> getByCountry(String countryId);

    @Query("SELECT * FROM source_table WHERE countryId = :countryId AND featured = 1 ORDER BY rank ASC")
    LiveData<List<LocalSource>> getFeaturedLive(String countryId);

    /**
     * Emits null while no source has this id, since the query can match no row.
     */
    @Query("SELECT * FROM source_table WHERE id = :id")
    LiveData<LocalSource> buildSourceLiveDataById(String id);

    @Query("SELECT COUNT(*) FROM source_table")
    int count();

    @Query("UPDATE source_table SET featured = :featured WHERE id = :id")
    void updateFeatured(String id, boolean featured);

    @Query("DELETE FROM source_table")
    void deleteAll();
}
