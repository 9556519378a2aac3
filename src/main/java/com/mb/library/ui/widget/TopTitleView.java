/*
 * Builds a page title bar in code: a left image, a single-line centred title, and on the right
 * either an image or a text button, plus an optional second image placed to the left of whichever
 * right view is showing. Every tap goes to the one OnTitleClickListener held in
 * titleClickListener, which is read at tap time, so the listener may be set or replaced at any
 * point after construction. The right image and the right text sit in the same place at the
 * parent's right edge. The methods here that show one of them hide the other and then call
 * anchorSedRight, so the second image follows the visible one.
 */
package com.mb.library.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar of a page: a back image on the left, the page title in the centre, and on the right
 * an image button or a text button. Taps on the left and right parts go to the page's
 * OnTitleClickListener.
 */
public class TopTitleView extends RelativeLayout {

    /**
     * Both left and right callbacks must be implemented; the centre and second-right taps have
     * empty defaults, so a page overrides them only when it needs them.
     */
    public interface OnTitleClickListener {
        void onLeftTitleClick(View view);

        void onRightTitleClick(View view);

        /** A tap on the centre title. */
        default void onCenterTitleClick(View view) {
        }

        /** A tap on the second right image (left of the right button). */
        default void onSedRightTitleClick(View view) {
        }
    }

    private final ImageView leftImageView;
    private final TextView centerTextView;
    private final ImageView rightImageView;
    /** The second right image, left of the right button. */
    private final ImageView sedRightImageView;
    public final TextView rightTextView;
    /** The right text button; the same view as rightTextView. */
    public final TextView rightButton;
    private OnTitleClickListener titleClickListener;

    public TopTitleView(Context context) {
        this(context, null);
    }

    public TopTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 12 dp to pixels for the current screen, e.g. 24 px at density 2. It is the
        // horizontal padding of every image and of the right text, and because these views wrap
        // their content the padding also widens their tap areas.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());

        leftImageView = new ImageView(context);
        leftImageView.setPadding(padding, 0, padding, 0);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(leftImageView, leftParams);

        centerTextView = new TextView(context);
        centerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        centerTextView.setSingleLine(true);
        centerTextView.setGravity(Gravity.CENTER);
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        centerParams.addRule(CENTER_IN_PARENT);
        addView(centerTextView, centerParams);

        rightImageView = new ImageView(context);
        rightImageView.setPadding(padding, 0, padding, 0);
        // The right image and right text start hidden; one appears only after setRightImageRes,
        // setBtnText, showRightText or setRightTextBg.
        rightImageView.setVisibility(GONE);
        // Needs an id because anchorSedRight may pin the second image LEFT_OF this view.
        rightImageView.setId(generateViewId());
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rightImageView, rightParams);

        rightTextView = new TextView(context);
        rightTextView.setGravity(Gravity.CENTER);
        rightTextView.setPadding(padding, 0, padding, 0);
        rightTextView.setVisibility(GONE);
        LayoutParams rightTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightTextParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rightTextView, rightTextParams);
        rightButton = rightTextView;
        // This id is read just below as the second image's first anchor, so it must be set before
        // those params are built.
        rightTextView.setId(generateViewId());

        sedRightImageView = new ImageView(context);
        sedRightImageView.setPadding(padding, 0, padding, 0);
        sedRightImageView.setVisibility(GONE);
        LayoutParams sedRightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        sedRightParams.addRule(LEFT_OF, rightTextView.getId());
        // While the anchor is GONE, RelativeLayout uses the parent's right edge instead, so the
        // second image still sits at the right when no right view shows.
        sedRightParams.alignWithParent = true;
        addView(sedRightImageView, sedRightParams);

        centerTextView.setOnClickListener(v -> {
            if (titleClickListener != null) {
                titleClickListener.onCenterTitleClick(v);
            }
        });
        sedRightImageView.setOnClickListener(v -> {
            if (titleClickListener != null) {
                titleClickListener.onSedRightTitleClick(v);
            }
        });

        leftImageView.setOnClickListener(v -> {
            if (titleClickListener != null) {
                titleClickListener.onLeftTitleClick(v);
            }
        });
        // One listener serves both right views; the view passed on lets the page tell the image
        // from the text.
        OnClickListener rightClick = v -> {
            if (titleClickListener != null) {
                titleClickListener.onRightTitleClick(v);
            }
        };
        rightImageView.setOnClickListener(rightClick);
        rightTextView.setOnClickListener(rightClick);
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        titleClickListener = listener;
    }

    public void setCenterText(CharSequence text) {
        centerTextView.setText(text);
    }

    /** The centre title; the same as setCenterText. */
    public void setText(CharSequence text) {
        setCenterText(text);
    }

    public void setCenterText(int resId) {
        centerTextView.setText(resId);
    }

    /**
     * Takes a colour resource id, not a colour value, unlike setBtnTextColor.
     */
    public void setCenterTextColor(int colorRes) {
        centerTextView.setTextColor(getResources().getColor(colorRes));
    }

    public void setLeftImageRes(int resId) {
        leftImageView.setImageResource(resId);
        // A resource id of 0 clears and hides the left image.
        leftImageView.setVisibility(resId != 0 ? VISIBLE : GONE);
    }

    /** The left image and the colour behind it. */
    public void setLeftIcon(int resId, int backgroundColorRes) {
        setLeftImageRes(resId);
        leftImageView.setBackgroundColor(getResources().getColor(backgroundColorRes));
    }

    /** The left image and the right button's background. */
    public void setIcons(int leftResId, int rightButtonBgRes) {
        setLeftImageRes(leftResId);
        setBtnBg(rightButtonBgRes);
    }

    public void setLeftVisibility(boolean visible) {
        leftImageView.setVisibility(visible ? VISIBLE : GONE);
    }

    public TextView getCentTextView() {
        return centerTextView;
    }

    /** Shows the right text button (in place of the right image). */
    public void showRightText() {
        rightTextView.setVisibility(VISIBLE);
        rightImageView.setVisibility(GONE);
        // Re-anchoring must come after the visibility change, since anchorSedRight picks its
        // anchor by which right view is visible.
        anchorSedRight();
    }

    public void showRightButton() {
        showRightText();
    }

    public void setRightImageRes(int resId) {
        rightImageView.setImageResource(resId);
        rightImageView.setVisibility(resId != 0 ? VISIBLE : GONE);
        // A real image replaces the text button; 0 hides the image but leaves the text button's
        // visibility as it was.
        if (resId != 0) {
            rightTextView.setVisibility(GONE);
        }
        anchorSedRight();
    }

    public View getRightView() {
        // The image counts only while VISIBLE; otherwise the text view is returned even if it is
        // hidden too.
        return rightImageView.getVisibility() == VISIBLE ? rightImageView : rightTextView;
    }

    public void setBtnText(CharSequence text) {
        rightTextView.setText(text);
        rightTextView.setVisibility(VISIBLE);
        rightImageView.setVisibility(GONE);
        anchorSedRight();
    }

    public void setBtnText(int resId) {
        setBtnText(getResources().getText(resId));
    }

    public void setBtnBg(int drawableRes) {
        // Changes only the background; the button stays hidden until text is set or showRightText
        // is called.
        rightTextView.setBackgroundResource(drawableRes);
    }

    /** Shows the right text button on the given background. */
    public void setRightTextBg(int drawableRes) {
        setBtnBg(drawableRes);
        showRightText();
    }

    /** The second right image, left of the right button; 0 hides it. */
    public void setSedRightImageRes(int resId) {
        sedRightImageView.setImageResource(resId);
        sedRightImageView.setVisibility(resId != 0 ? VISIBLE : GONE);
    }

    private void anchorSedRight() {
        LayoutParams params = (LayoutParams) sedRightImageView.getLayoutParams();
        // addRule replaces the earlier LEFT_OF anchor, and setLayoutParams is then needed so the
        // new rule triggers a layout pass.
        params.addRule(LEFT_OF, getRightView().getId());
        sedRightImageView.setLayoutParams(params);
    }

    public void setBtnTextColor(int color) {
        // Takes a colour value (ARGB), not a resource id.
        rightTextView.setTextColor(color);
    }

    public void setBackGround(int colorRes) {
        // colorRes is a colour resource id, resolved to a colour here before it is set.
        setBackgroundColor(getResources().getColor(colorRes));
    }
}
