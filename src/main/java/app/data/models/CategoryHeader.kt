package app.data.models

/**
 * The title row of a block in a headlines list: the category (or "0" local / "1" international
 * block) it heads and the source its headlines come from.
 */
data class CategoryHeader(val categoryId: String, val categoryTitle: String, val categorySourceId: String?)
