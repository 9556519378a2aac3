/*
 * Calls ShareHelper.share directly, hosted by a bare Activity and a new View, first signed out and
 * then signed in. The check is on the shares records the server keeps. The signed-out deal share
 * must leave no record. The signed-in product share, of type sp, must be recorded under spId with
 * its platform and with no dealId.
 */
package jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import app.model.share.ShareData;
import app.util.ShareHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.DealsServer;

/** The share report of the detail pages (ShareHelper -> post/share): who is reported, and under which id. */
@RunWith(RobolectricTestRunner.class)
public class ShareRulesTest {
    @Before
    public void setUp() throws Exception {
        Jobs.server();
    }

    @Test
    public void onlyASignedInUsersShareIsReportedAndAProductGoesAsSpId() throws Exception {
        DealsServer server = Jobs.server();
        // A plain Activity is enough as the host because share needs only a page and a view.
        Activity page = Robolectric.setupActivity(Activity.class);
        share(page, "deal", "9101", "email"); // signed out: nothing is sent
        Jobs.signIn();
        share(page, "sp", "9102", "wechat");

        // The sp type must be reported under spId, with no dealId field, and the platform must be
        // wechat.
        assertTrue(Jobs.await(() -> server.records("shares").stream().anyMatch(s -> s.has("spId")
                && "9102".equals(s.get("spId").getAsString()) && "wechat".equals(s.get("platform").getAsString())
                && !s.has("dealId"))));
        // No record may mention 9101, the id shared while signed out.
        assertFalse(server.records("shares").stream().anyMatch(s -> s.toString().contains("9101")));
    }

    private static void share(Activity page, String type, String id, String platform) {
        ShareData.ShareTarget target = new ShareData.ShareTarget();
        target.setType(type);
        target.setDealId(id);
        target.setPlatform(platform);
        ShareData data = new ShareData();
        data.setSharePlatform(target);
        new ShareHelper(page, new View(page), data).share();
    }
}
