/*
 * Turns app links, web URLs and typed arguments into intents and starts them. A link is classified
 * by isAppLink and isAppScheme. route maps its host and path to a Route holding a class name and
 * extras. intentFor then fills the intent with the link's query parameters, the route's extras and
 * the caller's extras, in that order. The typed open* entries build their intents directly, and
 * many are thin aliases of one another. Most launches go through start, which adds
 * FLAG_ACTIVITY_NEW_TASK for non-Activity contexts and turns a missing activity into false. No
 * state is kept between calls; every member is static.
 */
package app.route;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Deal;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.GeoAddress;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNex;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.CityInfo;
import com.draleren.expressnews.dataengine.user.model.FavoriteCollection;
import com.draleren.expressnews.dealdetail.DealDetailActivity;
import com.draleren.expressnews.local.detail.LocalDetailActivity;
import com.draleren.expressnews.local.detail.LocalEventDetailActivity;
import com.draleren.expressnews.local.main.category.LocalCategoryActivity;
import com.draleren.expressnews.local.main.home.LocalHomeActivity;
import com.draleren.expressnews.local.venue.BusinessDetailActivity;
import com.draleren.expressnews.main.MainActivity;
import com.draleren.expressnews.album.PhotoWallActivityV2;
import com.draleren.expressnews.pribenex.compose.post.PribeNexPostActivity;
import com.draleren.expressnews.pribenex.compose.post.topicTag.TopicTagDetailActivity;
import com.draleren.expressnews.pribenex.main.PribeNexListActivity;
import com.draleren.expressnews.pribenex.main.PribeNexNearbyV2Activity;
import com.draleren.expressnews.pribenex.tagdetail.FansListActivity;
import com.draleren.expressnews.rank.RankHomeActivity;
import com.draleren.expressnews.search.SearchMultiActivity;
import com.draleren.expressnews.singleproduct.SPHotListActivity;
import com.draleren.expressnews.singleproduct.SubjectActivityDetailActivity;
import com.draleren.expressnews.user.collection.CollectionDetailActivity;
import com.draleren.expressnews.user.collection.UserCollectionActivity;
import com.draleren.expressnews.web.WebViewActivity;

import java.util.HashMap;
import java.util.Map;

import java.util.ArrayList;

import account.UserSession;
import app.feed.Scheme;
import app.product.SubjectInfo;
import app.qqlogin.AdTrackInfo;
import app.util.AppVariant;
import commentui.CommentDetailParams;
import extra.FlagTagExtra;
import model.Comment;

/**
 * The app's router. Screens are named by app links ("exampleapp://deal/show?id=1"; the schemes
 * exampleapp, examplenews (the links of the app's web pages), dealmoonde and belvonor are the
 * same) and web pages by their URL:
 * openScheme finds the screen of a link (route()), hands its query parameters and the caller's
 * extras to it and starts it. The open* methods are the typed entries of the screens.
 */
public class Navigator {
    static final String[] APP_SCHEMES = {"exampleapp", "examplenews", "dealmoonde", "belvonor"};

    /** Hosts of screens whose class lives with their part (started by name). */
    static final String SP_DETAIL = "com.draleren.expressnews.singleproduct.SingleProductDetailActivity";
    /**
     * Like SP_DETAIL, these screens are started by class name through setClassName, so nothing
     * here imports them; a name no installed activity matches makes start return false through
     * ActivityNotFoundException.
     */
    static final String GUIDE_DETAIL = "com.draleren.expressnews.galdatix.detail.GuideDetailActivity";
    static final String POST_DETAIL = "com.draleren.expressnews.pribenex.detail.PribeNexDetailActivity";
    static final String USER_PROFILE = "com.draleren.expressnews.user.profile.UserProfileActivity";
    static final String TAG_DETAIL = "com.draleren.expressnews.pribenex.tagdetail.TagDetailActV3";
    static final String COMMENT_DETAIL = "com.draleren.expressnews.comment.CommentsActivity";
    static final String DEAL_LIST = "com.draleren.expressnews.home.DealListAct";
    /** The deal category of credit card offers. */
    static final String CATEGORY_CREDIT_CARD = "creditcard";

    /** Main screen tabs. */
    static final int TAB_DEALS = 0;
    /**
     * TAB_DEALS and these values go out as the int "index" extra of MainActivity, through tab()
     * for links and through openTab, openAfterPublish and guideIntent for the typed entries.
     */
    static final int TAB_GOODS = 1;
    static final int TAB_COMMUNITY = 2;
    static final int TAB_MESSAGES = 3;

    /** What a link opens: the screen, and extras of its own. */
    static final class Route {
        /**
         * Fully qualified class name used with Intent.setClassName, so route needs no Class object
         * for screens that are started by name.
         */
        final String className;
        /**
         * Merged into the intent after the link's query parameters, so a key here wins over a
         * query parameter of the same name.
         */
        final Bundle extras;

        Route(String className, Bundle extras) {
            this.className = className;
            this.extras = extras;
        }
    }

    /**
     * A null scheme, which Uri.getScheme gives for a link without one such as "deal/show", is
     * never an app scheme.
     */
    public static boolean isAppScheme(String scheme) {
        if (scheme == null) {
            return false;
        }
        for (String s : APP_SCHEMES) {
            if (s.equalsIgnoreCase(scheme)) {
                return true;
            }
        }
        return false;
    }

    /**
     * One-entry bundle; a null value is stored as a null string, so a link without id still yields
     * a Route whose id extra is null.
     */
    private static Bundle of(String key, String value) {
        Bundle b = new Bundle();
        b.putString(key, value);
        return b;
    }

    /**
     * An int extra, so it replaces a string "index" that intentFor copied from a link's query
     * before merging these extras.
     */
    private static Bundle tab(int index) {
        Bundle b = new Bundle();
        b.putInt("index", index);
        return b;
    }

    /** The screen an app link names, or null when the app has none for it. */
    static Route route(Uri uri) {
        // Rejects anything without an app scheme, http(s) included (intentFor handles those before
        // calling here), and links whose host is null.
        if (uri == null || !isAppScheme(uri.getScheme()) || uri.getHost() == null) {
            return null;
        }
        String path = uri.getHost() + (uri.getPath() == null ? "" : uri.getPath());
        // Only one trailing slash is dropped, so "deal/show/" matches "deal/show", while
        // "deal/show//" matches nothing and yields null.
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        // Read once for the cases keyed by id; cases using other parameters (key, name) read those
        // themselves, and an absent id stays null.
        String id = uri.getQueryParameter("id");
        switch (path) {
            case "home/deal":
                return new Route(MainActivity.class.getName(), tab(TAB_DEALS));
            case "product/home":
                return new Route(MainActivity.class.getName(), tab(TAB_GOODS));
            case "pribenex/main":
            case "guide/main":
                return new Route(MainActivity.class.getName(), tab(TAB_COMMUNITY));
            case "deal/show":
            case "deal/detail":
                Bundle deal = of("dealId", id);
                deal.putString("res_id", id); // the detail page loads the deal and its comments by res_id
                return new Route(DealDetailActivity.class.getName(), deal);
            case "product/show":
            case "product/detail":
                return new Route(SP_DETAIL, of("spId", id));
            case "product/hot":
            case "product/trending":
                return new Route(SPHotListActivity.class.getName(), of("categoryId", uri.getLastPathSegment()));
            case "subject/show":
                Bundle subject = new Bundle(); // the subject page reads its id as a number
                // Only all-digit ids are parsed: id=42 gives 42, while id=abc, id=-3 or no id
                // gives -1.
                subject.putInt("single_product_subject_id", id != null && id.matches("\\d+") ? Integer.parseInt(id) : -1);
                return new Route(SubjectActivityDetailActivity.class.getName(), subject);
            case "guide/show":
                return new Route(GUIDE_DETAIL, of("id", id));
            case "post/show":
            case "pribenex/show":
                return new Route(POST_DETAIL, of("id", id));
            case "user/show":
                return new Route(USER_PROFILE, of("id", id));
            case "collection/show":
                return new Route(CollectionDetailActivity.class.getName(), of("id", id));
            case "collection/list":
                return new Route(UserCollectionActivity.class.getName(), new Bundle());
            case "local/main":
                return new Route(LocalHomeActivity.class.getName(), of("cityId", id));
            case "local/business/show":
                return new Route(BusinessDetailActivity.class.getName(), of("businessId", id));
            case "local/event/show":
                // The event screen's key is lowercase "dealid", unlike the "dealId" of the deal
                // detail screen.
                return new Route(LocalEventDetailActivity.class.getName(), of("dealid", id));
            case "local/category":
                return new Route(LocalCategoryActivity.class.getName(), new Bundle());
            case "charts/main":
                // charts/main, trending, post and guide select tabs 0 to 3 of the rank screen
                // through rankTab.
                return new Route(RankHomeActivity.class.getName(), rankTab(0));
            case "charts/trending":
                return new Route(RankHomeActivity.class.getName(), rankTab(1));
            case "charts/post":
                return new Route(RankHomeActivity.class.getName(), rankTab(2));
            case "charts/guide":
                return new Route(RankHomeActivity.class.getName(), rankTab(3));
            case "search":
            case "search/main":
                // The search term comes from the "key" parameter; intentFor also copies it as a
                // query extra under the same key with the same value.
                return new Route(SearchMultiActivity.class.getName(), of("key", uri.getQueryParameter("key")));
            case "tag/show":
                // The tag page's name comes from the link's "name" parameter, not from id.
                return new Route(TAG_DETAIL, of("flagtagname", uri.getQueryParameter("name")));
            case "topic/show":
                return new Route(TopicTagDetailActivity.class.getName(), of("tagid", id));
            case "user/fans":
                Bundle fans = of("id", id);
                fans.putInt("type", 1); // FansListActivity's fans list
                return new Route(FansListActivity.class.getName(), fans);
            // Unknown paths give null, so intentFor returns null and openScheme returns false
            // without starting anything.
            default:
                return null;
        }
    }

    /**
     * Kept apart from tab() because the rank screen reads its tab from "key.tab.index" rather than
     * "index".
     */
    private static Bundle rankTab(int index) {
        Bundle b = new Bundle();
        b.putInt("key.tab.index", index);
        return b;
    }

    // ---- the core ----

    /**
     * Opens an app link, or a web page for an http(s) URL. The link's query parameters and extras
     * go to the screen. False when the link names nothing the app can show.
     */
    public static boolean openScheme(Context context, String link, Bundle extras) {
        // False both when no intent can be built and when start finds no activity for the intent.
        Intent intent = intentFor(context, link, extras);
        return intent != null && start(context, intent);
    }

    /** The intent of an app link's screen (or of a web page for http(s)); null when there is none. */
    public static Intent intentFor(Context context, String link, Bundle extras) {
        if (context == null || TextUtils.isEmpty(link)) {
            return null;
        }
        // Trimmed so that a link with surrounding spaces still parses its scheme; the trimmed text
        // is also what a web page receives as url.
        Uri uri = Uri.parse(link.trim());
        String scheme = uri.getScheme();
        Intent intent;
        // Web links bypass route: any http(s) URL opens in WebViewActivity, while any other
        // non-app scheme falls through to route, which returns null.
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", link.trim());
        } else {
            Route route = route(uri);
            if (route == null) {
                return null;
            }
            intent = new Intent().setClassName(context, route.className);
            for (String name : uri.getQueryParameterNames()) {
                intent.putExtra(name, uri.getQueryParameter(name));
            }
            intent.putExtras(route.extras);
        }
        if (extras != null) {
            // Caller extras go last and override both the query and the route values, for web
            // pages as well as app screens.
            intent.putExtras(extras);
        }
        return intent;
    }

    static boolean start(Context context, Intent intent) {
        // Starting an activity from a non-Activity context such as an Application or a Service
        // requires FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // Only a missing activity becomes false; other exceptions from startActivity, such as
            // a SecurityException, reach the caller.
            return false;
        }
    }

    /**
     * With null extras, only the link's query and the route fill the intent.
     */
    public static boolean openScheme(Context context, String link) {
        return openScheme(context, link, null);
    }

    public static boolean openScheme(Context context, Scheme scheme) {
        // A null Scheme gives false without parsing anything; otherwise its scheme field is used
        // as the link.
        return scheme != null && openScheme(context, scheme.scheme, null);
    }

    public static boolean openScheme(Context context, Scheme scheme, Bundle extras) {
        return scheme != null && openScheme(context, scheme.scheme, extras);
    }

    public static boolean open(Context context, Scheme scheme) {
        return openScheme(context, scheme);
    }

    public static boolean openSchemeUrl(Context context, Scheme scheme, Bundle extras) {
        return openScheme(context, scheme, extras);
    }

    public static boolean openSchemeUrl(Context context, String link, Bundle extras) {
        return openScheme(context, link, extras);
    }

    public static boolean openSchemeWithBundle(Context context, Scheme scheme, Bundle extras) {
        return openScheme(context, scheme, extras);
    }

    public static boolean openSchemeWithExtras(Context context, Scheme scheme, Bundle extras) {
        return openScheme(context, scheme, extras);
    }

    public static boolean open(Context context, String link) {
        return openScheme(context, link, null);
    }

    public static boolean openRoute(Context context, Scheme scheme) {
        return openScheme(context, scheme);
    }

    public static boolean navigate(Context context, Scheme scheme) {
        return openScheme(context, scheme);
    }

    public static boolean openUri(Context context, String link) {
        return openScheme(context, link, null);
    }

    public static boolean openAppLink(Context context, String link, Bundle extras) {
        // Unlike openScheme, web URLs are refused here: only an app scheme passes isAppLink, so an
        // http link returns false without opening anything.
        return isAppLink(link) && openScheme(context, link, extras);
    }

    public static boolean handleDeepLink(Context context, String link) {
        return isAppLink(link) && openScheme(context, link, null);
    }

    /** Links the app opens itself rather than in a web page: app links and mail. */
    public static boolean handleSpecialUrl(String url, Context context) {
        if (url == null) {
            return false;
        }
        // Mail is checked before app links and goes to the system mail handler through openMailto;
        // the prefix test is case-sensitive.
        if (url.startsWith("mailto:")) {
            return openMailto(url, context);
        }
        // Any other link, http(s) included, returns false without being opened.
        return isAppLink(url) && openScheme(context, url, null);
    }

    public static boolean interceptUrl(String url, Context context) {
        return handleSpecialUrl(url, context);
    }

    public static boolean handleUrl(String url, Context context) {
        return handleSpecialUrl(url, context);
    }

    public static boolean handleUrl(String url, Context context, Bundle extras) {
        // An app link keeps the caller's extras; other links go through handleSpecialUrl, which
        // takes no extras, so the extras are dropped.
        return isAppLink(url) ? openScheme(context, url, extras) : handleSpecialUrl(url, context);
    }

    static boolean isAppLink(String link) {
        // Parses only to read the scheme; a link without one is not an app link.
        return !TextUtils.isEmpty(link) && isAppScheme(Uri.parse(link).getScheme());
    }

    // ---- web ----

    /** A web page inside the app; its title as given, else the page's own. */
    public static boolean openWebPage(String title, String url, Context context) {
        // Delegates with a null rightText, so the rightText extra is null.
        return openWebPage(title, null, url, context);
    }

    public static boolean openWebPage(Context context, String url, String title) {
        return openWebPage(title, url, context);
    }

    public static boolean openWebPage(String title, String rightText, String url, Context context) {
        // A null context or empty url returns false before any intent is built.
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // Null title and rightText are still put, as null string extras.
        intent.putExtra("rightText", rightText);
        return start(context, intent);
    }

    public static boolean openWebPage(String title, boolean external, String url, Context context) {
        // external sends the URL to the system browser through an ACTION_VIEW intent; otherwise it
        // opens in the in-app WebViewActivity.
        return external ? openInBrowser(url, context) : openWebPage(title, url, context);
    }

    public static boolean openWeb(String title, String url, Context context) {
        return openWebPage(title, url, context);
    }

    public static boolean openWebView(String title, String url, Context context) {
        return openWebPage(title, url, context);
    }

    public static boolean openWebUrl(String title, String url, Context context) {
        return openWebPage(title, url, context);
    }

    public static boolean openWebUrl(String store, String title, String url, Context context) {
        // store is sent as the page's rightText extra.
        return openWebPage(title, store, url, context);
    }

    /** A web page opened for a result (terms, privacy policy): requestCode as given. */
    public static void openWeb(String title, String url, String rightText, Bundle extras, Activity activity,
                               int requestCode) {
        // activity must be non-null, since it builds the intent and receives the result under
        // requestCode; caller extras are added last and may override url, title and rightText.
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("rightText", rightText);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openUrl(String title, String url, String rightText, Bundle extras, Activity activity,
                               int requestCode) {
        openWeb(title, url, rightText, extras, activity, requestCode);
    }

    /** An app link opens its screen; any other URL a web page. */
    public static boolean openUrl(String url, Context context) {
        return openUrl(context, url, null);
    }

    public static boolean openUrl(Context context, String url) {
        return openUrl(context, url, null);
    }

    public static boolean openUrl(Context context, String url, Bundle extras) {
        // Non-app URLs open in the in-app web view with a null title; the extras reach only the
        // app-link branch.
        return isAppLink(url) ? openScheme(context, url, extras) : openWebPage(null, url, context);
    }

    public static boolean openUrl(String title, String url, Context context) {
        return isAppLink(url) ? openScheme(context, url, null) : openWebPage(title, url, context);
    }

    /** A buy link with its coupon code shown over the page. */
    public static boolean openUrl(String coupon, String title, String url, Context context) {
        return openBuyUrl(coupon, title, url, context);
    }

    public static boolean openBuyUrl(String coupon, String title, String url, Context context) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        // Same web view as openWebPage, with a "coupons" extra in place of rightText; a null
        // coupon is put as null.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("coupons", coupon);
        return start(context, intent);
    }

    public static boolean openInApp(String coupon, String title, String url, Context context) {
        return openBuyUrl(coupon, title, url, context);
    }

    public static boolean openDealUrl(Context context, String url, Bundle extras) {
        return openUrl(context, url, extras);
    }

    public static boolean openLink(String url, Context context) {
        return openUrl(url, context);
    }

    public static boolean openAmazon(String url, Context context) {
        // Opens outside the app, in whichever activity handles ACTION_VIEW for the URL.
        return openInBrowser(url, context);
    }

    public static boolean openInBrowser(String url, Context context) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        // False when no installed app handles the URL, because start catches
        // ActivityNotFoundException.
        return start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static boolean openMailto(String url, Context context) {
        // ACTION_SENDTO with the mailto Uri, whose address and any query stay inside the Uri, goes
        // to mail apps; with no handler, start returns false.
        return start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
    }

    /** Opens the shop's own app by its link when one is installed, else the URL in the app. */
    public static boolean openExternalApp(Context context, String appScheme, String url, Map<String, String> extra) {
        if (!TextUtils.isEmpty(appScheme)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appScheme));
            // resolveActivity checks that some installed app handles appScheme before trying it;
            // if none does, or starting fails, the URL fallback below runs.
            if (intent.resolveActivity(context.getPackageManager()) != null && start(context, intent)) {
                return true;
            }
        }
        // Fallback order is the in-app web page, then the system browser; an empty url gives
        // false.
        return !TextUtils.isEmpty(url) && (openWebPage(null, url, context) || openInBrowser(url, context));
    }

    public static boolean openExternal(Context context, String appScheme, String url, HashMap<String, String> extra) {
        return openExternalApp(context, appScheme, url, extra);
    }

    public static boolean openInExternalApp(Context context, String appScheme, String url, Map<String, String> extra) {
        return openExternalApp(context, appScheme, url, extra);
    }

    // ---- deals and products ----

    public static boolean openDealDetail(Context context, String dealId) {
        return openDealDetail(context, dealId, (Bundle) null);
    }

    public static boolean openDealDetail(Context context, String dealId, Bundle extras) {
        if (context == null || TextUtils.isEmpty(dealId)) {
            return false;
        }
        // Same extras as a "deal/show" link's route: dealId and res_id both get the id, so typed
        // and link entries open the deal the same way.
        Intent intent = new Intent(context, DealDetailActivity.class);
        intent.putExtra("dealId", dealId);
        intent.putExtra("res_id", dealId);
        if (extras != null) {
            // Caller extras are added last and may override dealId or res_id.
            intent.putExtras(extras);
        }
        return start(context, intent);
    }

    /** A deal opened from a list: the page and module it was on and its place there. */
    public static boolean openDealDetail(Context context, String dealId, String fromPage, String fromObj,
                                         String position) {
        // The list place is always a fresh bundle, so no caller Bundle is shared or changed.
        return openDealDetail(context, dealId, listPlace(fromPage, fromObj, position));
    }

    /** Where a list item was clicked: the page, the module and its place there. */
    private static Bundle listPlace(String fromPage, String fromObj, String position) {
        // The keys fromPage, fromObj and rip_position are shared by the deal and product entries;
        // null arguments are stored as null strings.
        Bundle extras = new Bundle();
        extras.putString("fromPage", fromPage);
        extras.putString("fromObj", fromObj);
        extras.putString("rip_position", position);
        return extras;
    }

    public static boolean openDeal(Context context, Deal deal, Bundle extras) {
        if (deal == null) {
            return false;
        }
        // Copies the caller's bundle before adding type, so the caller's Bundle is left unchanged;
        // a null one becomes an empty bundle.
        Bundle all = extras == null ? new Bundle() : new Bundle(extras);
        // The deal's own type overrides any "type" already present in extras.
        all.putString("type", deal.type);
        return openDealDetail(context, deal.dealId, all);
    }

    /** A deal clicked in search results, with the ad's tracking. */
    public static boolean openDealDetail(Context context, Deal deal, Bundle extras, AdTrackInfo trackInfo) {
        // trackInfo goes as the Serializable extra "datastr"; a null deal still returns false,
        // inside openDeal, after this bundle is built.
        Bundle all = extras == null ? new Bundle() : new Bundle(extras);
        if (trackInfo != null) {
            all.putSerializable("datastr", trackInfo);
        }
        return openDeal(context, deal, all);
    }

    public static boolean openSpDetail(Context context, String spId, Bundle extras) {
        if (context == null || TextUtils.isEmpty(spId)) {
            return false;
        }
        // Started by class name (SP_DETAIL) with the id as spId, the same as a "product/show"
        // link.
        Intent intent = new Intent().setClassName(context, SP_DETAIL);
        intent.putExtra("spId", spId);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return start(context, intent);
    }

    public static boolean openSpDetail(Context context, String spId, String fromPage, String fromObj, String position) {
        return openSpDetail(context, spId, listPlace(fromPage, fromObj, position));
    }

    public static boolean openSpDetail(Context context, String spId, String discountId, String fromPage,
                                       String fromObj, String position, String type) {
        // Builds on listPlace, adding discountId and type; openSpDetail then puts these after
        // spId.
        Bundle extras = listPlace(fromPage, fromObj, position);
        extras.putString("discountId", discountId);
        extras.putString("type", type);
        return openSpDetail(context, spId, extras);
    }

    public static boolean toSpDetail(Context context, String spId, Bundle extras) {
        return openSpDetail(context, spId, extras);
    }

    public static boolean openProductDetail(Context context, String spId, Bundle extras) {
        return openSpDetail(context, spId, extras);
    }

    public static boolean openProductDetail(Context context, String spId, String fromPage, String fromObj,
                                            String position) {
        return openSpDetail(context, spId, fromPage, fromObj, position);
    }

    public static boolean openSingleProduct(Context context, String spId) {
        return openSpDetail(context, spId, (Bundle) null);
    }

    public static boolean openSingleProduct(Context context, String spId, String fromPage, String fromObj,
                                            String position) {
        return openSpDetail(context, spId, fromPage, fromObj, position);
    }

    public static boolean openSp(Context context, String spId) {
        return openSpDetail(context, spId, (Bundle) null);
    }

    /** A product of the app's own warehouse: the same detail, marked as such. */
    public static boolean openWarehouseSp(Context context, String spId, Bundle extras) {
        Bundle all = extras == null ? new Bundle() : new Bundle(extras);
        // isDmSp is put after the extras are copied, so it wins over a false value passed in.
        all.putBoolean("isDmSp", true);
        return openSpDetail(context, spId, all);
    }

    public static boolean openSubject(Context context, SubjectInfo subject) {
        if (context == null || subject == null) {
            return false;
        }
        // Subject id and title come from SubjectInfo; the id key is the one a "subject/show" link
        // sets.
        Intent intent = new Intent(context, SubjectActivityDetailActivity.class);
        intent.putExtra("single_product_subject_id", subject.getId());
        intent.putExtra("single_product_subject_name", subject.getTitle());
        return start(context, intent);
    }

    /** Deals of a store: the search, limited to the store. */
    public static boolean openStoreDeals(Context context, String storeName, String storeId) {
        // Search screen with the store's name as the search key and store_id beside it.
        Intent intent = new Intent(context, SearchMultiActivity.class);
        intent.putExtra("key", storeName);
        intent.putExtra("store_id", storeId);
        return start(context, intent);
    }

    public static boolean openSearch(Context context, String keyword) {
        Intent intent = new Intent(context, SearchMultiActivity.class);
        intent.putExtra("key", keyword);
        return start(context, intent);
    }

    // ---- community: posts and guides ----

    public static boolean openPostDetail(Context context, String postId) {
        // Same screen and "id" key as a "post/show" or "pribenex/show" link.
        return openById(context, POST_DETAIL, postId, null);
    }

    public static boolean openPribeNexDetail(Context context, String postId) {
        return openPostDetail(context, postId);
    }

    public static boolean openPost(Context context, String postId) {
        return openPostDetail(context, postId);
    }

    public static boolean openGuideDetail(Context context, String guideId) {
        // Same screen and "id" key as a "guide/show" link.
        return openById(context, GUIDE_DETAIL, guideId, null);
    }

    /**
     * Shared by the post, guide and profile entries, each of whose screens reads the "id" extra;
     * an empty id or null context returns false, and extras added after id may replace it.
     */
    private static boolean openById(Context context, String className, String id, Bundle extras) {
        if (context == null || TextUtils.isEmpty(id)) {
            return false;
        }
        Intent intent = new Intent().setClassName(context, className);
        intent.putExtra("id", id);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return start(context, intent);
    }

    /** A post or guide of a list: guides open as articles, everything else as a post. */
    public static boolean openItem(Context context, GaldaTixItem item, Bundle extras) {
        if (item == null) {
            return false;
        }
        // Only a contentType equal to CONTENT_TYPE_GUIDE opens the guide page; any other value,
        // null included, opens the post page.
        String className = GaldaTixItem.CONTENT_TYPE_GUIDE.equals(item.contentType) ? GUIDE_DETAIL : POST_DETAIL;
        return openById(context, className, item.getId(), extras);
    }

    public static boolean open(Context context, GaldaTixItem item, Bundle extras) {
        return openItem(context, item, extras);
    }

    public static boolean openDetail(Context context, GaldaTixItem item, Bundle extras) {
        return openItem(context, item, extras);
    }

    public static boolean openGaldaTix(Context context, GaldaTixItem item, Bundle extras) {
        return openItem(context, item, extras);
    }

    public static boolean openGaldaTixItem(Context context, GaldaTixItem item, Bundle extras) {
        return openItem(context, item, extras);
    }

    public static boolean openPribeNexDetail(Context context, GaldaTixItem item, Bundle extras) {
        return openItem(context, item, extras);
    }

    public static boolean openGuide(Context context, GaldaTixItem item, Bundle extras) {
        return openItem(context, item, extras);
    }

    /** A post or guide, with the page it was opened from. */
    public static boolean openPribeNex(Context context, GaldaTixItem item, String fromPage) {
        // fromPage goes in a one-entry bundle, which openItem adds after id.
        return openItem(context, item, of("fromPage", fromPage));
    }

    public static boolean openPribeNexDetail(Context context, PribeNex item, String fromPage) {
        return openPribeNex(context, item, fromPage);
    }

    public static boolean openGuide(Context context, PribeNex item, String fromPage) {
        return openPribeNex(context, item, fromPage);
    }

    public static boolean openGuideDetail(Context context, PribeNex item, String fromPage) {
        return openPribeNex(context, item, fromPage);
    }

    /** The posts of a user (type "user") or of a place. */
    public static boolean openPribeNexList(Context context, GeoAddress address) {
        if (address == null) {
            return false;
        }
        // The address goes to the nearby posts screen as the "geoAddressInfo" extra.
        Intent intent = new Intent(context, PribeNexNearbyV2Activity.class);
        intent.putExtra("geoAddressInfo", address);
        return start(context, intent);
    }

    public static boolean openLocation(Context context, String title, GeoAddress address) {
        return openPribeNexList(context, address);
    }

    public static boolean openTagDetail(Context context, String tagName, Bundle extras) {
        // The tag name goes as flagtagname, the key a "tag/show" link's route fills from its name
        // parameter; extras put after it may replace it.
        Intent intent = new Intent().setClassName(context, TAG_DETAIL);
        intent.putExtra("flagtagname", tagName);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return start(context, intent);
    }

    /** A topic (type "topic") opens its topic page; any other tag its tag page. */
    public static boolean openTagPage(Context context, String type, String id) {
        // Only exactly "topic" goes to the topic page; null or any other type builds a "tag/show"
        // link instead.
        if ("topic".equals(type)) {
            Intent intent = new Intent(context, TopicTagDetailActivity.class);
            intent.putExtra("tagid", id);
            return start(context, intent);
        }
        // Id and type are URI-encoded, with null as empty, so "a&b" arrives intact; openScheme
        // then copies id and type from the query as string extras of the tag page.
        return openScheme(context, "exampleapp://tag/show?id=" + Uri.encode(id == null ? "" : id) + "&type="
                + Uri.encode(type == null ? "" : type));
    }

    public static boolean openByType(Context context, String type, String id) {
        return openTagPage(context, type, id);
    }

    // ---- composing ----

    /** The post composer; a tag or topic picked beforehand goes with it. */
    public static boolean startCreatePost(Context context, FlagTagExtra tag, Bundle extras, String from) {
        // Each call gets a fresh PribeNexPostActivity intent from getComposeIntent, which callers
        // can also use to build the intent without starting it.
        Intent intent = getComposeIntent(context);
        if (tag != null) {
            intent.putExtra("flagtagintent", tag);
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        // from goes last, so a non-null from replaces a "from" inside extras, while a null one
        // leaves it.
        if (from != null) {
            intent.putExtra("from", from);
        }
        return start(context, intent);
    }

    public static Intent getComposeIntent(Context context) {
        return new Intent(context, PribeNexPostActivity.class);
    }

    public static boolean openPostEditor(Context context) {
        return startCreatePost(context, null, null, null);
    }

    public static boolean openCreateMoment(Context context) {
        return openPostEditor(context);
    }

    public static boolean openPribeNexCreate(Context context) {
        return openPostEditor(context);
    }

    public static boolean openPublish(Context context) {
        return openPostEditor(context);
    }

    public static boolean openWithBundle(Context context, FlagTagExtra tag, Bundle extras, String from) {
        return startCreatePost(context, tag, extras, from);
    }

    public static boolean openPicShow(Context context, FlagTagExtra tag, Bundle extras, String from) {
        return startCreatePost(context, tag, extras, from);
    }

    /** After a post was sent: the community tab, where it shows. */
    public static boolean openAfterPublish(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("index", TAB_COMMUNITY);
        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task: the screens above
        // it are closed and it receives this intent through onNewIntent instead of a new instance
        // being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return start(context, intent);
    }

    /** Picks up to count images from the device through the photo wall; their paths ("imagepath") come to requestCode. */
    public static void openImagePicker(Activity activity, int count, String from, int requestCode) {
        // The picked result returns to this activity under requestCode.
        activity.startActivityForResult(photoWallIntent(activity, count, from), requestCode);
    }

    public static void openImagePicker(Activity activity, int requestCode) {
        // Picks one image, with a null from extra.
        openImagePicker(activity, 1, null, requestCode);
    }

    /** The composer's photo wall: up to count photos, then the photo edit step, which hands them to the composer. */
    public static void openImagePicker(Activity activity, int count, Bundle extras) {
        Intent intent = new Intent(activity, PhotoWallActivityV2.class);
        intent.putExtra("max_count", count);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Started without waiting for a result; extras added after max_count may override it.
        activity.startActivity(intent);
    }

    public static void openImagePicker(Context context, int count, String from, int requestCode) {
        // startActivityForResult needs an Activity, so any other context does nothing.
        if (context instanceof Activity) {
            openImagePicker((Activity) context, count, from, requestCode);
        }
    }

    public static void openImagePickerFromFragment(Fragment fragment, int count, String from, int requestCode) {
        // The result goes to the fragment's onActivityResult; requireContext throws if the
        // fragment is not attached.
        fragment.startActivityForResult(photoWallIntent(fragment.requireContext(), count, from), requestCode);
    }

    public static void openAvatarPicker(Activity activity, int requestCode) {
        // The same single-image pick, with from set to "avatar".
        openImagePicker(activity, 1, "avatar", requestCode);
    }

    public static void pickAvatar(Activity activity, int requestCode) {
        openAvatarPicker(activity, requestCode);
    }

    private static Intent photoWallIntent(Context context, int count, String from) {
        // max_count and from are the photo wall's extras; a null from is put as null.
        return new Intent(context, PhotoWallActivityV2.class).putExtra("max_count", count).putExtra("from", from);
    }

    /** The system's picker of up to count images, which answers content Uris. */
    public static Intent imagePickerIntent(int count) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Only whether count exceeds 1 reaches the intent: 1 asks for a single image, 3 allows
        // multiple, and no upper limit is carried.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, count > 1);
        return intent;
    }

    // ---- user, favourites, local ----

    public static boolean openUserProfile(Context context, String userId) {
        // Same screen and "id" key as a "user/show" link.
        return openById(context, USER_PROFILE, userId, null);
    }

    public static boolean openUserHome(Context context, String userId) {
        return openUserProfile(context, userId);
    }

    public static boolean openProfile(Context context, String userId, Bundle extras) {
        return openById(context, USER_PROFILE, userId, extras);
    }

    /** The users someone follows. */
    public static boolean openFollowList(Context context) {
        Intent intent = new Intent(context, FansListActivity.class);
        intent.putExtra("id", UserSession.getUserId()); // type 0: the users followed
        return start(context, intent);
    }

    public static boolean openFavorites(Context context) {
        // Same screen as a "collection/list" link, with no extras.
        return start(context, new Intent(context, UserCollectionActivity.class));
    }

    public static boolean openCollectionDetail(Context context, String collectionId) {
        Intent intent = new Intent(context, CollectionDetailActivity.class);
        // Same screen and "id" key as a "collection/show" link.
        intent.putExtra("id", collectionId);
        return start(context, intent);
    }

    /** Adding content to a favourites folder: the favourites, in the folder's picking mode. */
    public static boolean openAddContent(Context context, String collectionId) {
        Intent intent = new Intent(context, UserCollectionActivity.class);
        intent.putExtra("collection_id", collectionId);
        // page_type, 1 here and 3 in openEditContent, is the only difference between the two
        // intents.
        intent.putExtra("page_type", 1);
        return start(context, intent);
    }

    public static boolean openEditContent(Context context, String collectionId) {
        Intent intent = new Intent(context, UserCollectionActivity.class);
        intent.putExtra("collection_id", collectionId);
        intent.putExtra("page_type", 3);
        return start(context, intent);
    }

    public static boolean openEditor(Context context, FavoriteCollection collection) {
        // A null collection returns false; otherwise the folder's id opens it with page_type 3.
        return collection != null && openEditContent(context, collection.getId());
    }

    public static boolean openLocalCity(Context context, String cityId) {
        Intent intent = new Intent(context, LocalHomeActivity.class);
        // Same screen and cityId key as a "local/main" link.
        intent.putExtra("cityId", cityId);
        return start(context, intent);
    }

    public static boolean openCityById(Context context, String cityId) {
        return openLocalCity(context, cityId);
    }

    /** The local channel of a city, with what was clicked to get there. */
    public static boolean openLocalCity(Context context, CityInfo city, String sourceId) {
        if (city == null) {
            return false;
        }
        Intent intent = new Intent(context, LocalHomeActivity.class);
        // Sends the CityInfo as "city" plus the source id, whereas the id-only openLocalCity sends
        // cityId.
        intent.putExtra("city", city);
        intent.putExtra("sourceIdCityId", sourceId);
        return start(context, intent);
    }

    public static boolean openActivity(Activity activity, String url, String type) {
        // type reaches an app link's screen as an extra; a web URL goes to openWebPage with no
        // extras, so type is dropped there.
        return openUrl(activity, url, of("type", type));
    }

    public static void openActivityForResult(Activity activity, String url, String type, int requestCode) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        // Unlike openActivity, this always uses the web view, even for app links, and type is
        // kept.
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, requestCode);
    }

    // ---- entries of the home screens ----

    private static boolean openTab(Context context, int index, Bundle extras) {
        Intent intent = new Intent(context, MainActivity.class);
        // index is put before extras, so an "index" in extras replaces the tab given here.
        intent.putExtra("index", index);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Same CLEAR_TOP and SINGLE_TOP flags as openAfterPublish, so an existing MainActivity is
        // reused.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return start(context, intent);
    }

    /** The guides of the community tab, on a category when one is given. */
    public static Intent guideIntent(Context context, String categoryId) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("index", TAB_COMMUNITY);
        // categoryId is left out when null; unlike openTab, no CLEAR_TOP or SINGLE_TOP flags are
        // set on this intent.
        if (categoryId != null) {
            intent.putExtra("categoryId", categoryId);
        }
        return intent;
    }

    public static boolean openGuide(Context context) {
        return start(context, guideIntent(context, null));
    }

    public static boolean openRecommend(Context context) {
        return openTab(context, TAB_DEALS, null);
    }

    /** Private messages with a user: the messages tab, with the user in the extras. */
    public static boolean openChat(Context context, Bundle extras) {
        // The extras, with the user, go after index.
        return openTab(context, TAB_MESSAGES, extras);
    }

    public static boolean openArticle(Context context, GaldaTixItem article, String fromPage) {
        // Opens GUIDE_DETAIL whatever the item's contentType, unlike openItem; a null article
        // returns false.
        return article != null && openById(context, GUIDE_DETAIL, article.getId(), of("fromPage", fromPage));
    }

    public static boolean openGeoNearby(Context context) {
        // Nearby screen without an address, unlike openPribeNexList.
        return start(context, new Intent(context, PribeNexNearbyV2Activity.class));
    }

    public static boolean openHighQualityRecommend(Context context) {
        return start(context, new Intent(context, LocalHomeActivity.class));
    }

    /** A local deal by "dealId|itemId". */
    public static boolean openLocalDealDetail(Context context, String ids) {
        if (TextUtils.isEmpty(ids)) {
            return false;
        }
        Intent intent = new Intent(context, LocalDetailActivity.class);
        // split takes a regex, so the bar is escaped: "123|45" gives "123", and an id without a
        // bar is used whole.
        intent.putExtra("dealid", ids.split("\\|")[0]);
        return start(context, intent);
    }

    /** Feedback on the feed: a mail to the app's team. */
    public static boolean openFeedback(Context context) {
        // The address depends on AppVariant.isUk; ACTION_SENDTO with a mailto Uri reaches mail
        // apps only.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"
                + (AppVariant.isUk(context) ? "support@feedback-uk.example" : "android@feedback.example")));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
        return start(context, intent);
    }

    /** The comments of a page given by its app link or URL. */
    public static Intent openCommentPage(Context context, String link) {
        // Returns the intent without starting it; it is null when the link is empty, the context
        // is null or route finds nothing.
        return intentFor(context, link, null);
    }

    /** One comment with its replies, from a list of comments. */
    public static boolean openCommentDetail(Context context, CommentDetailParams params, Comment comment,
                                            ArrayList<Comment> comments) {
        if (context == null || params == null) {
            return false;
        }
        Intent intent = new Intent().setClassName(context, COMMENT_DETAIL);
        // Each CommentDetailParams field becomes its own extra, and the comment and the list are
        // added as extras too.
        intent.putExtra("commentId", params.mCommentId);
        intent.putExtra("type", params.mType);
        intent.putExtra("spId", params.spId);
        intent.putExtra("resId", params.resId);
        intent.putExtra("eventId", params.mEventId);
        intent.putExtra("isDetail", params.isDetail);
        intent.putExtra("isSpDeal", params.isSpDeal);
        intent.putExtra("pagerPosition", params.pagerPosition);
        intent.putExtra("comment", comment);
        intent.putExtra("comments", comments);
        return start(context, intent);
    }

    /** The deals of the credit card category. */
    public static boolean openCreditCardPage(Context context) {
        // Deal list started by class name, with the credit card category as id and a fixed title.
        Intent intent = new Intent().setClassName(context, DEAL_LIST);
        intent.putExtra("id", CATEGORY_CREDIT_CARD);
        intent.putExtra("title", "信用卡");
        return start(context, intent);
    }
}
