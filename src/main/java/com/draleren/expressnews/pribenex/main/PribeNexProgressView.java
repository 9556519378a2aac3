/*
 * Status panel for sending a post: thumbnail, progress bar, status and hint texts, and retry and
 * save-draft buttons. Callers drive it with showProgress and setProgress while sending, then
 * setSendFailed on failure, which hides the bar and hint and shows both buttons.
 */
package com.draleren.expressnews.pribenex.main;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import de.com.belvonor.android.R;

import image.ImageLoader;

public class PribeNexProgressView extends LinearLayout {
    private ImageView imageView;
    private ProgressBar progressBar;
    private View retryButton;
    private View saveDraftButton;
    private TextView progressText;
    private TextView hintText;

    public PribeNexProgressView(Context context) {
        super(context);

        init();
    }

    public PribeNexProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PribeNexProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        LinearLayout.inflate(getContext(), R.layout.pribenex_send_progress, this);
        imageView = findViewById(R.id.image);
        progressBar = findViewById(R.id.progress_bar);
        progressText = findViewById(R.id.progress_text);
        hintText = findViewById(R.id.progress_hint);
        retryButton = findViewById(R.id.retry_btn);
        saveDraftButton = findViewById(R.id.save_draft_btn);

        // A maximum of 1000, with setProgress multiplying by 10, gives a percent value one decimal
        // of resolution.
        progressBar.setMax(1000);
        retryButton.setVisibility(View.GONE);
        saveDraftButton.setVisibility(View.GONE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
        hintText.setVisibility(View.GONE);
    }

    public void setStatusText(CharSequence status, String hint) {
        progressText.setText(status);
        hintText.setText(hint);
    }

    /**
     * Expects 0 to 100; the int cast truncates, so 42.57 becomes 425 of 1000.
     */
    public void setProgress(float progress) {
        progressBar.setProgress((int) (progress * 10));
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        hintText.setVisibility(VISIBLE);
        retryButton.setVisibility(View.GONE);
        saveDraftButton.setVisibility(View.GONE);
    }

    public void setImage(String imgUrl) {
        if (!TextUtils.isEmpty(imgUrl)) {
            if (!imgUrl.startsWith("http")) {
                imgUrl = "file://" + imgUrl;
            }
        }
        ImageLoader.display(this, R.drawable.deal_placeholder, imageView, imgUrl);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        retryButton.setOnClickListener(listener);
        saveDraftButton.setOnClickListener(listener);
    }

    public void setSendFailed(CharSequence errMsg) {
        // The hint is cleared as well as hidden, so a later showProgress shows an empty hint until
        // setStatusText sets a new one.
        setStatusText(errMsg, "");

        retryButton.setVisibility(VISIBLE);
        saveDraftButton.setVisibility(VISIBLE);
        progressBar.setVisibility(View.GONE);
        hintText.setVisibility(View.GONE);
    }
}
