/*
 * Screen for adding a new product, or re-editing one already collected, that gets attached to a
 * post or a guide. onCreate reads the product and its settings from the intent, binds the views,
 * and fills them from articleProduct. In re-edit mode it first sends a product check to the
 * server. onDoneClick writes the user's input back into articleProduct. If the cover is a local
 * path it is uploaded first, and then a collect or update request is sent. onRequestComplete
 * routes each server reply by its tag string ("upload", "collect", "check_sp"). A successful
 * collect saves the product as a JSON draft, returns it as the result, and closes the whole
 * ActivityStack.
 */
package com.draleren.expressnews.galdatix.editarticle.postdeal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.feed.ImageInfoRequest;
import app.feed.ImageUrlResponse;
import app.product.ProductDetail2;
import app.route.Navigator;
import app.share.ActivityStack;
import app.util.KeyboardUtil;
import app.util.ScreenUtil;
import app.util.WindowUtils;

import com.CalleTo.CalleTo.ProtocalProcess.Api.Other.UploadApi;
import com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct.SingleProductApi3;
import com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct.SingleProductResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.ArticleProduct;
import com.alibaba.fastjson.JSON;
import com.mb.library.ui.activity.BaseListAppCompatAct;

import de.com.belvonor.android.R;

import draft.DraftManager;

import dialog.ConfirmDialog;

import toast.ToastUtil;

import bus.EventBus;

import events.LabelEvent;

import image.ImageLoader;

import storage.FileUtils;

import upload.ImageUploadHelper;

import java.util.ArrayList;

/**
 * 添加商品页面
 */
public class EditGoodActivity extends BaseListAppCompatAct {

    /**
     * Name of the draft file under FileUtils.cacheDir. saveDraft writes it and loadDraft reads it,
     * so both rely on this single name.
     */
    public final String cacheFileName = "dl_edie_article_goods_file";
    private ImageView coverImage;
    private TextView priceLabel;
    private TextView nameText;
    private TextView priceText;
    private TextView linkText;
    private EditText nameEdit;
    private EditText priceEdit;
    private View removeImgButton;
    private View editPriceDivider;
    private View editPriceLayout;
    private View goodsImgText;
    /**
     * The product being edited. It is set from the intent and later replaced by the check and
     * collect replies or by loadDraft. Most methods use it without a null check, because
     * readIntentExtras finishes the screen when it is missing.
     */
    private ArticleProduct articleProduct;

    private String contentId;
    /**
     * Stays "post" unless the intent carries extra_content_type. It is compared against "post" and
     * "guide" to choose the price layout and the flag passed to ArticleProduct.fromSp.
     */
    private String contentType = "post";
    /**
     * Created lazily by whichever request runs first, then reused for both the check and the
     * collect calls. It is released in onDestroy.
     */
    private SingleProductApi3 productApi;

    /**
     * 进入页面时商品的spId
     */
    private String spId;

    /**
     * Read from extra_region_type, defaulting to 2. createEditIntent sets it to 3 for a post with
     * allArea and to 2 otherwise. It is sent with the update request, and shareProduct passes
     * regionType == 2 as a flag.
     */
    private int regionType;

    //编辑已收集的商品
    private boolean isReedit = false;


    /**
     * The reply comes back through onRequestComplete with tag "check_sp". Without an sp id no
     * reply will ever arrive, so the loading view shown by onCreate is hidden here instead.
     */
    private void requestSpCheck() {
        if (productApi == null) {
            productApi = new SingleProductApi3(this);
        }
        String sp_id = articleProduct.getSpId();
        if (!TextUtils.isEmpty(sp_id)) {
            productApi.checkProduct(sp_id, this, "check_sp");
        } else {
            hideLoading();
        }
    }

    /**
     * The choice between the two requests depends only on whether the product id is empty: empty
     * sends collectProduct, otherwise updateProduct is keyed by the sp id. The update also carries
     * the content type, content id, region type and !isReedit. Both requests use the tag
     * "collect", so onRequestComplete handles them the same way.
     */
    private void submitCollect(@NonNull String[] imageUrls) {
        if (productApi == null) {
            productApi = new SingleProductApi3(this);
        }

        if (TextUtils.isEmpty(articleProduct.getId())) {
            productApi.collectProduct(articleProduct.getId(), null,
                    articleProduct.getTitle(), getString(R.string.goods_currency_code),
                    articleProduct.getPrice(), articleProduct.getUrl(), imageUrls,
                    this, "collect");
        } else {
            productApi.updateProduct(articleProduct.getSpId(),
                    articleProduct.getTitle(), getString(R.string.goods_currency_code),
                    articleProduct.getPrice(), imageUrls, contentType, contentId,
                    regionType,
                    !isReedit, this, "collect");
        }
    }

    /**
     * 获取startActivity时候的意图，
     *
     * @param extras         用于配置一些新增的参数，提供活动的更多的可能
     */
    public static Intent createIntent(Context context, @NonNull ArticleProduct articleProduct, @Nullable Bundle extras) {
        // The product goes in under "mArticleProduct", the key that readIntentExtras looks for.
        Intent intent = new Intent(context, EditGoodActivity.class);
        intent.putExtra("mArticleProduct", articleProduct);

        if (extras != null) {
            // The extras are merged after the product, so a key with the same name inside extras
            // overwrites the value already put.
            intent.putExtras(extras);

            if (extras.containsKey("actionFrom")) {
                int from = extras.getInt("actionFrom");
                // An actionFrom of 0 forces the guide layout. Any other value leaves the type
                // unset, so readIntentExtras keeps its default of "post".
                if (from == 0) {
                    intent.putExtra("extra_content_type", "guide");
                }
            }
        }
        return intent;
    }

    //从草稿文件读取商品数据
    private void loadDraft() {
        // Null data or an empty string leaves articleProduct unchanged. A decoding or parse
        // exception is only printed, which also keeps the current product.
        byte[] data = FileUtils.readFile(FileUtils.cacheDir + cacheFileName);
        String string = null;

        try {
            if (data != null) {
                string = new String(data, "utf-8");
            }

            if (!TextUtils.isEmpty(string)) {
                articleProduct = JSON.parseObject(string, ArticleProduct.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 编辑已经收集的商品
     */
    public static Intent createEditIntent(Context context, @NonNull ArticleProduct article,
                                          boolean isPost, @Nullable String contentId, boolean allArea,
                                          @Nullable Bundle extras) {
        // The extras put here come after createIntent's, so the content type always ends up "post"
        // or "guide" from isPost. Worked example: a post with allArea gets region 3, a post
        // without it gets 2, and a guide always gets 2. extra_is_reedit is always true on this
        // path.
        Intent intent = createIntent(context, article, extras);
        if (isPost) {
            intent.putExtra("extra_content_type", "post");
            intent.putExtra("extra_region_type", allArea ? 3 : 2);
        } else {
            intent.putExtra("extra_content_type", "guide");
            intent.putExtra("extra_region_type", 2);
        }

        if (!TextUtils.isEmpty(contentId)) {
            intent.putExtra("extra_content_id", contentId);
        }
        intent.putExtra("extra_is_reedit", true);
        return intent;
    }

    private void onDialogLeave(ConfirmDialog leaveDialog, View view) {
        leaveDialog.dismissDialog();
        // This finishes every activity registered with ActivityStack, not only this one.
        ActivityStack.getInstance().finishAll();
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    private static void onDialogStay(ConfirmDialog leaveDialog, View view) {
        leaveDialog.dismissDialog();
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onRemoveImage(View view) {
        articleProduct.setImgUrl(null);
        showCover(null);
    }

    /**
     * Returning false keeps the touch flowing to child views. Only ACTION_DOWN hides the keyboard.
     */
    private boolean onContentTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            KeyboardUtil.hideKeyboard(this);
        }
        return false;
    }

    /**
     * The link can't be changed for a DM product or in re-edit mode, which are the same cases
     * where refreshViews marks linkText selected. Otherwise this screen's own extras are copied,
     * the product entry is cleared, and the current link text is added as "url".
     */
    private void openStoreWebView(View view) {
        if (articleProduct != null && Boolean.TRUE.equals(articleProduct.getIsDmSp())) {
            ToastUtil.show(getString(R.string.dm_sp_edit_forbidden));
            return;
        } else if (isReedit) {
            ToastUtil.show(getString(R.string.added_sp_url_edit_forbidden));
            return;
        }

        Intent intent = new Intent(this, StoreWebViewActivity.class);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            extras.putSerializable("mArticleProduct", null);
        }
        extras.putString("url", linkText.getText().toString());
        intent.putExtras(extras);
        startActivity(intent);
    }

    /**
     * nameText is visible only for DM products (see refreshViews), so tapping it just explains
     * that editing is forbidden.
     */
    private void onNameClick(View view) {
        ToastUtil.show(getString(R.string.dm_sp_edit_forbidden));
    }

    private void onPriceClick(View view) {
        ToastUtil.show(getString(R.string.dm_sp_edit_forbidden));
    }

    /**
     * The server's detail replaces the local product. Before that, the currency and price the user
     * holds locally are copied into the detail so they survive the conversion. A null detail keeps
     * the current product and views.
     */
    private void onSpChecked(ProductDetail2 response) {
        hideLoading();

        if (response != null) {
            //检测商品合法，更新articleSp数据
            response.setFinalPriceCode(articleProduct.getCurrencyCode());
            response.setFinalPriceNum(articleProduct.getPrice());

            articleProduct = ArticleProduct.fromSp(response, "post".equals(contentType));
            refreshViews();
        }
    }

    private void onCollectSuccess(ProductDetail2 response) {
        hideLoading();

        // For a re-edited post that opened with an sp id, that original id is put back on the
        // reply. This way the event and the share below refer to the product the post already
        // holds.
        if ("post".equals(contentType) && !TextUtils.isEmpty(spId) && isReedit) {
            response.spId = this.spId;
        }

        // The event and the share use the raw reply, and both happen before articleProduct is
        // rebuilt from it.
        if (isReedit) {
            //投稿编辑器已收集的产品编辑完后需要返回帖子
            EventBus.getInstance().post(new LabelEvent(contentType, regionType, response));
            shareProduct(response);
        }

        // The saved draft and the result intent both hold the converted product. finishWithResult
        // then closes the screens through ActivityStack.
        articleProduct = ArticleProduct.fromSp(response, "post".equals(contentType));
        saveDraft(articleProduct);

        Intent intent = new Intent();
        if (articleProduct != null) {
            intent.putExtra("mArticleProduct", articleProduct);
            intent.putExtra("extra_is_reedit", isReedit);
        }
        intent.putExtra("product", response);
        ActivityStack.getInstance().finishWithResult(RESULT_OK, intent);
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    private void shareProduct(ProductDetail2 response) {
        DraftManager.shareProduct(this, "post".equals(contentType),
                regionType == 2, contentId, response);
    }

    /**
     * This must run before initView, since the title text and the price label depend on isReedit
     * and contentType. When no product arrives, finish() is called, but onCreate still goes on to
     * initView, where refreshViews skips everything because of its null check.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent.hasExtra("mArticleProduct")) {
            articleProduct = (ArticleProduct) intent.getSerializableExtra("mArticleProduct");
        }

        if (articleProduct == null) {
            //缺少商品数据
            finish();
            return;
        }

        this.spId = articleProduct.getSpId();

        isReedit = intent.getBooleanExtra("extra_is_reedit", false);
        contentId = intent.getStringExtra("extra_content_id");

        if (intent.hasExtra("extra_content_type")) {
            contentType = intent.getStringExtra("extra_content_type");
        }
        regionType = intent.getIntExtra("extra_region_type", 2);
    }

    /**
     * Both the editable and the read-only view of each field are filled, and only the visibility
     * decides which one shows. For a DM product the name is read-only. For a DM guide the price is
     * read-only too, and the whole price row hides when the price is empty. For a DM post the
     * price stays editable. For any other product both fields are editable.
     */
    private void refreshViews() {
        if (articleProduct != null) {
            showCover(articleProduct.getImgUrl());

            nameEdit.setText(articleProduct.getTitle());
            nameText.setText(articleProduct.getTitle());
            priceEdit.setText(articleProduct.getPrice());
            priceText.setText(articleProduct.getPrice());
            priceEdit.clearFocus();
            linkText.setText(articleProduct.getUrl());
            boolean isDmSp = Boolean.TRUE.equals(articleProduct.getIsDmSp());
            if (isDmSp) {
                nameEdit.setVisibility(View.GONE);
                nameText.setVisibility(View.VISIBLE);


                if ("guide".equals(contentType)) {
                    priceEdit.setVisibility(View.GONE);
                    priceText.setVisibility(View.VISIBLE);

                    int visible_flag = View.VISIBLE;
                    if (TextUtils.isEmpty(articleProduct.getPrice())) {
                        visible_flag = View.GONE;
                    }
                    editPriceDivider.setVisibility(visible_flag);
                    editPriceLayout.setVisibility(visible_flag);
                    priceLabel.setVisibility(visible_flag);
                } else {
                    priceEdit.setVisibility(View.VISIBLE);
                    priceText.setVisibility(View.GONE);
                }
            } else {
                nameEdit.setVisibility(View.VISIBLE);
                nameText.setVisibility(View.GONE);
                priceEdit.setVisibility(View.VISIBLE);
                priceText.setVisibility(View.GONE);
            }

            linkText.setSelected(isDmSp || isReedit);
        }
    }

    /**
     * An empty URL shows the add-cover background and hides the remove button. Otherwise the image
     * loads over a placeholder. For a DM product the remove button and the image hint are hidden
     * afterwards, overriding either branch.
     */
    private void showCover(String url) {
        if (TextUtils.isEmpty(url)) {
            coverImage.setImageBitmap(null);
            removeImgButton.setVisibility(View.INVISIBLE);
            coverImage.setBackgroundResource(R.drawable.ic_add_sp_cover);
        } else {
            ImageLoader.loadImage(this, R.drawable.image_placeholder_f6f5f4, coverImage, url);
            removeImgButton.setVisibility(View.VISIBLE);
            coverImage.setBackgroundColor(Color.TRANSPARENT);
        }

        if (articleProduct != null && Boolean.TRUE.equals(articleProduct.getIsDmSp())) {
            removeImgButton.setVisibility(View.INVISIBLE);
            goodsImgText.setVisibility(View.GONE);
        }
    }

    /**
     * 将商品数据以JSON写入草稿文件
     */
    public void saveDraft(ArticleProduct articleProduct) {
        // An empty JSON string skips the write, so any earlier draft file stays on disk.
        String product = JSON.toJSONString(articleProduct);

        if (!TextUtils.isEmpty(product)) {
            FileUtils.writeFile(FileUtils.cacheDir, cacheFileName, product.getBytes());
        }
    }

    @Override
    public void onRequestComplete(Object result, Object tag) {
        // The upload counts as successful only if the reply has at least one URL. The whole array
        // is then passed on to submitCollect.
        if ("upload".equals(tag)) {
            boolean uploadOk = false;
            if (result instanceof ImageUrlResponse) {
                ImageUrlResponse response = (ImageUrlResponse) result;
                if (response.isSuccess() && response.getResponseData() != null) {
                    String[] imageurls = response.getResponseData().getImageurls();
                    if (imageurls != null && imageurls.length > 0) {
                        uploadOk = true;
                        //上传成功，继发采集请求
                        submitCollect(imageurls);
                    }
                }
            }
            if (!uploadOk) {
                onRequestError(result, tag);
            }
        } else if ("collect".equals(tag)) {
            boolean success = false;
            if (result instanceof SingleProductResponse) {
                SingleProductResponse response = (SingleProductResponse) result;
                if (response.isSuccess() && response.getData() != null) {
                    success = true;
                    onCollectSuccess(response.getData());
                }
            }
            if (!success) {
                onRequestError(result, tag);
            }
        } else if ("check_sp".equals(tag)) {
            // A successful check goes to onSpChecked even when its data is null. onSpChecked then
            // just hides the loading view.
            if (result instanceof SingleProductResponse) {
                SingleProductResponse response = (SingleProductResponse) result;
                if (response.isSuccess()) {
                    onSpChecked(response.getData());
                    return;
                }
            }
            onRequestError(result, tag);
        }
    }

    /**
     * Every view field is assigned here before the final refreshViews call, which depends on all
     * of them.
     */
    @Override
    protected void initView() {
        findViewById(R.id.goods_back).setOnClickListener(view -> {
            onBackClick(view);
        });

        TextView title = (TextView) findViewById(R.id.goods_title);
        title.setText(isReedit ? "编辑商品" : "添加商品");

        coverImage = (ImageView) findViewById(R.id.goods_img);
        linkText = (TextView) findViewById(R.id.sp_link_text);
        nameEdit = (EditText) findViewById(R.id.sp_name);
        nameText = (TextView) findViewById(R.id.sp_name2);
        nameText.setOnClickListener(view -> {
            onNameClick(view);
        });

        priceEdit = (EditText) findViewById(R.id.price_text);
        priceText = (TextView) findViewById(R.id.price_text_2);
        priceText.setOnClickListener(view -> {
            onPriceClick(view);
        });

        priceLabel = findViewById(R.id.price);
        if ("guide".equals(contentType)) {
            priceLabel.setText("价格");
        }
        editPriceDivider = findViewById(R.id.edit_price_divider);
        editPriceLayout = findViewById(R.id.edit_price_layout);

        removeImgButton = findViewById(R.id.post_img_remove);
        removeImgButton.setOnClickListener(view -> {
            onRemoveImage(view);
        });

        findViewById(R.id.content_layout).setOnTouchListener((view, event) -> {
            return onContentTouch(view, event);
        });

        goodsImgText = findViewById(R.id.goods_img_text);

        linkText.setOnClickListener(view -> {
            openStoreWebView(view);
        });
        refreshViews();
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A result for 0x5323 reloads articleProduct from the draft file and redraws the
            // views.
            if (requestCode == 0x5323) {
                loadDraft();
                refreshViews();
            } else if (requestCode == 1) {
                //选图返回
                ArrayList<String> images = data.getStringArrayListExtra("imagepath");
                String uri = null;
                if (images != null && images.size() > 0) {
                    uri = images.get(0);
                } else {
                    uri = data.getStringExtra("imagepath");
                }
                showCover(uri);
                articleProduct.setImgUrl(uri);
            }
        }
    }

    public void onAddImageClick(View view) {
        // The picker opens only while there is no cover, so an existing cover has to be removed
        // first with the remove button.
        if (TextUtils.isEmpty(articleProduct.getImgUrl())) {
            Navigator.openImagePicker(this, 1, "articleedits", 1);
        }
    }

    @Override
    public void onBackPressed() {
        // A new product asks for confirmation, since leaving discards the input. Re-edit mode
        // closes the whole stack right away.
        if (!isReedit) {
            final ConfirmDialog leaveDialog = new ConfirmDialog(EditGoodActivity.this);
            leaveDialog.onLeftClick(v -> {
                onDialogLeave(leaveDialog, v);
            }).onRightClick(v -> {
                onDialogStay(leaveDialog, v);
            }).title("关闭编辑器").message("返回后您的商品信息将不会被保存，确定要离开吗？").leftText("离开").rightText("继续编辑").build();
            leaveDialog.showDialog();
        } else {

            ActivityStack.getInstance().finishAll();
            overridePendingTransition(0, R.anim.slide_out_to_bottom);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        setContentView(R.layout.add_goods_layout);

        // On immersive screens the title bar grows by the status bar height and is padded by the
        // same amount, so its content sits below the status bar.
        if (ScreenUtil.isImmersiveSupported(this)) {
            WindowUtils.setTransparentStatusBar(this);

            View titleBar = findViewById(R.id.title_bar);
            int statusBarHeigh = ScreenUtil.getStatusBarHeight(this);
            titleBar.getLayoutParams().height = getResources()
                    .getDimensionPixelSize(R.dimen.title_bar_height) + statusBarHeigh;
            titleBar.setPadding(0, statusBarHeigh, 0, 0);

            setStatusBarDarkText(true);
        }

        readIntentExtras();
        initView();
        // Registering here lets ActivityStack's finishAll and finishWithResult reach this screen.
        ActivityStack.getInstance().register(this);

        if (isReedit) {
            // In re-edit mode the screen is blocked by a non-cancelable loading view until the
            // check reply arrives through onRequestComplete or onRequestError.
            setLoadingCancelable(false);
            showLoading();
            requestSpCheck();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (productApi != null) {
            productApi.release();
        }

        // Unregistering removes this screen from the ActivityStack list it joined in onCreate.
        ActivityStack.getInstance().unregister(this);
    }

    public void onDoneClick(View view) {
        // The name is required first, then a cover. Either failure only shows a toast, and no
        // request is sent.
        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            ToastUtil.show("请输入产品名后再提交");
            return;
        }

        if (articleProduct != null && TextUtils.isEmpty(articleProduct.getImgUrl())) {
            ToastUtil.show("请设置单品配图后再提交");
            return;
        }

        setLoadingCancelable(false);
        showLoading();

        // The trimmed input is written into articleProduct before sending, because submitCollect
        // reads every value from it.
        articleProduct.setTitle(nameEdit.getText().toString().trim());
        articleProduct.setPrice(priceEdit.getText().toString().trim());
        articleProduct.setUrl(linkText.getText().toString().trim());

        String imgUrl = articleProduct.getImgUrl();
        if (imgUrl.startsWith("http://") || imgUrl.startsWith("https://")) {
            submitSingleImage(imgUrl);
        } else {
            ArrayList<String> uploadPaths = new ArrayList<>();
            uploadPaths.add(imgUrl);
            ImageInfoRequest data = ImageUploadHelper.buildRequest(uploadPaths);
            UploadApi requestApi = new UploadApi(this);
            requestApi.uploadImages(data, this, "upload");
        }
    }

    private void submitSingleImage(String url) {
        submitCollect(new String[]{url});
    }

    @Override
    public void onRequestError(Object error, Object tag) {
        hideLoading();
        // A failed check shows no toast, so the re-edit screen just keeps the product it was
        // given.
        if (!"check_sp".equals(tag)) {
            ToastUtil.show("采集单品失败");
        }

    }
}
