/*
 * Checks how ApiUrls builds addresses from its environment mode and its custom apiDomain field,
 * and which hosts count as the app's own. Both are static state shared between tests, so reset()
 * puts back an empty domain and release mode after each one.
 */
package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApiUrlsTest {

    @After
    public void reset() {
        ApiUrls.apiDomain = "";
        ApiUrls.setEnvMode(ApiUrls.EnvMode.RELEASE);
    }

    @Test
    public void baseUrlFollowsEnvironmentUnlessACustomAddressIsSet() {
        assertEquals("https://api.bargains.example", ApiUrls.getBaseUrl());
        ApiUrls.setEnvMode(ApiUrls.EnvMode.TEST);
        assertEquals("https://api2.bargains.example", ApiUrls.getBaseUrl());
        // getApiUrl(false) gives the same host over http.
        assertEquals("http://api2.bargains.example", ApiUrls.getApiUrl(false));
        ApiUrls.apiDomain = "http://localhost:8080/";
        // A custom domain wins over the mode and loses its trailing slash; getUrl then adds a
        // single slash whether or not the path has one.
        assertEquals("http://localhost:8080", ApiUrls.getBaseUrl());
        assertEquals("http://localhost:8080/Guide", ApiUrls.getUrl("Guide"));
        assertEquals("http://localhost:8080/Guide", ApiUrls.getUrl("/Guide"));
    }

    /** Only the site's own hosts (and a custom API host) get the app's login parameters in web pages. */
    @Test
    public void appHostsAreTheSiteDomainAndTheCustomApiHost() {
        assertTrue(ApiUrls.isAppHost("m.bargains.example"));
        assertTrue(ApiUrls.isAppHost("bargains.example"));
        // A name that only ends in the site domain without a dot boundary, or that holds the
        // domain inside another host, is not an app host.
        assertFalse(ApiUrls.isAppHost("notbargains.example"));
        assertFalse(ApiUrls.isAppHost("bargains.example.other.org"));
        assertFalse(ApiUrls.isAppHost(null));
        assertFalse(ApiUrls.isAppHost("localhost"));
        // localhost counts only once it is the host of the custom API domain.
        ApiUrls.apiDomain = "http://localhost:8080";
        assertTrue(ApiUrls.isAppHost("localhost"));
    }
}
