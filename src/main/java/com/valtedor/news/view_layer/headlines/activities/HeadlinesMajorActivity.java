/*
 * Reacts to EventBus events from the headline list. A category header click opens
 * HeadlinesMinorActivity with a request for that category. A headline click shows a detail
 * fragment, either in the details container or over the list with a back stack entry, chosen by
 * the inherited detailsVisible flag. onStart adds the list fragment, tagged
 * "Headlines_List_Fragment_Major", built from the inherited viewContext, and skips it on the first
 * start after an external launch.
 */
package com.valtedor.news.view_layer.headlines.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.base.HeadlineType;
import app.ui.base.HeadlinesRequest;
import app.headlines.HeadlinesActivity;
import app.headlines.list.HeadlineDetailFragment;
import app.headlines.list.HeadlinesListFragment;
import app.headlines.list2.CategoryHeaderEvent;
import app.headlines.list2.HeadlineClickedEvent;
import app.headlines.model.Headline;

import nl.sentongo.ireland.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class HeadlinesMajorActivity extends HeadlinesActivity {
    /**
     * POSTING runs the handler on whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public final void onCategoryHeaderClicked(CategoryHeaderEvent categoryHeaderEvent) {
        Intent intent = new Intent(this, HeadlinesMinorActivity.class);
        // The title, source id and id come from the clicked category; the remaining arguments are
        // fixed values or null.
        intent.putExtra("ViewContextKey", new HeadlinesRequest(HeadlineType.LocalSourceCategoryNews, categoryHeaderEvent.category.getCategoryTitle(), "ie", "default", null, categoryHeaderEvent.category.getCategorySourceId(), categoryHeaderEvent.category.getCategoryId(), null));
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public final void onHeadlineClicked(HeadlineClickedEvent headlineClickedEvent) {
        Bundle bundle = new Bundle();
        // isBookmarked returns a Boolean that can be null, and the constructor below maps null to
        // false.
        Boolean isBookmarked = headlineClickedEvent.headline.isBookmarked();
        // The copy carries the current detailsVisible value in place of the clicked headline's own
        // state.
        bundle.putParcelable("DetailHeadlineKey", new Headline(headlineClickedEvent.headline.getId(), headlineClickedEvent.headline.getTitle(), headlineClickedEvent.headline.getContent(), headlineClickedEvent.headline.getLink(), headlineClickedEvent.headline.getSourceName(), detailsVisible, isBookmarked != null ? isBookmarked : false));
        Fragment headlineDetailFragment = new HeadlineDetailFragment();
        headlineDetailFragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (detailsVisible) {
            // replace() swaps out any earlier detail in the details pane, and no back stack entry
            // is added on this path.
            transaction.replace(R.id.fl_headlines_details_container, headlineDetailFragment, "Headlines_Details_Fragment");
        } else {
            // add() puts the fragment over the list without removing the list underneath.
            transaction.add(R.id.fl_headlines_list_container, headlineDetailFragment, "Headlines_Details_Fragment");
            // A transaction that forbids back stack use fails here rather than being silently
            // stacked.
            transaction.addToBackStack("Headlines_Details_Fragment");
        }
        transaction.commit();
    }

    @Override
    public void onStart() {
        super.onStart();
        // When launched externally the first start skips adding the list fragment, and later
        // starts add it unless it is already there (a return to this screen, or a restore after
        // rotation).
        if (openedExternally) {
            openedExternally = false;
        } else if (getSupportFragmentManager().findFragmentByTag("Headlines_List_Fragment_Major") == null) {
            Bundle bundle = new Bundle();
            // The list fragment reads the request under the same "ViewContextKey" that
            // HeadlinesMajorActivity uses for the intent extra when it opens the minor screen.
            bundle.putParcelable("ViewContextKey", viewContext);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment headlinesListFragment = new HeadlinesListFragment();
            transaction.add(R.id.fl_headlines_list_container, headlinesListFragment, "Headlines_List_Fragment_Major");
            // Arguments are set after add() but before commit(), which is early enough because the
            // transaction has not run yet.
            headlinesListFragment.setArguments(bundle);
            transaction.commit();
            // The listener is empty.
            FragmentManager.OnBackStackChangedListener listener = () -> {
            };
            fragmentManager.addOnBackStackChangedListener(listener);
        }
    }
}
