/*
 * Pull-to-refresh header for SmartRefreshLayout whose single TextView shows one entry of the tips
 * array for each refresh state. The TIP_* constants index that array, which is loaded from a
 * string-array resource that needs at least four entries. onStateChanged maps each library state
 * onto one of those entries. setTipText writes into the same array, so a replaced text appears at
 * the next matching state change, not at once.
 */
package com.mb.library.ui.widget.updownwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

import de.com.belvonor.android.R;

/**
 * Pull-to-refresh header: one line of text telling the refresh state (pull, release, refreshing,
 * done). The texts of the states can be replaced (setTipText).
 */
public class JClassicsHeader extends SimpleComponent implements RefreshHeader {

    /**
     * These are indices into tips, so their order must match the order of the string-array
     * resource.
     */
    public static final int TIP_PULL = 0;
    public static final int TIP_RELEASE = 1;
    public static final int TIP_REFRESHING = 2;
    public static final int TIP_FINISHED = 3;

    private final TextView tipView;
    private final String[] tips;

    public JClassicsHeader(Context context) {
        this(context, null);
    }

    public JClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        tips = context.getResources().getStringArray(R.array.core_ui_b_refresh_tips);
        tipView = new TextView(context);
        tipView.setGravity(Gravity.CENTER);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        tipView.setPadding(0, padding, 0, padding);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(tipView, params);
        // The header starts on the pull text before any state change arrives.
        tipView.setText(tips[TIP_PULL]);
    }

    /** Replaces the text shown in one state (TIP_*). */
    public void setTipText(int state, String text) {
        // States outside the array's range are ignored without any error.
        if (state >= 0 && state < tips.length) {
            tips[state] = text;
        }
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        switch (newState) {
            case PullDownToRefresh:
                tipView.setText(tips[TIP_PULL]);
                break;
            case ReleaseToRefresh:
                tipView.setText(tips[TIP_RELEASE]);
                break;
            // The refreshing state and the moment just after release both show the refreshing
            // text.
            case Refreshing:
            case RefreshReleased:
                tipView.setText(tips[TIP_REFRESHING]);
                break;
            case RefreshFinish:
                tipView.setText(tips[TIP_FINISHED]);
                break;
            // Any other state keeps whatever text is already showing.
            default:
                break;
        }
    }
}
