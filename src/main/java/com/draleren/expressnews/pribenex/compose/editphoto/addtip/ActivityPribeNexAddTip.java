/*
 * Lets the user prepare a batch of photos for a post: each image gets a working copy fitted to a
 * fixed aspect ratio, and can then be cropped, given a GPU filter, given a signature watermark,
 * and have draggable product or tag tips placed on it. Image paths come from the launching intent,
 * either as a plain path list or as JSON of tip images and edit infos. LoadImagesTask builds one
 * ImageEditInfo per image off the main thread, a ViewPager shows them, and showImageAt rebuilds
 * the tip views for the selected page from currentInfo. Tips are added by tapping the image or
 * through the product picker, and are edited or removed through a long-press popup or by dragging
 * them onto the delete area. On Next, filtered or watermarked images are rendered in the
 * background when needed, then the tip list and edit infos go as JSON into the compose intent;
 * created files are tracked in two lists so they can be deleted.
 */
package com.draleren.expressnews.pribenex.compose.editphoto.addtip;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Coordinates;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.LabelLinkView;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.ProductTipInfo;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.ArticleProduct;
import com.alibaba.fastjson.JSON;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mb.library.app.App;
import com.mb.library.ui.widget.CheckableImageButton;
import com.draleren.expressnews.album.PhotoWallActivityV2;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsParams;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.pribenex.PribeNexBaseActivity;
import com.draleren.expressnews.pribenex.compose.editphoto.addtip.adapter.AdapterPribeNexImageFilter;
import com.draleren.expressnews.pribenex.compose.editphoto.addtip.adapter.PribeNexAddTipImageAdapter;
import com.draleren.expressnews.pribenex.compose.editphoto.addtip.view.AddTipImageView;
import com.draleren.expressnews.pribenex.tipview.TipImage;
import com.draleren.expressnews.pribenex.tipview.TipView;
import com.draleren.expressnews.pribenex.tipview.TipViewFactory;
import com.draleren.expressnews.galdatix.editarticle.postdeal.AddGoodsActivity;
import com.draleren.expressnews.galdatix.editarticle.postdeal.EditGoodActivity;

import config.ImageConfig;
import crop.CropLauncher;
import image.ImageUtils;
import label.LabelLinkParser;
import app.product.ProductDetail2;
import app.route.Navigator;
import storage.FileUtils;
import tag.TagItem;
import executor.TaskExecutor;
import garnonex.GarnoNexCallback;
import garnonex.GarnoNexTouchListener;
import toast.ToastUtil;
import account.UserSession;
import app.util.DensityUtil;
import app.util.ScreenUtil;
import utils.GuideArticleFiller;
import de.com.belvonor.android.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class ActivityPribeNexAddTip extends PribeNexBaseActivity implements TipView.TagViewListener, GarnoNexCallback {

    /**
     * Prefix for the messages recorded to Crashlytics when an image cannot be read, copied or
     * found.
     */
    private final String logTag = ActivityPribeNexAddTip.class.getSimpleName();
    private final int REQ_SELECT_TAG = 1;
    private final int REQ_CROP = 2;
    private final int REQ_EDIT_TIP = 3;
    /**
     * Shares the value 1 with REQ_SELECT_TAG, so product picker results are handled by the same
     * branch in onActivityResult as tip search results.
     */
    private final int PRODUCT_PICKER_REQ_CODE = 1;
    /**
     * Tab ids for selectTab; currentTab starts at -1, so the first selectTab call has no previous
     * tab to uncheck.
     */
    private final int TAB_TAG = 0;
    private final int TAB_FILTER = 1;
    /**
     * Extra keys shared with the compose step, which can hand the same data back; readIntentExtras
     * reads them when no plain path list was passed.
     */
    private static final String TIP_IMAGE_LIST = "tip_image_list";
    private static final String TIP_IMAGE_EDIT_INFO_LIST = "tip_image_edit_info_list";
    /**
     * Only the presence of this key is tested for fromTipImageClick; its value is the page to open
     * first.
     */
    private static final String TIP_IMAGE_CLICK_POS = "tip_image_click_pos";
    private static final String TIP_IMAGE_SHOW_WATERMARK = "show_watermark";
    /**
     * Holds the one-time hint flags "addTips", "deleteTips" and "cropTips"; each flag is written
     * false once its hint has been shown.
     */
    private SharedPreferences preferences;
    private Vibrator vibrator;
    /**
     * Platform virtual-key vibration pattern, played once each time a dragged tip enters the
     * delete area.
     */
    private long[] vibratePattern;
    /**
     * Mirrors the "addTips" flag while the add-tip overlay is up; onHintTouched clears both on the
     * first touch.
     */
    private boolean tipsHintVisible;
    /**
     * Stays false until setupViewPager finishes; onClick and onRightTitleClick ignore input until
     * then, because currentInfo and the pager are not ready.
     */
    private boolean pageReady;
    /**
     * Page to open first, clamped by readIntentExtras to a valid index, with 0 for an empty list.
     */
    private int clickPosition = 0;

    /**
     * Hidden GPU view used only as the renderer in saveFilteredImage; SaveFilteredImagesTask makes
     * it visible while it saves.
     */
    private GPUImageView gpuImageView;
    /**
     * Shows a captured frame of the current page while images are saved, so the screen stays still
     * during the work.
     */
    private ImageView previewImageView;
    private AdapterPribeNexImageFilter filterAdapter;
    private RecyclerView filterRecyclerView;
    private PribeNexAddTipImageAdapter pagerAdapter;
    private CheckableImageButton tagButton;
    private CheckableImageButton filterButton;
    private CheckableImageButton watermarkButton;
    private AppCompatTextView tagTextView;
    private AppCompatTextView filterTextView;
    private AppCompatTextView watermarkTextView;
    private ViewGroup watermarkLayout;
    private AppCompatTextView nickNameTextView;
    private FrameLayout tipContainer;
    private LinearLayout deleteIndicator;
    private ViewPager imageViewPager;
    private Activity activity;
    private boolean deleteTipsHint;
    private boolean cropTipsHint;
    private boolean deleteHintShown;
    private View deleteHint;
    private FinishReceiver finishReceiver;
    private View tipMainLayout;
    private View tagHintView;

    /**
     * Source path for each page; its size is the total in the title counter.
     */
    private final ArrayList<String> originalPaths = new ArrayList<>();
    /**
     * Per-image edit state in pager order; serialized as JSON into the compose intent and also
     * accepted back from it.
     */
    private final ArrayList<ImageEditInfo> imageInfos = new ArrayList<>();
    /**
     * Window coordinates of tipContainer, filled only after layout by measureWhenReady; every
     * display rect is computed inside it.
     */
    private final Rect containerRect = new Rect();
    /**
     * Window coordinates of the delete indicator; drag positions reported to onDragMoved are
     * tested against it.
     */
    private final Rect deleteAreaRect = new Rect();
    /**
     * Info of the page on screen; tip additions and removals always go to its mPribeNexTipList.
     */
    private ImageEditInfo currentInfo;
    private int currentTab = -1;

    /**
     * Tip last chosen by long press; the popup actions and the REQ_EDIT_TIP result both act on it.
     */
    private TipView selectedTipView;
    private TipLongPressListener longPressListener;
    private ObjectAnimator showAlphaAnimator;
    private ObjectAnimator hideAlphaAnimator;
    /**
     * Anchor for the next new tip, set by a tap on the image or by openProductPicker;
     * addTipFromModel uses it only for tips whose x is not yet set.
     */
    private float touchX = 0.0f;
    private float touchY = 0.0f;
    /**
     * Drag start and latest positions; onDragEnded resets all four to 0, and
     * hideDeleteHintRunnable reads a 0,0 current position as no drag in progress.
     */
    private int downX;
    private int downY;
    private int currentX;
    private int currentY;
    // true while a pressed tip has not been dragged far enough to cancel the long press
    private boolean garnoNexNotMoved = false;

    /**
     * Whether the signature overlay is shown; it also makes needsProcessing true, so every image
     * is re-rendered on Next.
     */
    private boolean showWatermark;
    private boolean fromTipImageClick;//是否通过图上标签进入该页面编辑，如果是，后退的时候切换出场动画，否则老动画

    /**
     * Tip images parsed from the TIP_IMAGE_LIST JSON; their tips are matched to images by index in
     * collectImageInfos.
     */
    private final ArrayList<TipImage> tipImages = new ArrayList<>();//从json串解析换来的

    /**
     * One popup with edit and delete actions, created lazily and shared by every tip view through
     * the single longPressListener instance.
     */
    class TipLongPressListener implements View.OnLongClickListener {

        private PopupWindow popup;
        private TextView editButton;
        private TextView deleteButton;

        private void initPopup() {
            View contentView = LinearLayout.inflate(getApplicationContext(), R.layout.pribenex_delete_pop_window, null);
            // The -2 values are WRAP_CONTENT; the last argument makes the popup focusable so it
            // takes key and touch focus.
            popup = new PopupWindow(contentView, -2, -2, true);
            editButton = (TextView) contentView.findViewById(R.id.pop_edit);
            deleteButton = (TextView) contentView.findViewById(R.id.pop_delete);

            popup.setOutsideTouchable(true);
            popup.setTouchable(true);
            popup.setFocusable(true);

            // A non-null background drawable is what lets the outside-touch setting dismiss the
            // popup on older platforms; the transparent colour keeps it invisible.
            ColorDrawable colorDrawable = new ColorDrawable(0x00000000);
            popup.setBackgroundDrawable(colorDrawable);
        }

        /**
         * Opens the product editor for the selected tip; the result returns under REQ_EDIT_TIP and
         * replaces that tip in place.
         */
        private void onEditTip(View view) {
            if (popup.isShowing()) {
                popup.dismiss();
            }
            ProductTipInfo tip = selectedTipView.getPribenexTip();
            Intent intent = ActivityPribeNexAddTip.this.getIntent();
            Bundle snapshotParams = new Bundle();
            // Forwards the launching intent's "id" extra to the editor as extra_content_id, when
            // there is one.
            if (intent != null) {
                String id = intent.getStringExtra("id");
                if (id != null) {
                    snapshotParams.putString("extra_content_id", id);
                }
            }
            // The tip's source data is cast to ProductDetail2; the edit button is only visible for
            // "sp" tags, which updateEditVisibility enforces before the popup opens.
            Intent it = EditGoodActivity.createEditIntent(ActivityPribeNexAddTip.this, ArticleProduct.fromSp((ProductDetail2) tip.getLabelLinkView().getSourceData()), true, null, true, snapshotParams);
            startActivityForResult(it, REQ_EDIT_TIP);
            overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
        }

        /**
         * Removes the view and its model entry, and hides the first-use delete hint, since the
         * user has now deleted a tip.
         */
        private void onDeleteTip(View view) {
            if (popup.isShowing()) {
                popup.dismiss();
            }
            removeTipView(selectedTipView);
            deleteHint.setVisibility(View.GONE);
        }

        /**
         * Edit is offered only for tags of type "sp"; other tags can only be deleted.
         */
        private void updateEditVisibility() {
            ProductTipInfo tip = selectedTipView.getPribenexTip();
            TagItem tag = tip.getPribeNexTag();
            editButton.setVisibility("sp".equals(tag.getType()) ? View.VISIBLE : View.GONE);
        }

        public void dismissPopup() {
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }
        }

        /**
         * Acts only on a press with no real drag: garnoNexNotMoved must still be true, and the
         * finger must be within 10 px of the down point on both axes. For example, down at
         * (100,100) and now at (108,95) opens the popup, while (115,100) returns false and the
         * long press is left unhandled.
         */
        @Override
        public boolean onLongClick(final View v) {
            if (garnoNexNotMoved) {
                if (Math.abs(downX - currentX) > 10 || Math.abs(downY - currentY) > 10) {
                    return false;
                }
            } else {
                return false;
            }
            if (popup == null) {
                initPopup();
            }
            selectedTipView = (TipView) v;
            updateEditVisibility();
            if (!popup.isShowing()) {
                // calculate max popup width
                editButton.measure(View.MeasureSpec.makeMeasureSpec(containerRect.width(), View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(containerRect.height(), View.MeasureSpec.AT_MOST));
                // Offset from the tip's left edge to its centre, minus the button width, never
                // below 0; for example a 200 px wide tip and a 60 px button give 100 - 60 = 40.
                int xOffset = ((v.getWidth()) >> 1) - editButton.getMeasuredWidth();
                if (xOffset < 0) {
                    xOffset = 0;
                }
                // The popup is dropped below the tip, then lifted by the tip height plus the
                // button height plus 8 dp, so it sits above the tip; at density 3 with a 50 px tip
                // and 40 px button the lift is 50 + 40 + 24 = 114 px.
                int yOffset = v.getHeight() + editButton.getMeasuredHeight() + Math.round(8 * App.density);
                popup.showAsDropDown(v, xOffset, -yOffset);
            }
            // Listeners are set on every long press; the handlers read selectedTipView when
            // clicked, so they always act on the latest tip.
            editButton.setOnClickListener(button -> onEditTip(button));
            deleteButton.setOnClickListener(button -> onDeleteTip(button));
            return true;
        }

        public TipLongPressListener() {
        }

        public boolean isPopupShowing() {
            return popup != null && popup.isShowing();
        }
    }

    private static void showCropWarning() {
        ToastUtil.show("裁剪会导致标签错位，记得去调整哦~");
    }

    /**
     * Returns false so the touch still reaches the pager; the first touch hides the overlay and
     * stores "addTips" false, so it never shows again.
     */
    private boolean onHintTouched(View view, MotionEvent event) {
        if (tipsHintVisible) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("addTips", false);
            editor.apply();
            tipMainLayout.setVisibility(View.GONE);
            tipsHintVisible = false;
        }
        return false;
    }

    /**
     * Called by the pager adapter with the tapped point; the point is stored as the anchor for the
     * tip that comes back from the search screen.
     */
    private void onTipLocationPicked(float x, float y) {
        hideAddTipHint();
        touchX = x;
        touchY = y;
        openTipSearch();
    }

    private void setFilterPanelVisible(boolean visible) {
        if (visible) {
            tagHintView.setVisibility(View.GONE);
            filterRecyclerView.setVisibility(View.VISIBLE);
        } else {
            filterRecyclerView.setVisibility(View.GONE);
            tagHintView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Infos restored from JSON are already filled, so the slow image loading is skipped and the
     * pager is built directly.
     */
    private void loadImagesOrSetup() {
        if (imageInfos.size() == 0) {
            new LoadImagesTask().executeOnExecutor(TaskExecutor.getExecutor());
        } else {
            setupViewPager();
        }
    }

    private void setupViewPager() {
        imageViewPager = (ViewPager) findViewById(R.id.materialup_viewpager);
        pagerAdapter = new PribeNexAddTipImageAdapter(this, imageInfos);
        pagerAdapter.setShowWatermark(showWatermark);
        imageViewPager.setAdapter(pagerAdapter);
        imageViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int pos, float offset, int offsetPx) {

            }

            @Override
            public void onPageSelected(int position) {
                showImageAt(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Keeps up to ten pages on each side attached; updateWatermarkAll, saveFilteredImage and
        // onDestroy reach page views through findViewWithTag, which only sees attached views.
        imageViewPager.setOffscreenPageLimit(10);
        // The hint overlay handles only its first touch and then lets touches through to the
        // pager.
        if (tipMainLayout.getVisibility() == View.VISIBLE) {
            setHintTouchListener(tipMainLayout);
        }
        pagerAdapter.setListener((x, y) -> onTipLocationPicked(x, y));
        imageViewPager.setCurrentItem(clickPosition);

        setWatermarkVisible(showWatermark);
        // Moving the pager to the item it is already on fires no onPageSelected, so page 0 must be
        // shown by hand; other start pages are shown through the listener.
        if (clickPosition == 0) {
            showImageAt(clickPosition);
        }
        pageReady = true;
    }

    /**
     * The index is stored in currentInfo so the choice survives page switches and is used when
     * saving; a null filter leaves the preview unchanged but the index is still stored.
     */
    private void onFilterSelected(int position, Object view) {
        filterAdapter.setSelectedIndex(position);
        filterAdapter.notifyDataSetChanged();
        currentInfo.mFilterIndex = position;
        GPUImageFilter filter = AdapterPribeNexImageFilter.createFilter(position, this);
        if (filter != null) {
            // Page views are tagged with their ImageEditInfo, so the info object itself finds the
            // view.
            View imageView = imageViewPager.findViewWithTag(currentInfo);
            if (imageView instanceof AddTipImageView) {
                AddTipImageView tipImageView = (AddTipImageView) imageView;
                tipImageView.setFilter(filter);
            }
        }
    }

    /**
     * Flags every other page for reload on the next adapter refresh; the page on screen keeps its
     * flag, so it is not forced to reload its image.
     */
    private void refreshImages() {
        if (pagerAdapter != null) {
            for (ImageEditInfo info : imageInfos) {
                if (info != currentInfo) {
                    info.mImageChanged = true;
                }
            }
            pagerAdapter.setShowWatermark(showWatermark);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Applies a crop result to the current image: a new display rect from the crop aspect ratio, a
     * new output size (1080 x 1080 if the extras are missing), and the cropped file as the working
     * copy. For example, 1080 x 1440 gives mNewRatio 0.75.
     */
    private void onCropResult(Intent data) {
        Uri resultUri = (Uri) data.getParcelableExtra("com.yalantis.ucrop.OutputUri");
        float aspectRatio = data.getFloatExtra("com.yalantis.ucrop.CropAspectRatio", 1);
        ImageEditInfo info = currentInfo;
        info.mDisplayRect.set(computeDisplayRect(aspectRatio, containerRect));
        info.mParentContainerRect.set(containerRect);
        int w = data.getIntExtra("com.yalantis.ucrop.ImageWidth", 1080);
        int h = data.getIntExtra("com.yalantis.ucrop.ImageHeight", 1080);
        info.mNewSize[0] = w;
        info.mNewSize[1] = h;
        // the previous working copy is deleted before moving on to the next step
        filteredTempPaths.add(info.mNewPath);
        // The cropped file becomes the working copy and is recorded for deletion on back.
        info.mNewPath = resultUri.getPath();
        tempPaths.add(info.mNewPath);
        info.mImageChanged = true;
        info.mNewRatio = (float) info.mNewSize[0] / info.mNewSize[1];
        pagerAdapter.setShowWatermark(showWatermark);
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        if (requestCode != 3) {
            selectTab(TAB_TAG);
        }
        if (RESULT_OK == resultCode && resultIntent != null) {
            switch (requestCode) {
                case REQ_EDIT_TIP:
                case REQ_SELECT_TAG:
                    // The search screen's key is tried first, then "product", the key the product
                    // flows use.
                    ProductTipInfo tip = LabelLinkParser.toTipInfo(resultIntent.getSerializableExtra("extra_moon_show_tip"));
                    if (tip == null) {
                        tip = LabelLinkParser.toTipInfo(resultIntent.getSerializableExtra("product"));
                    }
                    // A result without a tag adds nothing.
                    if (hasPribeNexTag(tip)) {
                        if (requestCode == REQ_EDIT_TIP) {
                            ProductTipInfo oldTip = selectedTipView.getPribenexTip();
                            // An edited tip keeps the old tip's position and arrow side, so it
                            // does not jump.
                            tip.setX(oldTip.getX());
                            tip.setY(oldTip.getY());
                            tip.setArrowDirection(oldTip.getArrowDirection());
                            // replace edited tip
                            selectedTipView.setPribenexTip(tip);
                            currentInfo.mPribeNexTipList.remove(oldTip);
                            currentInfo.mPribeNexTipList.add(tip);
                            // Pushes the edited "sp" link to matching tips on every image.
                            updateSpTips(tip.getLabelLinkView());
                        } else {
                            // A new tip gets its position from touchX/touchY and a computed arrow
                            // side, and is added to the current image's model.
                            addTipFromModel(tip, false, true, false);
                            showDeleteHintOnce();
                        }
                    }
                    break;
                case REQ_CROP:
                    onCropResult(resultIntent);
                    break;
            }
            super.onActivityResult(requestCode, resultCode, resultIntent);
        }
    }

    /**
     * For "sp" links, updates every image's tips that match the new link, then rebuilds the
     * current page's tip views so the new text is drawn.
     */
    private void updateSpTips(LabelLinkView newSpTip) {
        String type = newSpTip.getType();
        if ("sp".equals(type)) {
            for (ImageEditInfo info : imageInfos) {
                GuideArticleFiller.updateTipLink(info.mPribeNexTipList, newSpTip, true);
            }
            showImageAt(imageViewPager.getCurrentItem());
        }
    }

    /**
     * Sends the current image's GPS location so the search can offer nearby places.
     */
    private void openTipSearch() {
        Intent intent = new Intent(this, PribeNexSearchTipActivity.class);
        intent.putExtra("extra_nearby_location", (Parcelable) currentInfo.mGpsLocation);
        intent.putExtra("from_page", "page_type_img");
        startActivityForResult(intent, REQ_SELECT_TAG);
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
    }

    /**
     * Shows the delete hint only once ever: the flag is cleared in memory and preferences, and the
     * hint is hidden after 5 s.
     */
    private void showDeleteHintOnce() {
        if (!deleteTipsHint) {
            return;
        }
        deleteHint.setVisibility(View.VISIBLE);
        deleteIndicator.setVisibility(View.VISIBLE);
        deleteHintShown = true;
        deleteTipsHint = false;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("deleteTips", false);
        editor.apply();
        handler.postDelayed(hideDeleteHintRunnable, 5000);
    }

    /**
     * Hides the hint after its timeout; the delete indicator stays while a drag is active, shown
     * by a non-zero current position.
     */
    private final Runnable hideDeleteHintRunnable = new Runnable() {
        @Override
        public void run() {
            if (deleteHintShown) {
                deleteHintShown = false;
                deleteHint.setVisibility(View.GONE);
                if (currentX == 0 && currentY == 0) {
                    deleteIndicator.setVisibility(View.INVISIBLE);
                }
            }
        }
    };

    /**
     * Fades the dragged tip, not the delete area, to alpha 0 over 300 ms to show it will be
     * deleted on release; any running fade is cancelled first so the two animations never run
     * together.
     */
    private void fadeOutDeleteArea(TipView view, int x, int y) {
        if (showAlphaAnimator != null) {
            showAlphaAnimator.cancel();
        }
        if (hideAlphaAnimator != null) {
            hideAlphaAnimator.cancel();
        }
        hideAlphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1, 0).setDuration(300);
        hideAlphaAnimator.start();
    }

    /**
     * Restores the tip to full alpha when it leaves the delete area, again cancelling any running
     * fade first.
     */
    private void fadeInDeleteArea(TipView view, int x, int y) {
        if (showAlphaAnimator != null) {
            showAlphaAnimator.cancel();
        }
        if (hideAlphaAnimator != null) {
            hideAlphaAnimator.cancel();
        }
        showAlphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(300);
        showAlphaAnimator.start();
    }

    /**
     * Shows the delete area and records the down point that onLongClick and onDragMoved measure
     * movement from.
     */
    @Override
    public void onDragStarted(TipView tipView, int x, int y) {
        deleteIndicator.setVisibility(View.VISIBLE);
        deleteIndicator.setPressed(false);
        downX = x;
        currentX = x;
        downY = y;
        currentY = y;
        garnoNexNotMoved = true;
    }

    /**
     * The pressed state of the indicator is the single record of being over the delete area;
     * onDragEnded reads it to decide whether to delete.
     */
    @Override
    public void onDragMoved(TipView tipView, int x, int y) {
        if (deleteAreaRect.contains(x, y)) {
            if (!deleteIndicator.isPressed()) {
                deleteIndicator.setPressed(true);
                fadeOutDeleteArea(tipView, x, y);
                // try vibrate
                vibrator.vibrate(vibratePattern, -1);
            }
        } else {
            if (deleteIndicator.isPressed()) {
                deleteIndicator.setPressed(false);
                fadeInDeleteArea(tipView, x, y);
            }
        }
        currentX = x;
        currentY = y;
        // Moving more than 30 px on either axis makes the press a drag: long press is disabled and
        // any open popup closed; for example, from 100 to 135 is 35 px.
        if (Math.abs(downX - currentX) > 30 || Math.abs(downY - currentY) > 30) {
            garnoNexNotMoved = false;
            if (longPressListener != null && longPressListener.isPopupShowing()) {
                longPressListener.dismissPopup();
            }
        }
    }

    /**
     * Deletes the tip if it was released over the delete area, hides the area unless the first-use
     * hint still needs it, and resets the drag state for the next press.
     */
    @Override
    public void onDragEnded(TipView tipView) {
        if (deleteIndicator.isPressed()) {
            removeTipView(tipView);
            deleteHint.setVisibility(View.GONE);
        }
        if (deleteHint.getVisibility() != View.VISIBLE) {
            deleteIndicator.setVisibility(View.INVISIBLE);
            deleteHintShown = false;
        }
        deleteIndicator.setPressed(false);
        downX = 0;
        currentX = 0;
        downY = 0;
        currentY = 0;

        garnoNexNotMoved = true;
    }

    /**
     * Redraws the tip with its arrow on the other side: the view and model entry are removed, then
     * addTipFromModel re-adds it with drawOnly and rotateIfNeeded, which swaps "0" and "1".
     */
    @Override
    public void onTipDelete(View view, ProductTipInfo tipInfo) {
        tipContainer.removeView(view);
        currentInfo.mPribeNexTipList.remove(tipInfo);
        addTipFromModel(tipInfo, true, true, true);
    }

    private void onFilterListClicked(View v) {
        AnalyticsTracker.EventSender.trackClick("dm-ugc-click", "click-dm-ugccompose-cut-filter");
        selectTab(TAB_FILTER);
    }

    private void onTagListClicked(View view) {
        selectTab(TAB_TAG);
        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.platform = "dm";
        analyticsEvent.category = "ugc";
        String uuid = AnalyticsParams.getPageUuid("ugccompose");
        AnalyticsTracker.EventSender.trackClickWithParams("dm-ugc-click", "click-dm-ugccompose-tag",
                uuid, analyticsEvent);
    }

    private void onAddSpClicked(View v) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.platform = "dm";
        event.category = "ugc";
        String uuid = AnalyticsParams.getPageUuid("ugccompose");
        AnalyticsTracker.EventSender.trackClickWithParams("dm-ugc-click", "click-dm-ugccompose-product",
                uuid, event);
        openProductPicker();
    }

    /**
     * Anchors the new tip at one third of the container width and half its height, e.g. 360, 600
     * for a 1080 x 1200 container; the result returns with request code 1.
     */
    private void openProductPicker() {
        if (currentInfo == null) {
            return;
        }
        hideAddTipHint();
        touchX = containerRect.width() / 3.0f;
        touchY = containerRect.height() >> 1;

        Intent intent = new Intent(this, AddGoodsActivity.class);
        intent.putExtra("actionFrom", 2);
        startActivityForResult(intent, PRODUCT_PICKER_REQ_CODE);
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
    }

    private void onWatermarkClicked(View view) {
        setWatermarkVisible(!showWatermark);
    }

    /**
     * Leaves for the compose screen. Stale filtered files are deleted before the data is
     * serialized, so cleared mFilteredPath values make buildTipImageList fall back to the working
     * copies.
     */
    private void openNextStep() {
        Intent intent = Navigator.getComposeIntent(activity);
        Intent srcIntent = getIntent();
        if (srcIntent != null) {
            // Keeps every extra of the launching intent, then adds the tip list, edit infos and
            // watermark flag on top.
            intent.putExtras(srcIntent.getExtras());
        }
        cleanupFilteredFiles();
        intent.putExtra(TIP_IMAGE_LIST, JSON.toJSONString(buildTipImageList()));
        intent.putExtra(TIP_IMAGE_EDIT_INFO_LIST, JSON.toJSONString(imageInfos));
        intent.putExtra(TIP_IMAGE_SHOW_WATERMARK, showWatermark);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
        finish();
        // Disables Next so a second tap cannot start the compose screen again; onResume enables it
        // again.
        titleBar.rightTextView.setClickable(false);
        // Closes the earlier photo screens; this activity's own FinishReceiver gets the broadcast
        // too.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("finish_photo"));
    }

    @Override
    public void onClick(View view) {
        if (!pageReady) {
            return;
        }
        switch (view.getId()) {
            case R.id.layout_add_sp:
                onAddSpClicked(view);
                break;
            case R.id.layout_add_tag:
                onTagListClicked(view);
                break;
            case R.id.layout_crop:
                onCropClicked(view);
                break;
            case R.id.layout_add_filter:
                onFilterListClicked(view);
                break;
            case R.id.layout_add_watermark:
                onWatermarkClicked(view);
                break;
        }
    }

    @Override
    public void onRightTitleClick(View view) {
        if (!pageReady) {
            return;
        }
        AnalyticsTracker.EventSender.trackClick("dm-ugc-click", "click-dm-ugc-compose-editphoto-next");
        // Rendering is needed only when the watermark is on or some image has a filter; otherwise
        // the working copies go on as they are.
        if (needsProcessing()) {
            new SaveFilteredImagesTask().executeOnExecutor(TaskExecutor.getExecutor());
        } else {
            openNextStep();
        }
    }

    /**
     * Updates the button text and icon, stores the flag, and applies it to the attached pages.
     */
    private void setWatermarkVisible(boolean visible) {
        if (visible) {
            watermarkTextView.setText("隐藏签名");
            watermarkButton.setImageResource(R.drawable.svg_ic_bottom_watermark_image_hide);
        } else {
            watermarkTextView.setText("添加签名");
            watermarkButton.setImageResource(R.drawable.svg_ic_bottom_watermark_image_show);
        }
        showWatermark = visible;
        updateWatermarkAll();
    }

    /**
     * Only attached pages are reached; the adapter is given showWatermark in refreshImages and
     * onCropResult for pages bound later.
     */
    private void updateWatermarkAll() {
        for (int i = 0; i < imageInfos.size(); i++) {
            ImageEditInfo info = imageInfos.get(i);
            View view = imageViewPager.findViewWithTag(info);
            if (view instanceof AddTipImageView) {
                AddTipImageView tipImageView = (AddTipImageView) view;
                tipImageView.setWatermarkVisible(showWatermark);
            }
        }
    }

    /**
     * Crops the current image from its original file at its current target ratio; the result
     * arrives under REQ_CROP.
     */
    private void onCropClicked(View view) {
        if (currentInfo == null) {
            return;
        }
        AnalyticsTracker.EventSender.trackClick("dm-ugc-click", "click-dm-ugccompose-cut");
        // Rejects images whose ratio is above 10 or below 0.1, e.g. a 3000 x 200 panorama has
        // ratio 15.
        if (currentInfo.mOriginalRatio > 10.0f || currentInfo.mOriginalRatio < 0.1f) {
            // The message names width to height or height to width depending on which bound was
            // passed.
            ToastUtil.show("当前图片的" + (currentInfo.mOriginalRatio > 10.0f ? "宽高比" : "高宽比") + "超过10：1，不支持裁剪哦~");
            return;
        }
        String path = currentInfo.mOriginalPath;
        if (!new File(path).exists()) {
            ToastUtil.show("该图片已不存在，不能够进行裁剪");
            return;
        }
        // When the image already has tips, a one-time toast warns that cropping can misplace them,
        // posted 500 ms later.
        if (currentInfo.mPribeNexTipList.size() > 0 && cropTipsHint) {
            handler.postDelayed(() -> showCropWarning(), 500);
            cropTipsHint = false;
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("cropTips", false);
            editor.apply();
        }
        CropLauncher.startCrop(this, "", path, currentInfo.mNewRatio, REQ_CROP);
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
    }

    @Override
    public void onLeftTitleClick(View v) {
        onBackPressed();
    }

    /**
     * Resumes the GL surface of the current page, which the platform pauses with the activity, and
     * refreshes pages that may have changed meanwhile.
     */
    @Override
    protected void onResume() {
        super.onResume();
        titleBar.rightTextView.setClickable(true);
        if (currentInfo != null) {
            View imageView = imageViewPager.findViewWithTag(currentInfo);
            if (imageView instanceof AddTipImageView) {
                AddTipImageView tipImageView = (AddTipImageView) imageView;
                tipImageView.getGpuImageView().onResume();
            }
        }
        AnalyticsTracker.EventSender.trackPageView("dm-ugc-compose-editphoto");
        refreshImages();
    }

    /**
     * Unless the screen was opened from a tip click, the photo wall is started again; every file
     * this screen made is then deleted.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!fromTipImageClick) {//老动画
            Intent intent = new Intent(this, PhotoWallActivityV2.class);
            startActivity(intent);
        }
        overridePendingTransition(0, fromTipImageClick ? R.anim.slide_out_to_bottom : R.anim.close_exit);
        cleanupTempFiles();
    }

    /**
     * filteredTempPaths holds working copies replaced by crops, deleted when moving on; tempPaths
     * holds every file this screen creates, deleted on back.
     */
    private final List<String> filteredTempPaths = new ArrayList<>();
    private final List<String> tempPaths = new ArrayList<>();

    private void setTabChecked(int tab, boolean checked) {
        switch (tab) {
            case TAB_TAG:
                tagButton.setChecked(checked);
                tagTextView.setSelected(checked);
                break;
            case TAB_FILTER:
                filterButton.setChecked(checked);
                filterTextView.setSelected(checked);
                break;
        }
    }

    /**
     * Selecting the current tab does nothing; every tab except the tag tab shows the filter panel,
     * and the first-use delete hint is shown only on the tag tab.
     */
    private void selectTab(int tab) {
        if (tab == currentTab) {
            return;
        }
        setTabChecked(currentTab, false);
        setTabChecked(tab, true);
        currentTab = tab;
        setFilterPanelVisible(tab != TAB_TAG);
        if (deleteHintShown) {
            deleteHint.setVisibility(tab == TAB_TAG ? View.VISIBLE : View.GONE);
            deleteIndicator.setVisibility(tab == TAB_TAG ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Switches the screen to another image: saves the filter list scroll of the outgoing image,
     * swaps currentInfo, rebuilds the tip views from the model, and restores the filter choice and
     * scroll.
     */
    private void showImageAt(int position) {
        watermarkLayout.setVisibility(View.GONE);
        if (imageInfos == null || imageInfos.size() == 0) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) filterRecyclerView.getLayoutManager();
        if (currentInfo != null && layoutManager != null) {
            currentInfo.mFirstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        }
        currentInfo = imageInfos.get(position);
        removeAllTipViews();
        for (ProductTipInfo tip : currentInfo.mPribeNexTipList) {
            // addToList is false because these tips are already in the model; adding them again
            // would duplicate them.
            addTipFromModel(tip, true, false, false);
        }
        filterAdapter.setSelectedIndex(currentInfo.mFilterIndex);
        filterAdapter.notifyDataSetChanged();
        if (layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(currentInfo.mFirstVisiblePosition, 0);
        }
        // The title counter is 1-based, e.g. position 2 of 5 shows 3.
        updateTitle(position + 1);
    }

    /**
     * Places a tip on the current image. A tip with x <= 0 is unplaced, and touchX/touchY become
     * fractions of the display rect. For example, with left 0, width 1080 and touchX 540, x = 0.5;
     * with display top 300, container top 200 (offsetY 100), touchY 400 and height 810, y = 300 /
     * 810 = 0.37. drawOnly keeps the stored arrow side, swapped if rotateIfNeeded, while new tips
     * get a computed side.
     */
    private void addTipFromModel(ProductTipInfo tipInfo, boolean drawOnly, boolean addToList, boolean rotateIfNeeded) {
        int layoutWidth = currentInfo.mDisplayRect.width();
        int layoutHeight = currentInfo.mDisplayRect.height();
        int offsetY = currentInfo.mDisplayRect.top - containerRect.top;
        double x, y;
        if (tipInfo.getX() <= 0) {
            x = (touchX - currentInfo.mDisplayRect.left) / layoutWidth;
            y = (touchY - offsetY) / layoutHeight;
            tipInfo.setX(x);
            tipInfo.setY(y);
            tipInfo.adjustXY();
        }
        if (drawOnly) {
            if (rotateIfNeeded) {
                String oldDirection = tipInfo.getArrowDirection();
                tipInfo.setArrowDirection("0".equals(oldDirection) ? "1" : "0");
            }
        } else {
            // compute arrow direction
            String direction = computeArrowDirection(tipInfo);
            tipInfo.setArrowDirection(direction);
        }
        TipView tipView = TipViewFactory.createTipView(this, tipInfo, currentInfo.mDisplayRect.width(), currentInfo.mDisplayRect.height(), true);
        int leftMargin = tipView.getLeftMargin();
        int topMargin = tipView.getTopMargin();
        int rightMargin = tipView.getRightMargin();
        // Left-arrow tips are anchored by the left margin plus the display rect's inset from the
        // container.
        if ("0".equals(tipInfo.getArrowDirection())) {// 左边箭头，定位点在左边，按左边边距定位
            leftMargin += currentInfo.mDisplayRect.left - containerRect.left;
        } else {// 右边箭头，定位点在右边，按右边边距定位
            // Right-arrow tips are anchored by the right margin plus the right inset.
            rightMargin += containerRect.right - currentInfo.mDisplayRect.right;
        }
        // offsetY converts the tip's top from display-rect coordinates to container coordinates.
        addTipView(tipView, leftMargin, topMargin + offsetY, rightMargin, 0, addToList);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addTipView(TipView view, int leftMargin, int topMargin, int rightMargin, int bottomMargin, boolean saveToModel) {
        view.setTagViewListener(this);
        if (longPressListener == null) {
            longPressListener = new TipLongPressListener();
        }
        view.setOnLongClickListener(longPressListener);
        view.setOnTouchListener(new GarnoNexTouchListener(this, containerRect, currentInfo.mDisplayRect, this));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        if ("1".equals(view.getDirection())) {
            lp.gravity = Gravity.RIGHT;
            // A right-arrow tip is first laid out from the right edge, then turned into a left
            // margin after layout, when its width is known.
            tipContainer.post(() -> adjustTipLayout(view));
        }
        tipContainer.addView(view, lp);
        if (saveToModel) {
            currentInfo.mPribeNexTipList.add(view.getPribenexTip());
        }
    }

    // converts a right-aligned tip into left-margin positioning once its width is known
    private void adjustTipLayout(TipView view) {
        // For example, a container 1080 wide, a right margin of 100 and a tip 300 wide give a left
        // margin of 680; the old left margin moves to the right margin.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        int right = lp.rightMargin;
        int left = lp.leftMargin;
        int width = view.getWidth();
        if (width == 0) {
            width = view.getMeasuredWidth();
        }
        lp.leftMargin = containerRect.width() - right - width;
        if (lp.leftMargin < 0) {
            lp.leftMargin = 0;
        }
        lp.rightMargin = left;
        lp.gravity = Gravity.NO_GRAVITY;
        view.setLayoutParams(lp);
    }

    /**
     * Runs on the background thread. Tips from tipImages are attached only when there is one tip
     * image per path, matched by index; paths whose info cannot be built are skipped.
     */
    private void collectImageInfos() {
        int size = originalPaths.size();
        if (size <= 0) {
            return;
        }
        boolean hasTipInfo = tipImages.size() == size;
        for (int i = 0; i < size; i++) {
            ImageEditInfo info = createImageInfo(originalPaths.get(i));
            if (info == null) {
                continue;
            }
            if (hasTipInfo && tipImages.get(i).getTipInfoList() != null) {
                info.mPribeNexTipList.addAll(tipImages.get(i).getTipInfoList());
            }
            imageInfos.add(info);
        }
    }

    /**
     * Reads the image size, swapping width and height for EXIF rotations of 90 and 270, then picks
     * the target ratio: 4:3 for landscape, 3:4 for portrait, 1 for square. For example, 4000 x
     * 3000 has ratio 1.33 and target 4/3. Returns null, and logs, when the size cannot be read or
     * the copy fails.
     */
    private ImageEditInfo createImageInfo(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        ImageEditInfo info = new ImageEditInfo();
        info.mOriginalPath = path;
        int[] size = ImageUtils.getImageSize(info.mOriginalPath);
        if (size.length == 2 && size[0] > 0 && size[1] > 0) {
            int exif = ImageUtils.getRotationDegree(info.mOriginalPath);
            if (exif == 90 || exif == 270) {
                int widthTmp = size[0];
                size[0] = size[1];
                size[1] = widthTmp;
            }
            info.mOriginalRatio = (float) size[0] / size[1];
            if (info.mOriginalRatio > 1) {
                info.mNewRatio = aspectRatios[0];
            } else if (info.mOriginalRatio < 1) {
                info.mNewRatio = aspectRatios[2];
            } else {
                info.mNewRatio = aspectRatios[1];
            }
            int[] newSize = computeNewSize(size, info.mOriginalRatio, info.mNewRatio);
            info.mDisplayRect.set(computeDisplayRect(info.mNewRatio, containerRect));
            info.mParentContainerRect.set(containerRect);
            String newPath = FileUtils.createFilePath(FileUtils.imageDir, "_photo.jpg", true);
            info.mNewSize[0] = newSize[0];
            info.mNewSize[1] = newSize[1];
            File file = new File(newPath);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            boolean isWebp = info.mOriginalPath.toLowerCase().endsWith(".webp");
            // When no crop or scaling is needed the file is copied byte for byte; WebP files are
            // always re-encoded, so the working copy is always written as a JPEG.
            if (newSize[0] == size[0] && newSize[1] == size[1] && !isWebp) {
                if (FileUtils.copyFile(info.mOriginalPath, newPath)) {
                    info.mNewPath = newPath;
                } else {
                    FirebaseCrashlytics.getInstance().recordException(new Throwable(logTag + "getAndFillImageEditInfo failed to copy image:" + info.mOriginalPath));
                    return null;
                }
            } else {
                // compress to fixed size and save to new file
                info.mNewPath = ImageUtils.compressImage(this, info.mOriginalPath, newPath, newSize[0], newSize[1], 95, exif);
            }
            // The working copy is recorded so it is deleted when the user backs out.
            tempPaths.add(info.mNewPath);
            info.mGpsLocation = ImageUtils.getGpsLocation(path);
            info.mInfoFilled = true;
        } else {
            FirebaseCrashlytics.getInstance().recordException(new Throwable(logTag + "getAndFillImageEditInfo failed to get image:" + info.mOriginalPath));
            return null;
        }
        return info;
    }

    /**
     * Target ratios, width over height, indexed as landscape, square, portrait.
     */
    private static final float[] aspectRatios = {4f / 3, 1, 3f / 4};

    /**
     * Trims the longer side to the target ratio, then caps the result. For example, 4000 x 2000
     * (ratio 2) at 4/3 gives width round(2000 x 1.333) = 2667, so 2667 x 2000. The cap box is
     * ImageConfig.maxImageSize on both sides, with 1080 on the short side for non-square targets;
     * when the width exceeds the box width, the box itself becomes the size.
     */
    private int[] computeNewSize(int[] originalSize, float imageRatio, float newCropRatio) {
        int[] newSize = new int[]{originalSize[0], originalSize[1]};
        if (imageRatio > newCropRatio) {
            newSize[0] = Math.round(originalSize[1] * newCropRatio);
        } else if (imageRatio < newCropRatio) {
            newSize[1] = Math.round(originalSize[0] / newCropRatio);
        }
        int[] compressSize = new int[2];
        compressSize[0] = compressSize[1] = ImageConfig.maxImageSize;
        if (newCropRatio > 1) {
            compressSize[1] = 1080;
        } else if (newCropRatio < 1) {
            compressSize[0] = 1080;
        }
        if (newSize[0] > compressSize[0]) {
            newSize = compressSize;
        }
        return newSize;
    }

    /**
     * Fits a rect of the given ratio, centred, inside the container. For example, in a 1080 x 1200
     * container (ratio 0.9) a 4/3 image gets height round(1080 / 1.333) = 810, inset (1200 - 810)
     * / 2 = 195 from the top.
     */
    private Rect computeDisplayRect(float ratio, Rect containerRect) {
        Rect rect = new Rect();
        int containerWidth = containerRect.width();
        int containerHeight = containerRect.height();
        float containerRatio = (float) containerWidth / containerHeight;
        rect.set(this.containerRect);
        if (ratio < containerRatio) {
            int w = Math.round(containerHeight * ratio);
            // The subtraction binds tighter than the shift, so this is half of the free width.
            rect.left = containerRect.left + (containerRect.width() - w >> 1);
            rect.right = rect.left + w;
        } else if (ratio > containerRatio) {
            int h = Math.round(containerWidth / ratio);
            rect.top = containerRect.top + (containerRect.height() - h >> 1);
            rect.bottom = rect.top + h;
        }
        return rect;
    }

    /**
     * Uses a right arrow when the tip, measured from the touch point, would pass the display
     * rect's right edge; for example, right 1080, touchX 900 and tip width 250 give 1150 > 1080,
     * so "1".
     */
    private String computeArrowDirection(ProductTipInfo tipInfo) {
        int[] displaySize = TipViewFactory.measureTipSize(this, tipInfo, currentInfo.mDisplayRect.width(), currentInfo.mDisplayRect.height());
        if (touchX + displaySize[0] > currentInfo.mDisplayRect.right) {
            // right border
            return "1";
        }
        return "0";
    }

    private boolean hasPribeNexTag(ProductTipInfo tipInfo) {
        return tipInfo != null && tipInfo.getPribeNexTag() != null;
    }

    /**
     * The model entry is removed even when the view is already detached.
     */
    private void removeTipView(TipView view) {
        if (view.getParent() != null) {
            tipContainer.removeView(view);
        }
        currentInfo.mPribeNexTipList.remove(view.getPribenexTip());
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setHintTouchListener(View target) {
        target.setOnTouchListener((view, event) -> onHintTouched(view, event));
    }

    /**
     * Hides the add-tip overlay for good once the user starts adding a tip.
     */
    private void hideAddTipHint() {
        if (tipMainLayout.getVisibility() == View.VISIBLE) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("addTips", false);
            editor.apply();
            tipMainLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Walks backwards so each removal leaves the unvisited indexes unchanged; children that are
     * not tips stay.
     */
    private void removeAllTipViews() {
        int i = tipContainer.getChildCount() - 1;
        while (i > -1) {
            if (tipContainer.getChildAt(i) instanceof TipView) {
                tipContainer.removeViewAt(i);
            }
            i--;
        }
    }

    /**
     * onPreExecute freezes the screen on a snapshot of the current page, doInBackground renders
     * each image that has a filter or watermark, and onPostExecute moves on to compose.
     */
    private class SaveFilteredImagesTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            for (ImageEditInfo info : imageInfos) {
                if (info.mFilterIndex > 0 || showWatermark) {
                    saveFilteredImage(info);
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            gpuImageView.setVisibility(View.VISIBLE);
            View imageView = imageViewPager.findViewWithTag(currentInfo);
            if (imageView instanceof AddTipImageView) {
                AddTipImageView tipImageView = (AddTipImageView) imageView;
                GPUImageView tipGpuImageView = tipImageView.getGpuImageView();
                // Places the watermark overlay at the bottom-right of the image area inside the
                // container, so the snapshot shows the signature where it will be drawn.
                if (showWatermark) {// 显示水印
                    ImageEditInfo info = tipImageView.getImageEditInfo();
                    int bottomMargin = info.mParentContainerRect.bottom - info.mDisplayRect.bottom;
                    int rightMargin = info.mParentContainerRect.right - info.mDisplayRect.right;
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.bottomMargin = bottomMargin;
                    layoutParams.rightMargin = rightMargin;
                    layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    watermarkLayout.setLayoutParams(layoutParams);
                    watermarkLayout.setVisibility(View.VISIBLE);
                }
                try {
                    previewImageView.setImageBitmap(tipGpuImageView.capture());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            previewImageView.setVisibility(View.VISIBLE);
            loadingView.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            loadingView.dismiss();
            openNextStep();
        }

        @Override
        protected void onCancelled() {
            loadingView.dismiss();
        }
    }

    /**
     * Runs on the background thread. It decodes the working copy, applies the image's filter
     * through the shared GPU renderer, and draws the watermark scaled from screen to output
     * pixels. The result is saved as a new JPEG in mFilteredPath; if decoding fails nothing is
     * written.
     */
    private void saveFilteredImage(ImageEditInfo info) {
        GPUImage gpuImage = gpuImageView.getGPUImage();
        GPUImageFilter filter = AdapterPribeNexImageFilter.createFilter(info.mFilterIndex, this);
        AddTipImageView.applyFilter(gpuImageView, filter);
        Bitmap src = BitmapFactory.decodeFile(info.mNewPath);
        Bitmap output = null;
        if (src != null) {
            if (info.mFilterIndex > 0) {
                output = gpuImage.getBitmapWithFilterApplied(src);
            } else {
                output = src;
            }
            if (showWatermark) {
                Bitmap watermarkBitmap = null;
                View imageView = imageViewPager.findViewWithTag(info);
                if (imageView instanceof AddTipImageView) {
                    AddTipImageView tipImageView = (AddTipImageView) imageView;
                    // Screen-to-output scale; for example, an output 1080 wide shown 540 wide
                    // gives 2, so a 200 x 60 watermark is drawn at 400 x 120 in the bottom-right
                    // corner.
                    float scale = 1.0f * info.mNewSize[0] / info.mDisplayRect.width();
                    View target = tipImageView.getWatermarkView();
                    int targetWidth = target.getMeasuredWidth();
                    int targetHeight = target.getMeasuredHeight();
                    watermarkBitmap = ImageUtils.createViewBitmap(target, scale);
                    Point offset = new Point();
                    offset.x = info.mNewSize[0] - (int) (targetWidth * scale) ;
                    offset.y = info.mNewSize[1] - (int) (targetHeight * scale) ;
                    Bitmap retBitmap = overlayBitmap(output, watermarkBitmap, offset);
                    if (watermarkBitmap != null && !watermarkBitmap.isRecycled()) {
                        watermarkBitmap.recycle();
                    }
                    if (output != null && !output.isRecycled()) {
                        output.recycle();
                    }
                    output = retBitmap;
                } else {
                    output = null;
                }
            }
            if (output != null) {
                String formatName = ".jpg";
                String outputPath = FileUtils.createFilePath(FileUtils.imageDir, "_photo"+ formatName, false);
                String savedPath = ImageUtils.saveBitmap(FileUtils.imageDir, outputPath, output);
                if (!TextUtils.isEmpty(savedPath)) {
                    if (info.mFilterIndex > 0 || showWatermark) {
                        info.mFilteredPath = savedPath;
                    }
                    // Rendered files are also recorded for deletion on back.
                    tempPaths.add(savedPath);
                }
                if (!output.isRecycled()) {
                    output.recycle();
                }
            } else {
                FirebaseCrashlytics.getInstance().recordException(new Throwable("get filtered image failed"));
            }
            // When no filter is applied, output was src and may already be recycled above. This
            // check avoids recycling it twice.
            if (!src.isRecycled()) {
                src.recycle();
            }
        }
    }

    /**
     * Draws base, then overlay at the offset, into a new ARGB_8888 bitmap of base's size; the
     * caller recycles both inputs.
     */
    private Bitmap overlayBitmap(Bitmap base, Bitmap overlay, Point offset) {
        if (base == null) {
            return null;
        }
        Bitmap bmOverlay = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(base, 0, 0, null);
        canvas.drawBitmap(overlay, offset.x, offset.y, null);
        canvas.save();
        canvas.restore();
        return bmOverlay;
    }

    /**
     * Uses the rendered file when there is one, otherwise the working copy; entries whose file is
     * missing or empty are logged and skipped, so the list can be shorter than imageInfos.
     */
    private ArrayList<TipImage> buildTipImageList() {
        ArrayList<TipImage> tips = new ArrayList<>(imageInfos.size());
        for (ImageEditInfo info : imageInfos) {
            TipImage tipImage = new TipImage();
            String path = TextUtils.isEmpty(info.mFilteredPath) ? info.mNewPath : info.mFilteredPath;
            if (TextUtils.isEmpty(path)) {
                FirebaseCrashlytics.getInstance().recordException(new Throwable(logTag + "convertInfoList2TipImageList get invalid file info:" + JSON.toJSONString(info)));
                continue;
            }
            File file = new File(path);
            if (!file.exists() || file.length() <= 0) {
                FirebaseCrashlytics.getInstance().recordException(new Throwable(logTag + "convertInfoList2TipImageList get invalid file:" + ",path:" + path + ",exist:" + file.exists() + ",size:" + file.length() + ",info:" + JSON.toJSONString(info)));
                continue;
            }
            tipImage.setImagePath(path);
            tipImage.setTipInfoList(info.mPribeNexTipList);
            tipImage.setHeight(info.mNewSize[1]);
            tipImage.setWidth(info.mNewSize[0]);
            if (info.mGpsLocation != null) {
                tipImage.setLon(info.mGpsLocation.getLon());
                tipImage.setLat(info.mGpsLocation.getLat());
            }
            tips.add(tipImage);
        }
        return tips;
    }

    /**
     * Per-image edit state, carried as JSON to the compose step and back; mDisplayRect and
     * mParentContainerRect are window coordinates, and mNewSize is the output size in pixels.
     */
    public static class ImageEditInfo implements Serializable {
        public Rect mDisplayRect = new Rect();
        public Rect mParentContainerRect = new Rect();
        public float mOriginalRatio;
        public float mNewRatio;
        public int[] mNewSize = new int[2];
        /**
         * 0 means no filter; saving and needsProcessing treat only values above 0 as filtered.
         */
        public int mFilterIndex;
        public String mOriginalPath;
        public String mNewPath;
        public String mFilteredPath;

        public Coordinates mGpsLocation;
        public boolean mInfoFilled;
        public ArrayList<ProductTipInfo> mPribeNexTipList = new ArrayList<>();
        public int mFirstVisiblePosition;
        /**
         * Transient keeps the reload flag out of Java serialization; it only matters while this
         * screen is open.
         */
        public transient boolean mImageChanged;
    }

    /**
     * Shows a loading view, builds the image infos in the background, then builds the pager and
     * hides the loader 500 ms later.
     */
    private class LoadImagesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            initLoadingView();
            loadingView.messageView.setText(null);
            loadingView.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            collectImageInfos();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            setupViewPager();
            handler.postDelayed(() -> hideLoading(), 500);
        }

        @Override
        protected void onCancelled() {
            loadingView.dismiss();
        }

        private void hideLoading() {
            loadingView.dismiss();
        }
    }

    /**
     * Reads the JSON tip images and edit infos; parse errors are ignored and leave the lists
     * empty. When edit infos exist they supply the paths; otherwise each tip image supplies its
     * cache URL or local path. clickPosition is clamped: 5 with 3 images becomes 2, and with no
     * images -1 becomes 0.
     */
    private void readIntentExtras(Intent intent) {
        String json = intent.getStringExtra(TIP_IMAGE_LIST);
        if (!TextUtils.isEmpty(json)) {
            try {
                List<TipImage> tips = JSON.parseArray(json, TipImage.class);
                if (tips != null && tips.size() > 0) {
                    tipImages.addAll(tips);
                }
            } catch (Exception ignored) {
            }
        }
        String infoListJson = intent.getStringExtra(TIP_IMAGE_EDIT_INFO_LIST);
        showWatermark = intent.getBooleanExtra(TIP_IMAGE_SHOW_WATERMARK, false);
        if (!TextUtils.isEmpty(infoListJson)) {
            try {
                List<ImageEditInfo> infos = JSON.parseArray(infoListJson, ImageEditInfo.class);
                if (infos != null && infos.size() > 0) {
                    imageInfos.addAll(infos);
                }
            } catch (Exception ignored) {
            }
        }
        clickPosition = intent.getIntExtra(TIP_IMAGE_CLICK_POS, 0);
        if (!imageInfos.isEmpty()) {
            if (clickPosition >= imageInfos.size()) {
                clickPosition = imageInfos.size() - 1;
            }
            for (ImageEditInfo imageEditInfo : imageInfos) {
                originalPaths.add(imageEditInfo.mOriginalPath);
            }
        } else {
            if (clickPosition >= tipImages.size()) {
                clickPosition = tipImages.size() - 1;
            }
            for (TipImage tipImage : tipImages) {
                String path = tipImage.isNeturl() ? tipImage.getCacheUrl() : tipImage.getImagePath();
                originalPaths.add(path);
            }
        }
        if (clickPosition < 0) {
            clickPosition = 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.pribenex_activity_add_tip);
        if (ScreenUtil.supportsImmersiveStatusBar(this)) {
            int statusBarHeight = getStatusBarHeight();
            View placeHolderView = findViewById(R.id.status_bar_place_holder);
            ViewGroup.LayoutParams layoutParams = placeHolderView.getLayoutParams();
            layoutParams.height =  statusBarHeight;
            setLightStatusBar(true);
        }

        // Preferences and originalPaths are filled before setupViews(0), which uses both.
        preferences = getSharedPreferences("addTips", MODE_PRIVATE);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Looks up the platform's virtual-key vibration pattern by resource name.
        int id = Resources.getSystem().getIdentifier("config_virtualKeyVibePattern", "array", "android");
        vibratePattern = loadVibratePattern(getResources(), id);
        Intent intent = getIntent();
        // A plain path list takes priority; the JSON extras are read only when it gave no paths.
        if (intent.hasExtra("imagepath")) {
            ArrayList<String> list = intent.getStringArrayListExtra("imagepath");
            if (list != null) {
                originalPaths.addAll(list);
                showWatermark = intent.getBooleanExtra("show_watermark", false);
            }
        }
        // Opening from a tip click changes the back behaviour and hides the back arrow.
        fromTipImageClick = intent.hasExtra(TIP_IMAGE_CLICK_POS);
        if (originalPaths.isEmpty()) {
            readIntentExtras(intent);
        }
        setupViews(0);
        finishReceiver = new FinishReceiver();
        registerFinishReceiver();
        updateTitle(clickPosition + 1);
    }

    /**
     * Either action finishes this screen, so it closes when the post flow completes or the photo
     * steps end.
     */
    public void registerFinishReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("finish_photo");
        filter.addAction("finish_edit_article");
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, filter);
    }

    class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("finish_edit_article".equals(intent.getAction()) || "finish_photo".equals(intent.getAction())) {
                finish();
            }
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        // The back arrow is hidden when the screen was opened from a tip click.
        titleBar.setLeftVisibility(!fromTipImageClick);
        titleBar.setLeftIcon(R.drawable.title_icon_back_pink, R.color.transparent);
        updateTitle(1);
        titleBar.setBackGround(R.color.white);
        titleBar.setCenterTextColor(R.color.black);
        TextView centerTextView = titleBar.getCentTextView();
        centerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        centerTextView.getPaint().setFakeBoldText(true);
        titleBar.showRightText();
        titleBar.rightTextView.setBackgroundResource(0);
        TextView rightTitle = titleBar.rightTextView;
        rightTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        rightTitle.setText("下一步");
        rightTitle.setTextColor(getResources().getColor(R.color.dm_main));
        rightTitle.getPaint().setFakeBoldText(true);
    }

    /**
     * Shows position over total using originalPaths; with no paths it shows a default title.
     */
    private void updateTitle(int pos) {
        if (titleBar != null) {
            if (originalPaths.size() > 0) {
                titleBar.setCenterText(getString(R.string.edit_photo_title, pos, originalPaths.size()));
            } else {
                titleBar.setCenterText(getString(R.string.edit_photo_title_default));
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void findViews() {
        gpuImageView = (GPUImageView) findViewById(R.id.at_image);
        gpuImageView.setVisibility(View.GONE);
        previewImageView = (ImageView) findViewById(R.id.at_image2);
        previewImageView.setVisibility(View.GONE);
        deleteTipsHint = preferences.getBoolean("deleteTips", true);
        cropTipsHint = preferences.getBoolean("cropTips", true);
        tipContainer = (FrameLayout) findViewById(R.id.at_layout);
        tagHintView = findViewById(R.id.tag_hint);
        filterRecyclerView = (RecyclerView) findViewById(R.id.filter_panel);
        filterRecyclerView.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // Spacing in dp: 15 before the first filter, 6 between filters and 15 after the last; at
        // density 3 these are 45, 18 and 45 px.
        filterRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                if (position != 0) {
                    outRect.left  =  (int) (6 * App.density + 0.5);
                    if (position == parent.getAdapter().getItemCount()-1) {
                        outRect.right  =  (int) (15 * App.density + 0.5);
                    }
                } else {
                    outRect.left  =  (int) (15 * App.density + 0.5);
                }
            }
        });
        filterRecyclerView.setLayoutManager(layoutManager);
        filterAdapter = new AdapterPribeNexImageFilter(this);
        filterAdapter.setClickListener((position, view) -> onFilterSelected(position, view));
        filterRecyclerView.setAdapter(filterAdapter);
        ViewStub viewStub = (ViewStub) findViewById(R.id.bottom_layout_stub);
        viewStub.setLayoutResource(R.layout.add_tip_bottom_bar_v2);
        // The bottom bar is in a stub and must be inflated before its buttons can be found.
        viewStub.inflate();
        final View addSp = findViewById(R.id.layout_add_sp);
        // This layout may leave out the add-product button, so it is checked for null.
        if (addSp != null) {
            addSp.setOnClickListener(this);
        }
        findViewById(R.id.layout_add_tag).setOnClickListener(this);
        findViewById(R.id.layout_crop).setOnClickListener(this);
        findViewById(R.id.layout_add_filter).setOnClickListener(this);
        findViewById(R.id.layout_add_watermark).setOnClickListener(this);
        tagButton = (CheckableImageButton) findViewById(R.id.add_tag_image);
        filterButton = (CheckableImageButton) findViewById(R.id.add_filter_image);
        watermarkButton = (CheckableImageButton) findViewById(R.id.add_watermark_image);
        tagTextView = (AppCompatTextView) findViewById(R.id.txt_tag_image);
        filterTextView = (AppCompatTextView) findViewById(R.id.txt_filter_image);
        watermarkTextView = (AppCompatTextView) findViewById(R.id.txt_watermark_image);
        watermarkLayout = (ViewGroup) findViewById(R.id.ll_watermark);
        nickNameTextView = (AppCompatTextView) findViewById(R.id.tv_watermark_nick_name);
        nickNameTextView.setText(UserSession.getNickName());

        deleteIndicator = (LinearLayout) findViewById(R.id.delete_indicator);
        deleteHint = findViewById(R.id.delete_hint);
        measureWhenReady(deleteIndicator, deleteAreaRect);
        measureWhenReady(tipContainer, containerRect);
        selectTab(TAB_TAG);
        tipContainer.post(() -> loadImagesOrSetup());
        tipMainLayout = findViewById(R.id.at_image_tip_main);
        tipsHintVisible = preferences.getBoolean("addTips", true);
        tipMainLayout.setVisibility(tipsHintVisible ? View.VISIBLE : View.GONE);
    }


    /**
     * Window coordinates, the same space as containerRect and the drag positions tested against
     * deleteAreaRect.
     */
    private static void measureViewRect(View view, Rect rect) {
        int[] pos = new int[2];
        view.getLocationInWindow(pos);
        rect.left = pos[0];
        rect.right = rect.left + view.getWidth();
        rect.top = pos[1];
        rect.bottom = rect.top + view.getHeight();
    }

    private void measureWhenReady(final View view, final Rect rect) {
        view.post(() -> measureViewRect(view, rect));
    }

    /**
     * Widens the int resource array to the long[] that Vibrator takes.
     */
    static long[] loadVibratePattern(Resources resources, int id) {
        int[] intArray = resources.getIntArray(id);
        long[] retArray = new long[intArray.length];
        for (int i = 0; i < intArray.length; i++) {
            retArray[i] = intArray[i];
        }
        return retArray;
    }

    private void cleanupTempFiles() {
        for (String path : tempPaths) {
            FileUtils.deleteFile(this, path);
        }
    }

    /**
     * Deletes rendered files that are no longer needed (no filter and watermark off) and clears
     * their paths, then deletes working copies that crops have replaced.
     */
    private void cleanupFilteredFiles() {
        for (ImageEditInfo info : imageInfos) {
            if (info.mFilterIndex == 0 && !showWatermark && !TextUtils.isEmpty(info.mFilteredPath)) {
                FileUtils.deleteFile(this, info.mFilteredPath);
                info.mFilteredPath = null;
            }
        }
        for (String path : filteredTempPaths) {
            FileUtils.deleteFile(this, path);
        }
        filteredTempPaths.clear();
    }

    /**
     * True when the watermark is on or any image has a filter.
     */
    private boolean needsProcessing() {
        if (showWatermark) {
            return true;
        }
        for (ImageEditInfo info : imageInfos) {
            if (info.mFilterIndex > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Releases the GL views of attached pages, detaches adapters and listeners, clears the infos
     * and cancels a pending hint timeout.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideAddTipHint();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        if (imageViewPager != null) {
            for (ImageEditInfo info : imageInfos) {
                View view = imageViewPager.findViewWithTag(info);
                if (view instanceof AddTipImageView) {
                    AddTipImageView imageView = (AddTipImageView) view;
                    imageView.release();
                }
            }
            imageViewPager.setAdapter(null);
            imageViewPager.removeAllViews();
        }
        if (filterAdapter != null) {
            filterAdapter.setClickListener(null);
        }
        finishReceiver = null;
        if (filterRecyclerView != null) {
            DensityUtil.releaseRecyclerView(filterRecyclerView);
            filterRecyclerView.setAdapter(null);
        }
        if (gpuImageView != null) {
            AddTipImageView.releaseGpuImageView(gpuImageView);
        }
        if (previewImageView != null) {
            previewImageView.setImageBitmap(null);
        }
        imageInfos.clear();
        handler.removeCallbacks(hideDeleteHintRunnable);
        System.gc();
    }
}
