/*
 * Checks that AppConfig.init sets the shared pribeNexEnabled flag in config.AppConfig from the
 * package name. It uses a context wrapper that reports a chosen name.
 */
package appconfig;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's variant picks the third tab: guides in the French and Canadian apps, posts elsewhere. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {
    @After
    public void tearDown() {
        // The flag is static and outlives the test, so it is set back to true for the tests that
        // follow.
        config.AppConfig.pribeNexEnabled = true;
    }

    @Test
    public void frenchAndCanadianAppsShowGuidesOthersPosts() {
        AppConfig.init(app("fr.com.example.android"));
        assertFalse(config.AppConfig.pribeNexEnabled);
        AppConfig.init(app("ca.com.example.android"));
        assertFalse(config.AppConfig.pribeNexEnabled);
        // The package without a country prefix turns the flag back on, so init sets it both ways
        // rather than only clearing it.
        AppConfig.init(app("com.example.android"));
        assertTrue(config.AppConfig.pribeNexEnabled);
    }

    private static Context app(String packageName) {
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return packageName;
            }
        };
    }
}
