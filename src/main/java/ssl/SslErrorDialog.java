/*
 * Explains to the user why a WebView page failed its certificate check and cancels the load. The
 * caller passes the WebView, SslErrorHandler and SslError, then calls show(), which puts
 * describe()'s text in an alert on the WebView's context.
 */
package ssl;

import android.app.AlertDialog;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/**
 * Tells the user why a page's certificate failed. The page is not loaded: the button (or dismissing
 * the dialog) cancels the load.
 */
public class SslErrorDialog {

    private final WebView webView;
    private final SslErrorHandler handler;
    private final SslError error;

    public SslErrorDialog(WebView webView, SslErrorHandler handler, SslError error) {
        this.webView = webView;
        this.handler = handler;
        this.error = error;
    }

    /**
     * Picks the message by the primary error code. A null error, or any code not listed, falls
     * back to the general message.
     */
    private String describe() {
        if (error == null) {
            return "该网站的安全证书有问题。";
        }
        switch (error.getPrimaryError()) {
            case SslError.SSL_UNTRUSTED:
                return "该网站的安全证书不受信任。";
            case SslError.SSL_EXPIRED:
                return "该网站的安全证书已过期。";
            case SslError.SSL_IDMISMATCH:
                return "该网站的安全证书与网址不符。";
            case SslError.SSL_NOTYETVALID:
                return "该网站的安全证书尚未生效。";
            default:
                return "该网站的安全证书有问题。";
        }
    }

    /**
     * Both the button and the cancel listener call handler.cancel(), so a back press still refuses
     * the page.
     */
    public void show() {
        new AlertDialog.Builder(webView.getContext())
                .setTitle("安全警告")
                .setMessage(describe() + "\n为了您的安全，将不会打开该网页。")
                .setPositiveButton("确定", (dialog, which) -> handler.cancel())
                .setOnCancelListener(dialog -> handler.cancel())
                .show();
    }
}
