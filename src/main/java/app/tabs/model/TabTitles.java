/*
 * Builds the two tab titles, menu then sources, from localized string resources once, when the
 * object is constructed.
 */
package app.tabs.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

import nl.sentongo.ireland.R;

public final class TabTitles {

    public final Context context;
    public final ArrayList<String> titles;

    public TabTitles(Context context) {
        this.context = context;
        String[] tabNames = {
                context.getString(R.string.menu),
                context.getString(R.string.sources)
        };
        // Copying into an ArrayList makes the list growable, which the fixed-size Arrays.asList
        // view is not. Index 0 holds the menu title and index 1 the sources title.
        titles = new ArrayList<>(Arrays.asList(tabNames));
    }
}
