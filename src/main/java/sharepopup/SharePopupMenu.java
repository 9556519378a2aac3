/*
 * Shows a full-screen share panel in a PopupWindow: a backdrop fades in and a menu with two rows
 * of platform items slides up from the bottom. The views are inflated once in the constructor.
 * Each show builds a new PopupWindow around the same content view, and each item click passes its
 * platform to the listener. Dismissal runs a fade and a slide-down, then closes the window when
 * the slide ends. Two private PopupWindow members are reached by reflection: hasDecorView checks
 * attachment and mLayoutInScreen controls layout. A plain-text system share is also offered.
 */
package sharepopup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.IntRange;

import com.draleren.expressnews.more.set.SettingsUtil;

import de.com.belvonor.android.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import shareplatform.SharePlatformClickListener;
import shareplatform.SharePlatformItem;

import app.util.ScreenUtil;

public class SharePopupMenu implements View.OnClickListener {

    /**
     * The sliding panel; the backdrop behind it dismisses the menu when tapped.
     */
    private View menuLayout;
    private View backgroundView;

    /**
     * Null until the first show. isPopupAttached and setLayoutInScreen use it directly, so both
     * need show to have run first.
     */
    protected PopupWindow popupWindow;
    protected LayoutInflater inflater;
    protected Context context;
    protected View contentView;

    private TextView titleView;
    private LinearLayout shareOneLayout;
    private LinearLayout shareTwoLayout;
    private SharePlatformClickListener sharePlatformListener;

    private View anchorView;

    public SharePopupMenu(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        initViews();
    }

    private void populateRow(LinearLayout rowLayout, ArrayList<SharePlatformItem> items) {
        // Old items are removed first, so a repeat call replaces the row; a null list leaves the
        // row empty.
        rowLayout.removeAllViews();

        float displayScale = context.getResources().getDisplayMetrics().density;
        int count = items == null ? 0 : items.size();

        for (int i = 0; i < count; i++) {
            View tempView = inflater.inflate(R.layout.pop_share_menu_item_layout, null);
            ImageView iconView = tempView.findViewById(androidx.media.R.id.icon);
            TextView label = tempView.findViewById(androidx.media.R.id.title);
            ImageButton newBadge = tempView.findViewById(R.id.label_new);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Side margins of 14dp in pixels; for example, density 3.0 gives 42px.
            int margin = (int) (14 * displayScale);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            tempView.setLayoutParams(lp);
            tempView.setVisibility(View.VISIBLE);
            // The new badge is hidden for every item.
            newBadge.setVisibility(View.GONE);
            SharePlatformItem item = items.get(i);
            iconView.setImageResource(item.iconRes);
            label.setText(item.title);
            // Each listener captures its own item, so a click reports that item's platform.
            tempView.setOnClickListener(v -> onPlatformClicked(item, v));
            rowLayout.addView(tempView);
        }
    }

    /** Reads PopupWindow's hidden hasDecorView(); assumes attached if that fails. */
    @SuppressLint("SoonBlockedPrivateApi")
    private boolean isPopupAttached() {
        // popupWindow must already exist, because this getClass call sits outside the try.
        Class<?> popupClass = popupWindow.getClass();
        try {
            Method checker = popupClass.getDeclaredMethod("hasDecorView");
            checker.setAccessible(true);
            return (boolean) checker.invoke(popupWindow);
        } catch (Exception ex) {
            return true;
        }
    }

    private void onPlatformClicked(SharePlatformItem item, View view) {
        if (sharePlatformListener != null) {
            sharePlatformListener.onPlatformClick(item.platform);
        }
    }

    /**
     * Inflation happens once; show reuses contentView, so these references stay valid across
     * shows. The title text depends on SettingsUtil.isComNewsChEnabledForContext.
     */
    private void initViews() {
        contentView = inflater.inflate(R.layout.pop_share_menu, null);
        backgroundView = contentView.findViewById(R.id.main_bg);
        backgroundView.setOnClickListener(this);
        menuLayout = contentView.findViewById(R.id.pop_menu_layout);
        titleView = contentView.findViewById(R.id.share_title);
        shareOneLayout = contentView.findViewById(R.id.ll_share_one);
        shareTwoLayout = contentView.findViewById(R.id.ll_share_two);
        Button dismissButton = contentView.findViewById(R.id.close_btn);
        dismissButton.setOnClickListener(this);

        if (SettingsUtil.isComNewsChEnabledForContext(context)) {
            titleView.setText("分享至");
        } else {
            titleView.setText("Share");
        }
    }

    public void dismissWithAnimation() {
        // Nothing happens when the popup is not attached, so dismissing an already closed menu
        // does nothing.
        if (isPopupAttached()) {
            backgroundView.clearAnimation();
            AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
            fadeOut.setDuration(500);
            // setAnimation starts the animation at the view's next draw rather than immediately.
            backgroundView.setAnimation(fadeOut);
            menuLayout.clearAnimation();
            menuLayout.setVisibility(View.VISIBLE);
            // Slides the panel down by its own full height over 500ms, in step with the 500ms
            // fade.
            TranslateAnimation slideDown = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
            slideDown.setDuration(500);
            slideDown.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The window stays open until the slide ends, so the animation stays visible.
                    popupWindow.dismiss();
                }
            });
            menuLayout.setAnimation(slideDown);
        }
    }

    public void dismiss() {
        dismissWithAnimation();
    }

    public void setLayoutInScreen(boolean allowed) {
        // Applied only when ScreenUtil.shouldLayoutInScreen agrees. Reflection failures are
        // printed and ignored, which leaves the window's default.
        if (ScreenUtil.shouldLayoutInScreen(context)) {
            try {
                Field field = PopupWindow.class.getDeclaredField("mLayoutInScreen");
                field.setAccessible(true);
                field.set(popupWindow, allowed);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the close button and the backdrop dismiss the menu; clicks from any other view are
        // ignored.
        if (id == R.id.close_btn || id == R.id.main_bg) {
            dismissWithAnimation();
        }
    }

    /**
     * Row 0 fills the first row and row 1 the second; other values do nothing.
     */
    public void showPlatforms(@IntRange(from = 0, to = 1) int row, ArrayList<SharePlatformItem> items) {
        if (row == 0) {
            populateRow(shareOneLayout, items);
        } else if (row == 1) {
            populateRow(shareTwoLayout, items);
        }
    }

    public void setPlatforms(@IntRange(from = 0, to = 1) int row, ArrayList<SharePlatformItem> items) {
        showPlatforms(row, items);
    }

    /** The system share sheet with the text; the same as shareText. */
    public void shareMore(String text) {
        shareText(text);
    }

    /**
     * Opens the system chooser for a text/plain send with a fixed chooser title; the popup is not
     * involved.
     */
    public void shareText(String text) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(shareIntent, "系统分享");
        context.startActivity(chooser);
    }

    public void show(View anchor) {
        if (anchor == null) {
            return;
        }

        anchorView = anchor;
        // Any showing window is closed, and the content view is detached from its old parent. A
        // view can have only one parent, and the new PopupWindow adds it again.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (contentView != null && contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }

        // Full-screen and focusable. Layout-in-screen is set before showing, and the window is
        // then shown at the bottom of the anchor's window.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT, true);
        setLayoutInScreen(true);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
        popupWindow.update();
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);

        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(500);
        backgroundView.setAnimation(fadeIn);

        menuLayout.setVisibility(View.VISIBLE);
        // Slides the panel up from one panel height below its final place.
        TranslateAnimation slideUp = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
            Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        slideUp.setDuration(500);
        menuLayout.setAnimation(slideUp);
    }

    public void showAt(View anchor) {
        show(anchor);
    }

    /**
     * Replaces any earlier listener; with null, item clicks do nothing.
     */
    public void setOnSharePlatformClickListener(SharePlatformClickListener listener) {
        this.sharePlatformListener = listener;
    }
}
