package com.draleren.expressnews.local.medical;

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GuideCategory;

import java.util.List;

/** What the category bar and the all-categories drawer of a channel page tell the page. */
public interface CategoryListener {
    void onOpenAllCategories();

    void onCloseAllCategories();

    /** The checked subcategories changed on the bar. */
    void onCategoryChanged();

    /** The drawer's selection was confirmed: the subcategories (with their checked tags) chosen. */
    void onChildrenSelected(List<GuideCategory.GaldaTixChild> list);
}
