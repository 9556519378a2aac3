/*
 * Shows one submitted disclosure read-only, loaded by the "id" extra of the launching intent, and
 * lets the user appeal it when it was blocked. loadData starts the detail request with this
 * activity as listener and, alongside it, an Rx request for appeal types. onRequestSuccess stores
 * the disclosure and posts message 2 (or 6 on missing data), and handleUiMessage then fills
 * labels, category, bug-price box and image strip on the UI thread. The appeal entry opens a
 * bottom sheet of appeal types, fetching them first if none are cached, and its next button opens
 * a mail composer with the disclosure, the chosen type and app/device details. Every Rx
 * subscription goes into one CompositeDisposable that onDestroy clears.
 */
package com.draleren.expressnews.galdatix.disclosure;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import account.UserSession;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNexImage;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.mb.library.app.App;
import com.mb.library.ui.activity.BaseListAppCompatAct;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.draleren.expressnews.galdatix.editarticle.postdeal.EditPostImgAdapter;

import de.com.belvonor.android.R;

import device.DeviceUtil;

import dialog.ConfirmDialog;

import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.ArrayList;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import draft.ArticleDraft;

import network.RequestApi;

import refresh.RefreshHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler;

import disclosureapi.DisclosureCategoryRequest;
import request.DisclosureDetailResponse;

import app.route.Navigator;

import device.DeviceInfo;
import appinfo.PackageUtil;

import toast.ToastUtil;

import app.util.IntentFactory;
import app.util.ScreenUtil;

public class BrowseDisclosureActivity extends BaseListAppCompatAct {
    private  static String TAG = BrowseDisclosureActivity.class.getSimpleName();
    private Activity hostActivity;
    private ConfirmDialog actionHelper;
    private ImageView backButton;
    private TextView titleView;
    private PtrFrameLayout refreshLayout;

    private LinearLayout rulesLayout;
    private TextView rulesText;
    private TextView linkLabel;
    private TextView linkText;
    private TextView nameLabel;
    private TextView nameText;
    private View discountLayout;
    private TextView discountLabel;
    private TextView discountText;
    private TextView reasonsLabel;
    private TextView reasonsText;
    private TextView imgLabel;
    private TextView imgTips;
    private RecyclerView imageList;
    /**
     * Replaced wholesale by the loaded disclosure's image list; refreshImageItems turns it into
     * adapter items.
     */
    private ArrayList<String> imageUrls = new ArrayList<String>();
    /**
     * The adapter is built on this very list, so it is cleared and refilled in place rather than
     * reassigned, keeping adapter and activity on one list.
     */
    private final ArrayList<PribeNexImage> imageItems = new ArrayList<PribeNexImage>();

    private EditPostImgAdapter imageAdapter;
    private ArticleDraft disclosure;


    private CheckBox bugPriceCheck;

    private View categoryLayout;
    private TextView categoryText;

    private TextView blockReasonView;
    private TextView appealView;

    /**
     * Null until a getAppealTypes call succeeds; the response data is cast unchecked to a list of
     * strings.
     */
    private ArrayList<String> appealTypes;
    /**
     * Kept across sheet showings so a reopened sheet preselects it; while null the mail's reason
     * line stays blank.
     */
    private String selectedAppealType;

    DisclosureDetailResponse response;

    private BottomSheetDialog appealDialog;

    /**
     * Stays empty when the intent has no "id" extra, and loadData returns at once in that case.
     */
    private String activityId = "";

    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Builds the plain-text mail body: a header, then the title and referUrl only when a
     * disclosure is loaded, then the reason label with the chosen type, then a footer of app name,
     * version name, device model, channel, version code, build number and SDK level, each on its
     * own " /" line.
     */
    private void sendReportEmail() {
        StringBuilder report = new StringBuilder();
        report.append("爆料帖：");
        if (disclosure != null) {
            report.append(disclosure.getTitle());
            report.append("\n");
            report.append(disclosure.referUrl);
        }
        report.append("\n");
        report.append("申诉原因：");
        if (!TextUtils.isEmpty(selectedAppealType)) {
            report.append(selectedAppealType);
        }
        report.append("\n");

        // App, device and system details appended below the appeal text
        String footAppVersion = "\n" + "\n" + "\n" + "\n" + getResources().getString(R.string.app_name_EN) + "\n /"
                + DeviceUtil.getVersionName(this) + "\n /" + DeviceInfo.getDeviceModel(this)
                + "\n /" + App.channelName + "\n /" + PackageUtil.getVersionCode(this)
                + "\n /" + PackageUtil.getBuildNumber(this)
                + "\n /" + Build.VERSION.SDK_INT;

        // Only a logged-in user's id, name and device id are added to the footer; guests send the
        // device details alone.
        if (UserSession.isLoggedIn()) {
            footAppVersion += "\n /" + UserSession.getUserId() + "/" + UserSession.getUserName() + "/" + DeviceUtil.getDeviceId(BrowseDisclosureActivity.this);
        }

        report.append(footAppVersion);

        Intent mailIntent = IntentFactory.createMailIntent("一键申诉",
                getResources().getString(R.string.str_mail_baoliao),
                "爆料申诉", report.toString());
        startActivity(mailIntent);
    }

    /**
     * Lays the images out in one horizontal row; items are built from imageUrls before setData so
     * the adapter starts consistent with the URL list, which is still empty until the detail
     * arrives.
     */
    private void setupImageList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        imageList.setLayoutManager(layoutManager);
        imageAdapter = new EditPostImgAdapter(this, imageItems);
        imageAdapter.setClickLis(this);
        refreshImageItems();
        imageAdapter.setData(EditPostImgAdapter.MODE_BROWSE, imageItems);
        imageList.setAdapter(imageAdapter);
    }

    /**
     * Does nothing when the disclosure has no original URL, so tapping an empty link is a no-op.
     */
    private void openOriginalUrl(View v) {
        if (TextUtils.isEmpty(disclosure.getOriginalUrl())) return;
        Navigator.openUrl(disclosure.getOriginalUrl(), BrowseDisclosureActivity.this);
    }

    /**
     * Keeps the previous list when the call fails, so a later appeal tap sees no types and fetches
     * again.
     */
    private void loadAppealTypes(ApiResponse response) throws Throwable {
        if (response.isSuccess()) {
            appealTypes = (ArrayList) response.getData();
        }
    }

    /**
     * Same as loadAppealTypes but opens the sheet once types arrive; on failure the sheet never
     * opens.
     */
    private void loadAppealTypesAndShow(ApiResponse response) throws Throwable {
        if (response.isSuccess()) {
            appealTypes = (ArrayList)response.getData();
            showAppealDialog();
        }
    }

    /**
     * A non-empty cache opens the sheet at once; otherwise the types are fetched on the io
     * scheduler and the sheet opens on the main thread, while an error only prints a stack trace
     * so the tap has no visible effect.
     */
    private void onAppealClick(View v) {
        if (appealTypes != null && appealTypes.size() > 0) {
            showAppealDialog();
        } else {
            Disposable d = RequestApi.getInstance(BrowseDisclosureActivity.this).getAppealTypes()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        BrowseDisclosureActivity.this.loadAppealTypesAndShow(response);
                    }, Throwable::printStackTrace);
            disposables.add(d);
        }
    }

    /**
     * Keeps the choice exclusive: each chip is selected only if it is the tapped view. With three
     * chips and the second tapped, their states become false, true, false.
     */
    private void selectAppealType(String type, FlexboxLayout layout, View view) {
        selectedAppealType = type;
        int count = layout.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = layout.getChildAt(i);
            child.setSelected(child == view);
        }
    }

    /**
     * Closes the sheet before the mail composer starts so it is not left open when the user comes
     * back.
     */
    private void onAppealSubmit(View v) {
        appealDialog.dismiss();

        sendReportEmail();
    }

    private void onAppealClose(View v) {
        appealDialog.dismiss();
    }

    /**
     * Builds a new sheet and new chips on every call, marking the chip equal to selectedAppealType
     * as selected; the standard bottom-sheet container is made transparent so only the inflated
     * layout's own background shows.
     */
    private void showAppealDialog() {
        final View appealView = LayoutInflater.from(this).inflate(R.layout.bottom_sheet_dialog_disclosure_appeal, null);
        appealDialog = new BottomSheetDialog(this);
        appealDialog.setContentView(appealView);

        View bottomSheet = appealDialog.getDelegate().findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            bottomSheet.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }

        View close = appealView.findViewById(R.id.image_close);
        close.setOnClickListener(v -> {
            onAppealClose(v);
        });

        FlexboxLayout flexBox = (FlexboxLayout) appealView.findViewById(R.id.flex_box);
        Button btnNext = (Button) appealView.findViewById(R.id.btn_next);

        if (appealTypes != null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            int count = appealTypes.size();
            for (int i = 0; i < count; i++) {
                String typeStr = appealTypes.get(i);
                TextView text = (TextView)inflater.inflate(R.layout.list_item_disclosure_appeal_types_layout, null);
                flexBox.addView(text);
                if (!TextUtils.isEmpty(selectedAppealType) && selectedAppealType.equals(typeStr)) {
                    text.setSelected(true);
                } else {
                    text.setSelected(false);
                }
                text.setText(typeStr);
                // Each listener captures its own typeStr, so a tap records that chip's type.
                text.setOnClickListener(v -> {
                    selectAppealType(typeStr, flexBox, v);
                });
            }
        }

        btnNext.setOnClickListener(v -> {
            onAppealSubmit(v);
        });

        appealDialog.show();
    }

    /**
     * Rebuilds one image item per URL, in URL order, dropping any earlier items first.
     */
    private void refreshImageItems() {
        imageItems.clear();
        for (String url : imageUrls) {
            PribeNexImage image = new PribeNexImage();
            image.setUrl(url);
            imageItems.add(image);
        }
    }

    // 2: disclosure detail loaded, 6: request failed
    @Override
    protected void handleUiMessage(Message msg) {
        // Message 2 means the detail was stored in disclosure; 6 means the request failed or
        // returned no data.
        switch (msg.what){
            // Only a short toast and the end of the pull-to-refresh animation; the fields keep
            // what they showed before.
            case 6:
                ToastUtil.show("error");
                refreshLayout.refreshComplete();
                break;
            case 2:
                // With no disclosure, only the refresh animation is stopped.
                if (disclosure != null) {

                    // A "block" state shows the appeal entry; the reason line appears only when a
                    // block description exists, and any other state hides both.
                    if (TextUtils.equals(disclosure.getDisclosureState(), "block")) {
                        appealView.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(disclosure.getBlockDesc())) {
                            blockReasonView.setVisibility(View.VISIBLE);

                            // The bold span covers the 8-character prefix [0, 8) and the colour
                            // span the rest; with a 2-character reason the text is 10 characters
                            // and the colour spans [8, 10).
                            String strFront = "未审核通过原因：";
                            String strReason = disclosure.getBlockDesc();
                            String blockReason = strFront+strReason;
                            try{
                                SpannableStringBuilder ssb = new SpannableStringBuilder(blockReason);
                                StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
                                ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_help_yellow));
                                ssb.setSpan(boldSpan, 0, strFront.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ssb.setSpan(colorSpan, strFront.length(), blockReason.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                blockReasonView.setText(ssb);
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }
                            blockReasonView.setVisibility(View.VISIBLE);
                        } else {
                            blockReasonView.setVisibility(View.GONE);
                        }

                    } else {
                        blockReasonView.setVisibility(View.GONE);
                        appealView.setVisibility(View.GONE);
                    }

                    // Both are hidden first and shown again only for the types that use them, so
                    // reloading a different type cannot leave them visible.
                    bugPriceCheck.setVisibility(View.GONE);
                    categoryLayout.setVisibility(View.GONE);
                    // "activity" and "post" show the category only when one is set; "sp" always
                    // shows the category row and the bug-price box but sets its text only when a
                    // category exists; any other type uses the combined labels.
                    if ("activity".equals(disclosure.getType()) || "post".equals(disclosure.getType())) {
                        // The language setting is read on every call, so labels follow the current
                        // choice.
                        nameLabel.setText(SettingsUtil.isComNewsChEnabledForContext(hostActivity) ? "活动名称" : "Activity name");
                        discountLabel.setText(SettingsUtil.isComNewsChEnabledForContext(hostActivity) ? "活动力度" : "Activity intensity");

                        if (disclosure.getDiscloseCategory()!=null){
                            categoryLayout.setVisibility(View.VISIBLE);
                            categoryText.setText(disclosure.getDiscloseCategory().getName_ch());
                        }

                    } else if ("sp".equals(disclosure.getType())) {
                        nameLabel.setText(SettingsUtil.isComNewsChEnabledForContext(hostActivity) ? "产品名" : "Product name");
                        discountLabel.setText(SettingsUtil.isComNewsChEnabledForContext(hostActivity) ? "价格" : "Price");

                        bugPriceCheck.setVisibility(View.VISIBLE);

                        categoryLayout.setVisibility(View.VISIBLE);
                        bugPriceCheck.setChecked(disclosure.getIsBugPrice());
                        if (disclosure.getDiscloseCategory()!=null){
                            categoryText.setText(disclosure.getDiscloseCategory().getName_ch());
                        }
                    } else {
                        nameLabel.setText(SettingsUtil.isComNewsChEnabledForContext(hostActivity) ? "产品名 / 折扣标题" : "Product name / Deal Title");
                        discountLabel.setText(SettingsUtil.isComNewsChEnabledForContext(hostActivity) ? "价格 / 折扣亮点" : "Price / Deal HighLight");
                    }

                    // The link listener is attached each time data loads; openOriginalUrl ignores
                    // taps while the URL is empty.
                    linkText.setText(disclosure.getOriginalUrl());
                    linkText.setOnClickListener(v -> {
                        openOriginalUrl(v);
                    });

                    nameText.setText(disclosure.getTitle());
                    // The discount row is hidden when the secondary title is empty rather than
                    // shown blank.
                    if (!TextUtils.isEmpty(disclosure.getTitleEx())) {
                        discountLayout.setVisibility(View.VISIBLE);
                        discountText.setText(disclosure.getTitleEx());
                    } else {
                        discountLayout.setVisibility(View.GONE);
                    }
                    reasonsText.setText(disclosure.getDesc());

                    // Swaps in the new URL list, rebuilds items, and notifies the adapter so the
                    // strip redraws.
                    imageUrls = disclosure.getImages();
                    refreshImageItems();
                    imageAdapter.setData(EditPostImgAdapter.MODE_BROWSE, imageItems);
                    imageAdapter.notifyDataSetChanged();
                }

                refreshLayout.refreshComplete();
                break;
        }
    }


    @Override
    protected void loadData(int i) {
        // Skips the call with no id or while a load is running, so a repeated trigger sends no
        // second request.
        if(TextUtils.isEmpty(activityId))
            return;
        if (isLoading()) {
            return;
        }
        showLoading();

        // This activity is the listener; onRequestSuccess handles a DisclosureDetailResponse and
        // onRequestFailure posts message 6.
        new DisclosureCategoryRequest(hostActivity).request(activityId,  this, null);

        // Appeal types are fetched again on every load, including pull-to-refresh; a success
        // overwrites the cache.
        Disposable d = RequestApi.getInstance(BrowseDisclosureActivity.this).getAppealTypes()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    BrowseDisclosureActivity.this.loadAppealTypes(response);
                }, Throwable::printStackTrace);
        disposables.add(d);

    }

    /**
     * Fixed labels; handleUiMessage later overwrites the name and discount labels by disclosure
     * type.
     */
    @Override
    protected void setChineseText() {
        rulesText.setText("查看爆料规则");
        linkLabel.setText("爆料链接");
        nameLabel.setText("产品名");
        discountLabel.setText("价格");
        reasonsLabel.setText("推荐理由");
        imgLabel.setText("爆料配图");
        imgTips.setText("请上传清晰产品图，购物车截图还可以增加入选几率");



    }

    @Override
    protected void setEnglishText() {
        rulesText.setText("View the disclosure rules");
        linkLabel.setText("Disclosure Link");
        nameLabel.setText("Product name");
        discountLabel.setText("Price");
        reasonsLabel.setText("Recommended reasons");
        imgLabel.setText("Fact illustrated");
        imgTips.setText("Please upload the clear product picture, and the shopping cart screenshot can also increase the chance to be selected");



    }

    /**
     * Results of other types are ignored; UI work goes through the handler so it runs in
     * handleUiMessage.
     */
    @Override
    public void onRequestSuccess(Object out, Object in) {
        hideLoading();

        if(out instanceof DisclosureDetailResponse) {
            response = (DisclosureDetailResponse) out;
            if (response.getResponseData()!=null){
                disclosure = response.getResponseData().getDisclosure();

                handler.sendEmptyMessage(2);
            }else{
                // A response without data is treated like a failed request.
                handler.sendEmptyMessage(6);
            }
        }
    }

    @Override
    protected void initView() {
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        titleView = findViewById(R.id.tv_title);
        titleView.setText(SettingsUtil.isComNewsChEnabledForContext(this)?"发布爆料":"Release report");

        refreshLayout = findViewById(R.id.ptrlayout);

        rulesLayout = findViewById(R.id.disclosure_rules);
        rulesLayout.setOnClickListener(this);
        rulesText = findViewById(R.id.disclosure_rules_text);
        linkLabel = findViewById(R.id.disclosure_link);
        linkText = findViewById(R.id.disclosure_link_text);
        nameLabel = findViewById(R.id.store_name);
        nameText = findViewById(R.id.store_name_text);
        discountLayout = findViewById(R.id.layout_store_discount);
        discountLabel = findViewById(R.id.store_discount);
        discountText = findViewById(R.id.store_discount_text);
        reasonsLabel = findViewById(R.id.reasons);
        reasonsText = findViewById(R.id.reasons_text);
        imgLabel = findViewById(R.id.disclosure_img);
        imgTips = findViewById(R.id.disclosure_img_tips);
        imageList = findViewById(R.id.img_recyclerview);
        blockReasonView = findViewById(R.id.disclosure_block_reason);

        bugPriceCheck = findViewById(R.id.chk_bug_price);
        // The box only displays the loaded bug-price flag; the user cannot toggle it.
        bugPriceCheck.setClickable(false);
        // Converts dp to pixels with rounding: at density 2.0, 5 dp gives (int) 10.5 = 10 px and 4
        // dp gives 8 px of extra left padding.
        float scale = getResources().getDisplayMetrics().density;
        bugPriceCheck.setCompoundDrawablePadding((int) (scale * 5 + 0.5f));
        bugPriceCheck.setPadding(bugPriceCheck.getPaddingLeft() + (int)(scale*4+0.5f), bugPriceCheck.getPaddingTop(),
                bugPriceCheck.getPaddingRight(), bugPriceCheck.getPaddingBottom());

        categoryLayout = findViewById(R.id.layout_category);
        categoryText = findViewById(R.id.category_text);

        appealView = findViewById(R.id.disclosure_appeal_text);
        appealView.setOnClickListener(v ->  {
            onAppealClick(v);
        });

        setupImageList();

        // A pull sets the refresh and reload flags and reloads the same id.
        refreshLayout.setPtrHandler(new RefreshHandler() {
            @Override
            public void onRefresh(PtrFrameLayout in) {
                isRefresh = true;
                isReload = true;
                loadData(0);
            }

            @Override
            public boolean canRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull is allowed only when the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

    }

    /**
     * Routes failures into the same message-6 path as request failures.
     */
    @Override
    protected void handleFailureMessage(Message msg) {
        handler.sendEmptyMessage(6);
    }

    /**
     * Cancel on the confirm dialog dismisses it and closes the screen; OK only dismisses it.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.disclosure_rules:
                Navigator.openWebPage(hostActivity,
                        SettingsUtil.getDisclosureRuleUrl(BrowseDisclosureActivity.this),"爆料规则");
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.cancel_btn:
                actionHelper.dismiss();
                finish();
                break;
            case R.id.ok_btn:
                actionHelper.dismiss();
                break;
        }
    }

    /**
     * In immersive mode the title bar grows by the status-bar height and is padded down by the
     * same amount so its content sits below the status bar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browse_disclosure_layout);
        if (ScreenUtil.isImmersiveSupported(this)) {
            View layout = findViewById(R.id.title_layout);
            layout.getLayoutParams().height = getStatusBarHeight()+getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            layout.setPadding(0,getStatusBarHeight(),0,0);
            setImmersiveStatusBar(true);
        }
        // Must be set before the ConfirmDialog, label texts and loadData use it.
        hostActivity = this;

        try {
            if(getIntent().hasExtra("id"))
                activityId = getIntent().getStringExtra("id");
            actionHelper = new ConfirmDialog(hostActivity);
            actionHelper.setCancelListener(this);
            actionHelper.setOkListener(this);
            actionHelper.setCallback(this);

            // The disclosure is always null at this point, so the first load always starts here.
            initPage(0);
            if(disclosure==null)
                loadData(0);

        } catch (Exception e) {
            // Any setup exception is printed and the screen stays open with whatever was set up.
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestFailure(Object out, Object in) {
        hideLoading();
        handler.sendEmptyMessage(6);
    }

    @Override
    protected void onDestroy() {
        // Disposing pending subscriptions stops appeal-type callbacks from reaching views after
        // the screen is gone.
        disposables.clear();
        super.onDestroy();
    }
}
