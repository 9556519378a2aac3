/*
 * Casts the Robolectric application to App and checks what its onCreate sets up: the static
 * instance, release mode, screen dimensions and JClassicsHeader as the default refresh header.
 * Changing the stored settings to DEV with a custom URL and calling onCreate again updates the
 * build type, the base URL and the dev flag.
 */
package com.mb.library.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.draleren.expressnews.more.set.SettingsUtil;
import com.mb.library.ui.widget.updownwidget.JClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.ApiUrls;
import config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The server settings and what App derives from them are static: put the release server back. */
    @After
    public void restoreReleaseServer() {
        App app = (App) RuntimeEnvironment.getApplication();
        SettingsUtil.setEnvMode(app, ApiUrls.EnvMode.RELEASE);
        SettingsUtil.setCustomModeUrl(app, "");
        app.onCreate();
    }

    @Test
    public void startSetsUpServerFromSettingsAndRefreshDefaults() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.getInstance());
        assertEquals(ApiUrls.EnvMode.RELEASE, App.buildType);
        // Width no greater than height, as on a portrait screen.
        assertTrue(App.screenWidth <= App.screenHeight);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SmartRefreshLayout layout = new SmartRefreshLayout(activity);
        activity.setContentView(layout);
        // A new SmartRefreshLayout gets the default header once it is attached to the activity.
        assertTrue(layout.getRefreshHeader() instanceof JClassicsHeader);

        SettingsUtil.setEnvMode(app, ApiUrls.EnvMode.DEV);
        SettingsUtil.setCustomModeUrl(app, "http://127.0.0.1:8080/");
        // onCreate is called again by hand so that the changed settings take effect.
        app.onCreate();
        assertEquals(ApiUrls.EnvMode.DEV, App.buildType);
        // The custom URL comes back without its trailing slash.
        assertEquals("http://127.0.0.1:8080", ApiUrls.getBaseUrl());
        assertTrue(AppConfig.isDevBuild);
    }
}
