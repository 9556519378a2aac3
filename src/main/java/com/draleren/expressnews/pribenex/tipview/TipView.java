/*
 * Draws one product tip as a rounded, half-transparent black label with white single-line text.
 * When the tip is editable, it adds a "×" mark after the text that passes this view and its tip to
 * the TagViewListener. The view keeps its tip, direction and margins only as plain fields.
 * setMargins does not move the view; callers read the margins back to place it in the photo's
 * frame.
 */
package com.draleren.expressnews.pribenex.tipview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.ProductTipInfo;

/**
 * A product tip placed on a photo: a label that points at a spot of the image, to its right
 * (direction "0") or to its left ("1"). Its margins in the photo's frame place it; an editable
 * tip has a delete mark that reports the tip to the listener.
 */
public class TipView extends LinearLayout {

    /**
     * Called when the delete mark is tapped. The view is passed too, so the receiver can remove it
     * from its parent.
     */
    public interface TagViewListener {
        void onTipDelete(View view, ProductTipInfo tipInfo);
    }

    private final TextView labelView;
    private ProductTipInfo pribenexTip;
    /**
     * Tips start with direction "0" until setDirection changes it.
     */
    private String direction = "0";
    private int leftMargin;
    private int topMargin;
    private int rightMargin;
    private TagViewListener tagViewListener;

    public TipView(Context context, boolean editable) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        // 8dp across and 4dp down; at density 3 that is 24px and 12px.
        int padH = Math.round(8 * density);
        int padV = Math.round(4 * density);
        setPadding(padH, padV, padH, padV);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0x99000000);
        background.setCornerRadius(12 * density);
        setBackground(background);

        labelView = new TextView(context);
        labelView.setTextColor(0xFFFFFFFF);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        labelView.setSingleLine(true);
        labelView.setEllipsize(TextUtils.TruncateAt.END);
        addView(labelView);

        // Read-only tips get no delete mark, so they can never report a delete.
        if (editable) {
            TextView deleteMark = new TextView(context);
            deleteMark.setText("×");
            deleteMark.setTextColor(0xFFFFFFFF);
            deleteMark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // The left padding spaces the mark from the label by the same 4dp used for vertical
            // padding.
            deleteMark.setPadding(padV, 0, 0, 0);
            deleteMark.setOnClickListener(v -> {
                if (tagViewListener != null) {
                    // The tip is null if setPribenexTip was never called; nothing is reported
                    // while no listener is set.
                    tagViewListener.onTipDelete(this, pribenexTip);
                }
            });
            addView(deleteMark);
        }
    }

    public void setText(CharSequence text) {
        labelView.setText(text);
    }

    public ProductTipInfo getPribenexTip() {
        return pribenexTip;
    }

    public void setPribenexTip(ProductTipInfo pribenexTip) {
        this.pribenexTip = pribenexTip;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    /** Where the tip sits in the photo's frame, in pixels. */
    public void setMargins(int leftMargin, int topMargin, int rightMargin) {
        this.leftMargin = leftMargin;
        this.topMargin = topMargin;
        this.rightMargin = rightMargin;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public int getRightMargin() {
        return rightMargin;
    }

    public void setTagViewListener(TagViewListener listener) {
        this.tagViewListener = listener;
    }
}
