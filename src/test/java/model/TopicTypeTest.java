/*
 * TopicType.fromType is expected to match type strings regardless of case, and to give
 * TYPE_UNKNOWN for an unlisted type such as coupon, or for null.
 */
package model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TopicTypeTest {

    @Test
    public void typeStringsMapToKindsIgnoringCase() {
        assertEquals(TopicType.TYPE_GUIDE, TopicType.fromType("guide"));
        assertEquals(TopicType.TYPE_LOCAL_BIZ, TopicType.fromType("LOCAL_BUSINESS"));
        assertEquals(TopicType.TYPE_UNKNOWN, TopicType.fromType("coupon"));
        assertEquals(TopicType.TYPE_UNKNOWN, TopicType.fromType(null));
    }
}
