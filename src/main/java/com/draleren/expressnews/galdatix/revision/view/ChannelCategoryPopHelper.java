/*
 * Shows a full-width popup of category filters below a tapped tab, with an arrow view placed under
 * the tab's center. The helper registers itself as the content layout's CategoryPickListener. Each
 * pick first copies the first filtered entry's children into the selected category, then calls the
 * tag-click callback with a null view, then forwards the event to the outer listener. Closing by
 * back key, an empty-area tap, done or dismiss() reaches the window's dismiss listener, which
 * reports to the done-click listener. showCategoryPopup must set the selected category before any
 * pick with a non-empty filter list arrives, because applyFilter dereferences it.
 */
package com.draleren.expressnews.galdatix.revision.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GuideCategory;
import com.mb.library.app.App;
import android.widget.PopupWindow;

import de.com.belvonor.android.R;

import java.util.ArrayList;
import java.util.List;

import app.util.DensityUtil;
import categoryfilter.CategoryPickListener;

public class ChannelCategoryPopHelper implements CategoryPickListener {

    private GuideCategory.GaldaTixChild selectedCategory;
    private Context context;
    /**
     * Stays -1 until the first showCategoryPopup call. It is then compared with the new position
     * to decide whether an already open popup must move to another tab.
     */
    private int lastPosition = -1;
    private View anchorView;
    private CategoryPickListener listener;
    private ChannelCategoryPopLayout contentLayout;
    private View.OnClickListener doneClickListener;

    private PopupWindow popupWindow;
    private View.OnClickListener tagClickListener;
    /**
     * Reset to false on every showCategoryPopup call and set true only by onDone. This lets the
     * done-click listener tell a done-confirmed close from any other close.
     */
    private boolean confirmed = false;

    public ChannelCategoryPopHelper(Context context) {
        this.context = context;
        popupWindow = new PopupWindow(context);
        popupWindow.setWidth(App.screenWidth);
        // Fills the parent until showCategoryPopup replaces it with the space left below the tab.
        popupWindow.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        //设置背景
        Drawable d = context.getResources().getDrawable(R.drawable.trans);
        popupWindow.setBackgroundDrawable(d);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        contentLayout = new ChannelCategoryPopLayout(context);
        if (contentLayout.getLayoutParams() == null) {
            contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The back key closes the popup and consumes the event; other keys pass through.
        contentLayout.setOnKeyListener((v, keyCode, event) -> onBackKey(v, keyCode, event));
        popupWindow.setContentView(contentLayout);
        // The arrow view inside the content layout; showCategoryPopup shifts it horizontally by
        // changing its left margin.
        anchorView = contentLayout.getTopAnchor();
        contentLayout.setTrackListener(this);
        contentLayout.getEmptyView().setOnClickListener((view) -> {
            onEmptyClick(view);
        });
        // Every path that closes the window ends here, so the done-click listener hears about each
        // close.
        popupWindow.setOnDismissListener(() -> {
            notifyDoneClick();
        });
    }

    private void notifyDoneClick() {
        if (doneClickListener != null) {
            // The throwaway View carries only the confirmed flag, as a Boolean tag that the
            // listener reads with getTag().
            View dummyView = new View(context);
            dummyView.setTag(Boolean.valueOf(confirmed));
            doneClickListener.onClick(dummyView);
        }
    }

    /**
     * Writes the first entry's children back into the category passed to showCategoryPopup, so
     * that object reflects the latest pick. A null or empty list leaves it unchanged. The
     * tag-click listener always receives a null view.
     */
    private void applyFilter() {
        List<GuideCategory.GaldaTixChild> selectedList = contentLayout.getFilterCategoryList();
        if (selectedList != null && selectedList.size() > 0) {
            GuideCategory.GaldaTixChild first = selectedList.get(0);
            selectedCategory.setChildren(first.getChildren());
        }
        if (tagClickListener != null) {
            tagClickListener.onClick(null);
        }
    }

    @Override
    public void onReset() {
        applyFilter();
        if (listener != null) {
            listener.onReset();
        }
    }

    @Override
    public void onCategorySelected(GuideCategory.GaldaTixChild child) {
        applyFilter();
        if (listener != null) {
            listener.onCategorySelected(child);
        }
    }

    @Override
    public void onChildSelected(GuideCategory.GaldaTixChild child) {
        applyFilter();
        if (listener != null) {
            listener.onChildSelected(child);
        }
    }

    @Override
    public void onDone() {
        // Set before dismiss so that the dismiss listener reports the close as confirmed.
        confirmed = true;
        popupWindow.dismiss();
        if (listener != null) {
            listener.onDone();
        }
    }

    @Override
    public void onFilterChanged(GuideCategory.GaldaTixChild child, GuideCategory.GaldaTixChild parent,
            int level) {
        applyFilter();
        if (listener != null) {
            listener.onFilterChanged(child, parent, level);
        }
    }

    public void showCategoryPopup(GuideCategory.GaldaTixChild category, View tag, int position) {
        confirmed = false;
        // Tapping the category that is already open toggles the popup closed instead of reloading
        // it. The check relies on GaldaTixChild.equals.
        if (category.equals(selectedCategory) && popupWindow.isShowing()) {
            dismiss();
            return;
        }
        this.selectedCategory = category;
        List<GuideCategory.GaldaTixChild> filter = new ArrayList<>();
        filter.add(category);
        // The content layout always gets a single-entry list holding just this category.
        contentLayout.setFilterCategoryList(filter);
        int[] location = new int[2];
        tag.getLocationInWindow(location);
        int y = location[1];
        DisplayMetrics realDM = new DisplayMetrics();
        DisplayMetrics portraitDM = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(context.WINDOW_SERVICE);
        Display defaultDisplay = wm.getDefaultDisplay();
        defaultDisplay.getRealMetrics(realDM);
        defaultDisplay.getMetrics(portraitDM);
        int realHeight = realDM.heightPixels;
        int portraitHeight = portraitDM.heightPixels;
        int navigationBar = 0;
        // The navigation bar is subtracted only when the real height exceeds the app height by
        // more than the status bar. With a real height of 2400, an app height of 2200 and a status
        // bar of 80, it is subtracted. With an app height of 2340 it is not, because 2400 is not
        // greater than 2420.
        if (realHeight > portraitHeight && realHeight > portraitHeight + DensityUtil.getStatusBarHeight(context)) {
            navigationBar = DensityUtil.getNavigationBarHeight(context);
        }
        int screenHeight = realHeight - navigationBar;

        popupWindow.setWidth(App.screenWidth);

        //弹出可用高度
        int availableHeight = screenHeight - y - tag.getHeight();
        popupWindow.setHeight(availableHeight);

        int anchorX = location[0];
        // The shifts halve the widths. For example, a tab at x 200 with width 100 has its center
        // at 250, and a 28-pixel arrow then gets a leftMargin of 250 - 14 = 236.
        int tagCenter = tag.getWidth() >> 1;
        int tabCenterX = anchorX + tagCenter;
        int anchorWidth = anchorView.getWidth();
        // The arrow reports width 0 before it is laid out, so a 14dp width is assumed for
        // centering.
        if (anchorWidth == 0) {
            anchorWidth = DensityUtil.dp2px(14f);
        }
        int iconCenter = anchorWidth >> 1;
        int leftMargin = tabCenterX - iconCenter;

        // The cast requires the arrow's parent to be a RelativeLayout. The existing params object
        // is edited in place.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) anchorView.getLayoutParams();
        params.leftMargin = leftMargin;

        // On the first show the popup drops below the tag. If it is already open at another
        // position, the done-click listener is told (unconfirmed) before the window moves. If it
        // is open at the same position, only the filter list and arrow change.
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(tag);
        } else if (lastPosition != position) {
            notifyDoneClick();
            popupWindow.update(tag, popupWindow.getWidth(), popupWindow.getHeight());
        }
        lastPosition = position;
    }

    private boolean onBackKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            popupWindow.dismiss();
            return true;
        }
        return false;
    }

    private void onEmptyClick(View view) {
        popupWindow.dismiss();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void setListener(CategoryPickListener listener) {
        this.listener = listener;
    }

    public void setOnDoneClickListener(View.OnClickListener listener) {
        this.doneClickListener = listener;
    }

    public void setOnTagClickListener(View.OnClickListener listener) {
        this.tagClickListener = listener;
    }
}
