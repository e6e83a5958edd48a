package app.ui.base

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.style.LeadingMarginSpan

/**
 * Indents the first [lines] lines of a text by [margin] pixels, so they run beside the headline's
 * image; the lines below use the full width.
 */
class HeadlineSpan(private val lines: Int, private val margin: Int) : LeadingMarginSpan.LeadingMarginSpan2 {

    /**
     * Android passes first as true for the first [lines] lines only, and only those get the
     * margin.
     */
    override fun getLeadingMargin(first: Boolean): Int = if (first) margin else 0

    override fun getLeadingMarginLineCount(): Int = lines

    /**
     * Draws nothing, so the margin stays empty space for the image.
     */
    override fun drawLeadingMargin(c: Canvas, p: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int,
                                   text: CharSequence, start: Int, end: Int, first: Boolean, layout: Layout) {
    }
}
