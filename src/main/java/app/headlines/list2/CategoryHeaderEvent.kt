package app.headlines.list2

import app.data.models.CategoryHeader

/** Posted by [HeadlineAdapter] when a clickable category header is tapped; opens that category's list. */
class CategoryHeaderEvent(@JvmField val category: CategoryHeader)
