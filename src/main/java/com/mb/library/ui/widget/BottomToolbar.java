package com.mb.library.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.com.belvonor.android.R;

/**
 * Action bar at the bottom of a detail page. Each action has a bit id (ITEM_*); setVisibleItems
 * takes the sum of the ids to show, in that order from left to right. An action shows an icon,
 * a label and a badge dot; taps go to the ItemClickListener with the action's id.
 */
public class BottomToolbar extends LinearLayout {

    public static final int ITEM_SHARE = 1;
    public static final int ITEM_COMMENT = 16;
    public static final int ITEM_LIKE = 256;
    public static final int ITEM_FAVORITE = 4096;
    public static final int ITEM_BUY = 65536;
    public static final int ITEM_UPLOAD = 16777216;
    private static final int[] ITEMS = {ITEM_SHARE, ITEM_COMMENT, ITEM_LIKE, ITEM_FAVORITE, ITEM_BUY, ITEM_UPLOAD};
    private static final int[] LABELS = {R.string.core_ui_b_toolbar_share, R.string.core_ui_b_toolbar_comment,
            R.string.core_ui_b_toolbar_like, R.string.core_ui_b_toolbar_favorite, R.string.core_ui_b_toolbar_buy,
            R.string.core_ui_b_toolbar_upload};

    /** A tap on an action; implement either method (onItemClick hands on to onToolbarItemClick). */
    public interface ItemClickListener {
        default void onItemClick(int id) {
            onToolbarItemClick(id);
        }

        default void onToolbarItemClick(int id) {
        }
    }

    /** A tap on an action, as a lambda (the item id). */
    public interface ItemTapListener {
        void onItemClick(int id);
    }

    public interface OnItemClickListener extends ItemClickListener {
    }

    private static final class Item {
        final LinearLayout view;
        final ImageView icon;
        final TextView label;
        final View badge;

        Item(LinearLayout view, ImageView icon, TextView label, View badge) {
            this.view = view;
            this.icon = icon;
            this.label = label;
            this.badge = badge;
        }
    }

    private final SparseArray<Item> items = new SparseArray<>();
    private ItemClickListener itemClickListener;

    public BottomToolbar(Context context) {
        this(context, null);
    }

    public BottomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < ITEMS.length; i++) {
            int id = ITEMS[i];
            LinearLayout view = new LinearLayout(context);
            view.setOrientation(VERTICAL);
            view.setGravity(Gravity.CENTER);
            FrameLayout iconFrame = new FrameLayout(context);
            ImageView icon = new ImageView(context);
            iconFrame.addView(icon, new FrameLayout.LayoutParams((int) (22 * density), (int) (22 * density)));
            View badge = new View(context);
            badge.setBackgroundColor(getResources().getColor(R.color.core_ui_b_accent));
            badge.setVisibility(GONE);
            iconFrame.addView(badge, new FrameLayout.LayoutParams((int) (6 * density), (int) (6 * density), Gravity.TOP | Gravity.END));
            view.addView(iconFrame);
            TextView label = new TextView(context);
            label.setText(LABELS[i]);
            label.setGravity(Gravity.CENTER);
            view.addView(label);
            view.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(id);
                }
            });
            addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            items.put(id, new Item(view, icon, label, badge));
        }
    }

    /** Taps go to the lambda's onItemClick. */
    public void setItemClickListener(ItemTapListener listener) {
        setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int id) {
                listener.onItemClick(id);
            }
        });
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Shows the actions whose ids make up the mask and hides the others. */
    public void setVisibleItems(int mask) {
        for (int id : ITEMS) {
            items.get(id).view.setVisibility((mask & id) != 0 ? VISIBLE : GONE);
        }
    }

    public void setItemVisibility(int id, int visibility) {
        Item item = items.get(id);
        if (item != null) {
            item.view.setVisibility(visibility);
        }
    }

    public void setItemText(int id, CharSequence text) {
        Item item = items.get(id);
        if (item != null) {
            item.label.setText(text);
        }
    }

    /** The item's text with a subtitle under it; the same as setItemTexts. */
    public void setItemTextWithSubtitle(int id, CharSequence text, CharSequence subText) {
        setItemTexts(id, text, subText);
    }

    /** A label of two lines: the action and a detail under it. */
    public void setItemTexts(int id, CharSequence text, CharSequence subText) {
        setItemText(id, text + "\n" + subText);
    }

    public void setItemTextColor(int id, int color) {
        Item item = items.get(id);
        if (item != null) {
            item.label.setTextColor(color);
        }
    }

    public void setItemIcon(int id, int drawableRes) {
        Item item = items.get(id);
        if (item != null) {
            item.icon.setImageResource(drawableRes);
        }
    }

    public void setItemBadgeVisibility(int id, int visibility) {
        Item item = items.get(id);
        if (item != null) {
            item.badge.setVisibility(visibility);
        }
    }

    /** Marks an action as on (a liked or favourited page): its icon and label draw selected. */
    public void setItemSelected(int id, boolean selected) {
        Item item = items.get(id);
        if (item != null) {
            item.view.setSelected(selected);
        }
    }

    public void setItemChecked(int id, boolean checked) {
        setItemSelected(id, checked);
    }

    public void setItemEnabled(int id, boolean enabled) {
        Item item = items.get(id);
        if (item != null) {
            item.view.setEnabled(enabled);
            item.view.setAlpha(enabled ? 1f : 0.4f);
        }
    }
}
