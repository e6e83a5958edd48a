package app.news.labels;

import android.content.Context;

import app.ui.base.NewsCategory;

import kotlin.jvm.internal.Intrinsics;

import nl.sentongo.ireland.R;

/**
 * Ids are compared with a null-tolerant equality, so a null id matches no category.
 */
public final class NewsLabels {

    // Maps a category id to its button name; unknown ids are returned unchanged
    public static final String getButtonName(String NCatID) {
        String dictEntryID;
        if (Intrinsics.areEqual(NCatID, NewsCategory.LOCAL.id)) {
            dictEntryID = "LocalNewsButton";
        } else if (Intrinsics.areEqual(NCatID, NewsCategory.INTERNATIONAL.id)) {
            dictEntryID = "InternationalNewsButton";
        } else if (Intrinsics.areEqual(NCatID, NewsCategory.SPORTS.id)) {
            dictEntryID = "SportsNewsButton";
        } else if (Intrinsics.areEqual(NCatID, NewsCategory.BUSINESS.id)) {
            dictEntryID = "BusinessNewsButton";
        } else if (Intrinsics.areEqual(NCatID, NewsCategory.ENTERTAINMENT.id)) {
            dictEntryID = "EntertainmentNewsButton";
        } else if (Intrinsics.areEqual(NCatID, NewsCategory.LIFE_FASH.id)) {
            dictEntryID = "LifeStyleFashionNewsButton";
        } else if (Intrinsics.areEqual(NCatID, NewsCategory.SCIENCE.id)) {
            dictEntryID = "ScienceNewsButton";
        } else if (Intrinsics.areEqual(NCatID, NewsCategory.NATURE_ENVI.id)) {
            dictEntryID = "NatureEnvironmentNewsButton";
        } else if (Intrinsics.areEqual(NCatID, NewsCategory.HEALTH.id)) {
            dictEntryID = "HealthNewsButton";
        } else if (Intrinsics.areEqual(NCatID, NewsCategory.POLITICS.id)) {
            dictEntryID = "PoliticsNewsButton";
        } else if (Intrinsics.areEqual(NCatID, NewsCategory.CRAZY.id)) {
            dictEntryID = "CrazyNewsButton";
        } else if (Intrinsics.areEqual(NCatID, NewsCategory.TECHNOLOGY.id)) {
            dictEntryID = "TechnologyNewsButton";
        } else if (Intrinsics.areEqual(NCatID, NewsCategory.DIVERSE.id)) {
            dictEntryID = "DiverseNewsButton";
        } else if (Intrinsics.areEqual(NCatID, NewsCategory.BOOKMARKS.id)) {
            dictEntryID = "BookmarksButton";
        } else if (Intrinsics.areEqual(NCatID, NewsCategory.EVENTS.id)) {
            dictEntryID = "EventsButton";
        } else if (Intrinsics.areEqual(NCatID, NewsCategory.WEATHER.id)) {
            dictEntryID = "WeatherButton";
        } else if (Intrinsics.areEqual(NCatID, NewsCategory.SOCIAL.id)) {
            dictEntryID = "SocialButton";
        } else if (Intrinsics.areEqual(NCatID, NewsCategory.SETTINGS.id)) {
            dictEntryID = "SettingsButton";
        } else {
            // Unknown ids, including null, pass through, so the result is null only for a null
            // input.
            dictEntryID = NCatID;
        }
        return dictEntryID;
    }
    
    // Maps a category id to its localized label; unknown ids are returned unchanged
    public static final String getLabel(Context context, String ncatity) {
        int resString;
        String dictTranslation;
        if (Intrinsics.areEqual(ncatity, NewsCategory.LOCAL.id)) {
            resString = R.string.local;
        } else if (Intrinsics.areEqual(ncatity, NewsCategory.INTERNATIONAL.id)) {
            resString = R.string.international;
        } else if (Intrinsics.areEqual(ncatity, NewsCategory.SPORTS.id)) {
            resString = R.string.sports;
        } else if (Intrinsics.areEqual(ncatity, NewsCategory.BUSINESS.id)) {
            resString = R.string.business;
        } else if (Intrinsics.areEqual(ncatity, NewsCategory.ENTERTAINMENT.id)) {
            resString = R.string.entertainment;
        } else if (Intrinsics.areEqual(ncatity, NewsCategory.LIFE_FASH.id)) {
            resString = R.string.life_fash;
        } else if (Intrinsics.areEqual(ncatity, NewsCategory.SCIENCE.id)) {
            resString = R.string.science;
        } else if (Intrinsics.areEqual(ncatity, NewsCategory.NATURE_ENVI.id)) {
            resString = R.string.nature_envi;
        } else if (Intrinsics.areEqual(ncatity, NewsCategory.HEALTH.id)) {
            resString = R.string.health;
        } else if (Intrinsics.areEqual(ncatity, NewsCategory.POLITICS.id)) {
            resString = R.string.politics;
        } else if (Intrinsics.areEqual(ncatity, NewsCategory.CRAZY.id)) {
            resString = R.string.crazy_news;
        } else if (Intrinsics.areEqual(ncatity, NewsCategory.TECHNOLOGY.id)) {
            resString = R.string.technology;
        } else if (Intrinsics.areEqual(ncatity, NewsCategory.DIVERSE.id)) {
            resString = R.string.diverse;
        } else if (Intrinsics.areEqual(ncatity, NewsCategory.BOOKMARKS.id)) {
            resString = R.string.bookmarked;
        } else if (Intrinsics.areEqual(ncatity, NewsCategory.EVENTS.id)) {
            resString = R.string.events;
        } else if (Intrinsics.areEqual(ncatity, NewsCategory.WEATHER.id)) {
            resString = R.string.weather;
        } else if (Intrinsics.areEqual(ncatity, NewsCategory.SOCIAL.id)) {
            resString = R.string.social;
        } else if (Intrinsics.areEqual(ncatity, NewsCategory.SETTINGS.id)) {
            resString = R.string.settings;
        } else {
            // Returns before any string lookup, so unknown ids are shown untranslated and a null
            // id yields null.
            return ncatity;
        }
        // Only the category ids matched above reach here, each with its own string resource.
        dictTranslation = context.getString(resString);
        return dictTranslation;
    }
    
}
