/*
 * Checks item counts from setData and how the collapsed, expanded and single-line settings decide
 * visibleLines. The results are 3 from setMaxLines while collapsed, -1 once expanded, and 1 in
 * single-line mode, which the test sets last.
 */
package com.draleren.expressnews.search.adapter;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.feed.HeaderItem;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TagCloudViewSubAdapterTest {

    @Test
    public void collapsedCloudKeepsItsLineLimitAndHidesWhenEmpty() {
        TagCloudViewSubAdapter adapter = new TagCloudViewSubAdapter(RuntimeEnvironment.getApplication(), null);
        adapter.setHeader(new HeaderItem());
        adapter.setData(Arrays.asList("tv", "laptop"));
        // One item per tag; the header set before does not add to the count.
        assertEquals(2, adapter.getItemCount());

        adapter.setMaxLines(3);
        adapter.setCollapsed(true);
        assertEquals(3, adapter.visibleLines());
        adapter.setExpanded(true);
        assertEquals(-1, adapter.visibleLines());
        adapter.setSingleLine(true);
        assertEquals(1, adapter.visibleLines());

        // An empty list gives zero items, the state in which the cloud is hidden.
        adapter.setData(Collections.emptyList());
        assertEquals(0, adapter.getItemCount());
    }
}
