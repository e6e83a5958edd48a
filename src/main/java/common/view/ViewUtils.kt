package common.view

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

object ViewUtils {

    /**
     * Inflates with the parent's context, so the parent's theme applies; root and attach pass
     * straight through.
     */
    @JvmStatic
    fun inflate(parent: ViewGroup, layout: Int, root: ViewGroup?, attach: Boolean): View =
        LayoutInflater.from(parent.context).inflate(layout, root, attach)

    /** Color.TRANSPARENT clears the window background so the dialog theme's own shape shows. */
    @JvmStatic
    fun setWindowBackground(color: Int, window: Window) {
        window.setBackgroundDrawable(ColorDrawable(color))
    }
}
