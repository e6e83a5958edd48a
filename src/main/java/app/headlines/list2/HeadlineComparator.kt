package app.headlines.list2

import app.headlines.models.HeadlineListItem
import app.headlines.models.ListItem

/** Newest first. */
const val ORDER_LATEST_FIRST_ONLY = 0

/** Headlines with an image first, each group newest first. */
const val ORDER_BY_MEDIA_THEN_LATEST = 1

/** By category name, then newest first. */
const val ORDER_BY_CATEGORY_THEN_LATEST = 2

/**
 * Orders the headline rows of a list; rows that are not headlines keep their place relative to
 * each other at the end.
 */
class HeadlineComparator(private val order: Int) : Comparator<ListItem> {

    override fun compare(first: ListItem, second: ListItem): Int {
        val a = (first as? HeadlineListItem)?.headline
        val b = (second as? HeadlineListItem)?.headline
        if (a == null || b == null) {
            // Non-headlines sort after headlines and tie with each other, so a stable sort keeps
            // their order.
            return (if (a == null) 1 else 0) - (if (b == null) 1 else 0)
        }
        val byOrder = when (order) {
            // View type 0 (with image) sorts before 1 (without).
            ORDER_BY_MEDIA_THEN_LATEST -> first.getItemViewType().compareTo(second.getItemViewType())
            ORDER_BY_CATEGORY_THEN_LATEST -> (a.categoryName ?: "").compareTo(b.categoryName ?: "")
            else -> 0
        }
        // The arguments are swapped for newest first: localDate 2000 sorts before 1000.
        return if (byOrder != 0) byOrder else b.localDate.compareTo(a.localDate)
    }
}
