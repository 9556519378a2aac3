/*
 * Builds a tap-to-toggle dropdown list of share actions and passes the chosen position to the
 * listener the constructor took. showPopup creates a fresh ListView and PopupWindow on each
 * opening and keeps the window in popup, so a second call while it shows only closes it.
 */
package toolbar;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * The share menu of the in-app browsers, dropped below the title bar. Its items, in order:
 * copy link, open in browser, share as text, WeChat friend, WeChat Moments, Weibo, QQ; a click
 * closes the menu and reports the item's position.
 */
public class ToolbarHelper {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position);
    }

    public interface OnLeftTitleClickListener {
        void onLeftTitleClick(View v);

        void onMenuItemSelected(int position);
    }

    /**
     * The index in this array is the position passed to the listeners, so reordering it changes
     * what each listener receives.
     */
    static final String[] ITEMS = {"复制链接", "在浏览器中打开", "分享文字", "微信好友", "微信朋友圈", "新浪微博", "QQ"};

    private final Activity activity;
    private OnMenuItemClickListener menuItemClickListener;
    private OnLeftTitleClickListener leftTitleClickListener;
    private PopupWindow popup;

    /**
     * Each constructor sets exactly one listener; the other stays null.
     */
    public ToolbarHelper(Activity activity, OnMenuItemClickListener listener) {
        this.activity = activity;
        this.menuItemClickListener = listener;
    }

    public ToolbarHelper(Activity activity, OnLeftTitleClickListener listener) {
        this.activity = activity;
        this.leftTitleClickListener = listener;
    }

    public void showPopup(View anchor) {
        // Works as a toggle: an open menu is closed and nothing new is built.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            return;
        }
        ListView list = new ListView(activity);
        list.setBackgroundColor(Color.WHITE);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, ITEMS));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Dismissed before dispatch so the menu is already gone when the listener runs.
            popup.dismiss();
            dispatch(position);
        });
        // The last argument makes it focusable; with the transparent background and the
        // outside-touchable flag, a touch outside or back closes it.
        popup = new PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        // Drops below the anchor, aligned to its end edge.
        popup.showAsDropDown(anchor, 0, 0, Gravity.END);
    }

    public void showMenu(View anchor) {
        showPopup(anchor);
    }

    /**
     * The menu listener is checked first. With neither listener set, a click only closes the menu.
     */
    void dispatch(int position) {
        if (menuItemClickListener != null) {
            menuItemClickListener.onMenuItemClick(position);
        } else if (leftTitleClickListener != null) {
            leftTitleClickListener.onMenuItemSelected(position);
        }
    }
}
