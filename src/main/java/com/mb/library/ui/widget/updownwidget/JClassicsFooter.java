/*
 * Load-more footer for SmartRefreshLayout made of one centred TextView whose text follows the
 * layout's load states. setNoMoreData sets a flag that holds the text at the no-more string until
 * the flag is cleared, because onStateChanged ignores every state while the flag is set.
 */
package com.mb.library.ui.widget.updownwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

import de.com.belvonor.android.R;

/** Load-more footer: "loading" while the next page loads, "no more" once the list has ended. */
public class JClassicsFooter extends SimpleComponent implements RefreshFooter {

    private final TextView titleView;
    private boolean noMoreData;

    public JClassicsFooter(Context context) {
        this(context, null);
    }

    public JClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        // Converts 12 dp to pixels for the top and bottom padding, which sets the footer's height
        // around the text.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        titleView.setPadding(0, padding, 0, padding);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(titleView, params);
        titleView.setText(R.string.core_ui_b_load_more);
    }

    public void setTitleBackgroundResource(int resId) {
        titleView.setBackgroundResource(resId);
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        // Clearing the flag restores the load-more text at once.
        titleView.setText(noMoreData ? R.string.core_ui_b_no_more : R.string.core_ui_b_load_more);
        // Returning true tells the refresh layout that this footer shows the no-more state itself.
        return true;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        if (noMoreData) {
            return;
        }
        // Loading and LoadReleased show the loading text, and None and PullUpToLoad reset it to
        // load-more; any other state leaves the text as it is.
        if (newState == RefreshState.Loading || newState == RefreshState.LoadReleased) {
            titleView.setText(R.string.core_ui_b_loading);
        } else if (newState == RefreshState.None || newState == RefreshState.PullUpToLoad) {
            titleView.setText(R.string.core_ui_b_load_more);
        }
    }
}
