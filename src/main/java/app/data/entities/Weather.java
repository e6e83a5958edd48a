package app.data.entities;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A weather entry; the app shows no weather screen, the reset chain only empties this table. */
@Entity(tableName = "weather_table")
public class Weather {

    @PrimaryKey
    @NonNull
    public String id;

    /**
     * Room reads rows through this constructor; its parameter name must match the id field.
     */
    public Weather(@NonNull String id) {
        this.id = id;
    }

    @NonNull
    public String getId() { return id; }
}
