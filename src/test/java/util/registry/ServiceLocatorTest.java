/*
 * ServiceLocator.getInstance is expected to return the same StringComparator on every call. The
 * test checks the signs that d and i give for "Zebra" against "apple", and that i gives 0 for DEAL
 * against deal.
 */
package util.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ServiceLocatorTest {

    @Test
    public void sharedComparatorOrdersWithAndWithoutCase() {
        StringComparator comparator = ServiceLocator.getInstance();
        assertSame(comparator, ServiceLocator.getInstance());
        assertTrue(comparator.d("Zebra", "apple") < 0);
        assertTrue(comparator.i("Zebra", "apple") > 0);
        assertEquals(0, comparator.i("DEAL", "deal"));
    }
}
