/*
 * Checks that a category list saved as JSON comes back from a new CategoryManager in its saved
 * order.
 */
package app.pribenex;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import category.Category;

@RunWith(RobolectricTestRunner.class)
public class CategoryManagerTest {

    @Test
    public void savedListKeepsItsOrderAndDropsSpecialIdsTheOrderDoesNotName() {
        Context context = RuntimeEnvironment.getApplication();
        // The list has id 5 twice and a negative id -2; only 5 and 3 come back, so both the repeat
        // and -2 are dropped.
        CategoryManager.saveCategoryList(context, "[{\"id\":5},{\"id\":-2},{\"id\":3},{\"id\":5}]");

        List<Integer> ids = new ArrayList<>();
        for (Category category : new CategoryManager(context).getCategories()) {
            ids.add(category.getId());
        }
        assertEquals(List.of(5, 3), ids);
    }
}
