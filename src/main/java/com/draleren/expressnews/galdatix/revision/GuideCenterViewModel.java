package com.draleren.expressnews.galdatix.revision;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Events from the guides tab to its guide centre, shared through the activity: the tab was shown
 * (the centre reports its page view) and the tab was tapped again (the centre reloads its page).
 */
public class GuideCenterViewModel extends ViewModel {

    private final MutableLiveData<Object> trackEvent = new MutableLiveData<>();
    private final MutableLiveData<Object> refreshEvent = new MutableLiveData<>();

    public LiveData<Object> getTrackEvent() {
        return trackEvent;
    }

    public LiveData<Object> getRefreshEvent() {
        return refreshEvent;
    }

    public void postLoad(Object event) {
        trackEvent.postValue(event);
    }

    public void postReload(Object event) {
        refreshEvent.postValue(event);
    }
}
