package com.draleren.expressnews.comment;

import android.os.Bundle;

import com.draleren.expressnews.dealdetail.DealCommentsFragment;
import com.mb.library.ui.activity.BaseSimpleAppCompatAct;

import de.com.belvonor.android.R;

/**
 * One comment's thread on its own screen (Navigator.openCommentDetail): the comment and its
 * replies, with the input to answer them. Extras: resId, commentId, eventId.
 */
public class CommentsActivity extends BaseSimpleAppCompatAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        if (savedInstanceState == null) {
            Bundle extra = new Bundle();
            extra.putString("extra_comment_id", getIntent().getStringExtra("commentId"));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.comments_container, DealCommentsFragment.newInstance(
                            getIntent().getStringExtra("resId"), getIntent().getIntExtra("eventId", 0), extra))
                    .commit();
        }
    }
}
