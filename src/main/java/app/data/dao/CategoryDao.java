/*
 * Room DAO over category_table: each query orders by rank, and each LiveData variant re-emits
 * whenever the table changes, so saving featured flags reloads any list observing these
 * categories.
 */
package app.data.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import app.data.models.Category;

/** The sources' categories, with the featured flags the headlines lists' edit dialogs change. */
@Dao
public interface CategoryDao {

    /**
     * REPLACE overwrites a row with the same id, so storing a source's categories again refreshes
     * them instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Category> categories);

    /**
     * Rows are matched by primary key id; a category without a stored row changes nothing.
     */
    @Update
    void updateAll(List<Category> categories);

    @Query("SELECT * FROM category_table ORDER BY rank ASC")
    List<Category> getAll();

    @Query("SELECT * FROM category_table WHERE countryId = :countryId AND contentType = :contentType ORDER BY rank ASC")
    LiveData<List<Category>> getByCountryLive(String countryId, String contentType);

    @Query("SELECT * FROM category_table WHERE countryId = :countryId AND contentType = :contentType ORDER BY rank ASC")
    List<Category> getByCountry(String countryId, String contentType);

    /**
     * Sorted by countryId first, so each country's categories come together, each run ordered by
     * rank.
     */
    @Query("SELECT * FROM category_table WHERE contentType = :contentType ORDER BY countryId ASC, rank ASC")
    LiveData<List<Category>> getByContentTypeLive(String contentType);

    @Query("SELECT * FROM category_table WHERE contentType = :contentType ORDER BY countryId ASC, rank ASC")
    List<Category> getByContentType(String contentType);

    @Query("SELECT * FROM category_table WHERE sourceId = :sourceId ORDER BY rank ASC")
    LiveData<List<Category>> getBySourceLive(String sourceId);

    @Query("SELECT * FROM category_table WHERE sourceId = :sourceId ORDER BY rank ASC")
    List<Category> getBySource(String sourceId);

    @Query("DELETE FROM category_table")
    void deleteAll();
}
