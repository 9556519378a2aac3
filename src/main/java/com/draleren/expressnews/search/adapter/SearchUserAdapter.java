package com.draleren.expressnews.search.adapter;

import android.app.Activity;

import com.alibaba.android.vlayout.LayoutHelper;

/**
 * The users found by a search: the rows of a user list (avatar, name, level, follow button); a
 * tap opens the user's profile and is then handed to the item listener.
 */
public class SearchUserAdapter extends FansListAdapter {

    public SearchUserAdapter(Activity activity, LayoutHelper layoutHelper) {
        super(activity, layoutHelper);
    }
}
