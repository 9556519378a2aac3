/*
 * Runs the screen for composing and publishing a disclosure, either a single product ("sp", deal
 * mode) or an "activity" promotion. Each disclosure needs a link, a title, a price in deal mode,
 * images and a category. Goods picked on other screens arrive through a JSON cache file.
 * MSG_LOAD_DRAFT reads that file off the main thread and copies it into articleDraft, then looks
 * up the store name and suggested category ids for the link; the form is filled once the store
 * reply posts MSG_GOODS_INFO. Shared state lives in articleDraft, goodsInfo, imageList (paths or
 * URLs) and imageItems (the adapter rows, rebuilt from imageList by syncImageItems). Publishing
 * validates the form, uploads any local image paths, swaps the returned URLs into imageList in
 * buildDraft and posts the draft; every network reply arrives in onResponse, which routes it by
 * tag or by response type.
 */
package com.draleren.expressnews.galdatix.disclosure;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.PopupWindowCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import draft.ArticleDraft;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.CalleTo.CalleTo.ProtocalProcess.Api.Other.UploadApi;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNexImage;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.ArticleProduct;
import com.alibaba.fastjson.JSON;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.mb.library.ui.activity.BaseListAppCompatAct;
import com.draleren.expressnews.album.PhotoWallScanBigPreViewActivity;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.draleren.expressnews.galdatix.editarticle.postdeal.AddGoodsActivity;
import com.draleren.expressnews.galdatix.editarticle.postdeal.EditPostImgAdapter;
import com.draleren.expressnews.galdatix.editarticle.postdeal.StoreWebViewActivity;
import com.zhihu.matisse.internal.entity.Item;

import de.com.belvonor.android.R;

import app.feed.ImageInfoRequest;
import app.feed.ImageUrlResponse;
import app.route.Navigator;
import app.galdatix.GaldaTixApi;
import app.galdatix.StoreInfoResponse;
import app.util.ScreenUtil;
import app.util.SoftKeyBoardListener;

import category.CategoryConfig;

import imageinfo.ImageInfo;

import dialog.ConfirmDialog;

import app.util.DensityUtil;

import uicommon.CategoryAdapter;
import uicommon.ValidationItem;
import uicommon.VibrateUtil;

import toast.ToastUtil;

import disclosureapi.CategoryResponse;
import disclosureapi.DisclosureCategoryRequest;
import disclosureapi.HintData;
import disclosureapi.PublishResponse;

import broadcast.Actions;
import storage.FileUtils;
import config.AppSwitch;

import requestapi.RequestApi;
import io.reactivex.rxjava3.schedulers.Schedulers;
import executor.TaskExecutor;
import media.UriUtil;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Acts as click listener, network callback, image-adapter callback and drag clear listener at
 * once. Both listener interfaces it implements edit imageList and imageItems together, so the two
 * lists must be rebuilt in step after any change.
 */
public class EditDisclosureActivity extends BaseListAppCompatAct implements
        MyItemTouchCallback.ClearListener, EditPostImgAdapter.OnImageRemovedListener {
    private static String TAG = EditDisclosureActivity.class.getSimpleName();
    /**
     * Request code for AddGoodsActivity, 0x7A31 = 31281; an OK result posts MSG_LOAD_DRAFT. The
     * image picker is opened with 0x7A32, which is the literal 31282 handled in onActivityResult.
     */
    private final int REQUEST_ADD_GOODS = 0x7A31;
    /**
     * "what" codes for the inherited handler, dispatched in handleMessage: load the cached goods,
     * fill the form after the store lookup, publish, or only hide the loading view.
     */
    private final int MSG_LOAD_DRAFT = 3;
    private final int MSG_GOODS_INFO = 4;
    private final int MSG_UPLOAD = 5;
    private final int MSG_PUBLISH = 7;
    private final int MSG_DISMISS = 8;
    /**
     * Bar with a close-keyboard button; it is shown above the soft keyboard by setting its bottom
     * margin to the keyboard height.
     */
    private View doneTipsView;
    private Activity activity;
    /**
     * The one draft object that publish sends. It is final, so the text watchers,
     * fillDraftFromGoods, validatePriceSection and buildDraft all write into the same instance.
     */
    private final ArticleDraft articleDraft = new ArticleDraft();
    /**
     * Goods record passed to the link screens and written to the cache file in onPause and after
     * image picks. fillDraftFromGoods replaces it with the loaded copy.
     */
    private ArticleProduct goodsInfo = new ArticleProduct();
    private TextView titleText, disclosureRulesText;
    private LinearLayout titleMainLayout;
    private TextView linkText, linkText1, linkText2, linkLabel, linkTip;
    private ScrollView detailScrollView;
    private TextView storeNameLabel, storeTip;
    private EditText storeNameText;
    private CheckBox bugPriceCheckBox;
    private View priceOrStoreLayout, priceOrStoreLine;
    private TextView discountLabel, discountTip;
    private EditText discountText;
    private TextView discountDollar,reasonsLabel;
    private EditText reasonsText;
    private TextView imgLabel, imgTip;
    private TextView imgTips;
    private RecyclerView imgRecyclerView;
    private TextView categoryTitleLabel, categoryTip;
    private TextView categoryText;
    private TextView dealTabText, activityTabText;
    private ScaleAnimation scaleAnimation;
    /**
     * Chosen category. It is set by a list click or automatically by updateCategoryText, and
     * validateForm requires it.
     */
    private CategoryConfig selectedCategory;
    /**
     * Scroll anchors paired with validation orders: 0 link (order 1), 1 title (2), 2 price (3), 3
     * category (4), 4 images (5).
     */
    private final View[] targetViews = new View[5];
    private EditPostImgAdapter imgAdapter;
    /**
     * Image paths or URLs in display order. MSG_GOODS_INFO reassigns this field to the draft's own
     * list, so any reference taken earlier goes stale.
     */
    private ArrayList<String> imageList = new ArrayList<>();
    /**
     * Backing list handed to EditPostImgAdapter. Callers rebuild it from imageList and then call
     * ensureAddItem; the "add" checks elsewhere treat a last item whose url is "add" as a
     * placeholder rather than an image.
     */
    private final ArrayList<PribeNexImage> imageItems = new ArrayList<>();
    /**
     * URLs returned by the image upload. buildDraft writes them, in order, over the entries of
     * imageList that do not start with "http".
     */
    private String[] uploadedImageUrls;
    private ConfirmDialog editorDialog;
    /**
     * Store name from the "addgoods" lookup. It is cleared before each lookup and copied into
     * articleDraft in MSG_GOODS_INFO.
     */
    String storeName = "";
    private BottomSheetDialog categoryDialog;
    private BottomSheetBehavior categoryBehavior;
    /**
     * Created and registered in onCreate; unregistered and nulled in onDestroy.
     */
    private RefreshReceiver refreshReceiver;
    private ItemTouchHelper itemTouchHelper;
    private final ArrayList<CategoryConfig> categories = new ArrayList<>();
    /**
     * Category ids suggested for the current link. Only the first one is matched against
     * categories.
     */
    private ArrayList<String> categoryIds;
    /**
     * Title text kept per mode, so switching tabs restores what was typed in the other mode.
     */
    private String dealTitleCache = "", activityTitleCache = "";
    /**
     * Price or activity-strength text kept per mode; the discount watcher writes into the slot of
     * the current mode.
     */
    private String dealDiscount,activityDiscount;
    /**
     * Holds every Rx subscription so onDestroy can cancel replies that would otherwise touch views
     * after the screen is gone.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Registered at field initialisation because AndroidX requires registration before the
     * activity is started. Only previewImage launches it, and its result goes to onGoodsResult.
     */
    public ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onGoodsResult(result)
    );

    /**
     * Replaces the whole image list with the "datas" extra returned by the preview screen. A
     * result that is not OK, has no data, or lacks that extra leaves the images unchanged.
     */
    private void onGoodsResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            if (result.getData() != null) {
                Intent data = result.getData();
                if (data.hasExtra("datas")) {
                    ArrayList<String> images = data.getStringArrayListExtra("datas");
                    imageList.clear();
                    imageList.addAll(images);
                    // imageItems is rebuilt before ensureAddItem and the notify, so the adapter
                    // never shows the old list together with the new placeholder.
                    syncImageItems();
                    imgAdapter.ensureAddItem(EditPostImgAdapter.MODE_EDIT, imageItems);
                    articleDraft.setImages(imageList);
                    imgAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Copies title, price, link, original image and chosen images from the cached goods into the
     * draft. When a link is present it starts two independent lookups: store info (tag "addgoods",
     * leading to MSG_GOODS_INFO) and category ids (leading to updateCategoryText).
     */
    private void fillDraftFromGoods(ArticleProduct goods) throws Throwable {
        goodsInfo = goods;
        if (goodsInfo != null && articleDraft != null) {
            articleDraft.setTitle(goodsInfo.getTitle());
            articleDraft.setTitleEx(goodsInfo.getTitleEx());
            articleDraft.setOriginalUrl(goodsInfo.getUrl());
            articleDraft.setOriginalimages(goodsInfo.getImgUrl());
            articleDraft.setImages(goodsInfo.getChoseImgUrls());
        }
        if (articleDraft != null && !TextUtils.isEmpty(articleDraft.getOriginalUrl())) {
            fetchStoreInfo(articleDraft.getOriginalUrl(), "addgoods");
            fetchGoodsInfo(articleDraft.getOriginalUrl());
        }
    }

    /**
     * The adapter shows the same categories list, so the clicked position indexes it directly.
     */
    private void onCategorySelected(CategoryAdapter adapter, AdapterView<?> parent, View view,
                                    int position, long id) {
        selectedCategory = categories.get(position);
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
        categoryText.setText(selectedCategory.getName_ch());
        categoryDialog.dismiss();
        isFormComplete();
    }

    /**
     * The payload is cast to HintData. The hint is replaced only when its value is non-empty, so
     * the default Chinese hint set in bindViews stays otherwise.
     */
    private void applyHint(ApiResponse2 response) throws Throwable {
        if (response.getData() != null && !TextUtils.isEmpty(((HintData) response.getData()).value)) {
            reasonsText.setHint(((HintData) response.getData()).value);
        }
    }

    /**
     * Leaves at once when nothing was entered; otherwise it asks for confirmation. Reasons that
     * are only whitespace count as empty because of trim, while a draft that has only a link or
     * only images still raises the dialog.
     */
    private void confirmExit() {
        try {
            boolean isDraftEmpty = articleDraft == null
                    || (TextUtils.isEmpty(articleDraft.getOriginalUrl())
                    && TextUtils.isEmpty(articleDraft.getTitle())
                    && TextUtils.isEmpty(articleDraft.getTitleEx())
                    && !(imageList != null && imageList.size() > 0)
                    && TextUtils.isEmpty(reasonsText.getText().toString().trim()));
            if (isDraftEmpty) {
                finish();
                return;
            }
            // The dialog's buttons come back to onClick: ok_btn just dismisses it, so editing
            // continues, and cancel_btn dismisses it and finishes.
            if (editorDialog != null) {
                if (SettingsUtil.isComNewsChEnabledForContext(activity)) {
                    editorDialog.setTitle("关闭编辑器");
                    editorDialog.setMessage("返回后您的爆料将不会被保存，确定要离开吗？");
                    editorDialog.setCancelText("离开");
                    editorDialog.setOkText("继续编辑");
                } else {
                    editorDialog.setTitle("Close Editor");
                    editorDialog.setMessage("Return your report will not be saved, sure you want to leave?");
                    editorDialog.setCancelText("Save and Leave");
                    editorDialog.setOkText("Continue Editing");
                }
                // applyTexts pushes the texts set above into the dialog views before it is shown.
                editorDialog.applyTexts();
                editorDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deal-mode labels and hints in Chinese. The reasons hint is not touched here; bindViews and
     * loadHint set it.
     */
    @Override
    protected void setChineseTexts() {
        titleText.setText("发布爆料");
        disclosureRulesText.setText("查看爆料规则");
        linkLabel.setText("爆料链接");
        linkText.setText("必填，可自动获取点店名等信息");
        linkText1.setText("输入爆料链接");
        linkText2.setText("必填，可自动获取店名等信息");
        storeNameLabel.setText("产品名");
        storeNameText.setHint("如：KitchenAid 厨房机");
        discountLabel.setText("价格");
        discountText.setHint("仅数字");
        reasonsLabel.setText("推荐理由（选填）");
        imgLabel.setText("爆料配图");
        imgTips.setText("请上传清晰产品图，购物车截图还可以增加入选几率");
    }

    /**
     * English counterpart that sets the same views. The activity-mode labels are set in onClick
     * instead.
     */
    @Override
    protected void setEnglishTexts() {
        titleText.setText("Disclosure");
        disclosureRulesText.setText("View the disclosure rules");
        linkLabel.setText("Disclosure Link");
        linkText.setText("Must fill, can auto get the name of the store and other information");
        linkText1.setText("Enter discount links");
        linkText2.setText("Must fill, can auto get the name of the store and other information");
        storeNameLabel.setText("Product name");
        storeNameText.setHint("For example: KitchenAid kitchen machine");
        discountLabel.setText("Price");
        discountText.setHint("Please enter the price of a single item");
        reasonsLabel.setText("Recommended reasons");
        imgLabel.setText("Fact illustrated");
        imgTips.setText("Please upload the clear product picture, and the shopping cart screenshot can also increase the chance to be selected");
    }

    /**
     * Builds a new inflated view and a new BottomSheetDialog on every call. The sheet height is
     * two thirds of the screen: a 2400 px screen gives 1600 px.
     */
    private void showCategoryDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_sheet_layout_disclosure_category,
                null);
        categoryDialog = new BottomSheetDialog(this);
        categoryDialog.setContentView(view);

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        layoutParams.height = (ScreenUtil.getScreenHeight(this) * 2) / 3;
        view.setLayoutParams(layoutParams);

        ListView listView = view.findViewById(R.id.list_view);

        // design_bottom_sheet is the Material container around the content. Making it transparent
        // lets the inflated layout's own background show.
        View bottomSheet = categoryDialog.getDelegate().findViewById(R.id.design_bottom_sheet);
        bottomSheet.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        // After setContentView the inflated view's parent is that container, which carries the
        // BottomSheetBehavior.
        categoryBehavior = BottomSheetBehavior.from((View) view.getParent());
        categoryBehavior.setPeekHeight(computePeekHeight());
        categoryBehavior.setDraggable(false);
        categoryBehavior.setBottomSheetCallback(
                new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(@NonNull View bottomSheet, int newState) {
                        // When a drag begins while the list can still scroll upward, the state is
                        // forced to expanded so the sheet does not move. A hidden sheet dismisses
                        // the dialog and returns the state to collapsed.
                        if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                            if (listView.canScrollVertically(-1)) {
                                categoryBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                            }
                        } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                            categoryDialog.dismiss();
                            categoryBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        }
                    }

                    @Override
                    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                    }
                });

        view.findViewById(R.id.image_close).setOnClickListener(
                v -> dismissCategoryDialog(v));

        CategoryAdapter adapter = new CategoryAdapter(this, 0, categories);
        listView.setAdapter(adapter);
        // Restores the previous selection by a linear search on category id that stops at the
        // first match. An id not found in the list leaves no row selected.
        if (selectedCategory != null) {
            int cateCount = categories.size();
            boolean find = false;
            for (int i = 0; i < cateCount && !find; i++) {
                if (selectedCategory.getCategory_id().equals(
                        categories.get(i).getCategory_id())) {
                    adapter.setSelectedPosition(i);
                    find = true;
                }
            }
        }
        listView.setOnItemClickListener(
                (parent, itemView, position, id) -> onCategorySelected(adapter, parent, itemView,
                        position, id));
        categoryDialog.show();
    }

    /**
     * Publishes with a null tag, so onResponse recognises the PublishResponse only in its tag-less
     * branch. buildDraft runs here again to merge in any uploaded URLs.
     */
    private void submitArticle() {
        DisclosureCategoryRequest req = new DisclosureCategoryRequest(activity);
        req.publish(buildDraft(), EditDisclosureActivity.this, null);
    }

    /**
     * The startup load tag only fills categories; the click tag also opens the dialog. onFailure
     * drops failures for both tags without posting MSG_DISMISS.
     */
    private void loadCategories() {
        DisclosureCategoryRequest req = new DisclosureCategoryRequest(activity);
        req.request(EditDisclosureActivity.this, "extra_disclosure_category");
    }

    private void loadCategoriesOnClick() {
        DisclosureCategoryRequest req = new DisclosureCategoryRequest(activity);
        req.request(EditDisclosureActivity.this, "extra_disclosure_category_CLICK");
    }

    /**
     * Rebuilds imageList from imageItems first, so drag order decides upload order. Only
     * non-empty, non-http entries for which ImageInfo.create returns an object are sent. The null
     * tag routes the reply to the ImageUrlResponse branch of onResponse.
     */
    private void uploadImages() {
        imageList.clear();
        for (PribeNexImage image : imageItems) {
            imageList.add(image.getUrl());
        }
        ImageInfoRequest req = new ImageInfoRequest();
        for (String imagePath : imageList) {
            if (!TextUtils.isEmpty(imagePath) && !imagePath.startsWith("http")) {
                ImageInfo info = ImageInfo.create(imagePath, true);
                if (info != null) {
                    req.addImage(imagePath, info);
                }
            }
        }
        UploadApi uploadApi = new UploadApi(activity);
        uploadApi.upload(req, this, null);
    }

    /**
     * Clears storeName first, so a failed lookup, which only posts MSG_DISMISS, leaves it empty.
     */
    private void fetchStoreInfo(String href, String actionType) {
        storeName = "";
        GaldaTixApi galdaTixApi = new GaldaTixApi(activity);
        galdaTixApi.getStoreInfoByGoodsUrl(href, this, actionType);
    }

    /**
     * Maps each path to a media item for the preview screen. It first queries MediaStore Files by
     * the _data column; if no row matches it falls back to a content Uri from UriUtil and uses its
     * id. The result can be shorter than imageList when a path resolves to nothing. Every row of a
     * match is added, and each cursor is closed inside the loop.
     */
    private ArrayList<Item> buildSelectedItems() {
        ArrayList<Item> allUris = new ArrayList<>(this.imageList.size());
        ContentResolver resolver = getContentResolver();
        for (int i = 0; i < this.imageList.size(); i++) {
            String imagePath = this.imageList.get(i);
            Cursor cursor = resolver.query(MEDIA_FILES_URI, PROJECTION, "_data = ?",
                    new String[]{imagePath}, null);
            if (cursor == null || cursor.getCount() == 0) {
                Uri inputUri = UriUtil.getImageContentUri(imagePath, this);
                if (inputUri != null) {
                    long id = ContentUris.parseId(inputUri);
                    Item item = new Item(id);
                    allUris.add(item);
                }
            } else {
                while (cursor.moveToNext()) {
                    allUris.add(Item.valueOf(cursor));
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return allUris;
    }

    /**
     * Sorts ascending by order. Orders are 1 to 5, so the subtraction cannot overflow.
     */
    private static int compareByPosition(ValidationItem first, ValidationItem second) {
        return first.order - second.order;
    }

    /**
     * Clears every red marker after a mode switch. The callers then run validateStoreName, which
     * re-marks the title if it is empty.
     */
    private void setActivityTextColors() {
        linkLabel.setTextColor(ContextCompat.getColor(this, R.color.color_262626));
        linkTip.setTextColor(ContextCompat.getColor(this, R.color.color_262626));
        discountLabel.setTextColor(ContextCompat.getColor(this, R.color.color_262626));
        discountTip.setTextColor(ContextCompat.getColor(this, R.color.color_262626));
        storeNameLabel.setTextColor(ContextCompat.getColor(this, R.color.color_262626));
        storeTip.setTextColor(ContextCompat.getColor(this, R.color.color_262626));
        imgLabel.setTextColor(ContextCompat.getColor(this, R.color.color_262626));
        imgTip.setTextColor(ContextCompat.getColor(this, R.color.color_262626));
        categoryTitleLabel.setTextColor(ContextCompat.getColor(this, R.color.color_262626));
        categoryTip.setTextColor(ContextCompat.getColor(this, R.color.color_262626));
    }

    /**
     * Checks the same fields as isFormComplete, with the price required only while
     * priceOrStoreLayout is visible. It also writes titleEx: the trimmed price when visible, null
     * when hidden. Callers that ignore the boolean still get this sync.
     */
    private boolean validatePriceSection() {
        if (priceOrStoreLayout.getVisibility() == View.VISIBLE) {
            articleDraft.setTitleEx(discountText.getText().toString().trim());
            return !TextUtils.isEmpty(articleDraft.getOriginalUrl()) && !TextUtils.isEmpty(storeNameText.getText().toString().trim())
                    && !TextUtils.isEmpty(discountText.getText().toString().trim())
                    && imageList.size() > 0 && selectedCategory != null;
        } else {
            articleDraft.setTitleEx(null);
            return !TextUtils.isEmpty(articleDraft.getOriginalUrl())
                    && !TextUtils.isEmpty(storeNameText.getText().toString().trim())
                    && imageList.size() > 0 && selectedCategory != null;
        }
    }

    /**
     * Each check recolours its own label and tip and records a ValidationItem with its order and
     * anchor. The list is then sorted and the view scrolls to the lowest order. For example, a
     * missing link (1) and a missing category (4) scroll to targetViews[0]. The boolean is false
     * if any check failed.
     */
    private boolean validateForm() {
        boolean validForm = true;
        View target = null;
        ArrayList<ValidationItem> invalidItems = new ArrayList<>();
        if (articleDraft != null && !TextUtils.isEmpty(articleDraft.getOriginalUrl())) {
            linkLabel.setTextColor(ContextCompat.getColor(this, R.color.color_262626));
            linkTip.setTextColor(ContextCompat.getColor(this, R.color.color_262626));
        } else {
            linkLabel.setTextColor(ContextCompat.getColor(this, R.color.dm_main));
            linkTip.setTextColor(ContextCompat.getColor(this, R.color.dm_main));
            target = targetViews[0];
            invalidItems.add(new ValidationItem(1, target));
            validForm = false;
        }
        // A failure here adds no ValidationItem; the separate price check below adds order 3, and
        // the other fields have their own checks.
        if (!validatePriceSection()) {
            validForm = false;
        }
        if (!validateImages()) {
            target = targetViews[4];
            invalidItems.add(new ValidationItem(5, target));
            validForm = false;
        }
        // The price is required only in deal mode, where this layout is visible.
        if (priceOrStoreLayout.getVisibility() == View.VISIBLE) {
            discountTip.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(discountText.getText().toString().trim())) {
                discountLabel.setTextColor(ContextCompat.getColor(this, R.color.dm_main));
                discountTip.setTextColor(ContextCompat.getColor(this, R.color.dm_main));
                invalidItems.add(new ValidationItem(3, targetViews[2]));
                validForm = false;
            } else {
                discountLabel.setTextColor(ContextCompat.getColor(this, R.color.color_262626));
                discountTip.setTextColor(ContextCompat.getColor(this, R.color.color_262626));
            }
        }

        if (!validateStoreName()) {
            target = targetViews[1];
            invalidItems.add(new ValidationItem(2, target));
            validForm = false;
        }
        if (selectedCategory == null) {
            categoryTitleLabel.setTextColor(ContextCompat.getColor(this, R.color.dm_main));
            categoryTip.setTextColor(ContextCompat.getColor(this, R.color.dm_main));
            target = targetViews[3];
            invalidItems.add(new ValidationItem(4, target));
            validForm = false;
        } else {
            categoryTitleLabel.setTextColor(ContextCompat.getColor(this, R.color.color_262626));
            categoryTip.setTextColor(ContextCompat.getColor(this, R.color.color_262626));
        }
        // Copies the typed title and price into goodsInfo, so the next onPause cache write holds
        // them.
        goodsInfo.setTitle("" + storeNameText.getText().toString());
        goodsInfo.setTitleEx(discountText.getText().toString());

        if (invalidItems.size() > 1) {
            Collections.sort(invalidItems,
                    (first, second) -> compareByPosition(first, second));
        }
        if (invalidItems.size() > 0) {
            target = invalidItems.get(0).target;
            // Scrolls so the anchor's top offset sits at the top of the scroll view.
            detailScrollView.scrollTo(0, target.getTop());
        }
        return validForm;
    }

    /**
     * Fills the shared draft from the form. It defaults the type to "sp", sets the category id,
     * and sets the bug-price flag only while the checkbox is visible (deal mode). Title and
     * titleEx follow the layout, and desc comes from the reasons text. When uploaded URLs exist it
     * writes them over the local entries of imageList and stores that list as the draft images.
     */
    private ArticleDraft buildDraft() {
        if (TextUtils.isEmpty(articleDraft.getType())) {
            articleDraft.setType("sp");
        }
        if (selectedCategory != null) {
            articleDraft.setCategoryId(selectedCategory.getCategory_id());
        }
        if (bugPriceCheckBox.getVisibility() == View.VISIBLE) {
            articleDraft.setIsBugPrice(bugPriceCheckBox.isChecked());
        }
        articleDraft.setTitle(storeNameText.getText().toString().trim());
        if (priceOrStoreLayout.getVisibility() == View.VISIBLE) {
            articleDraft.setTitleEx(discountText.getText().toString().trim());
        } else {
            articleDraft.setTitleEx(null);
        }
        articleDraft.setDesc(reasonsText.getText().toString().trim());
        if (uploadedImageUrls != null && uploadedImageUrls.length > 0) {
            StringBuilder nonUploadedIndexes = new StringBuilder();
            // get indexof url array
            for (int i = 0; i < imageList.size(); i++) {
                if (!imageList.get(i).startsWith("http")) {
                    nonUploadedIndexes.append(i);
                    nonUploadedIndexes.append("|");
                }
            }
            // the regex "|" splits into single characters; separators and blanks are skipped below
            String[] indexArs = nonUploadedIndexes.toString().trim().split("|");
            int urlIndex = 0;
            // Stops once the uploaded URLs run out, so surplus local paths keep their original
            // values.
            for (int i = 0; i < indexArs.length && uploadedImageUrls.length > urlIndex; i++) {
                if (!"".equals(indexArs[i]) && !"|".equals(indexArs[i])) {
                    imageList.remove(Integer.parseInt(indexArs[i]));
                    imageList.add(Integer.parseInt(indexArs[i]), uploadedImageUrls[urlIndex]);
                    urlIndex++;
                }
            }
            // Drops the trailing "add" placeholder so it is not published as an image.
            if (imageList.size() > 0) {
                //删除数据结尾处的add
                if (TextUtils.equals("add", imageList.get(imageList.size() - 1))) {
                    imageList.remove(imageList.size() - 1);
                }
            }
            articleDraft.setImages(imageList);
        }
        return articleDraft;
    }

    /**
     * Only checks that at least one entry exists; the entries themselves are not inspected.
     */
    private boolean validateImages() {
        if (imageList.size() > 0) {
            imgLabel.setTextColor(ContextCompat.getColor(this, R.color.color_262626));
            imgTip.setTextColor(ContextCompat.getColor(this, R.color.color_262626));
            return true;
        } else {
            imgLabel.setTextColor(ContextCompat.getColor(this, R.color.dm_main));
            imgTip.setTextColor(ContextCompat.getColor(this, R.color.dm_main));
            return false;
        }
    }

    /**
     * Marks the draft as a deliberate resubmission after the repeat dialog and publishes it again.
     * imageList already holds only http URLs by then, so buildDraft replaces nothing.
     */
    private void resubmit() {
        articleDraft.setReSubmit(true);
        submitArticle();
    }

    /**
     * Serialises the goods with fastjson into the cache file that MSG_LOAD_DRAFT reads back. Empty
     * JSON is not written.
     */
    public void saveDraft(ArticleProduct goods) {
        String jsonData = JSON.toJSONString(goods);
        if (!TextUtils.isEmpty(jsonData)) {
            FileUtils.writeBytes(FileUtils.CACHE_DIR, "dl_edie_article_goods_file", jsonData.getBytes());
        }
    }

    /**
     * Wraps each path in a PribeNexImage. It does not add the placeholder; every caller follows it
     * with ensureAddItem.
     */
    private void syncImageItems() {
        imageItems.clear();
        for (String path : imageList) {
            PribeNexImage image = new PribeNexImage();
            image.setUrl(path);
            imageItems.add(image);
        }
    }

    /**
     * Returns null when the file is missing, empty or fails to parse; a parse error is printed.
     */
    private ArticleProduct loadDraft() {
        byte[] jsonBytes = FileUtils.readBytes(
                FileUtils.CACHE_DIR + "dl_edie_article_goods_file");
        try {
            String draftJson = jsonBytes != null ? new String(jsonBytes, StandardCharsets.UTF_8) : null;
            return !TextUtils.isEmpty(draftJson)
                    ? JSON.parseObject(draftJson, ArticleProduct.class) : null;
        } catch (Exception error) {
            error.printStackTrace();
            return null;
        }
    }

    /**
     * Auto-selects only when nothing is chosen yet, so a user's pick is never overridden. It is
     * called both when categories load and when categoryIds load, so the match succeeds whichever
     * reply arrives second. Without a selection the text is cleared.
     */
    private void updateCategoryText() {
        if (selectedCategory == null) {
            if (categoryIds != null && categoryIds.size() > 0) {
                String targetId = categoryIds.get(0);
                boolean matched = false;
                int cateCount = categories.size();
                for (int i = 0; i < cateCount && !matched; i++) {
                    if (targetId.equals(categories.get(i).getCategory_id())) {
                        selectedCategory = categories.get(i);
                        matched = true;
                    }
                }
            }
        }
        if (selectedCategory != null) {
            categoryText.setText(selectedCategory.getName_ch());
        } else {
            categoryText.setText(null);
        }
    }

    /**
     * Looks up category ids on the io scheduler and delivers them on the main thread; either
     * outcome ends with dismissLoading.
     */
    private void fetchGoodsInfo(String articleUrl) {
        if (articleUrl == null) {
            return;
        }
        Disposable disposable = RequestApi.getInstance(this).getCategoryIdsByUrl(articleUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((response) -> {
                    this.onCategoriesLoaded(response);
                }, (throwable) -> {
                    this.onGoodsInfoError(throwable);
                });
        disposables.add(disposable);
    }

    /**
     * Casts the payload to a list of id strings. An empty or null list resets categoryIds to null.
     */
    private void onCategoriesLoaded(ApiResponse2 response) throws Throwable {
        ArrayList<String> resultArray = (ArrayList) response.getData();
        if (resultArray != null && resultArray.size() > 0) {
            categoryIds = resultArray;
            updateCategoryText();
        } else {
            categoryIds = null;
        }
        dismissLoading();
    }

    /**
     * Emits only when a cached draft exists, since RxJava does not accept null items; without one
     * the stream just completes and fillDraftFromGoods is not called.
     */
    private void loadDraftAsync(ObservableEmitter<ArticleProduct> emitter) throws Throwable {
        ArticleProduct articleProduct = loadDraft();
        if (articleProduct != null) {
            emitter.onNext(articleProduct);
        }
        emitter.onComplete();
    }

    private void onDraftLoadError(Throwable throwable) throws Throwable {
        dismissLoading();
    }

    private void onGoodsInfoError(Throwable throwable) throws Throwable {
        dismissLoading();
    }

    /**
     * Re-enables the done button after the delay set in submitInBackground.
     */
    private static void enableClickable(View view) {
        view.setClickable(true);
    }

    /**
     * Ignores positions past the end and the "add" placeholder; any other image opens the preview
     * with the whole list and the tapped position.
     */
    private void previewImage(int position) {
        if (position <= imageItems.size() - 1 && !"add".equals(imageItems.get(position).getUrl())) {
            Intent intent = new Intent(this, PhotoWallScanBigPreViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("state_selection", buildSelectedItems());
            bundle.putInt("state_collection_type", 1);
            intent.putExtra("extra_default_bundle", bundle);
            intent.putExtra("action_from", "replyComment");
            intent.putExtra("extra_result_original_enable", true);
            intent.putExtra("position", position);
            resultLauncher.launch(intent);
        }
    }

    /**
     * Runs on TaskExecutor. Any non-empty entry without "http" means an upload is needed before
     * publishing; otherwise MSG_PUBLISH is posted through the handler. The button is made
     * clickable again after 3000 ms whatever the outcome.
     */
    private void submitInBackground(View clickedView) {
        boolean hasPendingUpload = false;
        for (String imagePath : imageList) {
            if (!TextUtils.isEmpty(imagePath) && !imagePath.startsWith("http")) {
                hasPendingUpload = true;
            }
        }
        if (!hasPendingUpload) {
            handler.sendEmptyMessage(MSG_PUBLISH);
        } else {
            uploadImages();
        }
        handler.postDelayed(() -> {
            enableClickable(clickedView);
        }, 3000L);
    }

    /**
     * Registers with LocalBroadcastManager, so only broadcasts sent inside this app process
     * arrive.
     */
    public void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Actions.ACTION_ADD_GOODS);
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Clears the draft's original image when the removed entry is that image, so the link screens
     * no longer receive it. The position indexes imageList; an out-of-range position throws and is
     * only printed.
     */
    @Override
    public void onImageRemoved(int position) {
        try {
            if (TextUtils.equals(articleDraft.getOriginalimages(), imageList.get(position))) {
                articleDraft.setOriginalimages("");
            }
            imageList.remove(position);
            syncImageItems();
            imgAdapter.ensureAddItem(EditPostImgAdapter.MODE_EDIT, imageItems);
            imgAdapter.notifyDataSetChanged();
            validatePriceSection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Failures reported by the base class only hide the loading view.
     */
    @Override
    protected void handleFailure(Message msg) {
        handler.sendEmptyMessage(MSG_DISMISS);
    }

    /**
     * Turns refresh back on, then copies imageItems, in their current order, into imageList, so a
     * reorder carries over to uploading and publishing.
     */
    @Override
    public void onDragFinished() {
        try {
            setRefreshEnabled(true);
            imgAdapter.ensureAddItem(EditPostImgAdapter.MODE_EDIT, imageItems);
            imageList.clear();
            for (PribeNexImage image : imageItems) {
                imageList.add(image.getUrl());
            }
            imgAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches the message codes defined at the top of the class.
     */
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOAD_DRAFT:
                try {
                    // The loading view is hidden later by onDraftLoadError, by the lookup replies
                    // or by MSG_DISMISS.
                    showLoading();
                    Disposable disposable = Observable.create((ObservableEmitter<ArticleProduct> emitter) -> {
                        this.loadDraftAsync(emitter);
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe((articleProduct -> this.fillDraftFromGoods(
                                    articleProduct)), (throwable) -> {
                                this.onDraftLoadError(throwable);
                            });
                    disposables.add(disposable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Runs after the store lookup succeeds. It reveals the form, shows the link, adopts
            // the draft's image list and puts the loaded title into the deal cache. In activity
            // mode the field shows the activity cache instead. The cursor is placed at the end of
            // the title.
            case MSG_GOODS_INFO:
                if (articleDraft != null) {
                    detailScrollView.setVisibility(View.VISIBLE);
                    titleMainLayout.setVisibility(View.VISIBLE);
                    articleDraft.setStoreName(storeName);
                    linkText.setText(articleDraft.getOriginalUrl());
                    imageList = articleDraft.getImages();
                    String title = articleDraft.getTitle();
                    dealTitleCache = title;

                    if (!isActivityMode)
                        storeNameText.setText(title);
                    else
                        storeNameText.setText(
                                activityTitleCache);

                    storeNameText.requestFocus();
                    storeNameText.setFocusableInTouchMode(true);
                    storeNameText.setFocusable(true);
                    Editable editable = storeNameText.getText();
                    Selection.setSelection(editable, editable.length());

                    discountText.setText(articleDraft.getTitleEx());
                    syncImageItems();
                    imgAdapter.ensureAddItem(EditPostImgAdapter.MODE_EDIT, imageItems);
                    imgAdapter.notifyDataSetChanged();
                    validateStoreName();
                }
                // Runs even when the block above is skipped, keeping titleEx in step with the
                // price field.
                validatePriceSection();
                break;
            case MSG_PUBLISH:
                submitArticle();
                break;
            case MSG_DISMISS:
                dismissLoading();
                break;
        }
    }

    /**
     * Fetches a server hint for the reasons field; errors are only printed.
     */
    @Override
    protected void loadHint(int type) {
        Disposable d = RequestApi.getInstance(this).getReasonHint()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((response) -> applyHint(response),
                        (throwable) -> throwable.printStackTrace());
        disposables.add(d);
    }

    /**
     * Every reply first ends loading. Category tags refill the list, with the click tag also
     * opening the dialog. Only "addgoods" is handled among other tags. Tag-less replies are told
     * apart by type: PublishResponse or ImageUrlResponse.
     */
    @Override
    public void onResponse(Object result, final Object tag) {
        onLoadComplete();
        dismissLoading();
        if ("extra_disclosure_category".equals(tag)) {
            CategoryResponse response = (CategoryResponse) result;
            if (response != null && response.getResponseData() != null
                    && response.getResponseData().getData() != null) {
                categories.clear();
                categories.addAll(response.getResponseData().getData());
                updateCategoryText();
            }
        } else if ("extra_disclosure_category_CLICK".equals(tag)) {
            CategoryResponse response = (CategoryResponse) result;
            if (response != null && response.getResponseData() != null
                    && response.getResponseData().getData() != null) {
                categories.clear();
                categories.addAll(response.getResponseData().getData());
                updateCategoryText();
                showCategoryDialog();
            }
        } else if (tag != null) {
            // A store entry in the reply leads to MSG_GOODS_INFO; anything else only hides
            // loading.
            if ("addgoods".equals(tag)) {
                StoreInfoResponse response = (StoreInfoResponse) result;
                if (response != null && response.getResponseData() != null
                        && response.getResponseData().getStore() != null) {
                    storeName = response.getResponseData().getStore().getName();
                    handler.sendEmptyMessage(MSG_GOODS_INFO);
                } else {
                    handler.sendEmptyMessage(MSG_DISMISS);
                }
            }
        } else if (result instanceof PublishResponse) {
            dismissLoading();
            publishResult = (PublishResponse) result;
            if (publishResult.getResult() != null) {
                boolean isSuccess = false;
                if (publishResult.isSuccess() && publishResult.getResponseData() != null) {
                    if (publishResult.getResponseData().isRepeat()) {
                        isSuccess = true;
                        RepeatDisclosureDialog dialog = new RepeatDisclosureDialog(activity);
                        dialog.setContinueListener(() -> resubmit());
                        dialog.bindDisclosure(publishResult.getResponseData().getRepeatData());
                    } else if (!TextUtils.isEmpty(publishResult.getResponseData().getId())) {
                        isSuccess = true;
                        FileUtils.delete(
                                FileUtils.CACHE_DIR + "dl_edie_article_goods_file");
                        Intent data = new Intent();
                        data.putExtra("id", publishResult.getResponseData().getId());
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }
                }
                if (!isSuccess) {
                    if (!TextUtils.isEmpty(publishResult.getResult().getTips()))
                        ToastUtil.show(publishResult.getResult().getTips());
                    else
                        ToastUtil.show("发布失败");
                }
            } else {
                ToastUtil.show("发布失败");
            }
        } else if (result instanceof ImageUrlResponse) {
            ImageUrlResponse imageUrlResponse = (ImageUrlResponse) result;
            if (imageUrlResponse.getResponseData() != null
                    && imageUrlResponse.getResponseData().getImageurls() != null) {
                uploadedImageUrls = imageUrlResponse.getResponseData().getImageurls();
                handler.sendEmptyMessage(MSG_PUBLISH);
            } else {
                handler.sendEmptyMessage(MSG_DISMISS);
            }
        }
    }

    /**
     * Failures of the two category requests return without posting MSG_DISMISS; all other failures
     * post it.
     */
    @Override
    public void onFailure(Object error, Object tag) {
        if ("extra_disclosure_category".equals(tag)
                || "extra_disclosure_category_CLICK".equals(tag)) {
            return;
        }
        handler.sendEmptyMessage(MSG_DISMISS);
    }

    /**
     * Two thirds of the display height: 2400 px gives 2400 - 800 = 1600.
     */
    protected int computePeekHeight() {
        int windowHeight = getResources().getDisplayMetrics().heightPixels;
        return windowHeight - windowHeight / 3;
    }

    /**
     * Finds the views and attaches listeners. tv_done is shown and tv_do hidden, the title and
     * price watchers are added, and the image list, drag helper and keyboard listener are set up.
     */
    @Override
    protected void bindViews() {
        dealTabText = findViewById(R.id.edit_disclosure_deal);
        dealTabText.setOnClickListener(this);
        activityTabText = findViewById(R.id.edit_disclosure_activity);
        activityTabText.setOnClickListener(this);
        TextView cancelBtn = findViewById(R.id.tv_cancel);
        cancelBtn.setOnClickListener(this);
        findViewById(R.id.tv_canncel1).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title);
        TextView doneText = findViewById(R.id.tv_done);
        titleMainLayout = findViewById(R.id.title_main_layout);
        doneText.setOnClickListener(this);
        View oldString = findViewById(R.id.tv_do);
        doneText.setVisibility(View.VISIBLE);
        oldString.setVisibility(View.GONE);
        LinearLayout rulesLayoutTop = findViewById(R.id.disclosure_rules);
        rulesLayoutTop.setOnClickListener(this);
        findViewById(R.id.disclosure_rules1).setOnClickListener(this);
        disclosureRulesText = findViewById(R.id.disclosure_rules_text);
        linkLabel = findViewById(R.id.disclosure_link);
        linkTip = findViewById(R.id.disclosure_link_tip);
        linkText = findViewById(R.id.disclosure_link_text);
        linkText.setOnClickListener(this);
        linkText1 = findViewById(R.id.disclosure_link_text1);
        linkText2 = findViewById(R.id.disclosure_link_text2);
        findViewById(R.id.disclosure_link_layout).setOnClickListener(this);
        detailScrollView = (ScrollView) findViewById(R.id.disclosure_detail);
        storeNameLabel = (TextView) findViewById(R.id.store_name);
        storeTip = (TextView) findViewById(R.id.store_tip);
        storeNameText = (EditText) findViewById(R.id.store_name_text);
        // Every edit updates the title in goodsInfo and in the draft and recolours the title
        // label, including edits made by setText during mode switches.
        storeNameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (goodsInfo != null) {
                    goodsInfo.setTitle(s.toString());
                }
                articleDraft.setTitle(s.toString());
                validateStoreName();
            }
        });
        // Anchor views used by validateForm to scroll to the first invalid field.
        targetViews[0] = findViewById(R.id.target_0);
        targetViews[1] = findViewById(R.id.target_1);
        targetViews[2] = findViewById(R.id.target_2);
        targetViews[3] = findViewById(R.id.target_3);
        targetViews[4] = findViewById(R.id.target_4);
        priceOrStoreLayout = findViewById(R.id.layout_price_or_store);
        priceOrStoreLine = findViewById(R.id.line_price_or_store);

        discountLabel = (TextView) findViewById(R.id.store_discount);
        discountTip = (TextView) findViewById(R.id.disclount_tip);
        discountText = (EditText) findViewById(R.id.store_discount_text);
        // Writes into the slot of the current mode. The tab handlers flip isActivityMode before
        // calling setText, so the restored text lands back in its own slot rather than overwriting
        // the other mode's value.
        discountText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (isActivityMode)
                    activityDiscount = s.toString();
                else
                    dealDiscount = s.toString();
                validateDiscount();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        discountDollar = (TextView) findViewById(R.id.store_disclosunt_dollar);
        reasonsLabel = (TextView) findViewById(R.id.reasons);
        reasonsText = (EditText) findViewById(R.id.reasons_text);
        // Default reasons hint; loadHint may replace it.
        reasonsText.setHint("选填，描述折扣和推荐理由。例如：需要使用折扣码\"XXX\"，还额外送小样。面霜不油腻又很滋润。");
        bugPriceCheckBox = findViewById(R.id.chk_bug_price);
        // Converts 5 dp and 4 dp to pixels with rounding: at density 3, 5 * 3 + 0.5 = 15.5 becomes
        // 15 px.
        float density = getResources().getDisplayMetrics().density;
        bugPriceCheckBox.setCompoundDrawablePadding((int) (5 * density + 0.5f));
        bugPriceCheckBox.setPadding(bugPriceCheckBox.getPaddingLeft() + (int) (4 * density + 0.5f),
                bugPriceCheckBox.getPaddingTop(), bugPriceCheckBox.getPaddingRight(),
                bugPriceCheckBox.getPaddingBottom());
        bugPriceCheckBox.setOnClickListener(view -> showBugPriceTips(view));

        categoryTitleLabel = (TextView) findViewById(R.id.tv_title_category);
        categoryTip = (TextView) findViewById(R.id.disclount_category_tip);
        categoryText = (TextView) findViewById(R.id.category_text);
        categoryText.setOnClickListener(view -> onCategoryClick(view));

        imgLabel = (TextView) findViewById(R.id.disclosure_img);
        imgTip = (TextView) findViewById(R.id.disclosure_img_tip);
        imgTips = (TextView) findViewById(R.id.disclosure_img_tips);

        imgRecyclerView = (RecyclerView) findViewById(R.id.img_recyclerview);
        setupImageList();
        // Long presses start drags through this helper, with this activity as the clear listener.
        itemTouchHelper = new ItemTouchHelper(
                new MyItemTouchCallback(imgAdapter).setClearListener(this));
        itemTouchHelper.attachToRecyclerView(imgRecyclerView);
        // A long press turns refresh off until onDragFinished or onResume turns it back on. It
        // drags any row except a trailing "add" placeholder and vibrates for 70 ms.
        imgRecyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(imgRecyclerView) {
            @Override
            public void onLongClick(RecyclerView.ViewHolder vh) {
                setRefreshEnabled(false);
                boolean canDrag = true;
                // the trailing "add" placeholder cannot be dragged
                if (imageItems.size() > 0 && "add".equals(
                        imageItems.get(imageItems.size() - 1).getUrl()) && vh.getLayoutPosition()
                        == imageItems.size() - 1) {
                    canDrag = false;
                }

                if (canDrag) {
                    itemTouchHelper.startDrag(vh);
                    VibrateUtil.vibrate(EditDisclosureActivity.this, 70L);
                }

            }
        });
        //软键盘显示隐藏
        ViewGroup contentLayout = findViewById(R.id.edit_disclosure_content);
        doneTipsView = findViewById(R.id.layout_done_tips);
        TextView closeText = findViewById(R.id.tv_close_keyboard);
        closeText.setOnClickListener(view -> onCloseKeyboardClick(view));
        // Shows doneTipsView just above the keyboard while it is open and hides it when the
        // keyboard closes.
        SoftKeyBoardListener listener = new SoftKeyBoardListener(contentLayout);
        listener.setOnSoftKeyBoardChangeListener(
                new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {

                    @Override
                    public void onKeyboardHidden(int keyboardHeight) {
                        //键盘隐藏
                        System.out.println("keyBoardHide " + keyboardHeight);
                        doneTipsView.setVisibility(View.GONE);
                    }


                    @Override
                    public void onKeyboardShown(int keyboardHeight) {
                        //键盘显示

                        System.out.println("keyBoardShow " + keyboardHeight);
                        ViewGroup.MarginLayoutParams layoutParams =
                                (ViewGroup.MarginLayoutParams) doneTipsView.getLayoutParams();
                        if (layoutParams != null) {
                            layoutParams.bottomMargin = keyboardHeight;
                            doneTipsView.setLayoutParams(layoutParams);
                        }
                        doneTipsView.setVisibility(View.VISIBLE);
                    }

                });
    }

    /**
     * A CheckBox toggles before its click listener runs, so the tip appears when the box becomes
     * checked. The popup is 70% of the screen width; measuring with (0, 0) asks for its natural
     * height. Example with width 1080, box 300 x 60 px and density 3: ofX = 300 - 756 + 21 = -435
     * and ofY = -200 - 120 - 24 = -344 for a 200 px popup, placing it above the box.
     */
    private void showBugPriceTips(View view) {
        if (bugPriceCheckBox.getVisibility() == View.VISIBLE && bugPriceCheckBox.isChecked()) {
            View popView = LayoutInflater.from(this).inflate(
                    R.layout.pop_bug_price_tips_layout, null);
            final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setWidth((int) (getResources().getDisplayMetrics().widthPixels * 0.7));
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(
                    getResources().getDrawable(R.color.transparent));
            //设置点击外部取消popu
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(false);

            popupWindow.getContentView().measure(0, 0);

            int popupViewHeight = popupWindow.getContentView().getMeasuredHeight();
            int popupViewWidth = popupWindow.getWidth();
            int ofX = view.getWidth() - popupViewWidth+ DensityUtil.dp2px(7f);
            int ofY = -popupViewHeight - view.getHeight()*2 - DensityUtil.dp2px(8f);
            PopupWindowCompat.showAsDropDown(popupWindow, view,
                    ofX, ofY,
                    Gravity.START);
        }
    }

    /**
     * Uses the cached categories when present; otherwise it loads them with the click tag, whose
     * reply opens the dialog.
     */
    private void onCategoryClick(View view) {
        hideKeyboard();
        if (categories.size() > 0) {
            showCategoryDialog();
        } else {
            loadCategoriesOnClick();
        }
    }

    private void onCloseKeyboardClick(View view) {
        doneTipsView.setVisibility(View.GONE);
        hideKeyboard();
    }

    private void dismissCategoryDialog(View view) {
        categoryDialog.dismiss();
    }


    /**
     * Consumes the back key so leaving always goes through confirmExit.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Writes goodsInfo with the current price to the cache file that MSG_LOAD_DRAFT reads.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (goodsInfo != null) {
            goodsInfo.setTitleEx(discountText.getText().toString());
            saveDraft(goodsInfo);
        }
    }

    /**
     * Unregisters the receiver and cancels pending Rx work before the base teardown.
     */
    @Override
    protected void onDestroy() {
        if (refreshReceiver != null) {
            LocalBroadcastManager.getInstance(EditDisclosureActivity.this).unregisterReceiver(
                    refreshReceiver);
        }
        refreshReceiver = null;
        disposables.clear();
        super.onDestroy();

    }

    /**
     * Logs a page view when AppSwitch is on, and turns refresh back on in case a drag left it off.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AppSwitch.isEnabled()) {
            AnalyticsEvent event = new AnalyticsEvent();
            event.platform = "dm";
            event.page = "baoliao";
            AnalyticsTracker.EventSender.trackPageView("dm-baoliao-compose", event);
        }
        setRefreshEnabled(true);
    }

    /**
     * Horizontal strip of images. Clicks open previewImage, and the empty list gets its
     * placeholder before the adapter is attached.
     */
    private void setupImageList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imgRecyclerView.setLayoutManager(layoutManager);

        imgAdapter = new EditPostImgAdapter(this, imageItems);
        imgAdapter.setCallback(this);
        imgAdapter.setClickLis(this);
        imgAdapter.setOnImageClickListener(position -> previewImage(position));
        syncImageItems();
        imgAdapter.ensureAddItem(EditPostImgAdapter.MODE_EDIT, imageItems);
        imgRecyclerView.setAdapter(imgAdapter);
    }

    /**
     * Handles the older result path. REQUEST_ADD_GOODS reloads the cached goods; 31282 is the
     * image picker. The picker reply gives either one path or a list of paths under the same
     * "imagepath" key. The paths are appended, the goods are saved to the cache, and the strip is
     * rebuilt.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ADD_GOODS:
                    handler.sendEmptyMessage(MSG_LOAD_DRAFT);
                    break;
                case 31282:
                    if (intent != null) {
                        imagePath = intent.getStringExtra("imagepath");
                        if (!TextUtils.isEmpty(imagePath)) {
                            imageList.add(imageList.size(), imagePath);
                        } else {
                            ArrayList<String> imageListPaths = intent.getStringArrayListExtra(
                                    "imagepath");
                            if (imageListPaths != null && imageListPaths.size() > 0) {
                                imageList.addAll(imageListPaths);
                            }
                        }
                        // Stores the chosen images and trimmed price in goodsInfo so the cache
                        // write keeps them.
                        goodsInfo.setChoseImgUrls(imageList);
                        goodsInfo.setTitleEx(discountText.getText().toString().trim());
                        saveDraft(goodsInfo);
                        syncImageItems();
                        imgAdapter.ensureAddItem(EditPostImgAdapter.MODE_EDIT, imageItems);
                        imgAdapter.notifyDataSetChanged();
                        validatePriceSection();
                    }

                    break;
            }

        }
    }

    /**
     * Same price rule as validateForm: it is required only when the layout is visible. In activity
     * mode it always passes.
     */
    private boolean validateDiscount() {
        if (priceOrStoreLayout.getVisibility() == View.VISIBLE) {
            discountTip.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(discountText.getText().toString().trim())) {
                discountLabel.setTextColor(ContextCompat.getColor(this, R.color.dm_main));
                discountTip.setTextColor(ContextCompat.getColor(this, R.color.dm_main));
                return false;
            } else {
                discountLabel.setTextColor(ContextCompat.getColor(this, R.color.color_262626));
                discountTip.setTextColor(ContextCompat.getColor(this, R.color.color_262626));
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Pure check with no side effects. It requires link, title and images, plus a category, and a
     * price in deal mode.
     */
    private boolean isFormComplete() {
        if (priceOrStoreLayout.getVisibility() == View.VISIBLE) {
            return !(articleDraft == null || TextUtils.isEmpty(articleDraft.getOriginalUrl())
                    || TextUtils.isEmpty(storeNameText.getText().toString().trim())
                    || TextUtils.isEmpty(discountText.getText().toString().trim())
                    || imageList.size() <= 0 || selectedCategory == null);
        } else {
            return !(articleDraft == null || TextUtils.isEmpty(articleDraft.getOriginalUrl()) ||
                    TextUtils.isEmpty(storeNameText.getText().toString().trim())
                    || imageList.size() <= 0 || selectedCategory == null);
        }
    }

    /**
     * Checks only that the trimmed title is non-empty, and recolours its label and tip.
     */
    private boolean validateStoreName() {
        if (!TextUtils.isEmpty(storeNameText.getText().toString().trim())) {
            storeNameLabel.setTextColor(ContextCompat.getColor(this, R.color.color_262626));
            storeTip.setTextColor(ContextCompat.getColor(this, R.color.color_262626));
            return true;
        } else {
            storeNameLabel.setTextColor(ContextCompat.getColor(this, R.color.dm_main));
            storeTip.setTextColor(ContextCompat.getColor(this, R.color.dm_main));
            return false;
        }
    }

    /**
     * Adjusts the title bar for a translucent status bar and registers the goods receiver. It
     * deletes the cache file so goods from an earlier session are not loaded, then sets up the
     * exit dialog and loads categories.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_diaclosure_layout2);
        if (ScreenUtil.isTranslucentStatus(this)) {
            View titleBarView = findViewById(R.id.title_layout);
            // Height becomes status bar plus the normal title bar, with the status bar height as
            // top padding so the content stays below it.
            titleBarView.getLayoutParams().height =
                    getStatusBarHeight() + getResources().getDimensionPixelSize(
                            R.dimen.title_bar_height);
            titleBarView.setPadding(0, getStatusBarHeight(), 0, 0);
            setStatusBarDarkMode(true);
        }
        this.activity = this;
        refreshReceiver = new RefreshReceiver();
        registerRefreshReceiver();
        scaleAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(activity,
                R.anim.disclosure_type_scale);
        FileUtils.delete(
                FileUtils.CACHE_DIR + "dl_edie_article_goods_file");
        try {
            editorDialog = new ConfirmDialog(activity);
            editorDialog.setOkListener(this);
            editorDialog.setCancelListener(this);
            editorDialog.setCloseListener(this);

            loadCategories();
            startLoad(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setLoadMoreEnabled(false);
    }

    /**
     * false means deal mode (type "sp", price required); true means activity mode (type
     * "activity", price layout hidden).
     */
    boolean isActivityMode;

    /**
     * Routes the clicks of the title bar, tabs, link area, exit dialog and image add button.
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                confirmExit();
                break;
            case R.id.tv_cancel:
                confirmExit();
                break;
            // Stops on invalid input, and requires a category id for "sp" drafts. It then shows a
            // non-cancelable loading view, disables the button and runs the submit off the main
            // thread.
            case R.id.tv_done:
                if (!validateForm()) {
                    return;
                }
                ArticleDraft draft = buildDraft();
                if ("sp".equals(draft.getType())) {
                    if (TextUtils.isEmpty(draft.getCategoryId())) {
                        ToastUtil.show("请选择单品分类");
                        return;
                    }
                }
                showLoading();
                setLoadingText(SettingsUtil.isComNewsChEnabledForContext(activity) ? "提交中，请稍等" : "Loading..");
                setLoadingCancelable(false);
                view.setClickable(false);
                TaskExecutor.get().execute(() -> submitInBackground(view));
                break;
            // Switching to deal mode shows the price and bug-price views and swaps in the deal
            // title and price. It restores numeric decimal input and marks the deal tab active.
            case R.id.edit_disclosure_deal:
                hideKeyboard();
                if (isActivityMode) {
                    isActivityMode = false;
                    bugPriceCheckBox.setVisibility(View.VISIBLE);
                    targetViews[2].setVisibility(View.VISIBLE);
                    priceOrStoreLayout.setVisibility(View.VISIBLE);
                    priceOrStoreLine.setVisibility(View.VISIBLE);
                    activityTitleCache = storeNameText.getText().toString();
                    storeNameText.setText(dealTitleCache);
                    storeNameLabel.setText(SettingsUtil.isComNewsChEnabledForContext(activity) ? "产品名" : "Product name");
                    storeNameText.setHint(SettingsUtil.isComNewsChEnabledForContext(activity) ? "如：KitchenAid 厨房机"
                            : "For example: KitchenAid kitchen machine");
                    discountLabel.setText(SettingsUtil.isComNewsChEnabledForContext(activity) ? "价格" : "Price");
                    discountText.setHint(SettingsUtil.isComNewsChEnabledForContext(activity) ? "仅数字"
                            : "Please enter the price of a single item");
                    dealTabText.setBackgroundResource(R.color.dm_main);
                    dealTabText.setTextColor(getResources().getColor(R.color.white));
                    activityTabText.setBackgroundResource(R.color.translucence_white);
                    activityTabText.setTextColor(getResources().getColor(R.color.dm_main));
                    if (articleDraft != null)
                        articleDraft.setType("sp");
                    discountText.setText(dealDiscount);
                    if (discountText.getText().length() > 0) {
                        discountText.setSelection(discountText.getText().length());
                    }
                    discountText.setInputType(
                            InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    discountDollar.setVisibility(View.VISIBLE);
                    storeNameLabel.startAnimation(scaleAnimation);
                    discountLabel.startAnimation(scaleAnimation);
                    setActivityTextColors();
                    validateStoreName();
                }
                break;
            // Switching to activity mode hides the price views and swaps in the activity title and
            // text. It sets type "activity" and allows free text in the discount field.
            case R.id.edit_disclosure_activity:
                hideKeyboard();
                if (!isActivityMode) {
                    isActivityMode = true;
                    bugPriceCheckBox.setVisibility(View.GONE);
                    targetViews[2].setVisibility(View.GONE);
                    priceOrStoreLayout.setVisibility(View.GONE);
                    priceOrStoreLine.setVisibility(View.GONE);
                    dealTitleCache = storeNameText.getText().toString();
                    storeNameText.setText(activityTitleCache);
                    storeNameLabel.setText(SettingsUtil.isComNewsChEnabledForContext(activity) ? "活动描述" : "Activity Description");
                    storeNameText.setHint(SettingsUtil.isComNewsChEnabledForContext(activity)
                            ? "必填，XX商家 全场商品/厨房类商品"
                            : "Must fill, XX merchants all goods/kitchen products");
                    discountLabel.setText(SettingsUtil.isComNewsChEnabledForContext(activity) ? "活动力度" : "Activity intensity");
                    discountText.setHint(SettingsUtil.isComNewsChEnabledForContext(activity) ? "如：低至6折 + 额外8折"
                            : "Must fill, for example: low to 6 fold + 8 fold");
                    activityTabText.setBackgroundResource(R.color.dm_main);
                    activityTabText.setTextColor(getResources().getColor(R.color.white));
                    dealTabText.setBackgroundResource(R.color.translucence_white);
                    dealTabText.setTextColor(getResources().getColor(R.color.dm_main));
                    discountText.setText(activityDiscount);
                    if (discountText.getText().length() > 0) {
                        discountText.setSelection(discountText.getText().length());
                    }
                    if (articleDraft != null)
                        articleDraft.setType("activity");
                    discountText.setInputType(InputType.TYPE_CLASS_TEXT);
                    discountDollar.setVisibility(View.GONE);
                    storeNameLabel.startAnimation(scaleAnimation);
                    discountLabel.startAnimation(scaleAnimation);
                    setActivityTextColors();
                    validateStoreName();
                }
                break;
            // Both rule buttons open the same rules page.
            case R.id.disclosure_rules:
            case R.id.disclosure_rules1:
                Navigator.openWebPage(activity,
                        SettingsUtil.getDisclosureRuleUrl(this), "爆料规则");
                break;
            // With a link it opens the store web view; without one it opens AddGoodsActivity for
            // REQUEST_ADD_GOODS. In both cases the current images and goods are passed along.
            case R.id.disclosure_link_layout:
                if (articleDraft != null && !TextUtils.isEmpty(articleDraft.getOriginalUrl())) {
                    Intent intent = new Intent(activity, StoreWebViewActivity.class);
                    intent.putExtra("url", articleDraft.getOriginalUrl());
                    intent.putExtra("imageloaderHostnames", articleDraft.getStoreName());
                    intent.putExtra("actionFrom", 1);
                    intent.putExtra("mChoseImgUrls", imageList);
                    if (articleDraft.getOriginalimages() != null) {
                        intent.putExtra("originalimages", articleDraft.getOriginalimages());
                    }

                    intent.putExtra("mArticleProduct", goodsInfo);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, AddGoodsActivity.class);
                    intent.putExtra("actionFrom", 1);
                    if (articleDraft != null && !TextUtils.isEmpty(articleDraft.getOriginalimages())) {
                        intent.putExtra("originalimages", articleDraft.getOriginalimages());
                    }
                    intent.putExtra("mArticleProduct", goodsInfo);
                    intent.putExtra("mChoseImgUrls", imageList);
                    startActivityForResult(intent, REQUEST_ADD_GOODS);
                }
                break;
            // Same routing as the link area, but here the original image and goods are added only
            // when non-empty or non-null.
            case R.id.disclosure_link_text:
                if (articleDraft != null && !TextUtils.isEmpty(articleDraft.getOriginalUrl())) {
                    Intent intent = new Intent(activity, StoreWebViewActivity.class);
                    intent.putExtra("url", articleDraft.getOriginalUrl());
                    intent.putExtra("imageloaderHostnames", articleDraft.getStoreName());
                    intent.putExtra("actionFrom", 1);
                    intent.putExtra("mChoseImgUrls", imageList);
                    if (!TextUtils.isEmpty(articleDraft.getOriginalimages())) {
                        intent.putExtra("originalimages", articleDraft.getOriginalimages());
                    }
                    if (goodsInfo != null) {
                        intent.putExtra("mArticleProduct", goodsInfo);
                    }
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, AddGoodsActivity.class);
                    intent.putExtra("actionFrom", 1);
                    if (articleDraft != null && !TextUtils.isEmpty(articleDraft.getOriginalimages())) {
                        intent.putExtra("originalimages", articleDraft.getOriginalimages());
                    }
                    intent.putExtra("mArticleProduct", goodsInfo);
                    intent.putExtra("mChoseImgUrls", imageList);
                    startActivityForResult(intent, REQUEST_ADD_GOODS);
                }
                break;
            // Cancel button of the exit dialog: closes the dialog and leaves without saving.
            case R.id.cancel_btn:
                editorDialog.dismiss();
                finish();
                break;
            // Asks for the remaining slots out of four: one image already chosen allows three
            // more.
            case R.id.image:
                imagePath = "";
                Navigator.openImagePicker(activity,
                        4 - this.imageList.size(), "disclosure_edit", 0x7A32);
                break;
            // OK button of the exit dialog: closes it and keeps editing.
            case R.id.ok_btn:
                editorDialog.dismiss();
                break;
            case R.id.tv_canncel1:
                confirmExit();
                break;
            default:

        }
    }

    /**
     * On ACTION_ADD_GOODS it reveals the form and reloads the cached goods through MSG_LOAD_DRAFT.
     */
    class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Actions.ACTION_ADD_GOODS.equals(action)) {
                if (detailScrollView != null) {
                    detailScrollView.setVisibility(View.VISIBLE);
                    titleMainLayout.setVisibility(View.VISIBLE);
                }
                handler.sendEmptyMessage(MSG_LOAD_DRAFT);
            }
        }

    }

    /**
     * Last publish reply, kept so the repeat dialog's continue action runs after onResponse
     * returns.
     */
    PublishResponse publishResult;

    /**
     * MediaStore Files table on external storage, queried by path in buildSelectedItems.
     */
    private static final Uri MEDIA_FILES_URI = MediaStore.Files.getContentUri("external");
    /**
     * Columns requested for each path query in buildSelectedItems.
     */
    private static final String[] PROJECTION = new String[]{MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.SIZE, MediaStore.Video.Media.DURATION};

    /**
     * Equals the file name written literally in saveDraft, loadDraft, onCreate and the publish
     * success branch.
     */
    public final String LOCAL_GOODS_KEY = "dl_edie_article_goods_file";
    /**
     * Single path from the picker result; it is reset before each picker launch.
     */
    String imagePath = "";
}
