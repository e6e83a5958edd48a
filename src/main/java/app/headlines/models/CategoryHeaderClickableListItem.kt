/*
 * Header row wrapping a CategoryHeader; reports view type 2.
 */
package app.headlines.models

import app.data.models.CategoryHeader

class CategoryHeaderClickableListItem(val categoryHeader: CategoryHeader) : ListItem() {
    override fun getItemViewType(): Int = 2
}
