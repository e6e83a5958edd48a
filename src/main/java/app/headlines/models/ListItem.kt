package app.headlines.models

/**
 * A row of a headlines list. View types: 0 headline with image, 1 headline without image,
 * 2 clickable category header, 3 non-clickable header, 4 spacer.
 */
abstract class ListItem {
    /**
     * HeadlineComparator's media order relies on type 0 sorting before 1.
     */
    abstract fun getItemViewType(): Int
}
