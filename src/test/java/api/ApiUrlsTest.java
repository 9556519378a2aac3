package api;

import static org.junit.Assert.assertEquals;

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
        assertEquals("http://api2.bargains.example", ApiUrls.getApiUrl(false));
        ApiUrls.apiDomain = "http://localhost:8080/";
        assertEquals("http://localhost:8080", ApiUrls.getBaseUrl());
        assertEquals("http://localhost:8080/Guide", ApiUrls.getUrl("Guide"));
        assertEquals("http://localhost:8080/Guide", ApiUrls.getUrl("/Guide"));
    }
}
