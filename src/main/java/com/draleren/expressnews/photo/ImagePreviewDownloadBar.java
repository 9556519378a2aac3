/*
 * Builds a bottom bar for image preview that holds a title and a download button, fills the title
 * from a TopicType, and passes download taps to the one listener the caller sets. The layout is
 * inflated once in the constructor, and bindData can be called again for each item shown.
 */
package com.draleren.expressnews.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.recommendation.TopicType;

import de.com.belvonor.android.R;

public class ImagePreviewDownloadBar {
    private View rootView;
    private View.OnClickListener clickListener;

    private TextView titleView;
    private ImageView downloadView;

    private Context context;

    public ImagePreviewDownloadBar(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(
                R.layout.image_preview_layout_bottom_s2, null);

        titleView = rootView.findViewById(R.id.tv_title);
        downloadView = rootView.findViewById(R.id.btn_download);
        downloadView.setOnClickListener(this::onDownloadClick);

    }

    /**
     * Forwards only when a listener is set; taps before setOnClickListener are ignored.
     */
    private void onDownloadClick(View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    /**
     * Null data and data without dishInfo both clear the title, so no name from an earlier bind
     * remains.
     */
    public void bindData(TopicType data) {
        if (data == null) {
            titleView.setText("");

        } else {
            if (data.dishInfo != null) {
                titleView.setText(data.dishInfo.getName());
            } else {
                titleView.setText("");
            }

        }
    }


    public View getRootView() {
        return rootView;
    }

    public void setVisibility(int visibility) {
        rootView.setVisibility(visibility);
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
