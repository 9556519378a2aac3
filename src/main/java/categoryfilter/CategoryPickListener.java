package categoryfilter;

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GuideCategory;

/**
 * What the guide channel's tag filter reports: everything was cleared, a whole category or one
 * child was picked, a tag of a child changed (with its level), and the filter was confirmed.
 */
public interface CategoryPickListener {
    void onReset();

    void onCategorySelected(GuideCategory.GaldaTixChild category);

    void onChildSelected(GuideCategory.GaldaTixChild child);

    void onDone();

    void onFilterChanged(GuideCategory.GaldaTixChild child, GuideCategory.GaldaTixChild parent, int level);
}
