/*
 * A white FrameLayout holding a GPUImageView and a nick-name watermark. setImageEditInfo sizes and
 * places both from the info's rects, loads the image from mNewPath, applies the filter and clears
 * the info's changed flag. It also sets the info as the view's tag. release pauses rendering and
 * frees the image, after which the view has no info.
 */
package com.draleren.expressnews.pribenex.compose.editphoto.addtip.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.draleren.expressnews.pribenex.compose.editphoto.addtip.ActivityPribeNexAddTip.ImageEditInfo;

import java.io.File;

import account.UserSession;
import de.com.belvonor.android.R;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * One page of the photo edit pager: the image drawn through GPUImage at its display rect inside
 * the tip container, with the nick-name watermark at the image's bottom-right corner.
 */
public class AddTipImageView extends FrameLayout {

    private final GPUImageView gpuImageView;
    private final View watermarkView;
    private ImageEditInfo imageEditInfo;

    public AddTipImageView(Context context) {
        super(context);
        gpuImageView = new GPUImageView(context);
        // CENTER_INSIDE fits the whole image inside the view without cropping.
        gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        addView(gpuImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Inflated against this view only to get layout params, and not attached (false). It is
        // added on the next line and stays hidden until setWatermarkVisible(true).
        watermarkView = LayoutInflater.from(context).inflate(R.layout.add_tip_watermark, this, false);
        TextView nickName = watermarkView.findViewById(R.id.tv_watermark_nick_name);
        // The nick name is read once at construction, so a later change is not shown by this view.
        nickName.setText(UserSession.getNickName());
        addView(watermarkView);
        watermarkView.setVisibility(GONE);
        setBackgroundColor(Color.WHITE);
    }

    /** Lays the image out at the info's display rect (window coordinates, relative to its container). */
    public void setImageEditInfo(ImageEditInfo info, GPUImageFilter filter) {
        imageEditInfo = info;
        setTag(info);
        Rect display = info.mDisplayRect;
        Rect parent = info.mParentContainerRect;
        // Example: container (0,200,1080,1400) and display (40,300,1040,1300). The image becomes
        // 1000x1000 at left 40, top 100. The watermark gets bottom margin 100 and right margin 40,
        // which puts it at the image's bottom-right corner.
        LayoutParams imageParams = new LayoutParams(display.width(), display.height());
        imageParams.leftMargin = display.left - parent.left;
        imageParams.topMargin = display.top - parent.top;
        gpuImageView.setLayoutParams(imageParams);
        LayoutParams markParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        markParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        markParams.bottomMargin = parent.bottom - display.bottom;
        markParams.rightMargin = parent.right - display.right;
        watermarkView.setLayoutParams(markParams);
        // With an empty path the view keeps whatever image it already had, but the filter is still
        // applied.
        if (!TextUtils.isEmpty(info.mNewPath)) {
            gpuImageView.setImage(new File(info.mNewPath));
        }
        applyFilter(gpuImageView, filter);
        // Cleared so the pager adapter's getItemPosition keeps this page on the next notify.
        info.mImageChanged = false;
    }

    public ImageEditInfo getImageEditInfo() {
        return imageEditInfo;
    }

    public GPUImageView getGpuImageView() {
        return gpuImageView;
    }

    public View getWatermarkView() {
        return watermarkView;
    }

    public void setFilter(GPUImageFilter filter) {
        applyFilter(gpuImageView, filter);
    }

    public void setWatermarkVisible(boolean visible) {
        watermarkView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void release() {
        releaseGpuImageView(gpuImageView);
        // With the info gone, getItemPosition in the pager adapter returns POSITION_NONE for this
        // view.
        imageEditInfo = null;
    }

    /** A null filter draws the image as it is. */
    public static void applyFilter(GPUImageView view, GPUImageFilter filter) {
        // A plain GPUImageFilter draws the image unchanged.
        view.setFilter(filter != null ? filter : new GPUImageFilter());
    }

    public static void releaseGpuImageView(GPUImageView view) {
        // Rendering is paused first, then GPUImage's loaded image is deleted.
        view.onPause();
        view.getGPUImage().deleteImage();
    }
}
