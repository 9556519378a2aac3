package com.mb.library.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.com.belvonor.android.R;

/**
 * Full-screen state view laid over a list or page: a spinner while the first page loads, then
 * nothing (content shown), an empty hint, or an error with a retry button.
 * States of setLoadingState: 1 loading, 2 empty, 3 offline, 4 load failed, View.GONE hidden.
 */
public class CustomLoadingBar extends FrameLayout {

    public static final int STATE_LOADING = 1;
    public static final int STATE_EMPTY = 2;
    public static final int STATE_OFFLINE = 3;
    public static final int STATE_FAILED = 4;

    public interface OnRetryListener {
        void onRetry();
    }

    private final ProgressBar progressBar;
    private final LinearLayout resultLayout;
    private final ImageView emptyImageView;
    private final TextView emptyTextView;
    /** The hint text under the empty image (the same view the empty and failure texts go to). */
    public final TextView messageView;
    private final Button retryButton;
    private CharSequence emptyText;
    private int emptyImageRes;
    private int emptyButtonVisibility = View.GONE;
    private int retryButtonVisibility = View.VISIBLE;
    private OnRetryListener retryListener;
    private CharSequence emptyButtonText;
    private View.OnClickListener emptyButtonListener;
    /** The button action of a failure shown by showError; other failures retry. */
    private View.OnClickListener errorButtonListener;
    private int state = View.GONE;

    public CustomLoadingBar(Context context) {
        this(context, null);
    }

    public CustomLoadingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        resultLayout = new LinearLayout(context);
        resultLayout.setOrientation(LinearLayout.VERTICAL);
        resultLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        emptyImageView = new ImageView(context);
        resultLayout.addView(emptyImageView);
        emptyTextView = new TextView(context);
        emptyTextView.setGravity(Gravity.CENTER);
        emptyTextView.setTextColor(getResources().getColor(R.color.core_ui_b_text_gray));
        resultLayout.addView(emptyTextView);
        messageView = emptyTextView;
        retryButton = new Button(context);
        // The same button is the empty hint's action button (the id pages match in their click handlers).
        retryButton.setId(R.id.loading_empty_btn);
        retryButton.setText(R.string.core_ui_b_retry);
        retryButton.setOnClickListener(v -> {
            if (this.state == STATE_EMPTY && emptyButtonListener != null) {
                emptyButtonListener.onClick(v);
            } else if (this.state == STATE_FAILED && errorButtonListener != null) {
                errorButtonListener.onClick(v);
            } else if (retryListener != null) {
                showLoading();
                retryListener.onRetry();
            }
        });
        resultLayout.addView(retryButton);
        addView(resultLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        emptyText = getResources().getString(R.string.core_ui_b_empty);
        setLoadingState(View.GONE);
    }

    /** Applies one of the STATE_* values, or View.GONE to hide the bar and show the content. */
    public void setLoadingState(int state) {
        this.state = state;
        errorButtonListener = null;
        if (state == STATE_LOADING) {
            setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE);
        } else if (state == STATE_EMPTY) {
            showResultView(emptyImageRes, emptyText, emptyButtonVisibility);
            retryButton.setText(emptyButtonText != null ? emptyButtonText : getResources().getText(R.string.core_ui_b_retry));
        } else if (state == STATE_OFFLINE) {
            retryButton.setText(R.string.core_ui_b_retry);
            showResultView(0, getResources().getString(R.string.core_ui_b_offline), retryButtonVisibility);
        } else if (state == STATE_FAILED) {
            retryButton.setText(R.string.core_ui_b_retry);
            showResultView(0, getResources().getString(R.string.core_ui_b_load_failed), retryButtonVisibility);
        } else {
            this.state = View.GONE;
            setVisibility(View.GONE);
        }
    }

    private void showResultView(int imageRes, CharSequence text, int buttonVisibility) {
        setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        emptyImageView.setVisibility(imageRes != 0 ? View.VISIBLE : View.GONE);
        if (imageRes != 0) {
            emptyImageView.setImageResource(imageRes);
        }
        emptyTextView.setText(text);
        retryButton.setVisibility(buttonVisibility);
    }

    public void showLoading() {
        setLoadingState(STATE_LOADING);
    }

    public void startLoading() {
        setLoadingState(STATE_LOADING);
    }

    public void showLoadingView() {
        showLoading();
    }

    public void show() {
        showLoading();
    }

    public void showInitialLoading() {
        setLoadingState(STATE_LOADING);
    }

    public void hideLoading() {
        setLoadingState(View.GONE);
    }

    public void stopLoading() {
        setLoadingState(View.GONE);
    }

    public void hideAll() {
        setLoadingState(View.GONE);
    }

    public void showContent() {
        setLoadingState(View.GONE);
    }

    public void finishLoading() {
        setLoadingState(View.GONE);
    }

    /** Shows the current state again (after its texts or image changed). */
    public void refreshEmptyState() {
        setLoadingState(state);
    }

    /** Not connected shows the offline state; connected again clears it. */
    public void setIsConnected(boolean connected) {
        if (!connected) {
            setLoadingState(STATE_OFFLINE);
        } else if (state == STATE_OFFLINE) {
            setLoadingState(View.GONE);
        }
    }

    /** The block holding the empty and failure hints (image, text, button). */
    public View getEmptyLayout() {
        return resultLayout;
    }

    public View getErrorLayout() {
        return resultLayout;
    }

    public void hide() {
        setLoadingState(View.GONE);
    }

    public void dismiss() {
        setLoadingState(View.GONE);
    }

    public void resetState() {
        setLoadingState(View.GONE);
    }

    /** True while the bar covers the content (loading, empty or failed). */
    public boolean isShowing() {
        return state != View.GONE;
    }

    /** True once the bar is out of the way and the content is shown. */
    public boolean isContentShown() {
        return !isShowing();
    }

    public boolean isLoading() {
        return state == STATE_LOADING;
    }

    /**
     * Ends a load: with items the bar hides; with none it shows the empty hint when the load
     * succeeded, or the failure with its retry button when it did not.
     */
    public void showResult(int count, boolean success) {
        if (count > 0) {
            setLoadingState(View.GONE);
        } else {
            setLoadingState(success ? STATE_EMPTY : STATE_FAILED);
        }
    }

    public void updateResult(int count, boolean success) {
        showResult(count, success);
    }

    public void onLoadFinished(int count, boolean success) {
        showResult(count, success);
    }

    public void onLoadComplete(int count, boolean success) {
        showResult(count, success);
    }

    public void setLoadResult(int count, boolean success) {
        showResult(count, success);
    }

    public void setLoadingStatus(int count, boolean success) {
        showResult(count, success);
    }

    /** Like showResult, with the failure text given by the caller. */
    public void showFailure(int count, boolean success, String message) {
        showResult(count, success);
        if (count <= 0 && !success && message != null && message.length() > 0) {
            emptyTextView.setText(message);
        }
    }

    /** The empty state with the given image, text and button; the button shows with an action. */
    public void showEmpty(int imageRes, String text, String buttonText, View.OnClickListener listener) {
        emptyButtonListener = listener;
        showEmpty(imageRes, text, buttonText, listener != null ? View.VISIBLE : View.GONE);
    }

    public void showEmpty(int imageRes, String text, String buttonText, int buttonVisibility) {
        emptyImageRes = imageRes;
        emptyText = text;
        emptyButtonText = buttonText;
        emptyButtonVisibility = buttonVisibility;
        setLoadingState(STATE_EMPTY);
    }

    /** The empty state with no button; a tap on the hint runs infoClickListener. */
    public void showEmptyWithoutButton(int imageRes, String text, View.OnClickListener infoClickListener) {
        setEmptyInfoClickListener(infoClickListener);
        showEmpty(imageRes, text, null, View.GONE);
    }

    /** The failure state with the given image, text and button; the button runs listener. */
    public void showError(int imageRes, String text, String buttonText, View.OnClickListener listener) {
        setLoadingState(STATE_FAILED);
        errorButtonListener = listener;
        retryButton.setText(buttonText);
        showResultView(imageRes, text, listener != null ? View.VISIBLE : View.GONE);
    }

    public void setEmptyImageViewResource(int resId) {
        emptyImageRes = resId;
    }

    public void setEmptyTextViewText(CharSequence text) {
        emptyText = text;
    }

    public void setEmptyTextViewText(int resId) {
        emptyText = getResources().getString(resId);
    }

    /** The empty hint of two lines: the hint and a detail under it. */
    public void setEmptyTexts(int textResId, int subTextResId) {
        emptyText = getResources().getString(textResId) + "\n" + getResources().getString(subTextResId);
    }

    /** The button of the empty state: its text and what it does (it shows once it has an action). */
    public void setEmptyButtonText(CharSequence text) {
        emptyButtonText = text;
    }

    public void setEmptyButtonText(int resId) {
        emptyButtonText = getResources().getText(resId);
    }

    public void setEmptyButtonListener(View.OnClickListener listener) {
        emptyButtonListener = listener;
        emptyButtonVisibility = listener != null ? View.VISIBLE : View.GONE;
    }

    /** A tap on the empty hint itself (image or text). */
    public void setEmptyInfoClickListener(View.OnClickListener listener) {
        emptyImageView.setOnClickListener(listener);
        emptyTextView.setOnClickListener(listener);
    }

    public void setEmptyButtonVisibility(int visibility) {
        emptyButtonVisibility = visibility;
    }

    public void setRetryButtonVisibility(int visibility) {
        retryButtonVisibility = visibility;
        if (state == STATE_OFFLINE || state == STATE_FAILED) {
            retryButton.setVisibility(visibility);
        }
    }

    public void setRetryButtonListener(OnRetryListener listener) {
        retryListener = listener;
    }

    /** Moves the empty/failure hint from the centre to the top, offset by topMargin pixels. */
    public void setEmptyAlignParentTop(int topMargin) {
        LayoutParams params = (LayoutParams) resultLayout.getLayoutParams();
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.topMargin = topMargin;
        resultLayout.setLayoutParams(params);
    }
}
