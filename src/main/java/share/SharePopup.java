/*
 * Builds a full-width popup with a scrolling column of text rows, one per category held in
 * CacheHelper. The constructor creates the window and fills the rows through refresh, and refresh
 * can be called again to rebuild them. Each row's label is the Chinese or English name, depending
 * on the language setting. The selected id is fixed at construction and is matched exactly against
 * each category id. show drops the popup below the anchor.
 */
package share;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.draleren.expressnews.more.set.SettingsUtil;

import java.util.List;

import app.util.DensityUtil;
import cache.CacheHelper;
import category.CategoryConfig;
import de.com.belvonor.android.R;
import listener.TopicType;

/**
 * The home page's category popup (the "+" beside the tabs): every cached category, the one shown
 * marked; a tap hands the category to the listener and closes the popup.
 */
public class SharePopup {
    private final Activity activity;
    private final String selectedCategoryId;
    private final CacheHelper categories;
    private final LinearLayout list;
    private final PopupWindow window;
    private TopicType listener;

    public SharePopup(Activity activity, String selectedCategoryId) {
        this.activity = activity;
        this.selectedCategoryId = selectedCategoryId;
        this.categories = new CacheHelper(activity);
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(list);
        // Focusable, together with the transparent background and setOutsideTouchable below, lets
        // a touch outside close the popup.
        window = new PopupWindow(scroll, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        refresh();
    }

    public void setListener(TopicType listener) {
        this.listener = listener;
        // A dismiss listener is attached only when the listener also implements OnDismissListener;
        // a later listener that does not implement it leaves the earlier dismiss listener in
        // place.
        if (listener instanceof PopupWindow.OnDismissListener) {
            window.setOnDismissListener((PopupWindow.OnDismissListener) listener);
        }
    }

    /** Reads the cached categories again (after a city or category change). */
    public void refresh() {
        // The cache is reloaded before it is read, and the old rows are removed first, so repeated
        // refreshes never duplicate rows.
        categories.reload();
        list.removeAllViews();
        List<CategoryConfig> items = categories.getCategories();
        // A null list leaves the popup empty, because the rows are already removed.
        if (items == null) {
            return;
        }
        boolean chinese = SettingsUtil.isComNewsChEnabledForContext(activity);
        int pad = DensityUtil.dp2px(15);
        for (int i = 0; i < items.size(); i++) {
            CategoryConfig item = items.get(i);
            TextView view = new TextView(activity);
            view.setPadding(pad, pad, pad, pad);
            view.setText(chinese ? item.getName_ch() : item.getName_en());
            // A category with a null id is never marked as selected.
            boolean selected = item.getCategory_id() != null && item.getCategory_id().equals(selectedCategoryId);
            view.setTextColor(ContextCompat.getColor(activity, selected ? R.color.dm_main : R.color.black));
            // Position is the index in the cached list; each row's lambda captures its own index
            // and item.
            final int position = i;
            view.setOnClickListener(v -> {
                if (listener != null) {
                    // The listener is told before the popup closes.
                    listener.onTabSelected(position, item.getCategory_id(), true);
                }
                window.dismiss();
            });
            list.addView(view);
        }
    }

    public void show(View anchor) {
        // Does nothing while the activity is finishing.
        if (!activity.isFinishing()) {
            window.showAsDropDown(anchor, 0, 0, Gravity.START);
        }
    }
}
