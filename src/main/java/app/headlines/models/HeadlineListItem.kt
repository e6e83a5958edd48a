/*
 * Headline row: view type 1 when image is null or empty, else 0.
 */
package app.headlines.models

import app.data.models.Headline

class HeadlineListItem(val headline: Headline) : ListItem() {
    override fun getItemViewType(): Int = if (headline.image.isNullOrEmpty()) 1 else 0
}
