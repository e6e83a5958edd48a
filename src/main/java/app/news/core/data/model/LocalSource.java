/*
 * A Room row of source_table that also arrives, field for field, in the backend's SourcesResponse.
 * Each fetch replaces all rows, but MainViewModel first copies every stored featured flag onto the
 * fetched source with the same id, so the user's picks outlive the refetch.
 */
package app.news.core.data.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A news source of the country, as the backend sends it; featured sources show on the home screen. */
@Entity(tableName = "source_table")
public class LocalSource {

    /**
     * MainViewModel matches fetched sources to stored ones by this id to carry featured flags
     * over.
     */
    @PrimaryKey
    @NonNull
    public String id;
    public String name;
    public String website;
    public String countryId;
    public int rank;
    public boolean featured;

    public LocalSource(@NonNull String id, String name, String website, String countryId, int rank, boolean featured) {
        this.id = id;
        this.name = name;
        this.website = website;
        this.countryId = countryId;
        this.rank = rank;
        this.featured = featured;
    }

    @NonNull
    public String getId() { return id; }

    public String getName() { return name; }

    public String getWebsite() { return website; }

    public String getCountryId() { return countryId; }

    public int getRank() { return rank; }

    public boolean getFeatured() { return featured; }

    public void setFeatured(boolean featured) { this.featured = featured; }
}
