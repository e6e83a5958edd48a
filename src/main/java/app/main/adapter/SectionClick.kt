package app.main.adapter

import android.view.View
import org.greenrobot.eventbus.EventBus

/** Click listener of a section's edit button: posts a HomeItemClickEvent for its section. */
enum class SectionClick(val homeSection: HomeSection) : View.OnClickListener {
    MENU(HomeSection.MENU),
    SOURCE(HomeSection.SOURCES);

    /**
     * One instance serves every edit button of its section, and the clicked view is ignored.
     */
    override fun onClick(v: View?) {
        EventBus.getDefault().post(HomeItemClickEvent(homeSection))
    }
}
