/*
 * Room entity for headline_table that the lists also use as their row data; Room fills it through
 * the all-field constructor, and the fetch overwrites bookmarked on each new row before storing
 * it.
 */
package app.data.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A headline as the backend sends it and the headlines lists show it; countryId is "ie" for local
 * and "inter" for international news, localDate the publication time in epoch milliseconds.
 */
@Entity(tableName = "headline_table")
public class Headline {

    /**
     * Primary key; a fetched headline with a stored id replaces that row.
     */
    @PrimaryKey
    @NonNull
    public String id;
    public String title;
    public String content;
    public String link;
    public String image;
    public String sourceId;
    public String sourceName;
    public String categoryId;
    public String categoryName;
    public String countryId;
    public String contentType;
    /**
     * Epoch milliseconds; the bookmark query orders by it newest first, and deleteOlderThan
     * compares it with a cutoff in the same unit.
     */
    public long localDate;
    /**
     * Nullable: NULL and false both count as not bookmarked in HeadlineDao's deletes, while its
     * bookmark queries match only 1.
     */
    public Boolean bookmarked;

    public Headline(@NonNull String id, String title, String content, String link, String image, String sourceId,
                    String sourceName, String categoryId, String categoryName, String countryId, String contentType,
                    long localDate, Boolean bookmarked) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.link = link;
        this.image = image;
        this.sourceId = sourceId;
        this.sourceName = sourceName;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.countryId = countryId;
        this.contentType = contentType;
        this.localDate = localDate;
        this.bookmarked = bookmarked;
    }

    @NonNull
    public String getId() { return id; }

    public String getTitle() { return title; }

    public String getContent() { return content; }

    public String getLink() { return link; }

    public String getImage() { return image; }

    public String getSourceId() { return sourceId; }

    public String getSourceName() { return sourceName; }

    public String getCategoryId() { return categoryId; }

    public String getCategoryName() { return categoryName; }

    public String getCountryId() { return countryId; }

    public String getContentType() { return contentType; }

    public long getLocalDate() { return localDate; }

    /**
     * Can return null, so unboxing it directly into a boolean would throw NullPointerException.
     */
    public Boolean isBookmarked() { return bookmarked; }

    public void setBookmarked(Boolean bookmarked) { this.bookmarked = bookmarked; }
}
