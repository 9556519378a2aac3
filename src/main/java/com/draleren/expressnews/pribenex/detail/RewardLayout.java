/*
 * A vertical layout, inflated from guides_reward_layout, for rewarding an author with points. The
 * constructor wires three buttons to fixed scores, and each tap checks the listener and the
 * sign-in state at that moment. setResInfo fills in the author's name and avatar. setStatistics
 * makes the layout visible and fills the summary text and up to five avatars of users who gave.
 * The owner sets the listener and calls both setters; this class fetches no data itself.
 */
package com.draleren.expressnews.pribenex.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.model.share.UserInfo;
import account.UserSession;
import de.com.belvonor.android.R;
import image.ImageLoader;
import v.RewardResponse;

/**
 * Rewarding a post's or guide's author with points: the author, three amounts to give, and how
 * many users gave how many points so far with some of their avatars. Giving needs a signed-in
 * user; otherwise the listener is asked to sign in.
 */
public class RewardLayout extends LinearLayout {

    /**
     * Scores in the same order as SCORE_VIEWS: the first button gives 1 point, the second 5 and
     * the third 10. The loop runs over SCORE_VIEWS and indexes SCORES, so both arrays must stay
     * the same length.
     */
    private static final int[] SCORES = {1, 5, 10};
    private static final int[] SCORE_VIEWS = {R.id.reward_score_1, R.id.reward_score_2, R.id.reward_score_3};
    /**
     * Five avatar slots. setStatistics fills one slot per avatar url and hides the rest, so any
     * avatars beyond five are not shown.
     */
    private static final int[] AVATAR_VIEWS = {R.id.reward_avatar_1, R.id.reward_avatar_2, R.id.reward_avatar_3,
            R.id.reward_avatar_4, R.id.reward_avatar_5};

    public interface RewardClickListener {
        void onRewardClick(int rewardScore);

        void onLoginRequired();
    }

    private RewardClickListener rewardClickListener;

    public RewardLayout(Context context) {
        this(context, null);
    }

    public RewardLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.guides_reward_layout, this);
        for (int i = 0; i < SCORE_VIEWS.length; i++) {
            // Copied into a final local so that each lambda keeps its own score.
            final int score = SCORES[i];
            TextView button = findViewById(SCORE_VIEWS[i]);
            button.setText(getResources().getString(R.string.guides_reward_score, score));
            button.setOnClickListener(v -> {
                // Without a listener a tap does nothing, not even the sign-in prompt.
                if (rewardClickListener == null) {
                    return;
                }
                // The sign-in state is read on every tap, so signing in after the layout is built
                // takes effect without rebuilding it.
                if (UserSession.isLoggedIn()) {
                    rewardClickListener.onRewardClick(score);
                } else {
                    rewardClickListener.onLoginRequired();
                }
            });
        }
    }

    public void setOnRewardClickListener(RewardClickListener listener) {
        this.rewardClickListener = listener;
    }

    /** The author the points go to. */
    public void setResInfo(UserInfo author) {
        ImageView avatar = findViewById(R.id.reward_author_avatar);
        TextView name = findViewById(R.id.reward_author_name);
        // A null author clears the name and passes a null url to the loader, with account_avatar
        // as the placeholder.
        name.setText(author != null ? author.getName() : null);
        ImageLoader.loadAvatar(getContext(), R.drawable.account_avatar, avatar, author != null ? author.getAvatar() : null);
    }

    /** Shows the layout (hidden until its statistics come) with who rewarded and the points in all. */
    public void setStatistics(RewardResponse.RewardStatistics statistics) {
        // The layout becomes visible on every call, even when statistics is null.
        setVisibility(VISIBLE);
        TextView summary = findViewById(R.id.reward_summary);
        // Null statistics give a summary of 0 users and 0 points and hide all five avatar slots.
        int count = statistics != null ? statistics.getRewardNum() : 0;
        int total = statistics != null ? statistics.getTotalScore() : 0;
        summary.setText(getResources().getString(R.string.guides_reward_summary, count, total));
        for (int i = 0; i < AVATAR_VIEWS.length; i++) {
            ImageView avatar = findViewById(AVATAR_VIEWS[i]);
            // For example, with 2 avatar urls, slots 0 and 1 show them and slots 2 to 4 are
            // hidden.
            boolean has = statistics != null && statistics.getAvatars() != null && i < statistics.getAvatars().size();
            avatar.setVisibility(has ? VISIBLE : GONE);
            if (has) {
                ImageLoader.loadAvatar(getContext(), R.drawable.account_avatar, avatar, statistics.getAvatars().get(i));
            }
        }
    }
}
