/*
 * Builds each row as a plain TextView in code, without using the resource layout, and marks one
 * row by its position. The constructor finds that position by matching category ids.
 */
package adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import category.CategoryConfig;
import com.draleren.expressnews.more.set.SettingsUtil;

/**
 * Rows of category names in the news language; the selected category is shown in bold and red.
 */
public class SubcategoryAdapter extends ArrayAdapter<CategoryConfig> {

    private int selectedPosition = -1;

    public SubcategoryAdapter(Context context, int resource, List<CategoryConfig> categories, CategoryConfig selected) {
        super(context, resource, categories);
        // No break, so if several categories share the id, the last one is marked; a null
        // selection or no match leaves -1 and nothing is highlighted.
        for (int i = 0; selected != null && i < categories.size(); i++) {
            if (selected.getCategory_id() != null && selected.getCategory_id().equals(categories.get(i).getCategory_id())) {
                selectedPosition = i;
            }
        }
    }

    /**
     * Only stores the position; rows already on screen keep their look until getView runs for them
     * again.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
        // 14 dp turned into pixels, e.g. 28 px at a density of 2.0.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getContext().getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        CategoryConfig category = getItem(position);
        row.setText(SettingsUtil.isComNewsChEnabledForContext(getContext()) ? category.getName_ch() : category.getName_en());
        boolean isSelected = position == selectedPosition;
        // Both states are set each time so a reused row does not keep the highlight of the
        // category it showed before.
        row.setTypeface(isSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        row.setTextColor(isSelected ? 0xFFE53935 : 0xFF262626);
        return row;
    }
}
