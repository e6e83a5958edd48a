/*
 * Room entity for publisher_table, one row per publisher keyed by publisherId, which is stored in
 * the publisher_id column while the other fields keep their own names as columns.
 */
package app.data.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A news publisher, as the backend sends it and the settings' publishers dialog lists it. */
@Entity(tableName = "publisher_table")
public class Publisher {

    /**
     * Non-null primary key; since PublisherDao inserts with REPLACE, a publisher with a stored id
     * replaces that row.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "publisher_id")
    public String publisherId;
    public String name;
    public String website;
    public String contact;
    public int rank;

    public Publisher(@NonNull String publisherId, String name, String website, String contact, int rank) {
        this.publisherId = publisherId;
        this.name = name;
        this.website = website;
        this.contact = contact;
        this.rank = rank;
    }

    @NonNull
    public String getPublisherId() { return publisherId; }

    public String getName() { return name; }

    public String getWebsite() { return website; }

    public String getContact() { return contact; }

    public int getRank() { return rank; }
}
