package com.draleren.expressnews.user.profile;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.draleren.expressnews.dataengine.user.model.CollectionResponse;
import com.draleren.expressnews.user.collection.OtherCollectionListFragment;

import java.util.Collections;

import io.reactivex.rxjava3.core.Observable;
import repository.FavoritesRepository;

/**
 * One tab of a user's profile: the user's items of one type (1 events, 2 recommended dishes,
 * 3 comments and reposts, 5 guides, 6 disclosures, 7 public tests, 8 albums), 20 a page, each
 * later page after the last row's time.
 */
public class UserEventsFragment extends OtherCollectionListFragment {
    private String userId;
    private int type;

    public static UserEventsFragment newInstance(String userId, String userName, int type) {
        UserEventsFragment fragment = new UserEventsFragment();
        Bundle args = new Bundle();
        args.putString("userId", userId);
        args.putString("userName", userName);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getString("userId");
            type = getArguments().getInt("type");
        }
    }

    @Override
    protected Observable<CollectionResponse> requestPage(int page) {
        long lastTime = page == 1 || items.isEmpty() ? 0 : items.get(items.size() - 1).getPageLastTime();
        return FavoritesRepository.getInstance(null).fetchMoonShows(userId, Collections.singletonList(type), lastTime, page, 20);
    }

    /** Drops the deleted moment from the list; true when this tab held it. */
    public boolean removeMoment(String momentId) {
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).getId(), momentId)) {
                items.remove(i);
                if (adapter != null) {
                    adapter.setItems(items);
                }
                return true;
            }
        }
        return false;
    }
}
