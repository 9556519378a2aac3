/*
 * Binds UserInfo rows for a vlayout delegate list, each with avatar, name, level, an optional
 * follow button and a divider. A tap on a row opens that user's profile through Navigator and then
 * reports the position and user to onItemClickListener. The follow button is handled by
 * FollowClickListener, whose callback rebinds the button to the user's state.
 */
package com.draleren.expressnews.search.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.model.share.UserInfo;
import app.route.Navigator;

import com.mb.library.ui.adapter.BaseSubAdapter;
import com.draleren.expressnews.viewholder.search.FansListViewHolder;

import follow.FollowClickListener;

public class FansListAdapter extends BaseSubAdapter<UserInfo> {
    private Activity activity;
    /**
     * Read at bind time, so setFollowButtonVisible should be called before rows are bound; false
     * hides the button on rows bound afterwards.
     */
    private boolean showFollowButton = true;
    private boolean hideDivider = false;

    @Override
    public int getItemViewType(int position) {
        return 24;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 24) {
            return new FansListViewHolder(context, parent);
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    public FansListAdapter(Activity activity, com.alibaba.android.vlayout.LayoutHelper layoutHelper) {
        super(activity, layoutHelper);
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int itemViewType = getItemViewType(position);
        if (itemViewType == 24) {
            final FansListViewHolder viewHolder = (FansListViewHolder) holder;
            final UserInfo userInfo = dataList.get(position);
            // A null entry keeps its slot but the row is set to GONE, so it takes no space.
            if (null != userInfo) {
                viewHolder.itemView.setVisibility(View.VISIBLE);
                viewHolder.itemView.setOnClickListener(view -> onItemClick(userInfo, position, view));
                viewHolder.avatarView.setUser(userInfo);
                viewHolder.nameView.setText(userInfo.getName());
                viewHolder.levelView.setText(userInfo.getLevel());

                if (showFollowButton) {
                    viewHolder.followButton.bindUser(userInfo, true);
                    // After a follow or unfollow, the callback rebinds this holder with the same
                    // UserInfo so the button shows the new state.
                    viewHolder.followButton.setOnClickListener(new FollowClickListener(context, userInfo, () -> refreshFollowState(viewHolder, userInfo)));
                } else {
                    viewHolder.followButton.setVisibility(View.GONE);
                }
            } else {
                viewHolder.itemView.setVisibility(View.GONE);
            }

            // The last row never shows a divider; other rows show one unless hideDivider is true.
            if (position == getItemCount() - 1) {
                viewHolder.divider.setVisibility(View.GONE);
            } else if (hideDivider) {
                viewHolder.divider.setVisibility(View.GONE);
            } else {
                viewHolder.divider.setVisibility(View.VISIBLE);
            }
        }
    }

    private void onItemClick(UserInfo userInfo, int position, View view) {
        // The profile opens before the listener is notified, and it opens even when no listener is
        // set.
        Navigator.openUserProfile(activity, userInfo.getId());
        if (null != onItemClickListener) {
            onItemClickListener.onItemClick(position, userInfo);
        }
    }

    private static void refreshFollowState(FansListViewHolder viewHolder, UserInfo userInfo) {
        viewHolder.followButton.bindUser(userInfo, true);
    }

    public void setFollowButtonVisible(boolean visible) {
        showFollowButton = visible;
    }
}
