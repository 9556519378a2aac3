/*
 * Saves category JSON with the static saveCategories and reads it back through ProductManager
 * instances on the same application. A fresh manager starts empty, a list of two named categories
 * reads back in order, and text that isn't JSON makes getCategories return an empty list.
 */
package com.draleren.expressnews.singleproduct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.product.Category;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProductManagerTest {

    @Test
    public void savedCategoriesAreReadBackAndBadDataReadsAsNone() {
        Application app = RuntimeEnvironment.getApplication();
        ProductManager manager = new ProductManager(app);
        assertTrue(manager.getCategories().isEmpty());

        ProductManager.saveCategories(app, "[{\"name\":\"Phones\"},{\"name\":\"Shoes\"}]");
        // A new manager reads the saved text through getLocalCategories.
        List<Category> categories = new ProductManager(app).getLocalCategories();
        assertEquals(2, categories.size());
        // Index 1 is the second saved entry, so the saved order is kept.
        assertEquals("Shoes", categories.get(1).getName());

        ProductManager.saveCategories(app, "not json");
        // Unparseable saved text reads as an empty list instead of throwing.
        assertTrue(manager.getCategories().isEmpty());
    }
}
