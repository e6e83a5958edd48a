/*
 * Builds the settings screen as a RecyclerView list of cards for app info, theme and content
 * maintenance, followed by a spacer. The constructor fixes the item list, and getItemViewType asks
 * each item for its view type. onCreateViewHolder turns types 0, 1 and 2 into the about, theme and
 * maintenance holders, and any other type becomes a spacer. onBindViewHolder fills each holder
 * from string resources and AppPreferences. The holders wire their own click listeners once, when
 * they are created; theme choices leave the adapter only as EventBus events, and saved values are
 * read back from AppPreferences on every bind.
 */
package app.settings.adapter;

import android.content.Context;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.news.core.data.prefs.AppPreferences;
import app.settings.items.AboutItem;
import app.settings.items.MaintenanceItem;
import app.settings.items.SettingsItem;
import app.settings.items.SpacerItem;
import app.settings.items.ThemeItem;
import common.helpers.Helpers;
import common.view.ViewUtils;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import nl.sentongo.ireland.R;

public final class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used only to resolve string resources while binding; the view holders never use it.
     */
    public final Context context;
    /**
     * Holds one entry per row in display order; here its only job is to supply each position's
     * view type.
     */
    public final List<SettingsItem> items;

    public SettingsAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
        // Insertion order is row order, so position 0 is the about card and position 4 is the
        // spacer.
        items.add(new AboutItem());
        items.add(new ThemeItem());
        items.add(new MaintenanceItem());
        items.add(new ThemeItem());
        items.add(new SpacerItem());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;

        // Types are matched as bare ints, so they must agree with what the item classes return
        // from getItemViewType; for example, an item reporting 2 gets the maintenance layout and
        // holder.
        if (viewType == 0) {
            View view = ViewUtils.inflate(parent, R.layout.item_about, parent, false);
            viewHolder = new AboutViewHolder(view);
        } else if (viewType == 1) {
            View view = ViewUtils.inflate(parent, R.layout.item_theme, parent, false);
            viewHolder = new ThemeViewHolder(view);
        } else if (viewType == 2) {
            View view = ViewUtils.inflate(parent, R.layout.item_maintenance, parent, false);
            viewHolder = new MaintenanceViewHolder(view);
        } else {
            // We default to the SpacerViewHolder
            View view = ViewUtils.inflate(parent, R.layout.item_settings_spacer, parent, false);
            viewHolder = new SpacerViewHolder(view);
        }

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Dispatch goes by the holder's own view type rather than by position, so a recycled
        // holder is filled as the kind it was created as.
        if (holder.getItemViewType() == 0) {

            // The instanceof guard makes a mismatch between type and holder bind nothing instead
            // of throwing a ClassCastException.
            if (!(holder instanceof AboutViewHolder)) return;

            // The version suffix is formatted into the string resource, and the result is passed
            // through fromHtml to produce a Spanned.
            Spanned appVersion = HtmlCompat.fromHtml(
                context.getString(
                    R.string.settings_about_app_version,
                    " v3.4.1 (b59)"
                ),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            );

            ((AboutViewHolder) holder).appVersionText.setText(appVersion);

        } else if (holder.getItemViewType() == 1) {

            if (holder instanceof ThemeViewHolder) {

                // 0 = light theme, 1 = dark theme
                int appTheme = AppPreferences.getTheme();

                // A stored value other than 0 or 1 checks neither button and leaves the group's
                // current check as it was.
                if (appTheme == 0) {
                    ((ThemeViewHolder) holder).themeGroup.check(R.id.rb_theme_light);
                } else if (appTheme == 1) {
                    ((ThemeViewHolder) holder).themeGroup.check(R.id.rb_theme_dark);
                }

            }

        } else if (holder.getItemViewType() == 2) {

            if (!(holder instanceof MaintenanceViewHolder)) return;

            // Starts as an empty Spanned, so the TextView is cleared when the stored frequency
            // matches none of the three options.
            Spanned refreshFrequencyText = HtmlCompat.fromHtml("", HtmlCompat.FROM_HTML_MODE_LEGACY);

            // All three labels are loaded up front, but only the one matching the stored frequency
            // is formatted into the title string.
            String fast = context.getString(R.string.settings_maintenance_refresh_freq_fast);
            String medium = context.getString(R.string.settings_maintenance_refresh_freq_medium);
            String slow = context.getString(R.string.settings_maintenance_refresh_freq_slow);

            long refreshFrequency = AppPreferences.getRefreshFrequency();

            // Each branch compares the stored long with an enum constant's value and inserts that
            // option's label into the title resource; for example, a stored value equal to
            // MEDIUM.value gives the title formatted with the medium label.
            if (refreshFrequency == RefreshFrequency.FAST.value) {
                refreshFrequencyText = HtmlCompat.fromHtml(context.getString(R.string.settings_maintenance_refresh_title, fast), HtmlCompat.FROM_HTML_MODE_LEGACY);
            } else if (refreshFrequency == RefreshFrequency.MEDIUM.value) {
                refreshFrequencyText = HtmlCompat.fromHtml(context.getString(R.string.settings_maintenance_refresh_title, medium), HtmlCompat.FROM_HTML_MODE_LEGACY);
            } else if (refreshFrequency == RefreshFrequency.SLOW.value) {
                refreshFrequencyText = HtmlCompat.fromHtml(context.getString(R.string.settings_maintenance_refresh_title, slow), HtmlCompat.FROM_HTML_MODE_LEGACY);
            }

            ((MaintenanceViewHolder) holder).refreshText.setText(refreshFrequencyText);

            // Follows the same pattern as the refresh text: it stays empty unless the stored age
            // equals one of the four ContentAge values.
            Spanned contentAgeText = HtmlCompat.fromHtml("", HtmlCompat.FROM_HTML_MODE_LEGACY);

            String two = context.getString(R.string.settings_maintenance_content_age_2);
            String three = context.getString(R.string.settings_maintenance_content_age_3);
            String five = context.getString(R.string.settings_maintenance_content_age_5);
            String seven = context.getString(R.string.settings_maintenance_content_age_7);

            long contentAge = AppPreferences.getContentAge();

            // For example, a stored age equal to DAYS_5.value puts the five-day label into the
            // content age title; any other number leaves the text empty.
            if (contentAge == ContentAge.DAYS_2.value) {
                contentAgeText = HtmlCompat.fromHtml(context.getString(R.string.settings_maintenance_content_age_title, two), HtmlCompat.FROM_HTML_MODE_LEGACY);
            } else if (contentAge == ContentAge.DAYS_3.value) {
                contentAgeText = HtmlCompat.fromHtml(context.getString(R.string.settings_maintenance_content_age_title, three), HtmlCompat.FROM_HTML_MODE_LEGACY);
            } else if (contentAge == ContentAge.DAYS_5.value) {
                contentAgeText = HtmlCompat.fromHtml(context.getString(R.string.settings_maintenance_content_age_title, five), HtmlCompat.FROM_HTML_MODE_LEGACY);
            } else if (contentAge == ContentAge.DAYS_7.value) {
                contentAgeText = HtmlCompat.fromHtml(context.getString(R.string.settings_maintenance_content_age_title, seven), HtmlCompat.FROM_HTML_MODE_LEGACY);
            }

            ((MaintenanceViewHolder) holder).contentAgeText.setText(contentAgeText);

        }

    }

    @Override
    public int getItemCount() {
        // The count is fixed at 5, which equals the five items the constructor adds; a larger
        // count would make getItemViewType index past the end of the list and throw.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // Delegates to the item at that position, so the list order decides which layout each row
        // gets.
        return items.get(position).getItemViewType();
    }

    /**
     * Holds the version text and five link cards; each card gets the AboutClickListeners constant
     * for its section when the holder is created, so binding only has to set the version text.
     */
    public final class AboutViewHolder extends RecyclerView.ViewHolder {

        // Views
        public final TextView appVersionText;
        public final CardView contactSupportCard;
        public final CardView copyrightCard;
        public final CardView disclaimerCard;
        public final CardView privacyTermsCard;
        public final CardView publishersCard;

        public AboutViewHolder(View view) {
            super(view);

            appVersionText = view.findViewById(R.id.tv_about_app_version);
            publishersCard = view.findViewById(R.id.cv_about_publishers);
            contactSupportCard = view.findViewById(R.id.cv_about_contact_support);
            copyrightCard = view.findViewById(R.id.cv_about_copyright);
            disclaimerCard = view.findViewById(R.id.cv_about_disclaimer);
            privacyTermsCard = view.findViewById(R.id.cv_about_privacy_terms);

            publishersCard.setOnClickListener(AboutClickListeners.PUBLISHERS);
            contactSupportCard.setOnClickListener(AboutClickListeners.CONTACT_SUPPORT);
            copyrightCard.setOnClickListener(AboutClickListeners.COPYRIGHT);
            disclaimerCard.setOnClickListener(AboutClickListeners.DISCLAIMER);
            privacyTermsCard.setOnClickListener(AboutClickListeners.PRIVACY_TERMS);

        }

    }

    /**
     * Holds the light and dark radio group; its listener reports the user's choice, and the bind
     * step sets which button is checked.
     */
    public final class ThemeViewHolder extends RecyclerView.ViewHolder {

        // Views
        public final RadioGroup themeGroup;
        public final RadioButton lightThemeButton;
        public final RadioButton darkThemeButton;

        public ThemeViewHolder(View view) {
            super(view);

            this.themeGroup = view.findViewById(R.id.rg_app_theme);
            this.lightThemeButton = view.findViewById(R.id.rb_theme_light);
            this.darkThemeButton = view.findViewById(R.id.rb_theme_dark);

            // Clicks for RadioGroup Buttons
            themeGroup.setOnCheckedChangeListener((group, checkedId) -> {

                // The isPressed check separates user taps from the check() calls in
                // onBindViewHolder, which also fire this listener; without it, every bind would
                // track an event and post a theme change.
                if (lightThemeButton.isPressed() || darkThemeButton.isPressed()) {

                    // Only the two theme button ids are handled; any other id does nothing.
                    switch (checkedId) {

                        case R.id.rb_theme_light:
                            // The analytics event is tracked before the theme change is posted.
                            Helpers.trackEvent("Theme-Light");
                            // Posts the theme change through EventBus; the adapter only reports the
                            // choice and does not store it.
                            EventBus.getDefault().post(new ThemeChangedEvent(AppTheme.LIGHT));
                            break;

                        case R.id.rb_theme_dark:
                            Helpers.trackEvent("Theme-Dark");
                            EventBus.getDefault().post(new ThemeChangedEvent(AppTheme.DARK));
                            break;

                    }
                }
            });
        }
    }

    /**
     * Holds the refresh frequency and content age texts plus three tappable cards; the texts are
     * filled on bind from AppPreferences.
     */
    public final class MaintenanceViewHolder extends RecyclerView.ViewHolder {

        // ViewID
        public final CardView refreshCard;
        public final TextView refreshText;
        public final CardView contentAgeCard;
        public final TextView contentAgeText;
        public final CardView resetCard;

        public MaintenanceViewHolder(View view) {
            super(view);

            // The TextViews must be assigned before the card listeners are built, because the
            // refresh and content age listeners are constructed with them.
            refreshText = view.findViewById(R.id.tv_maintenance_refresh);
            contentAgeText = view.findViewById(R.id.tv_maintenance_content_age);

            refreshCard = view.findViewById(R.id.cv_maintenance_refresh);
            contentAgeCard = view.findViewById(R.id.cv_maintenance_content_age);
            resetCard = view.findViewById(R.id.cv_maintenance_reset);

            // Set click listeners for the three option buttons
            refreshCard.setOnClickListener(new RefreshClickListener(refreshText));
            contentAgeCard.setOnClickListener(new ContentAgeClickListener(contentAgeText));
            // Reset uses one shared listener instance, while the other two cards get a new
            // listener for each holder.
            resetCard.setOnClickListener(ResetClickListener.INSTANCE);

        }
    }

    /**
     * Inflates the spacer layout and binds nothing; onBindViewHolder has no branch for it.
     */
    public final class SpacerViewHolder extends RecyclerView.ViewHolder {

        public SpacerViewHolder(View view) {
            super(view);
        }

    }

}
