/*
 * Room DAO over headline_table; its LiveData queries re-emit on every table change, so a flag
 * written through updateBookmark refreshes the bookmarks list.
 */
package app.data.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import app.data.models.Headline;

/** Stored headlines; bookmarked rows survive the cleanup and the partial reset. */
@Dao
public interface HeadlineDao {

    /**
     * REPLACE overwrites a stored row of the same id, bookmark flag included, which is why the
     * fetch callback copies the stored bookmark flags onto new headlines before inserting.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Headline> headlines);

    @Query("SELECT id FROM headline_table WHERE bookmarked = 1")
    List<String> getBookmarkedIds();

    @Query("SELECT * FROM headline_table WHERE bookmarked = 1 ORDER BY localDate DESC")
    LiveData<List<Headline>> getBookmarkedLive();

    /** Headlines of one category; with a source id, only that source's (category ids are per source). */
    @Query("SELECT * FROM headline_table WHERE categoryId = :categoryId AND (:sourceId IS NULL OR sourceId = :sourceId) ORDER BY localDate DESC")
    LiveData<List<Headline>> getByCategoryLive(String sourceId, String categoryId);

    @Query("UPDATE headline_table SET bookmarked = :bookmarked WHERE id = :id")
    void updateBookmark(String id, boolean bookmarked);

    /**
     * bookmarked is a nullable column, so NULL counts as not bookmarked; cutoffMs must be in epoch
     * milliseconds like localDate.
     */
    @Query("DELETE FROM headline_table WHERE localDate < :cutoffMs AND (bookmarked IS NULL OR bookmarked = 0)")
    void deleteOlderThan(long cutoffMs);

    @Query("DELETE FROM headline_table WHERE bookmarked IS NULL OR bookmarked = 0")
    void deleteAllNotBookmarked();

    @Query("DELETE FROM headline_table")
    void deleteAll();
}
