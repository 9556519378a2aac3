/*
 * Checks how pages opened through Navigator.openWebPage behave in WebViewActivity under
 * Robolectric. An https address is loaded into the page's WebView, and an examplenews link inside
 * it starts the deal screen with its id. A mailto address is handed on as a SENDTO intent while
 * the page finishes at once. A certificate error answered through the warning's positive button
 * cancels the load. Each test takes the started intent from Jobs and reaches the WebView by
 * searching the window's view tree with find.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import app.route.Navigator;
import com.draleren.expressnews.dealdetail.DealDetailActivity;
import com.draleren.expressnews.web.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** A web page opened through Navigator is loaded in WebViewActivity; an app link in it opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class WebPageJobTest {
    @Test
    public void webPageLoadsTheUrl() throws Exception {
        String url = "https://example.com/terms";
        assertTrue(Navigator.openWebPage("Terms", url, RuntimeEnvironment.getApplication()));
        Activity activity = Jobs.launch(Jobs.started());
        WebView web = find(activity.getWindow().getDecorView());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // A true result means the client handled the examplenews link itself instead of letting
        // the WebView load it. The activity that handling started is the one Jobs.started returns
        // on the next line.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "examplenews://deal/detail?id=103"));
        Intent opened = Jobs.started();
        assertEquals(DealDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The id query parameter of the link, 103, is expected to arrive as the dealId extra.
        assertEquals("103", opened.getStringExtra("dealId"));
    }

    @Test
    public void mailtoLinkGoesToTheMailAppAndThePageCloses() {
        assertTrue(Navigator.openWebPage("Contact", "mailto:support@example.com", RuntimeEnvironment.getApplication()));
        // The activity is only created, not resumed. isFinishing and the SENDTO intent already
        // hold after create, so the mailto address is dealt with during onCreate.
        ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, Jobs.started()).create();
        assertTrue(page.get().isFinishing());
        assertEquals(Intent.ACTION_SENDTO, shadowOf(page.get()).getNextStartedActivity().getAction());
        page.destroy();
    }

    @Test
    public void pageWithAnUntrustedCertificateIsNotLoadedWhenTheUserClosesTheWarning() throws Exception {
        String url = "https://example.com/promo";
        assertTrue(Navigator.openWebPage("Promo", url, RuntimeEnvironment.getApplication()));
        Activity activity = Jobs.launch(Jobs.started());
        WebView web = find(activity.getWindow().getDecorView());
        // Records, in call order, which of proceed and cancel the page's client calls on the
        // handler below.
        List<String> answers = new ArrayList<>();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };
        // A certificate from an issuer the device does not know, paired with SSL_UNTRUSTED, so the
        // client shows its untrusted-certificate warning, whose text is checked next.
        SslCertificate certificate = new SslCertificate("example.com", "Unknown CA", new Date(), new Date());
        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler, new SslError(SslError.SSL_UNTRUSTED, certificate, url));

        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Jobs.shows(warning.getWindow().getDecorView(), "该网站的安全证书不受信任。"));
        // The test expects the positive button to dismiss the warning with a cancel, not a
        // proceed.
        assertTrue(Jobs.tap(warning.getButton(AlertDialog.BUTTON_POSITIVE)));
        // Runs the main looper's queued work, so the click's effect has reached the handler before
        // answers is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(answers.contains("proceed"));
        assertTrue(answers.contains("cancel"));
    }

    /**
     * Depth-first search of the view tree that returns the first WebView met in child order, or
     * null when the tree holds none.
     */
    private static WebView find(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = find(g.getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
