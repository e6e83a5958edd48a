/*
 * Maps the two settings layouts to their generated binding classes for the data binding framework.
 * A layout resource id is first turned into a small local constant through layoutIds. The view's
 * root tag is then checked against the expected "layout/..._0" string before the binding is built,
 * and getLayoutId runs the same tag strings the other way. Layouts not known here give null or 0,
 * and the mappers from collectDependencies are also offered to the framework.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;

import app.settings.ui.DialogProgressBarSettingsBinding;
import app.settings.ui.ProgressBarSettingsBinding;

import java.util.ArrayList;
import java.util.List;

import nl.sentongo.ireland.R;

public class SettingsBindingMapper extends DataBinderMapper {

    private static final int LAYOUT_ACTIVITYSETTINGS = 1;

    private static final int LAYOUT_DIALOGPROGRESSBARSETTINGS = 2;

    /**
     * Keys are layout resource ids and values are the local constants above; both constants are
     * above zero because SparseIntArray.get returns 0 for a missing key.
     */
    public static final SparseIntArray layoutIds = new SparseIntArray(2);

    static {
        layoutIds.put(R.layout.activity_settings, LAYOUT_ACTIVITYSETTINGS);
        layoutIds.put(R.layout.dialog_progress_bar_settings, LAYOUT_DIALOGPROGRESSBARSETTINGS);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The base adapters mapper is listed so bindings from that library can still be resolved
        // when this mapper has no match.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent mBindingComponent, View view,
            int layoutId) {
        // For a layout not in layoutIds this is 0, the check below fails and the method returns
        // null.
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            // A view of a known layout without a tag is an error, not a null result.
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  LAYOUT_ACTIVITYSETTINGS: {
                    // The tag must match exactly: a view tagged "layout/activity_settings_1"
                    // passes the layout check but throws here.
                    if ("layout/activity_settings_0".equals(tag)) {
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
    public ViewDataBinding getDataBinder(DataBindingComponent mBindingComponent,
            View[] views, int layoutId) {
        if(views == null || views.length == 0) {
            return null;
        }
        // For multi-root layouts only the first view's tag is checked, and no case builds a
        // binding, so each call ends in null or the missing-tag exception.
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if ("layout/activity_settings_0".equals(tag)) {
            return R.layout.activity_settings;
        }
        if ("layout/dialog_progress_bar_settings_0".equals(tag)) {
            return R.layout.dialog_progress_bar_settings;
        }
        // 0 tells the caller the tag belongs to no layout known here.
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // The settings layouts declare no binding variables.
        return null;
    }
}
