/*
 * Checks UrlUtils.appendParams and getQueryParam as a pair. Appended parameters must read back,
 * existing ones keep their encoding, and missing names give null.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UrlUtilsTest {

    private static HashMap<String, String> params(String key, String value) {
        HashMap<String, String> params = new HashMap<>();
        params.put(key, value);
        return params;
    }

    @Test
    public void appendedParameterCanBeReadBack() {
        String url = UrlUtils.appendParams("https://deals.example/deal/7?a=x%20y#top", params("utm", "push"));

        // The new pair goes after the existing query and before the #top fragment; x%20y stays
        // encoded in the URL, while getQueryParam decodes it to a space.
        assertEquals("https://deals.example/deal/7?a=x%20y&utm=push#top", url);
        assertEquals("push", UrlUtils.getQueryParam(url, "utm"));
        assertEquals("x y", UrlUtils.getQueryParam(url, "a"));
    }

    @Test
    public void appendRulesAndMissingValues() {
        // a new value replaces one of the same name; no parameters leave the url as it is
        assertEquals("https://deals.example?a=2", UrlUtils.appendParams("https://deals.example/?a=1", params("a", "2")));
        assertEquals("https://deals.example/x", UrlUtils.appendParams("https://deals.example/x", new HashMap<>()));
        // A name absent from the query reads as null.
        assertNull(UrlUtils.getQueryParam("https://deals.example/x?a=1", "b"));
        assertNull(UrlUtils.getQueryParam("", "a"));
    }
}
