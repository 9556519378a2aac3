/*
 * Shows one SPCombineListFragment under a title bar and lets the user share what the fragment
 * shows. onCreate reads the ids, name and type extras and sets hostId to this activity's hashCode.
 * initViews registers a local receiver for share-success broadcasts, subscribes to the app-wide
 * EventBus, and adds the fragment with that same hostId. ShareDataUpdateEvents carrying a matching
 * hostId fill name, imgUrl, wapUrl and miniProgramInfo, and the share button does nothing but show
 * a toast until wapUrl is set. A share click copies those fields into shareData and opens a
 * ShareDialog, and onDestroy disposes the subscription and unregisters the receiver.
 */
package com.draleren.expressnews.singleproduct;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belvonor.android.databinding.ActivityFragmentLayoutBinding;
import com.mb.library.app.App;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.mb.library.ui.widget.ShareDialog;
import com.draleren.expressnews.analytics.AnalyticsTracker;

import de.com.belvonor.android.R;

import app.model.share.ShareData;
import app.ui.share.ShareActionHandler;
import app.util.ScreenUtil;
import app.util.ShareHelper;

import io.reactivex.rxjava3.disposables.Disposable;

import toast.ToastUtil;

import com.tencent.tauth.UiError;

import bus.EventBus;

import facebookshare.FacebookShareHelper;

import callback.AdapterCallbacks;

import event.ShareDataUpdateEvent;

import app.model.share.ShareContent2;

public class BrandStoreCategoryDetailActivity extends SlideBackAppCompatActivity {

    private ActivityFragmentLayoutBinding binding;

    /**
     * Starts as "" so the title text is never set to null. It is replaced by the "name" extra, and
     * later by any non-empty event title.
     */
    private String name = "";
    /**
     * Passed to the fragment and used as the utm typeId. String.valueOf turns a null value into
     * the text "null".
     */
    private String ids;
    private String type;
    private String imgUrl;
    /**
     * Set only by handleTagEvent, and checked by the share button before anything is shared.
     */
    private String wapUrl;
    private ShareContent2 miniProgramInfo;
    /**
     * Timestamp id for the latest share, also written to App.wxShareId. ShareSuccessReceiver
     * compares the two values.
     */
    private String shareId;
    /**
     * This activity's hashCode. The fragment receives it, and handleTagEvent accepts only events
     * that carry it.
     */
    private int hostId;

    TextView titleText;
    ImageView backButton;    //返回
    ImageView shareButton;   //分享

    FrameLayout contentContainer;


    private SPCombineListFragment listFragment;
    private FragmentTransaction fragmentTransaction;


    private ShareDialog shareDialog;
    private ShareActionHandler shareHandler;
    /**
     * Created once and never reassigned, so each share overwrites fields of this same instance.
     */
    private ShareData shareData = new ShareData();
    private ShareSuccessReceiver shareReceiver;

    private Disposable subscription;


    //==================================ShareSuccessReceiver==========================================
    class ShareSuccessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any other action is ignored.
            if ("com.tencent.wxop.share.success".equals(action)) {
                // App.wxShareId holds one value for the whole app. If another screen started a
                // share later, the ids differ and this activity does nothing; it also does nothing
                // when no share has been started yet.
                if (!TextUtils.isEmpty(shareId) && shareId.equals(App.wxShareId) && shareData != null) {
                    new ShareHelper(BrandStoreCategoryDetailActivity.this, contentContainer, shareData).share();
                }
            }
        }
    }




     //============================================初始化数据===================================================================
     private void prepareShareParams() {
         // The fields are read at click time, so the most recent ShareDataUpdateEvent values are
         // used.
         shareData.setImgUrl(imgUrl);
         // Both the title and the tab title use the name wrapped by the tag_title format.
         shareData.setTitle(formatTitle(name));
         shareData.setTabTitle(formatTitle(name));
         shareData.setWapUrl(wapUrl);

         //分享的目标
         ShareData.ShareTarget shareTarget = new ShareData.ShareTarget();
         shareTarget.setType("sp_tag");
         shareData.setSharePlatform(shareTarget);

         //utm统计
         ShareData.UtmParams utmParams = new ShareData.UtmParams();
         utmParams.type = "dptag";
         utmParams.typeId = String.valueOf(ids);

         shareData.setUtmParams(utmParams);

         // showShareDialog replaces this id moments later, and that later value is the one the
         // receiver compares.
         shareId = "WX" + System.currentTimeMillis();
         App.wxShareId = shareId;

         //小程序
         if (null != miniProgramInfo) {
            // When miniProgramInfo is null, shareData keeps whatever mini-program value an earlier
            // share set, because the instance is reused.
            shareData.setMiniProgramInfo(miniProgramInfo.miniprogram);
         }
    }

    @SuppressLint("StringFormatInvalid")
    private String formatTitle(String name) {
        // name fills the format argument of R.string.tag_title.
        return  String.format(getResources().getString(R.string.tag_title), name);
    }


    //================OnActivityResult===================================
    com.tencent.tauth.IUiListener shareListener = new com.tencent.tauth.IUiListener() {
        @Override
        public void onWarning(int flag) {

        }

        @Override
        public void onError(UiError e) {

        }

        @Override
        public void onComplete(Object response) {
            // Only a completed share closes the dialog. Warning, error and cancel leave it open.
            if (null != shareDialog) {
                shareDialog.close();
            }
        }

        @Override
        public void onCancel() {

        }
    };

    //=================init=======================================
    @Override
    protected void initViews() {
        // The base class initialisation runs before the views are read from the binding.
        super.initViews();

        titleText = binding.titleBar.tvTitle;
        backButton = binding.titleBar.btnBack;
        backButton.setOnClickListener(this);
        shareButton = binding.titleBar.btnShare;
        shareButton.setOnClickListener(this);
        contentContainer = binding.fragmentLayout;

        // Shows the name known at this point. handleTagEvent updates it when a matching event
        // brings a title.
        titleText.setText(name);

        //=============================分享广播======================================================
         shareReceiver = new ShareSuccessReceiver();
         // Registered with LocalBroadcastManager, so only broadcasts sent through the local
         // manager arrive. onDestroy unregisters it.
         registerShareReceiver();

         //================================================================================
         subscription = EventBus.getInstance().toObservable()
                 .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                 .subscribe(o -> handleTagEvent(o), Throwable::printStackTrace);

        // The same hostId given to the fragment is the one handleTagEvent matches against.
        listFragment = SPCombineListFragment.newInstance(ids, name, type, false, hostId);
        // Lets the fragment switch this activity's slide-back gesture off and on again.
        listFragment.setSourceInfo(new AdapterCallbacks() {
            @Override
            public void onDisableSlideBack() {
                setSlideBackEnabled(false);
            }

            @Override
            public void onEnableSlideBack() {
                setSlideBackEnabled(true);
            }
        });

        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fragment_layout, listFragment);
        // commitAllowingStateLoss commits even after the state has been saved, at the cost that
        // the add may not survive a state restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Tag数据更新
     * @param o
     * @throws Throwable
     */
    private void handleTagEvent(Object o) throws Throwable {
        // Every other object on the bus is ignored.
        if (o instanceof ShareDataUpdateEvent) {
            ShareDataUpdateEvent shareDataUpdateEvent = (ShareDataUpdateEvent) o;

            // Events meant for another instance of this screen carry a different hashCode and are
            // skipped.
            if (shareDataUpdateEvent.getHostId() == hostId) {
                // An empty title keeps the current name and title text.
                if (!TextUtils.isEmpty(shareDataUpdateEvent.getTitle())) {
                    name = shareDataUpdateEvent.getTitle();
                    titleText.setText(name);
                }

                // These three are replaced even with null. An event without a wapUrl therefore
                // makes the share button stop at the toast again.
                imgUrl = shareDataUpdateEvent.getImgUrl();
                wapUrl = shareDataUpdateEvent.getWapUrl();
                miniProgramInfo = shareDataUpdateEvent.getMiniProgram();
            }
        }
    }

    private void registerShareReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.tencent.wxop.share.success");
        LocalBroadcastManager.getInstance(this).registerReceiver(shareReceiver, intentFilter);
    }

    //================OnActivityResult===================================
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Every result goes to the Facebook helper first.
            FacebookShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);
            // Only these two request codes with RESULT_OK go to the Tencent SDK; its listener's
            // onComplete closes the dialog.
            if ((requestCode == 10103 || requestCode == 10104) && resultCode == RESULT_OK) {
                com.tencent.tauth.Tencent.handleResultData(data, shareListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //===================onClick===================================
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btn_back: {
                finish();
                break;
            }
            case R.id.btn_share: {
                // Without a wapUrl there is nothing to share, so only the toast is shown.
                if (TextUtils.isEmpty(wapUrl)) {
                    ToastUtil.show("数据未初始化");
                    return;
                }

                // The click is tracked, then shareData is filled, then the dialog opens; the
                // dialog needs the filled shareData.
                trackShareClick("click-dm-hashtagdetail-share");

                prepareShareParams();

                showShareDialog();
                break;
            }
        }
    }

    /**
     * 显示分享窗口
     */
    private void showShareDialog() {
        // A fresh id each time the dialog opens, so a success broadcast for an older share no
        // longer matches.
        shareId = "WX" + System.currentTimeMillis();
        App.wxShareId = shareId;

        try {
            // The dialog and its handler are built on the first share only and reused afterwards.
            // The handler is given the shareData instance that prepareShareParams fills in place.
            if (shareDialog == null) {
                shareDialog = new ShareDialog(this);
                shareHandler = new ShareActionHandler(shareData, this, shareDialog,
                        this, null, activityScope);
                shareHandler.setAnchorView(contentContainer);
                shareDialog.setOnItemListener(shareHandler);
            }

            // The share-type listener is set again on every show.
            shareDialog.setOnShareTypeListener(target -> onShareTargetPicked(target.ordinal()));
            shareDialog.showAt(contentContainer.getRootView());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onShareTargetPicked(int target) {
        this.runOnUiThread(() -> onShareResultIgnored(target));
    }

    private static void onShareResultIgnored(int target) {
    }


    //============================Lifecycle function===========================================
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        binding = ActivityFragmentLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        if (ScreenUtil.isImmersive(this)) {
            View statusBarView = binding.titleBar.titleLayout;

            ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
            layoutParams.height = getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height);

            statusBarView.setPadding(0, getStatusBarHeight(), 0, 0);
            setImmersive(true);
        }

        // Each activity instance gets its own id for matching bus events.
        hostId = hashCode();

        Intent intent = getIntent();

        // A missing extra leaves ids and type null and name as "".
        if (intent.hasExtra("ids")) {
            ids = intent.getStringExtra("ids");
        }
        if (intent.hasExtra("name")) {
            name = intent.getStringExtra("name");
        }

        if (intent.hasExtra("type")) {
            type = intent.getStringExtra("type");
        }

        initPage(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null != subscription) {
            // Disposing stops bus events from reaching titleText after the activity is destroyed.
            subscription.dispose();
        }

        if (null != shareDialog) {
            // Detaches the handler from the dialog before the reference is dropped.
            shareDialog.setOnItemListener(null);
        }
        shareDialog = null;

        if (null != shareReceiver) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(shareReceiver);
        }

        fragmentTransaction.remove(listFragment);
        fragmentTransaction = null;
    }

    private void trackShareClick(String action) {
        // The category and page label are fixed; only the action varies.
        AnalyticsTracker.EventSender.sendClickEvent(
                "dm-sp-click",
                action,
                "sphashtagdetail"
        );
    }

    /**
     * 关闭分享弹窗
     */
    public void closeShareDialog() {
        // Does nothing when no dialog has been created.
        if (shareDialog != null) {
            shareDialog.close();
        }
    }


}
