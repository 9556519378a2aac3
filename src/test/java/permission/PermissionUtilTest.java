/*
 * Under Robolectric's package manager, a package counts as installed only once the test registers
 * a PackageInfo with its name. So the WECHAT package first reads as not installed and then as
 * available, while checkQq, for which nothing was installed, stays false.
 */
package permission;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PermissionUtilTest {

    @Test
    public void shareChecksFollowTheInstalledApps() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(PermissionUtil.isAppInstalled(app, PermissionUtil.WECHAT));
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = PermissionUtil.WECHAT;
        shadowOf(app.getPackageManager()).installPackage(wechat);
        assertTrue(PermissionUtil.isAvailable(app, PermissionUtil.WECHAT));
        assertFalse(PermissionUtil.checkQq(app));
    }
}
