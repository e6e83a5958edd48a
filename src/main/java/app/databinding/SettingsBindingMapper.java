package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.settings.ui.DialogProgressBarSettingsBinding;
import app.settings.ui.ProgressBarSettingsBinding;

import j.l.b_2;
import j.l.d;
import j.l.g.b.a;

import java.util.ArrayList;
import java.util.List;

import nl.sentongo.ireland.R;

/**
 * Maps layout resource ids to local ids, then checks the root view's tag before building the
 * binding class for that layout.
 */
public class SettingsBindingMapper extends b_2 {

    private static final int LAYOUT_ACTIVITYSETTINGS = 1;

    private static final int LAYOUT_DIALOGPROGRESSBARSETTINGS = 2;

    /**
     * SparseIntArray.get returns 0 for a missing key, so local ids start at 1 and 0 means "not one
     * of these layouts".
     */
    public static final SparseIntArray layoutIds = new SparseIntArray(2);

    static {
        layoutIds.put(R.layout.activity_settings, LAYOUT_ACTIVITYSETTINGS);
        layoutIds.put(R.layout.dialog_progress_bar_settings, LAYOUT_DIALOGPROGRESSBARSETTINGS);
    }

    @Override
    public List<b_2> a() {
        ArrayList<b_2> result = new ArrayList<b_2>(1);
        result.add(new a());
        return result;
    }

    @Override
    public ViewDataBinding b(d mBindingComponent, View view,
            int layoutId) {
        // Layouts not in layoutIds give 0 and fall through to the null return.
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  LAYOUT_ACTIVITYSETTINGS: {
                    // The tag must match exactly; a view with any other tag for this layout is
                    // rejected, not bound.
                    if ("layout/activity_settings_0".equals(tag)) {
                        // The activity_settings layout is bound to ProgressBarSettingsBinding.
                        return new ProgressBarSettingsBinding(mBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_settings is invalid. Received: " + tag);
                }
                case  LAYOUT_DIALOGPROGRESSBARSETTINGS: {
                    if ("layout/dialog_progress_bar_settings_0".equals(tag)) {
                        return new DialogProgressBarSettingsBinding(mBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_progress_bar_settings is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding c(d mBindingComponent,
            View[] views, int layoutId) {
        // A null or empty array returns null before any tag is read.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        // Even when the tag check passes, no binding is built from multiple views; the result is
        // always null.
        return null;
    }
}
