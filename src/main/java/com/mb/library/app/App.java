/*
 * Application class that sets up process-wide state at startup and exposes it through static
 * fields and the shared instance. onCreate initializes logging and utilities in every process and
 * gives secondary processes their own WebView data suffix. It then returns early unless it runs in
 * the main process. In the main process it reads the channel and screen metrics, applies the
 * stored server environment, sets image and refresh-layout defaults and starts analytics and other
 * components. Image, product and category managers are created lazily under the instance's lock,
 * and two lifecycle listeners track pause/resume and app visibility.
 */
package com.mb.library.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import androidx.multidex.MultiDexApplication;

import com.bumptech.glide.request.target.ViewTarget;

import searchkit.AppStartupHelper;
import com.blankj.utilcode.util.ProcessUtils;
import com.blankj.utilcode.util.Utils;
import com.mb.library.ui.widget.updownwidget.JClassicsFooter;
import com.mb.library.ui.widget.updownwidget.JClassicsHeader;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.draleren.expressnews.singleproduct.ProductManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import api.ApiUrls;

import de.com.belvonor.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.analytics.AnalyticsLogger;

import product.ProductItem;

import app.pribenex.CategoryManager;

import files.FileUtils;

import appconfig.AppConfig;

import config.AppSwitch;

import tracking.ActivityTracker;

import cache.CacheHelper;

import app.util.AppVariant;

import com.draleren.expressnews.kotlin.utils.StringUtils;

import com.draleren.expressnews.kotlin.utils.LogUtils;

import core.Logger;

import executor.TaskExecutor;

import initconfig.UtilsConfig;

import earlyinit.ContextInitializer;

import setup.ComponentInitializer;

import imageconfig.LesserImageConfig;
import imageconfig.PrimaryImageConfig;
import imageconfig.ViewImageConfig;

public class App extends MultiDexApplication {

    /**
     * Stays 1 until onCreate copies the real display density, and that happens only in the main
     * process.
     */
    public static float density = 1;

    /**
     * Built with no Looper argument while the Application object is constructed, so it posts to
     * the main thread's looper.
     */
    private final Handler mainHandler = new Handler();

    /**
     * Public mutable lists that other code fills; clearPendingLists empties both together.
     */
    public List<ProductItem> pendingItems = new ArrayList<>();
    public List<String> pendingKeys = new ArrayList<>();
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Set at the very start of onCreate, so it is null before that; initAnalytics dereferences it
     * and fails if called earlier.
     */
    public static App instance;
    private CacheHelper imageLoaderHolder;
    private ProductManager productManager;
    private CategoryManager dataManager;
    private AnalyticsLogger statsManager;
    private static final String TAG = App.class.getSimpleName();
    /**
     * Started minus stopped activities, kept by registerVisibilityTracker; zero means no activity
     * is visible.
     */
    private int startedActivityCount;
    private String sessionTag = "";
    /**
     * True once the app view has been handled for the current visible period; reset when the count
     * drops back to zero.
     */
    private boolean fromPageSent = false;

    /**
     * While false at onCreate, the saved GPS city and the selected city are cleared.
     */
    public static boolean setupDone = false;

    public static boolean hasNewMessage = false;
    public static boolean hasNewAlert = false;
    public static boolean hasNewActivity = false;
    public static boolean hasNewFollowed = false;
    public static boolean unreadSyncEnabled = false;

    /**
     * RELEASE until the main process's onCreate replaces it with the mode stored in settings.
     */
    public static ApiUrls.EnvMode buildType = ApiUrls.EnvMode.RELEASE;

    public static boolean statusFlag = false;
    public static boolean toggleFlag = false;
    public static boolean printSystemOutLogEnabled = false;
    public static boolean toastLogEnabled = false;

    public static String sharedText = "";
    public static String globalText = "";

    /** Tag of the latest WeChat share (per screen kind); a share-success receiver acts only while it still matches. */
    public static String wxShareId, wxShareTag, currentShareTicket, shareTransaction, wechatTransaction, wxTransaction,
            weChatTransaction, wechatShareTransaction, wechatShareTag;

    /** Id of the latest compose session ("create_ms" + time) that a screen started; the post screens report it. */
    public static String composeSessionId, postSessionId, createPribeNexTransaction;

    public static String channelName;
    public static String publishableKey = "YOUR_STRIPE_PUBLISHABLE_KEY";

    public static int launchCount = 0;

    static {
        // Runs when the class is first initialized, before any instance exists; a missing library
        // throws UnsatisfiedLinkError and the class cannot load.
        System.loadLibrary("DmUtils");
    }

    /**
     * The existence check runs on the calling thread; creating the file and the scan broadcast are
     * handed to TaskExecutor, so onCreate does not wait for disk I/O.
     */
    private void createNoMediaFile() {
        String noMediaDir = FileUtils.rootDir + File.separator + "belvonor_de" + File.separator;
        final String noMediaFilePath = noMediaDir + ".nomedia";
        File noMediaFile = new File(noMediaFilePath);
        if (!noMediaFile.exists()) {
            TaskExecutor.execute(() -> scanNoMediaFile(noMediaFilePath));

        }
    }

    /**
     * Creates the .nomedia file, then asks the media scanner to rescan its parent directory so the
     * directory's media is left out of the device gallery.
     */
    private void scanNoMediaFile(String noMediaFilePath) {
        File file = FileUtils.createFile(noMediaFilePath);
        Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        localIntent.setData(Uri.fromFile(file.getParentFile()));
        sendBroadcast(localIntent);
        LogUtils.log("disableScanAppPrivateDirectory execute success!");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first so that any init code below that calls getInstance() sees this object.
        instance = this;

        // Logging is initialized before the first LogUtils.log call below.
        LogUtils.init();
        Utils.init(this);

        toolkit.Utils.init(this, new UtilsConfig());

        LogUtils.log("processName = " + ProcessUtils.getCurrentProcessName() + ", packageName = " + getPackageName());

        // Runs before the ProcessUtils.e() check so every process gets its suffix. It must come before any
        // WebView is created in the process, because the platform rejects a later call.
        setWebViewDataDirectorySuffix();

        // Everything below runs only when ProcessUtils.e() returns true.
        if (!ProcessUtils.isMainProcess()) {
            return;
        }

        initSmartRefresh();

        try {
            // If the package lookup throws, channelName stays null; the error is printed and
            // startup continues.
            channelName =
                    getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("dm_channel");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Created before registerVisibilityTracker, because trackFromPageAll uses it as soon as an
        // activity starts.
        statsManager = new AnalyticsLogger(this.getApplicationContext());

        Resources resources = this.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        density = dm.density;
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        ContextInitializer.init(this.getApplicationContext());

        ApiUrls.apiDomain = SettingsUtil.getCustomModeUrl(this);

        buildType = SettingsUtil.getEnvMode(this);
        ApiUrls.setEnvMode(buildType);

        // Debug logging is on for every mode except RELEASE.
        if (buildType != ApiUrls.EnvMode.RELEASE) {
            Logger.setDebugEnabled(true);
        } else {
            Logger.setDebugEnabled(false);
        }

        if (!setupDone) {
            SettingsUtil.clearSysGpsCity(this.getApplicationContext());
            SettingsUtil.saveSelectedCity(this.getApplicationContext(), null);
        }

        // Keep the width as the shorter side of the screen
        if (screenWidth > screenHeight) {
            // Example: landscape metrics 2400x1080 become screenWidth 1080 and screenHeight 2400;
            // portrait values pass through unchanged.
            int temp = screenWidth;
            screenWidth = screenHeight;
            screenHeight = temp;
        }

        createNoMediaFile();

        PrimaryImageConfig.Companion.init(this);
        LesserImageConfig.Companion.init(this);
        ViewImageConfig.Companion.init(this);

        registerVisibilityTracker();

        // Without privacy consent analytics is skipped here; initAnalytics is public and static,
        // and each call registers another listener.
        if (SettingsUtil.isCnPrivacyAccepted(this)) {
            initAnalytics();
        }

        ComponentInitializer.init(this);

        // Login encode rules are written only when none are stored, so existing rules are never
        // overwritten here.
        if (StringUtils.isEmpty(SettingsUtil.getLoginEncodeRules(this))) {
            SettingsUtil.saveLoginEncodeRules(this);
        }

        try {
            ViewTarget.setTagId(R.id.glide_tag);
        } catch (IllegalArgumentException e) {
            // Glide's tag id is static: a second start of the app in the same process finds it set already.
        }
        AppStartupHelper.init(this);

        AppSwitch.init(this);

        AppConfig.init(this);
    }

    /**
     * Empties both pending lists together so their contents stay in step.
     */
    public void clearPendingLists() {
        pendingItems.clear();
        pendingKeys.clear();
    }

    /**
     * Synchronized on the App instance, the same lock as getProductManager and getDataManager, so
     * concurrent first calls create exactly one CacheHelper.
     */
    public synchronized CacheHelper getImageLoaderHolder() {
        if (imageLoaderHolder == null) {
            this.imageLoaderHolder = new CacheHelper(this);
        }

        return imageLoaderHolder;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /** The home categories' config; the same as getImageLoaderHolder. */
    public CacheHelper getConfigManager() {
        return getImageLoaderHolder();
    }

    /** The stored product categories; the same as getProductManager. */
    public ProductManager getCacheManager() {
        return getProductManager();
    }

    public synchronized ProductManager getProductManager() {
        if (null == productManager) {
            this.productManager = new ProductManager(this);
        }
        return productManager;
    }

    public synchronized CategoryManager getDataManager() {
        if (null == dataManager) {
            this.dataManager = new CategoryManager(this);
        }
        return dataManager;
    }

    /**
     * Sets static default creators, so each SmartRefreshLayout built afterwards without its own
     * header or footer gets JClassicsHeader and JClassicsFooter; layouts created before this call
     * are not affected.
     */
    public void initSmartRefresh() {
        SmartRefreshLayout
                .setDefaultRefreshHeaderCreator((context, layout) -> new JClassicsHeader(context));
        SmartRefreshLayout
                .setDefaultRefreshFooterCreator((context, layout) -> new JClassicsFooter(context));

    }

    public static App getInstance() {
        return instance;
    }

    /**
     * Only future pause/resume events are forwarded, so an activity already resumed at
     * registration is not reported until its next resume. ActivityTracker is initialized with the
     * integer resource, then activated.
     */
    public static void initAnalytics() {
        instance.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPaused(Activity activity) {
                ActivityTracker.onPause(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                ActivityTracker.onResume(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        ActivityTracker.init(instance, instance.getResources().getInteger(R.integer.dm_analytics_config));
        ActivityTracker.activate(instance);
    }

    /**
     * Trace: the first start raises the count from 0 to 1 and logs one app view; a second activity
     * (1 to 2) logs nothing; when both stop the count returns to 0 and the flag resets, so the
     * next start logs again. Without consent the flag is still set, so no retry happens until the
     * app goes to the background.
     */
    private void registerVisibilityTracker() {
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                ++startedActivityCount;
                if (startedActivityCount > 0) {
                    // Only the first start while the app is visible counts
                    if (!fromPageSent) {
                        if (!AppVariant.requiresConsent(activity) || SettingsUtil.isCnPrivacyAccepted(activity)) {
                            trackFromPageAll();
                        }
                    }
                    fromPageSent = true;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                --startedActivityCount;
                if (startedActivityCount == 0) {
                    fromPageSent = false;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Logs an app view with fromPage set to "all" and null as the second argument.
     */
    private void trackFromPageAll() {
        HashMap<String, Object> dataDict = new HashMap<>();
        dataDict.put("fromPage", "all");
        statsManager.logAppView(dataDict, null);
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * setDataDirectorySuffix exists only from API 28 (P) on; earlier versions and an unknown
     * process name leave the default. Example: process "com.example.app:remote" gets suffix
     * "com.example.app:remote_suffix", while the main process, whose name equals the package name,
     * keeps the default directory.
     */
    private void setWebViewDataDirectorySuffix() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = ProcessUtils.getCurrentProcessName();
            if (TextUtils.isEmpty(processName)) {
                return;
            }

            // Secondary processes need their own WebView data directory
            if (!TextUtils.equals(getPackageName(), processName)) {
                WebView.setDataDirectorySuffix(processName + "_suffix");
            }
        }
    }

    public String getSessionTag() {
        return sessionTag;
    }

    /**
     * Held only in memory; it returns to "" whenever the process restarts.
     */
    public void setSessionTag(String sessionTag) {
        this.sessionTag = sessionTag;
    }
}
