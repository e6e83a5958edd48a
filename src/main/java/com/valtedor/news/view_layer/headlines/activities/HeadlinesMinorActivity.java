/*
 * Shows the headlines for one category. A headline click shows a detail fragment, in the details
 * container when the inherited detailsVisible flag is set and otherwise over the list with a back
 * stack entry. onStart adds the list fragment, tagged "Headlines_List_Fragment_Minor", from the
 * inherited viewContext unless this start follows an external launch. Category header events are
 * not handled on this screen.
 */
package com.valtedor.news.view_layer.headlines.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.headlines.HeadlinesActivity;
import app.headlines.list.HeadlineDetailFragment;
import app.headlines.list.HeadlinesListFragment;
import app.headlines.list2.HeadlineClickedEvent;
import app.headlines.model.Headline;

import nl.sentongo.ireland.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class HeadlinesMinorActivity extends HeadlinesActivity {
    @Subscribe(threadMode = ThreadMode.POSTING)
    public final void onHeadlineClicked(HeadlineClickedEvent headlineClickedEvent) {
        Bundle bundle = new Bundle();
        Boolean isBookmarked = headlineClickedEvent.headline.isBookmarked();
        // A null bookmark state becomes false, and detailsVisible is stored in the copied
        // headline.
        bundle.putParcelable("DetailHeadlineKey", new Headline(headlineClickedEvent.headline.getId(), headlineClickedEvent.headline.getTitle(), headlineClickedEvent.headline.getContent(), headlineClickedEvent.headline.getLink(), headlineClickedEvent.headline.getSourceName(), detailsVisible, isBookmarked != null ? isBookmarked : false));
        Fragment headlineDetailFragment = new HeadlineDetailFragment();
        headlineDetailFragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (detailsVisible) {
            // In the details pane the new detail replaces the old one without a back stack entry.
            transaction.replace(R.id.fl_headlines_details_container, headlineDetailFragment, "Headlines_Details_Fragment");
        } else {
            transaction.add(R.id.fl_headlines_list_container, headlineDetailFragment, "Headlines_Details_Fragment");
            // Back pops this entry and removes the detail shown over the list.
            transaction.addToBackStack("Headlines_Details_Fragment");
        }
        transaction.commit();
    }

    @Override
    public void onStart() {
        super.onStart();
        // An external launch consumes the flag once, so only the next start adds the list
        // fragment, and only when it is not already there.
        if (openedExternally) {
            openedExternally = false;
        } else if (getSupportFragmentManager().findFragmentByTag("Headlines_List_Fragment_Minor") == null) {
            Bundle bundle = new Bundle();
            // viewContext is the request this activity was opened with, handed to the list under
            // the same key.
            bundle.putParcelable("ViewContextKey", viewContext);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment headlinesListFragment = new HeadlinesListFragment();
            // The tag differs from the major screen's, so the check above finds only this screen's
            // list.
            transaction.add(R.id.fl_headlines_list_container, headlinesListFragment, "Headlines_List_Fragment_Minor");
            headlinesListFragment.setArguments(bundle);
            transaction.commit();
            // The listener body is empty, and one is registered each time the list fragment is
            // added.
            FragmentManager.OnBackStackChangedListener listener = () -> {
            };
            fragmentManager.addOnBackStackChangedListener(listener);
        }
    }
}
