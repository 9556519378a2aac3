/*
 * Drives a BaseListAppCompatAct subclass that records each loadPage type. It checks that loadMore
 * and pullRefresh do nothing while a request runs, that onDataLoaded ends the request, that a
 * refresh resets page to 1 with type 0, and that disabling load-more blocks loadMore.
 */
package com.mb.library.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseListAppCompatActTest {

    public static class ListPage extends BaseListAppCompatAct {
        final List<Integer> loads = new ArrayList<>();

        @Override
        protected void loadPage(int type) {
            loads.add(type);
        }

        void startRequest() {
            // Exposes beginRequest so the test can mark a request as running.
            beginRequest();
        }
    }

    @Test
    public void pagesLoadOneAtATimeAndRefreshStartsOver() {
        ListPage page = Robolectric.buildActivity(ListPage.class).setup().get();
        // Starts from page 3 to show that a later refresh resets it.
        page.page = 3;
        page.loadMore();
        assertEquals(List.of(BaseListAppCompatAct.LOAD_MORE), page.loads);

        page.startRequest();
        page.loadMore();
        page.pullRefresh();
        assertEquals("no load while one runs", 1, page.loads.size());

        // Ends the running request; 20 and true are passed as is.
        page.onDataLoaded(20, true);
        page.pullRefresh();
        assertEquals(1, page.page);
        assertEquals(Integer.valueOf(0), page.loads.get(1));

        page.setLoadMoreEnabled(false);
        page.loadMore();
        // Still two loads, so the disabled loadMore added nothing.
        assertEquals(2, page.loads.size());
        assertTrue(BaseListAppCompatAct.isPullDown(200, 1000));
    }
}
