/*
 * Turns news category ids into display text in two forms: a fixed English button name and a
 * localized label read from string resources. Both methods test the same NewsCategory ids in the
 * same order with null-tolerant equality. When nothing matches, they return the id itself. A new
 * category needs a branch in each method to get either form.
 */
package app.news.labels;

import android.content.Context;

import app.ui.base.NewsCategory;

import kotlin.jvm.internal.Intrinsics;

import nl.sentongo.ireland.R;

public final class NewsLabels {

    // Maps a category id to its button name; unknown ids are returned unchanged
    public static final String getButtonName(String categoryId) {
        String buttonName;
        // The first matching branch wins, so if two categories shared an id, the earlier one's
        // name is returned. For example, NewsCategory.BOOKMARKS.id fails the first thirteen tests
        // and yields BookmarksButton.
        if (Intrinsics.areEqual(categoryId, NewsCategory.LOCAL.id)) {
            buttonName = "LocalNewsButton";
        } else if (Intrinsics.areEqual(categoryId, NewsCategory.INTERNATIONAL.id)) {
            buttonName = "InternationalNewsButton";
        } else if (Intrinsics.areEqual(categoryId, NewsCategory.SPORTS.id)) {
            buttonName = "SportsNewsButton";
        } else if (Intrinsics.areEqual(categoryId, NewsCategory.BUSINESS.id)) {
            buttonName = "BusinessNewsButton";
        } else if (Intrinsics.areEqual(categoryId, NewsCategory.ENTERTAINMENT.id)) {
            buttonName = "EntertainmentNewsButton";
        } else if (Intrinsics.areEqual(categoryId, NewsCategory.LIFE_FASH.id)) {
            buttonName = "LifeStyleFashionNewsButton";
        } else if (Intrinsics.areEqual(categoryId, NewsCategory.SCIENCE.id)) {
            buttonName = "ScienceNewsButton";
        } else if (Intrinsics.areEqual(categoryId, NewsCategory.NATURE_ENVI.id)) {
            buttonName = "NatureEnvironmentNewsButton";
        } else if (Intrinsics.areEqual(categoryId, NewsCategory.HEALTH.id)) {
            buttonName = "HealthNewsButton";
        } else if (Intrinsics.areEqual(categoryId, NewsCategory.POLITICS.id)) {
            buttonName = "PoliticsNewsButton";
        } else if (Intrinsics.areEqual(categoryId, NewsCategory.CRAZY.id)) {
            buttonName = "CrazyNewsButton";
        } else if (Intrinsics.areEqual(categoryId, NewsCategory.TECHNOLOGY.id)) {
            buttonName = "TechnologyNewsButton";
        } else if (Intrinsics.areEqual(categoryId, NewsCategory.DIVERSE.id)) {
            buttonName = "DiverseNewsButton";
        } else if (Intrinsics.areEqual(categoryId, NewsCategory.BOOKMARKS.id)) {
            buttonName = "BookmarksButton";
        } else if (Intrinsics.areEqual(categoryId, NewsCategory.EVENTS.id)) {
            buttonName = "EventsButton";
        } else if (Intrinsics.areEqual(categoryId, NewsCategory.WEATHER.id)) {
            buttonName = "WeatherButton";
        } else if (Intrinsics.areEqual(categoryId, NewsCategory.SOCIAL.id)) {
            buttonName = "SocialButton";
        } else if (Intrinsics.areEqual(categoryId, NewsCategory.SETTINGS.id)) {
            buttonName = "SettingsButton";
        } else {
            // An unknown id passes through as-is, so callers get the id string rather than a
            // button name. A null id comes back as null unless some category id is itself null.
            buttonName = categoryId;
        }
        return buttonName;
    }
    
    // Maps a category id to its localized label; unknown ids are returned unchanged
    public static final String getLabel(Context context, String categoryId) {
        // Set only by a matching branch; the else branch returns before this is read.
        int labelResId;
        String label;
        // Same categories and order as getButtonName, but some resource names differ from the
        // category names: CRAZY maps to R.string.crazy_news and BOOKMARKS to R.string.bookmarked.
        if (Intrinsics.areEqual(categoryId, NewsCategory.LOCAL.id)) {
            labelResId = R.string.local;
        } else if (Intrinsics.areEqual(categoryId, NewsCategory.INTERNATIONAL.id)) {
            labelResId = R.string.international;
        } else if (Intrinsics.areEqual(categoryId, NewsCategory.SPORTS.id)) {
            labelResId = R.string.sports;
        } else if (Intrinsics.areEqual(categoryId, NewsCategory.BUSINESS.id)) {
            labelResId = R.string.business;
        } else if (Intrinsics.areEqual(categoryId, NewsCategory.ENTERTAINMENT.id)) {
            labelResId = R.string.entertainment;
        } else if (Intrinsics.areEqual(categoryId, NewsCategory.LIFE_FASH.id)) {
            labelResId = R.string.life_fash;
        } else if (Intrinsics.areEqual(categoryId, NewsCategory.SCIENCE.id)) {
            labelResId = R.string.science;
        } else if (Intrinsics.areEqual(categoryId, NewsCategory.NATURE_ENVI.id)) {
            labelResId = R.string.nature_envi;
        } else if (Intrinsics.areEqual(categoryId, NewsCategory.HEALTH.id)) {
            labelResId = R.string.health;
        } else if (Intrinsics.areEqual(categoryId, NewsCategory.POLITICS.id)) {
            labelResId = R.string.politics;
        } else if (Intrinsics.areEqual(categoryId, NewsCategory.CRAZY.id)) {
            labelResId = R.string.crazy_news;
        } else if (Intrinsics.areEqual(categoryId, NewsCategory.TECHNOLOGY.id)) {
            labelResId = R.string.technology;
        } else if (Intrinsics.areEqual(categoryId, NewsCategory.DIVERSE.id)) {
            labelResId = R.string.diverse;
        } else if (Intrinsics.areEqual(categoryId, NewsCategory.BOOKMARKS.id)) {
            labelResId = R.string.bookmarked;
        } else if (Intrinsics.areEqual(categoryId, NewsCategory.EVENTS.id)) {
            labelResId = R.string.events;
        } else if (Intrinsics.areEqual(categoryId, NewsCategory.WEATHER.id)) {
            labelResId = R.string.weather;
        } else if (Intrinsics.areEqual(categoryId, NewsCategory.SOCIAL.id)) {
            labelResId = R.string.social;
        } else if (Intrinsics.areEqual(categoryId, NewsCategory.SETTINGS.id)) {
            labelResId = R.string.settings;
        } else {
            // Returning here skips getString, so an unknown id is never looked up as a resource.
            // MenuItemAdapter then shows that raw id as a title.
            return categoryId;
        }
        // getString resolves against the context's current configuration, so the label follows the
        // device language.
        label = context.getString(labelResId);
        return label;
    }
    
}
