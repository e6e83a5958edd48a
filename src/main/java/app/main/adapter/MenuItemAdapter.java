/*
 * Shows main-menu entries as a grid of icon-and-title cells and turns taps into events on the
 * default EventBus. The adapter reads its public items list, which callers fill or replace. The
 * holder made in onCreateViewHolder wires the click, and onBindViewHolder looks up the icon and
 * localized title from each item's category id. Click and bind both index into the same list, so a
 * click posts the MainMenuItem currently at that position, wrapped in a MainMenuClickEvent.
 */
package app.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.news.core.data.model.MainMenuItem;

import app.news.labels.NewsLabels;

import app.ui.base.NewsCategory;

import app.ui.main.model.MenuItem;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;

import common.view.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import nl.sentongo.ireland.R;

public final class MenuItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used only to resolve localized titles through NewsLabels.
     */
    public final Context context;
    /**
     * Backing list for getItemCount, binding and clicks. It starts empty, so the grid shows
     * nothing until callers supply entries; it is public and not final, so a caller may swap the
     * whole list.
     */
    public List<MainMenuItem> items;

    public MenuItemAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * An inner, non-static class, so the click listener can read the outer adapter's items list.
     */
    public final class MenuItemViewHolder extends RecyclerView.ViewHolder{

        public final TextView titleView;
        public final ImageView imageView;

        public MenuItemViewHolder(View itemView) {
            super(itemView);
            // Both views are looked up once per holder and reused for every later bind.
            titleView = itemView.findViewById(R.id.child_textView);
            imageView = itemView.findViewById(R.id.child_imageView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not at bind time, so it follows later
                    // moves of the same holder; during a layout change it can be NO_POSITION (-1),
                    // which items.get would reject, so such a click opens nothing.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // The subscriber receives the raw MainMenuItem, not the MenuItem wrapper used
                    // for display.
                    EventBus.getDefault().post(new MainMenuClickEvent(items.get(getAdapterPosition())));
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = ViewUtils.inflate(parent, R.layout.item_main_menu, parent,false);
        return new MenuItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;
        // A fresh MenuItem wrapper is made on each bind, and only its id is read.
        MenuItem menuItem = new MenuItem(items.get(position));
        // Pick the icon that matches the category id
        int imageId = R.drawable.sa_newspaper_36;
        String menuID = menuItem.getId();
        // The newspaper default covers LOCAL and any id no branch matches. Intrinsics.areEqual
        // compares with equals and accepts null on either side, so a null id also falls through to
        // the default unless some category id is null. The first matching branch wins: for an id
        // equal to NewsCategory.SPORTS.id the chain stops at the SPORTS test and the cell gets
        // sa_sports_36.
        if (!(Intrinsics.areEqual(menuID, NewsCategory.LOCAL.id))) {
            if (Intrinsics.areEqual(menuID, NewsCategory.INTERNATIONAL.id)) {
                imageId = R.drawable.sa_international_36;
            } else if (Intrinsics.areEqual(menuID, NewsCategory.SPORTS.id)) {
                imageId = R.drawable.sa_sports_36;
            } else if (Intrinsics.areEqual(menuID, NewsCategory.BUSINESS.id)) {
                imageId = R.drawable.sa_business_36;
            } else if (Intrinsics.areEqual(menuID, NewsCategory.ENTERTAINMENT.id)) {
                imageId = R.drawable.sa_entertainment_36;
            } else if (Intrinsics.areEqual(menuID, NewsCategory.LIFE_FASH.id)) {
                imageId = R.drawable.sa_life_fash_36;
            } else if (Intrinsics.areEqual(menuID, NewsCategory.SCIENCE.id)) {
                imageId = R.drawable.sa_science_36;
            } else if (Intrinsics.areEqual(menuID, NewsCategory.NATURE_ENVI.id)) {
                imageId = R.drawable.sa_nature_36;
            } else if (Intrinsics.areEqual(menuID, NewsCategory.HEALTH.id)) {
                imageId = R.drawable.sa_health_36;
            } else if (Intrinsics.areEqual(menuID, NewsCategory.POLITICS.id)) {
                imageId = R.drawable.sa_politics_36;
            } else if (Intrinsics.areEqual(menuID, NewsCategory.CRAZY.id)) {
                imageId = R.drawable.sa_crazy_36;
            } else if (Intrinsics.areEqual(menuID, NewsCategory.TECHNOLOGY.id)) {
                imageId = R.drawable.sa_tech_36;
            } else if (Intrinsics.areEqual(menuID, NewsCategory.DIVERSE.id)) {
                imageId = R.drawable.sa_more_36;
            } else if (Intrinsics.areEqual(menuID, NewsCategory.BOOKMARKS.id)) {
                imageId = R.drawable.sa_bookmark_border_36;
            } else if (Intrinsics.areEqual(menuID, NewsCategory.EVENTS.id)) {
                imageId = R.drawable.sa_event_36;
            } else if (Intrinsics.areEqual(menuID, NewsCategory.WEATHER.id)) {
                imageId = R.drawable.sa_weather_36;
            } else if (Intrinsics.areEqual(menuID, NewsCategory.SOCIAL.id)) {
                imageId = R.drawable.sa_social_36;
            } else if (Intrinsics.areEqual(menuID, NewsCategory.SETTINGS.id)) {
                imageId = R.drawable.sa_settings_36;
            }
        }
        // The icon is set on every bind, so a recycled holder never keeps the previous item's
        // icon.
        menuItemHolder.imageView.setImageResource(imageId);
        // getLabel returns unknown ids unchanged, so such an item shows its raw id as the title.
        String title = NewsLabels.getLabel(context, (menuItem.getId()));
        // Change title to match id
        menuItemHolder.titleView.setText(title);
    }

    @Override
    public int getItemCount() {
        // Reads the size of whichever list is current, so a replaced list is counted as it stands.
        return items.size();
    }
}
