/*
 * Checks that EventReporter stores reported events in its database, reads them back whole or by
 * page, and clears them. Every read goes through load(). The test polls until all three saves are
 * visible before it asserts anything.
 */
package app.calviro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import events.EventRecord;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventReporterTest {

    private static <T> T load(Observable<T> source) {
        // the database is not read on the main thread
        return source.subscribeOn(Schedulers.io()).blockingFirst();
    }

    @Test
    public void storesAndPagesEvents() throws Exception {
        EventReporter reporter = EventReporter.getInstance(RuntimeEnvironment.getApplication());
        reporter.report("deal", "view", "first", Collections.singletonMap("a", "1"));
        reporter.report("deal", "view", "second", null);
        reporter.reportFull("deal", "click", "third", null, "v", null, "x1", "x2");
        // saves run on the reporter's own thread
        for (int i = 0; i < 200 && load(reporter.loadAll()).size() < 3; i++) {
            Thread.sleep(10);
        }

        List<EventRecord> all = load(reporter.loadAll());
        assertEquals(3, all.size());
        // Reads come back newest first, so index 2 is the first event; its one-entry map is
        // written as a tab-indented block.
        assertEquals("dimensions: {\n\ta: 1\n}", all.get(2).getDimensions());
        // Pages count from 1, and page 2 of size 2 starts with the oldest record.
        assertEquals(2, load(reporter.loadPage(1, 2)).size());
        assertEquals("first", load(reporter.loadPage(2, 2)).get(0).getLabel());

        assertTrue(load(reporter.clearRecords()));
        assertEquals(0, load(reporter.loadAll()).size());
    }
}
