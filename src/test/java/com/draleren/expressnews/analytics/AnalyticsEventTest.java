package com.draleren.expressnews.analytics;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class AnalyticsEventTest {

    @Test
    public void sendsOnlyTheFilledFieldsAsDimensions() {
        AnalyticsEvent event = new AnalyticsEvent();
        event.category = "deal";
        event.source = "dm";
        event.title = "";
        event.dealId = null;

        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("category", "deal");
        expected.put("source", "dm");
        assertEquals(expected, event.toMap());
    }
}
