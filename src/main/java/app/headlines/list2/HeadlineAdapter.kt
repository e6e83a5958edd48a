/*
 * Turns a list of headlines into a flat list of rows (headline rows, category headers and spacers)
 * once, when the adapter is built, and RecyclerView then reads those rows through getItemViewType,
 * onCreateViewHolder and onBindViewHolder. In grouped modes, headlines are first collected per
 * block in headlinesByCategory, with display names in categoryNames, and then written to items as
 * header, rows and spacer for each block. Clicks on headline rows and clickable headers are posted
 * to the default EventBus. getHeadlines reads back the headline rows in display order, and nothing
 * in this class rebuilds items after populate has run.
 */
package app.headlines.list2

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.text.SpannableString
import android.text.Spanned
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.data.models.CategoryHeader
import app.data.models.Headline
import app.headlines.models.CategoryHeaderClickableListItem
import app.headlines.models.CategoryHeaderNonClickableListItem
import app.headlines.models.HeadlineListItem
import app.headlines.models.ListItem
import app.headlines.models.SpacerListItem
import app.ui.base.Country
import app.ui.base.HeadlineSpan
import com.bumptech.glide.Glide
import nl.sentongo.ireland.R
import org.apache.commons.lang3.StringUtils
import org.greenrobot.eventbus.EventBus
import org.jsoup.Jsoup
import java.util.TreeMap

/**
 * [ListMode.SAVED], [ListMode.ALL_LATEST], [ListMode.ALL_POPULAR] : one sorted list of headlines
 * [ListMode.BY_LOCALE] : headlines grouped in a local and an international block
 * [ListMode.BY_CATEGORY] : headlines grouped by category, at most 10 headlines per block
 * When there is only one block, its headlines are listed without a header.
 */
class HeadlineAdapter(
    private val mode: ListMode,
    private val context: Context,
    private val headlines: List<Headline>
) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * Flat row list shown by the RecyclerView: an adapter position is an index here, and each
     * row's view type comes from items[position].getItemViewType().
     */
    private val items = ArrayList<ListItem>()
    /**
     * Headline rows per block during populate, keyed by localKey or internationalKey in BY_LOCALE
     * and by categoryId in BY_CATEGORY; it always has the same keys as categoryNames.
     */
    private val headlinesByCategory = HashMap<String, ArrayList<HeadlineListItem>>()
    /**
     * Block key to display name; being a TreeMap, blocks come out in ascending string order of
     * their keys, so in BY_CATEGORY an id "10" sorts before "9", and its size tells populate
     * whether there is one block or several.
     */
    private val categoryNames = TreeMap<String, String>()
    /**
     * "0" sorts before "1" in categoryNames, which puts the local block above the international
     * one.
     */
    private val localKey = "0"
    private val internationalKey = "1"
    /**
     * Two tenths of the display height in pixels; in this class it is only read as part of the
     * description length limit in onBindViewHolder.
     */
    private val spacerHeight: Int

    init {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)

        // Division happens before the multiplication, so the remainder is dropped: a height of
        // 1925 px gives 192 * 2 = 384.
        spacerHeight = (size.y / 10) * 2

        items.clear()
        // Rows are built only here, so the headlines passed in are read once, at construction.
        populate()
    }

    /**
     * Chooses the fill logic by view type, and each branch checks the holder class before casting
     * the row, so a holder of another class is left as it is; spacer rows (type 4) have no branch
     * and get no binding.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        when (holder.itemViewType) {
            // headline with image
            0 -> {
                if (holder is HeadlineViewHolder) {
                    val headline = (items[position] as HeadlineListItem).headline
                    holder.titleView.text = headline.title
                    // Glide shows the placeholder while loading, the error drawable if loading
                    // fails, and the fallback drawable when headline.image is null.
                    Glide.with(holder.itemView)
                        .load(headline.image)
                        .centerCrop()
                        .placeholder(R.drawable.sa_image_downloading_48)
                        .error(R.drawable.sa_image_error_48)
                        .fallback(R.drawable.sa_image_48)
                        .into(holder.itemView.findViewById<ImageView>(R.id.iv_headline_image))
                    // Jsoup parses the HTML content and text() returns its visible text without
                    // tags; abbreviate then cuts longer text to 3 + spacerHeight characters ending
                    // in "...", e.g. at most 387 characters when spacerHeight is 384.
                    val doc = Jsoup.parse(headline.content)
                    val description = StringUtils.abbreviate(doc.text(), 3 + spacerHeight)
                    // getDimension returns pixels as a float; it is truncated and 30 px is added,
                    // so a 270 px image height gives 300.
                    val imageHeight =
                        context.resources.getDimension(R.dimen.headline_image_height).toInt() + 30

                    val imageWidth =
                        context.resources.getDimension(R.dimen.headline_image_width).toInt() + 20

                    val contentView = holder.contentView
                    val ss = SpannableString(description)

                    // The last index of the description, raised to 0 for an empty string so
                    // setSpan never receives a negative end.
                    val lastIndex = description.length - 1
                    val end = if (lastIndex < 0) 0 else lastIndex

                    val bounds = Rect()
                    // number of lines the span keeps indented next to the image
                    val indentedLines = if (description.length > 10) {
                        // For descriptions longer than 10 characters, the line count is
                        // imageHeight divided by the paint's line spacing, truncated: 300 px / 50
                        // px gives 6 lines; shorter descriptions use 2.
                        contentView.paint.getTextBounds(description.substring(0, 10), 0, 1, bounds)
                        (imageHeight / contentView.paint.fontSpacing).toInt()
                    } else {
                        2
                    }
                    // The second argument is the image width plus 20 and then 10 more pixels, so a
                    // 200 px width dimension becomes 230.
                    ss.setSpan(
                        HeadlineSpan(indentedLines, imageWidth + 10),
                        0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    contentView.text = ss

                    holder.sourceView.text = headline.sourceName
                    // The single-argument DateUtils call takes epoch milliseconds and formats them
                    // relative to the current time, for example "5 minutes ago".
                    holder.dateView.text = DateUtils.getRelativeTimeSpanString(headline.localDate)
                }
            }
            // headline without image
            1 -> {
                // Same title, description, source and date as the image branch, but the
                // abbreviated text is set as a plain string without a span or an image load.
                if (holder is NoImageHeadlineViewHolder) {
                    val headline = (items[position] as HeadlineListItem).headline
                    holder.titleView.text = headline.title

                    val doc = Jsoup.parse(headline.content)
                    val description = StringUtils.abbreviate(doc.text(), 3 + spacerHeight)
                    holder.contentView.text = description

                    holder.sourceView.text = headline.sourceName
                    holder.dateView.text = DateUtils.getRelativeTimeSpanString(headline.localDate)

                }
            }
            // non-clickable category header
            3 -> {
                // Type 3 rows are CategoryHeaderNonClickableListItem, created only in the
                // BY_LOCALE multi-block path.
                if (holder is CategoryHeaderViewHolder) {
                    val categoryHeader = (items[position] as CategoryHeaderNonClickableListItem).categoryHeader
                    holder.titleView.text = categoryHeader.categoryTitle
                }
            }
            // clickable category header
            2 -> {
                // Type 2 rows are CategoryHeaderClickableListItem, created only in the BY_CATEGORY
                // multi-block path.
                if (holder is CategoryViewHolder) {
                    val categoryHeader = (items[position] as CategoryHeaderClickableListItem).categoryHeader
                    holder.titleView.text = categoryHeader.categoryTitle
                }
            }
        }
    }

    /**
     * View types map to layouts as 0 image headline, 1 headline without image, 2 clickable header
     * and 4 spacer; every other value, including 3, gets the non-clickable header, and
     * attachToRoot is false because RecyclerView adds the view itself.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder = when (viewType) {
        0 -> {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_headline, viewGroup, false)
            HeadlineViewHolder(view)
        }
        1 -> {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_headline_no_image, viewGroup, false)
            NoImageHeadlineViewHolder(view)
        }
        4 -> {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_headline_spacer, viewGroup, false)
            SpacerViewHolder(view)
        }
        2 -> {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_category_header_clickable, viewGroup, false)
            CategoryViewHolder(view)
        }
        else -> {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_category_header_non_clickable, viewGroup, false)
            CategoryHeaderViewHolder(view)
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].getItemViewType()

    /**
     * Returns a new list holding only the headlines behind headline rows, in the order they are
     * displayed; it is empty when items has no such rows.
     */
    fun getHeadlines(): List<Headline> {
        val headlines = ArrayList<Headline>()

        if (items.isNotEmpty()) {

            // Headline rows, with or without an image (view types 0 and 1); headers and spacers are
            // left out of the returned list.
            val headlineItems = items.filter {
                it is HeadlineListItem
            }

            if (headlineItems.isNotEmpty()) {
                headlineItems.forEach {
                    headlines.add((it as HeadlineListItem).headline)
                }
            }
        }

        return headlines
    }

    /**
     * Sorts the whole items list in place, so it is only called when items holds nothing but
     * headline rows, as in the flat modes and the single-block cases.
     */
    private fun sortItems(order: Int) {
        if (items.size > 1) {
            items.sortWith(HeadlineComparator(order))
        }
    }


    private fun populate() {
        when (mode) {
            // One row per headline with no headers or spacers, all sorted with
            // ORDER_LATEST_FIRST_ONLY.
            ListMode.SAVED, ListMode.ALL_LATEST, ListMode.ALL_POPULAR -> {
                headlines.forEach {
                    items.add(HeadlineListItem(it))
                }
                sortItems(ORDER_LATEST_FIRST_ONLY)
            }
            ListMode.BY_LOCALE -> {
                headlines.forEach {
                    // A headline is international only when its countryId equals
                    // Country.INTERNATIONAL.id; every other country falls into the local block.
                    val isInternational = (it.countryId == Country.INTERNATIONAL.id)
                    val key = if (isInternational) internationalKey else localKey

                    val valueResId = if (isInternational) {
                        R.string.international
                    } else {
                        R.string.local
                    }

                    // The first headline of a key stores the block name and starts its list, and
                    // later headlines are appended, so each key is named once.
                    val headlineListItems: ArrayList<HeadlineListItem>? = headlinesByCategory[key]
                    if (headlineListItems == null) {
                        categoryNames[key] = context.getString(valueResId)
                        headlinesByCategory[key] = arrayListOf(HeadlineListItem(it))
                    } else {
                        headlineListItems.add(HeadlineListItem(it))
                    }
                }

                // With one block the rows are listed without a header or spacer; with no headlines
                // categoryNames is empty, the forEach below does nothing and headlines[0] is never
                // read.
                if (categoryNames.size == 1) {
                    headlinesByCategory[categoryNames.firstKey()]?.let { items.addAll(it) }
                    sortItems(ORDER_BY_MEDIA_THEN_LATEST)
                } else {
                    categoryNames.forEach { (categoryId, categoryName) ->
                        val header = CategoryHeader(categoryId, categoryName, headlines[0].sourceId)
                        // Every header takes the sourceId of the first headline in the input list,
                        // whichever block it heads.
                        items.add(CategoryHeaderNonClickableListItem(header))

                        // Each key in categoryNames was also put in headlinesByCategory, so this
                        // lookup finds a list.
                        val blockHeadlines = headlinesByCategory[categoryId]!!
                        // Each block is sorted latest first and then followed by a spacer: 3 local
                        // and 2 international headlines give header, 3 rows, spacer, header, 2
                        // rows, spacer, which is 9 rows.
                        if (blockHeadlines.size > 1) blockHeadlines.sortWith(HeadlineComparator(ORDER_LATEST_FIRST_ONLY))
                        items.addAll(blockHeadlines)
                        items.add(SpacerListItem())
                    }
                }
            }
            ListMode.BY_CATEGORY -> {
                headlines.forEach {
                    // Headlines are grouped by categoryId, and the block name is the categoryName
                    // of the first headline seen with that id.
                    val key = it.categoryId
                    val categoryName = it.categoryName

                    val headlineListItems: ArrayList<HeadlineListItem>? = headlinesByCategory[key]
                    if (headlineListItems == null) {
                        categoryNames[key] = categoryName
                        headlinesByCategory[key] = arrayListOf(HeadlineListItem(it))
                    } else {
                        headlineListItems.add(HeadlineListItem(it))
                    }
                }

                if (categoryNames.size == 1) {
                    headlinesByCategory[categoryNames.firstKey()]?.let { items.addAll(it) }
                    sortItems(ORDER_BY_CATEGORY_THEN_LATEST)
                } else {
                    categoryNames.forEach { (categoryId, categoryName) ->
                        val header = CategoryHeader(categoryId, categoryName, headlines[0].sourceId)
                        items.add(CategoryHeaderClickableListItem(header))

                        val categoryHeadlines = headlinesByCategory[categoryId]!!
                        if (categoryHeadlines.size > 10) {
                            // The ten kept are the first ten in input order, and only then sorted;
                            // subList is a view, so sorting it reorders those entries in the
                            // backing list. With 14 headlines, the last 4 received are not shown.
                            val firstTenHeadlines = categoryHeadlines.subList(0, 10)
                            if (firstTenHeadlines.size > 1) firstTenHeadlines.sortWith(HeadlineComparator(ORDER_BY_MEDIA_THEN_LATEST))
                            items.addAll(firstTenHeadlines)
                        } else {
                            if (categoryHeadlines.size > 1) categoryHeadlines.sortWith(HeadlineComparator(ORDER_BY_MEDIA_THEN_LATEST))
                            items.addAll(categoryHeadlines)
                        }
                        items.add(SpacerListItem())
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Looks up the four text views once per holder; a click posts a HeadlineClickedEvent for the
     * headline currently at the holder's position.
     */
    inner class HeadlineViewHolder(view: View) : ViewHolder(view) {
        val titleView: TextView
        val contentView: TextView
        val sourceView: TextView
        val dateView: TextView

        init {
            titleView = itemView.findViewById(R.id.tv_headline_title)
            contentView = itemView.findViewById(R.id.tv_headline_content)
            sourceView = itemView.findViewById(R.id.tv_headline_source)
            dateView = itemView.findViewById(R.id.tv_headline_date)

            itemView.setOnClickListener {
                // The item is looked up at click time through adapterPosition, so the click
                // follows the holder's current row after it is rebound; a row without a position
                // opens nothing.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val headline = (items[adapterPosition] as HeadlineListItem).headline
                EventBus.getDefault().post(HeadlineClickedEvent(headline))
            }
        }
    }

    /**
     * Holds a spacer row; it has no fields, and onBindViewHolder binds nothing for it.
     */
    inner class SpacerViewHolder(view: View) : ViewHolder(view)

    /**
     * Same fields and click behaviour as HeadlineViewHolder, backed by the layout without an
     * image.
     */
    inner class NoImageHeadlineViewHolder(view: View) : ViewHolder(view) {
        val titleView: TextView
        val contentView: TextView
        val sourceView: TextView
        val dateView: TextView

        init {
            titleView = itemView.findViewById(R.id.tv_headline_title)
            contentView = itemView.findViewById(R.id.tv_headline_content)
            sourceView = itemView.findViewById(R.id.tv_headline_source)
            dateView = itemView.findViewById(R.id.tv_headline_date)

            itemView.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val headline = (items[adapterPosition] as HeadlineListItem).headline
                EventBus.getDefault().post(HeadlineClickedEvent(headline))
            }
        }
    }

    /**
     * Holds a clickable block header; a click posts a CategoryHeaderEvent carrying that block's
     * CategoryHeader (category id, name and the list's first sourceId).
     */
    inner class CategoryViewHolder(view: View) : ViewHolder(view) {
        val titleView: TextView

        init {
            titleView = itemView.findViewById(R.id.tv_headline_title)

            itemView.setOnClickListener {
                // Only type 2 rows use this holder, so the cast matches what onBindViewHolder
                // expects. A row without a position (being removed or laid out anew) opens nothing.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val categoryHeader = (items[adapterPosition] as CategoryHeaderClickableListItem).categoryHeader
                EventBus.getDefault().post(CategoryHeaderEvent(categoryHeader))
            }
        }
    }

    /**
     * Holds a header shown only as a title; it sets no click listener, so tapping it posts
     * nothing.
     */
    inner class CategoryHeaderViewHolder(view: View) : ViewHolder(view) {
        val titleView: TextView

        init {
            titleView = itemView.findViewById(R.id.tv_headline_title)
        }
    }
}
