package app.data.entities;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** An events entry; the app shows no events screen, the reset chain only empties this table. */
@Entity(tableName = "event_table")
public class Event {

    @PrimaryKey
    @NonNull
    public String id;

    /**
     * Room reads rows through this constructor; the parameter name must match the id field.
     */
    public Event(@NonNull String id) {
        this.id = id;
    }

    @NonNull
    public String getId() { return id; }
}
