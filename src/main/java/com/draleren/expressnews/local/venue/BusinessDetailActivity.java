/*
 * Hosts a venue detail screen with a comment pane by filling in the hooks of
 * BaseDetailWithCommentActivity. The detail fragment and the comment target are both keyed by an
 * id read from the launching intent, where localId wins over businessId. Later VenueChangedEvent
 * posts for the current user can replace that target id, and PagerScrollEvent posts toggle
 * scrolling of mTouchLayout.
 */
package com.draleren.expressnews.local.venue;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.draleren.expressnews.comment.fragment.LocalBusinessCommentsFragment;
import com.draleren.expressnews.comment.revision.BaseDetailWithCommentActivity;

public class BusinessDetailActivity extends BaseDetailWithCommentActivity {

    @Override
    protected Fragment createFragment(Intent intent, String dmContent, int userID) {
        // Only one id reaches the fragment: when both extras exist, localId is passed and
        // businessId stays null.
        String localId = null;
        String businessId = null;
        if (intent.hasExtra("localId")) {
            localId = intent.getStringExtra("localId");
        } else if (intent.hasExtra("businessId")) {
            businessId = intent.getStringExtra("businessId");
        }
        // visibility is optional and is passed as null when the extra is missing.
        String visibility = null;
        if (intent.hasExtra("visibility")) {
            visibility = intent.getStringExtra("visibility");
        }
        return BusinessDetailFragment.newInstance(businessId, localId, visibility, userID);
    }

    @Override
    protected Fragment createCommentFragment(Intent intent, String dmContent, int userID, Bundle bundle) {
        return LocalBusinessCommentsFragment.newInstance(dmContent, null, userID, bundle);
    }

    @Override
    protected String getTargetId(Intent intent) {
        String targetId = null;
        if (intent.hasExtra("localId")) {
            targetId = intent.getStringExtra("localId");
        } else if (intent.hasExtra("businessId")) {
            targetId = intent.getStringExtra("businessId");
        }
        return targetId;
    }

    @Override
    protected boolean handleEvent(Object event) {
        // Both event types return true even when the user id differs, so they count as handled for
        // every user; only matching ones change state.
        if (event instanceof events.VenueChangedEvent) {
            events.VenueChangedEvent ve = (events.VenueChangedEvent) event;
            if (ve.getUserId() == mCurrentUserID && ve.getVenue() != null) {
                this.mCurrentTargetID = ve.getVenue().getId();
            }
            return true;
        } else if (event instanceof event.PagerScrollEvent) {
            event.PagerScrollEvent te = (event.PagerScrollEvent) event;
            if (te.getUserId() == mCurrentUserID) {
                mTouchLayout.setEnableScroll(te.isEnableScroll());
            }
            return true;
        }
        return false;
    }
}
