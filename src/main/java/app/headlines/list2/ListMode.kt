package app.headlines.list2

/**
 * How [HeadlineAdapter] arranges its headlines: SAVED, ALL_LATEST and ALL_POPULAR one sorted list,
 * BY_LOCALE a local and an international block, BY_CATEGORY category blocks with clickable headers.
 */
enum class ListMode {
    SAVED,
    ALL_LATEST,
    ALL_POPULAR,
    BY_LOCALE,
    BY_CATEGORY
}
