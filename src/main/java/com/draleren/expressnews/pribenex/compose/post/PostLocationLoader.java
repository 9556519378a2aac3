package com.draleren.expressnews.pribenex.compose.post;

import android.content.Context;

import androidx.annotation.Nullable;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.GeoAddress;
import com.draleren.expressnews.dataengine.ugc.UgcRepository;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Looks up places by keyword for the tag search (GET address search, first PAGE_SIZE results) and
 * hands them to the LocationCallback with the caller's request id, so a late reply can be told
 * from the latest one. A failed search hands on null.
 */
public class PostLocationLoader {

    public interface LocationCallback {
        void onLocationsLoaded(@Nullable List<GeoAddress> list, Object requestId);
    }

    private static final int PAGE_SIZE = 20;

    private final CompositeDisposable disposables = new CompositeDisposable();

    public PostLocationLoader(Context context) {
    }

    /** global searches places everywhere, otherwise near the user. */
    public void searchLocations(String keyword, boolean global, Object requestId, LocationCallback callback) {
        disposables.add(UgcRepository.getInstance().searchAddresses(1, PAGE_SIZE, keyword, global)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> callback.onLocationsLoaded(toList(response), requestId),
                        error -> callback.onLocationsLoaded(null, requestId)));
    }

    /** Ends the searches still under way; their callbacks are not called. */
    public void release() {
        disposables.clear();
    }

    private static List<GeoAddress> toList(ApiResponse2<ArrayList<GeoAddress>> response) {
        return response != null && response.isSuccess() ? response.getData() : null;
    }
}
