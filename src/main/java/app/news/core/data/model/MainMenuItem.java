package app.news.core.data.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/** A home menu entry: its id is a NewsCategory id; invisible entries stay out of the menu grid. */
@Entity(tableName = "main_menu_table")
public class MainMenuItem {

    @PrimaryKey
    @NonNull
    public String id;
    public int rank;
    public String type;
    public String link;
    public boolean visible;

    public MainMenuItem(@NonNull String id, int rank, String type, String link) {
        this.id = id;
        this.rank = rank;
        this.type = type;
        this.link = link;
        // A new entry starts visible, so missing data means shown.
        this.visible = true;
    }

    /** For Gson: an entry the backend sends without "visible" is shown. */
    @Ignore
    public MainMenuItem() {
        // Gson then overwrites every field the JSON carries.
        this("", 0, null, null);
    }

    @NonNull
    public String getId() { return id; }

    public int getRank() { return rank; }

    public String getType() { return type; }

    public String getLink() { return link; }

    public boolean isVisible() { return visible; }

    public void setVisible(boolean visible) { this.visible = visible; }
}
