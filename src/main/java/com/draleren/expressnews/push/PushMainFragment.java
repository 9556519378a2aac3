/*
 * Hosts two panes switched by tabs: a subscription pane holding a child PushMessageFragment, and a
 * pane of three entries that each open MessageDetailListActivity with a type string. currentChild
 * picks the pane: 0 shows subscriptions and any other value shows the entries. The child index and
 * unread counts can be set before the view exists. showChild and showCounts return early until
 * onViewCreated has found the views, and onViewCreated then applies the stored values.
 */
package com.draleren.expressnews.push;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import de.com.belvonor.android.R;

import config.AppConfig;

/**
 * 消息 tab of MainActivity: the subscription messages (PushMessageFragment, child 0) and the
 * personal messages (likes and favourites, comments and @, fans, each opening
 * MessageDetailListActivity with its type): child 2 (a push's message/message link), and child 1
 * (message/activity: the new activity that the message badge counts).
 */
public class PushMainFragment extends Fragment {

    /**
     * The order matches entryIds in onViewCreated, so index i pairs the i-th entry view with the
     * i-th type.
     */
    private static final String[] MESSAGE_TYPES = {"like_fav", "comment_or_at", "fans"};

    private PushMessageFragment subscribeFragment;
    private TextView subscribeTab;
    private TextView messageTab;
    private TextView subscribeBadge;
    private TextView messageBadge;
    private View subscribeContainer;
    private View messageEntries;

    /**
     * The subscription tab sets 0 and the message tab sets 2, but showChild treats any non-zero
     * value, including 1, as the message pane.
     */
    private int currentChild = 0;
    private int newActivityCount;
    private boolean hasNewMessage;
    private int alertCount;

    public static PushMainFragment newInstance(String subCondId) {
        PushMainFragment fragment = new PushMainFragment();
        Bundle args = new Bundle();
        args.putString("subCondId", subCondId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_push_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        subscribeTab = view.findViewById(R.id.push_tab_subscribe);
        messageTab = view.findViewById(R.id.push_tab_message);
        subscribeBadge = view.findViewById(R.id.push_subscribe_badge);
        messageBadge = view.findViewById(R.id.push_message_badge);
        subscribeContainer = view.findViewById(R.id.push_child_container);
        messageEntries = view.findViewById(R.id.push_message_entries);

        subscribeTab.setOnClickListener(v -> setCurrentChild(0));
        messageTab.setOnClickListener(v -> setCurrentChild(2));
        int[] entryIds = {R.id.push_entry_like_fav, R.id.push_entry_comment, R.id.push_entry_fans};
        for (int i = 0; i < entryIds.length; i++) {
            // Copied into a local so that each click listener captures the type of its own
            // iteration.
            String type = MESSAGE_TYPES[i];
            view.findViewById(entryIds[i]).setOnClickListener(v -> openMessages(type));
        }

        // After recreation the child fragment manager may already hold a restored fragment in the
        // container. Looking it up first avoids adding a second copy.
        subscribeFragment = (PushMessageFragment) getChildFragmentManager().findFragmentById(R.id.push_child_container);
        if (subscribeFragment == null) {
            // Reads the subCondId stored by newInstance, or uses null when the fragment has no
            // arguments.
            String subCondId = getArguments() != null ? getArguments().getString("subCondId") : null;
            subscribeFragment = PushMessageFragment.newInstance(subCondId);
            getChildFragmentManager().beginTransaction()
                    .add(R.id.push_child_container, subscribeFragment)
                    .commitAllowingStateLoss();
        }
        // Applies any child index and counts that were set before the views existed.
        showChild();
        showCounts();
    }

    /** Called by MainActivity when the tab is shown; from is the tab that was selected before. */
    public void onTabSelected(int from, String subCondId) {
        // When the child fragment has no view yet, the condition is dropped rather than kept for
        // later.
        if (subscribeFragment != null && subscribeFragment.getView() != null) {
            subscribeFragment.setSubCondition(from, subCondId);
        }
    }

    public void setCurrentChild(int index) {
        currentChild = index;
        showChild();
    }

    public void setUnreadCounts(int newActivityCount, boolean hasNewMessage, int alertCount) {
        this.newActivityCount = newActivityCount;
        this.hasNewMessage = hasNewMessage;
        this.alertCount = alertCount;
        showCounts();
    }

    private void showChild() {
        // These views are null until onViewCreated, so an earlier setCurrentChild only stores the
        // index.
        if (subscribeContainer == null) {
            return;
        }
        subscribeTab.setSelected(currentChild == 0);
        messageTab.setSelected(currentChild != 0);
        subscribeContainer.setVisibility(currentChild == 0 ? View.VISIBLE : View.GONE);
        messageEntries.setVisibility(currentChild != 0 ? View.VISIBLE : View.GONE);
    }

    private void showCounts() {
        // Before onViewCreated, setUnreadCounts only stores the values; the badges are updated
        // once the views exist.
        if (subscribeBadge == null) {
            return;
        }
        showBadge(subscribeBadge, alertCount, false);
        // When AppConfig.hideCounts is set, only the dot can show. For example, with hideCounts
        // true, newActivityCount 5 and hasNewMessage false, the message badge is hidden.
        showBadge(messageBadge, AppConfig.hideCounts ? 0 : newActivityCount, hasNewMessage);
    }

    /** A number when count is positive, else an empty dot when dot is set, else nothing. */
    private static void showBadge(TextView badge, int count, boolean dot) {
        // Example: count 0 with dot set gives a visible badge with empty text; count 3 gives a
        // visible "3" whatever the dot is.
        badge.setText(count > 0 ? String.valueOf(count) : "");
        badge.setVisibility(count > 0 || dot ? View.VISIBLE : View.GONE);
    }

    private void openMessages(String type) {
        Intent intent = new Intent(getActivity(), MessageDetailListActivity.class);
        // The type extra carries one of the MESSAGE_TYPES strings.
        intent.putExtra("type", type);
        startActivity(intent);
    }
}
