/*
 * Header row wrapping a CategoryHeader; reports view type 3.
 */
package app.headlines.models

import app.data.models.CategoryHeader

class CategoryHeaderNonClickableListItem(val categoryHeader: CategoryHeader) : ListItem() {
    override fun getItemViewType(): Int = 3
}
