package app.data.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A news category of one source (id = sourceId + "_" + categoryId). contentType is a NewsCategory id
 * such as "sports", or "default" for the source's general news. featuredLocal: shown on the
 * source's own list; featuredInternational: included in the local, international and topic lists.
 */
@Entity(tableName = "category_table")
public class Category {

    /**
     * A composite key: source "src1" and category "world" give "src1_world", since categoryId
     * alone repeats across sources.
     */
    @PrimaryKey
    @NonNull
    public String id;
    public String categoryId;
    public String name;
    public String sourceId;
    public String sourceName;
    public String countryId;
    public String contentType;
    /**
     * Lower ranks list first in every category query.
     */
    public int rank;
    /**
     * The two flags are independent; the edit dialogs save them through CategoryDao.updateAll.
     */
    public boolean featuredLocal;
    public boolean featuredInternational;

    /**
     * Room matches these parameter names to the fields; renaming one breaks reading rows.
     */
    public Category(@NonNull String id, String categoryId, String name, String sourceId, String sourceName,
                    String countryId, String contentType, int rank, boolean featuredLocal,
                    boolean featuredInternational) {
        this.id = id;
        this.categoryId = categoryId;
        this.name = name;
        this.sourceId = sourceId;
        this.sourceName = sourceName;
        this.countryId = countryId;
        this.contentType = contentType;
        this.rank = rank;
        this.featuredLocal = featuredLocal;
        this.featuredInternational = featuredInternational;
    }

    @NonNull
    public String getId() { return id; }

    public String getCategoryId() { return categoryId; }

    public String getName() { return name; }

    public String getSourceId() { return sourceId; }

    public String getSourceName() { return sourceName; }

    public String getCountryId() { return countryId; }

    public String getContentType() { return contentType; }

    public int getRank() { return rank; }

    public boolean isFeaturedLocal() { return featuredLocal; }

    public boolean isFeaturedInternational() { return featuredInternational; }
}
