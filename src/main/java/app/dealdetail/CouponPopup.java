/*
 * Shows a coupon code inside a WebView in a popup that covers the screen below an anchor view, and
 * lets the user copy text from that page. The constructor inflates the layout and sets up the
 * WebView once. Each show loads fresh HTML around the code, builds a new PopupWindow, fades in the
 * dimmed background and slides the menu down. Tapping the background runs hideWithAnimation, which
 * dismisses only after the slide-up ends. Copying goes through the copyCoupon JavaScript bridge or
 * through intercepted links containing "copy", and release must be the last call.
 */
package app.dealdetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.route.Navigator;
import app.util.ClipboardUtil;

import com.draleren.expressnews.more.set.SettingsUtil;

import de.com.belvonor.android.R;

public class CouponPopup implements View.OnClickListener {

    protected Context context;
    protected View contentView;
    protected LayoutInflater inflater;
    /**
     * Null until show runs and again after release; isShowing treats null as not showing.
     */
    protected PopupWindow popupWindow;
    private PopupWindow.OnDismissListener dismissListener;
    private ImageView backgroundView;
    private TextView tipText;
    private WebView webView;
    /**
     * Holds the code from the latest show, even one with a null anchor, and is passed along with
     * every external link the page opens.
     */
    private String couponCode = "";
    private View menuLayout;

    public CouponPopup(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        initViews();
    }

    private void initViews() {
        contentView = inflater.inflate(R.layout.news_discount_list, null);
        tipText = contentView.findViewById(R.id.coupon_tip);
        // Tip text language follows the same SettingsUtil flag that picks the copy confirmation
        // labels.
        if (SettingsUtil.isComNewsChEnabledForContext(context)) {
            tipText.setText("点击上面的折扣码，进行复制");
        } else {
            tipText.setText("select the coupon code,and paste to the webpage");
        }
        webView = contentView.findViewById(R.id.news_coupon_info);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Registers the bridge under the JavaScript name "copyCoupon", so page script calls
        // copyCoupon.copyCoupon(code) to copy.
        webView.addJavascriptInterface(new CouponJsBridge(context), "copyCoupon");
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        webView.setWebViewClient(new CouponWebViewClient());

        backgroundView = (ImageView) contentView.findViewById(R.id.main_bg);
        // Drawable alpha runs 0 to 255, so 100 gives a partly transparent dim layer.
        backgroundView.getBackground().setAlpha(100);
        backgroundView.setOnClickListener(this);
        menuLayout = contentView.findViewById(R.id.pop_menu_layout);
    }

    public void release() {
        // Dismisses while the popup reference still exists. After the WebView is destroyed and
        // nulled, this instance can no longer be shown or hidden.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        contentView = null;
        inflater = null;
        popupWindow = null;
        webView.clearCache(true);
        webView.removeAllViews();
        webView.clearMatches();
        webView.destroy();
        webView = null;
    }

    /**
     * Fades the background from 1 to 0 and slides the menu up by its own height over 500 ms. The
     * dismiss happens in onAnimationEnd, so the popup stays on screen until the slide finishes.
     * popupWindow must already exist from show.
     */
    public void hideWithAnimation() {
        backgroundView.clearAnimation();
        AlphaAnimation aa = new AlphaAnimation(1f, 0f);
        aa.setDuration(500);
        backgroundView.setAnimation(aa);
        menuLayout.clearAnimation();
        menuLayout.setVisibility(View.VISIBLE);
        TranslateAnimation ta = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1f);
        ta.setDuration(500);
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                popupWindow.dismiss();
            }
        });
        menuLayout.setAnimation(ta);
    }

    public boolean isShowing() {
        if (popupWindow == null) {
            return false;
        } else {
            return popupWindow.isShowing();
        }
    }

    public void show(View parent, String couponCode) {
        // Stored before the null check, so link interception uses the newest code even when
        // nothing is shown.
        this.couponCode = couponCode;
        if (parent == null) {
            return;
        }

        try {
            // The page is a begin template, the escaped code and an end template; e.g. code "A&B"
            // is inserted as "A&amp;B".
            StringBuffer sb = new StringBuffer();
            sb.append(context.getString(R.string.html_coupon_begin));
            // htmlEncode keeps the code from adding markup. A null code appends nothing.
            sb.append(this.couponCode != null ? TextUtils.htmlEncode(this.couponCode) : "");
            sb.append(context.getString(R.string.html_template_end));
            String html = sb.toString();
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        } catch (Exception e) {
            // A failed load is only logged, and the popup still opens.
            e.printStackTrace();
        }

        // A new window is built on every call; the last argument makes it focusable.
        this.popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        if (dismissListener != null) {
            this.popupWindow.setOnDismissListener(dismissListener);
        }
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOutsideTouchable(false);
        // A non-null background together with focus lets the back key dismiss the window. Outside
        // touches do not dismiss it, since outsideTouchable is false.
        this.popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));

        // On N and later the height is set to the space below the anchor. With a 2000 px screen,
        // anchor top 300 and height 100, the popup is 1600 px tall and placed at y 400. Older
        // versions use showAsDropDown.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int[] location = new int[2];
            parent.getLocationOnScreen(location);

            int y = location[1];
            int height = parent.getHeight();
            int totalHeight = context.getResources().getDisplayMetrics().heightPixels;
            int popupHeight = totalHeight - y - height;

            this.popupWindow.setHeight(popupHeight);
            this.popupWindow.showAtLocation(parent, Gravity.TOP, 0, y + height);
        } else {
            this.popupWindow.showAsDropDown(parent);
        }
        this.popupWindow.update();

        AlphaAnimation aa = new AlphaAnimation(0f, 1f);
        aa.setDuration(500);
        backgroundView.setAnimation(aa);

        // This is the reverse of hideWithAnimation: the background fades from 0 to 1 while the
        // menu slides down from one height above its place.
        menuLayout.setVisibility(View.VISIBLE);
        TranslateAnimation ta = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.RELATIVE_TO_SELF, -1f, TranslateAnimation.RELATIVE_TO_SELF, 0);
        ta.setDuration(500);
        menuLayout.setAnimation(ta);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the background registers this listener.
        if (id == R.id.main_bg) {
            hideWithAnimation();
        }
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public class CouponJsBridge {

        private Context context;

        public CouponJsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void copyCoupon(String code) {
            ClipboardUtil.copyText(context, code, SettingsUtil.isComNewsChEnabledForContext(context) ? "已复制" : "Copied");
        }

    }

    /**
     * 自定义WebViewClient
     */
    private class CouponWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // JavaScript is switched on at both page start and page finish, so page script and the
            // bridge work on every load.
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links without "copy" open externally, with the coupon code passed along. Otherwise
            // the text after "text=" is decoded and copied. If "text=" is absent, nothing is
            // copied.
            if (!url.contains("copy")) {

                Navigator.openUrl(couponCode, "", url, context);
                return true;
            }

            int textIndex = url.indexOf("text=");
            if (textIndex < 0) {
                return true;
            }
            String clipboard = Uri.decode(url.substring(textIndex + 5, url.length()));
            ClipboardUtil.copyText(context, clipboard, SettingsUtil.isComNewsChEnabledForContext(context) ? "已复制" : "Copied");
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Only delegates, with no extra error handling.
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
