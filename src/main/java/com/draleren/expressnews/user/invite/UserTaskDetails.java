/*
 * A vertical LinearLayout that inflates view_user_task_details into itself and keeps its four text
 * views. bindTask fills the task's state and expiry and turns the rule and contact texts into
 * links.
 */
package com.draleren.expressnews.user.invite;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draleren.expressnews.dataengine.user.model.RewardInfo;

import app.route.Navigator;
import de.com.belvonor.android.R;

/** The new user's reward task: its state and expiry, with the rules and the contact page. */
public class UserTaskDetails extends LinearLayout {
    private final TextView statusText;
    private final TextView expireText;
    private final TextView ruleText;
    private final TextView contactText;

    public UserTaskDetails(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_user_task_details, this, true);
        statusText = findViewById(R.id.invite_status);
        expireText = findViewById(R.id.expire_time);
        ruleText = findViewById(R.id.text_go_rule);
        contactText = findViewById(R.id.text_contact_us);
    }

    public void bindTask(RewardInfo.InviteeTask task, String rulePage, String connectUs) {
        // With a null task the status and expiry texts stay as they were, but both links are still
        // bound.
        if (task != null) {
            // Only "under_review" gets the review text; any other status, null included, gets the
            // claim text.
            statusText.setText("under_review".equals(task.getStatus()) ? "任务审核中" : "完成任务领取新人礼卡");
            expireText.setText(task.getExpireTimeDesc());
        }
        bindLink(ruleText, rulePage);
        bindLink(contactText, connectUs);
    }

    private void bindLink(TextView view, String url) {
        // An empty or null URL hides the link. The click listener is set either way.
        view.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
        view.setOnClickListener(v -> Navigator.openScheme(getContext(), url));
    }
}
