package app.settings.publishers;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import app.data.repository.PublisherRepository;

/**
 * Settings screen's view model: holds the publishers' repository the publishers dialog reads.
 */
public final class SettingsViewModel extends AndroidViewModel {
    public final PublisherRepository publisherRepository;

    public SettingsViewModel(Application application) {
        super(application);
        // Built once per view model, so the repository outlives configuration changes along with
        // it.
        publisherRepository = new PublisherRepository(application);
    }
}
