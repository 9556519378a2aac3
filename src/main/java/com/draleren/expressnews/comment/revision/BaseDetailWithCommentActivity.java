package com.draleren.expressnews.comment.revision;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.draleren.expressnews.comment.CommentsBaseFragment;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.mb.library.ui.widget.MyViewPager;

import java.util.concurrent.atomic.AtomicInteger;

import bus.EventBus;
import commentevent.CommentPostEvent;
import de.com.belvonor.android.R;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * A detail page with its comments: the detail fragment and the comments fragment side by side in a
 * pager, swiped between. Each page gets its own event id (mCurrentUserID), which its fragments put
 * on the events they post, so the page hears only its own (handleEvent; a CommentPostEvent that it leaves
 * opens the comments).
 *
 * Subclasses make the two fragments and name the page's target under one of two sets of names:
 * createFragment / createCommentFragment / getTargetId, or createMainFragment /
 * createCommentsFragment / getDealId; each name of a pair hands on to the other.
 */
public abstract class BaseDetailWithCommentActivity extends SlideBackAppCompatActivity {
    private static final AtomicInteger NEXT_EVENT_ID = new AtomicInteger(1);
    private static final String KEY_EVENT_ID = "detail_with_comment_event_id";

    protected int mCurrentUserID = NEXT_EVENT_ID.getAndIncrement();
    protected String mCurrentTargetID;
    protected MyViewPager mTouchLayout;
    private Fragment comments;
    private Disposable eventSubscription;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_with_comment);
        mTouchLayout = findViewById(R.id.detail_comment_pager);
        if (savedInstanceState != null) {
            mCurrentUserID = savedInstanceState.getInt(KEY_EVENT_ID, mCurrentUserID);
        }

        Intent intent = getIntent();
        mCurrentTargetID = getTargetId(intent);
        Fragment main = createFragment(intent, mCurrentTargetID, mCurrentUserID);
        comments = createCommentFragment(intent, mCurrentTargetID, mCurrentUserID, intent.getExtras());
        mTouchLayout.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? main : comments;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                if (position == 1) {
                    comments = fragment;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });

        eventSubscription = EventBus.getInstance().toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    if (!handleEvent(event) && event instanceof CommentPostEvent) {
                        onCommentPost((CommentPostEvent) event);
                    }
                });
    }

    /** The detail's 评论 or reply on this page: the comments show, scrolled to the comment named, as on a deal's page. */
    private void onCommentPost(CommentPostEvent event) {
        if (event.getPageId() == mCurrentUserID) {
            showComments(true);
            if (comments instanceof CommentsBaseFragment) {
                ((CommentsBaseFragment<?>) comments).scrollToComment(event.getCommentId(), event.isRoot());
            }
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_EVENT_ID, mCurrentUserID);
    }

    @Override
    protected void onDestroy() {
        if (eventSubscription != null) {
            eventSubscription.dispose();
        }
        super.onDestroy();
    }

    /** Shows the comments (true) or the detail (false). */
    public void showComments(boolean show) {
        mTouchLayout.setCurrentItem(show ? 1 : 0, true);
    }

    protected Fragment createFragment(Intent intent, String targetId, int eventId) {
        return createMainFragment(intent, targetId, eventId);
    }

    protected Fragment createMainFragment(Intent intent, String dealId, int eventId) {
        return createFragment(intent, dealId, eventId);
    }

    protected Fragment createCommentFragment(Intent intent, String targetId, int eventId, Bundle extras) {
        return createCommentsFragment(intent, targetId, eventId, extras);
    }

    protected Fragment createCommentsFragment(Intent intent, String dealId, int eventId, Bundle extras) {
        return createCommentFragment(intent, dealId, eventId, extras);
    }

    protected String getTargetId(Intent intent) {
        return getDealId(intent);
    }

    protected String getDealId(Intent intent) {
        return getTargetId(intent);
    }

    /** An event posted on the EventBus; true when this page handled it. */
    protected boolean handleEvent(Object event) {
        return false;
    }
}
