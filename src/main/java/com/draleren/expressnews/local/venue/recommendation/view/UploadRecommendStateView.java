package com.draleren.expressnews.local.venue.recommendation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.com.belvonor.android.R;

/**
 * The bar that tells how a dish recommendation went (setMessage shows it), with a button to
 * recommend another.
 */
public class UploadRecommendStateView extends LinearLayout {
    private final TextView messageText;
    private final TextView recommendButton;

    public UploadRecommendStateView(Context context) {
        this(context, null);
    }

    public UploadRecommendStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_upload_recommend_state, this, true);
        messageText = findViewById(R.id.upload_state_message);
        recommendButton = findViewById(R.id.upload_state_recommend);
        setVisibility(GONE); // until a recommendation's result is shown
    }

    public void setMessage(String message) {
        messageText.setText(message);
        setVisibility(VISIBLE);
    }

    public void setOnClickRecommendListener(OnClickListener listener) {
        recommendButton.setOnClickListener(listener);
    }
}
