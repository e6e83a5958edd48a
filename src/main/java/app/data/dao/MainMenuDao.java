/*
 * Room DAO over main_menu_table; getVisibleLive re-emits the visible entries by rank after every
 * change, such as an updateVisibility call.
 */
package app.data.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import app.news.core.data.model.MainMenuItem;

/** The home menu entries, with the visibility the home screen's menu dialog changes. */
@Dao
public interface MainMenuDao {

    /**
     * REPLACE overwrites an entry of the same id, visible flag included.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<MainMenuItem> items);

    @Query("SELECT * FROM main_menu_table ORDER BY rank ASC")
    List<MainMenuItem> getAll();

    @Query("SELECT * FROM main_menu_table WHERE visible = 1 ORDER BY rank ASC")
    LiveData<List<MainMenuItem>> getVisibleLive();

    @Query("SELECT COUNT(*) FROM main_menu_table")
    int count();

    /**
     * Changes no row when the id is not stored.
     */
    @Query("UPDATE main_menu_table SET visible = :visible WHERE id = :id")
    void updateVisibility(String id, boolean visible);

    @Query("DELETE FROM main_menu_table")
    void deleteAll();
}
