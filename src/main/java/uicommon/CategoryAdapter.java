package uicommon;

import android.content.Context;

import java.util.List;

import adapters.SubcategoryAdapter;
import category.CategoryConfig;

/** Category rows with no selection until setSelectedPosition marks one. */
public class CategoryAdapter extends SubcategoryAdapter {

    public CategoryAdapter(Context context, int resource, List<CategoryConfig> categories) {
        super(context, resource, categories, null);
    }
}
