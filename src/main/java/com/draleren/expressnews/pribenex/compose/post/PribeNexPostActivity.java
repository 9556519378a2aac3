/*
 * Lets the user compose a photo post, or re-edit a published one, from images that carry tip tags,
 * a title, a body with inline link and mention placeholders, topic tags, a location, deals and an
 * optional disclosure link. onCreate reads intent extras, and initViews binds the views, fills the
 * image strip from the intent or a stored PribeNex, and starts requests whose callbacks update the
 * screen. tipList and tipEditInfoList hold the images and their local edit records, deletePhotoIds
 * the server images to remove, and dealList with dealIds the attached deals. savePribeNex turns
 * this state into a DraftEntity: publishing writes state 1 and enqueues ArticlePostSendService,
 * while onPause and the crash handler write state 6 drafts.
 */
package com.draleren.expressnews.pribenex.compose.post;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResult;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Coordinates;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Deal;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.GeoAddress;
import app.post.LinkItem;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNex;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNexImage;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.ProductTipInfo;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.UgcEditConstraint;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.ArticleProduct;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.alibaba.fastjson.JSON;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.mb.library.app.App;
import com.mb.library.ui.widget.CheckableImageButton;
import com.mb.library.ui.widget.ConfirmDialog;
import com.mb.library.ui.widget.CustomLoadingBar;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.dataengine.db.AppDatabase;
import com.draleren.expressnews.dataengine.ugc.PostRepository;
import com.draleren.expressnews.dataengine.ugc.UgcRepository;
import com.draleren.expressnews.pribenex.ArticlePostSendService;
import com.draleren.expressnews.pribenex.PribeNexBaseActivity;
import com.draleren.expressnews.pribenex.compose.editphoto.addtip.ActivityPribeNexAddTip;
import com.draleren.expressnews.pribenex.compose.editphoto.addtip.PribeNexSearchTipActivity;
import com.draleren.expressnews.pribenex.compose.post.atuser.ActivitySearchAtUser;
import com.draleren.expressnews.pribenex.tipview.TipImage;
import com.draleren.expressnews.pribenex.view.UgcEditText;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.draleren.expressnews.galdatix.editarticle.postdeal.AddGoodsActivity;
import com.draleren.expressnews.galdatix.editarticle.postdeal.EditGoodActivity;

import de.com.belvonor.android.R;

import account.UserSession;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import bus.EventBus;
import disclosureapi.CategoryResponse;
import disclosureapi.DisclosureCategoryRequest;
import core.Logger;
import executor.TaskExecutor;
import config.CategoryOrderConfig;
import history.DraftDao;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import dialog.ConfirmBottomDialog;
import menu.DialogBuilder;
import draft.ArticleDraft;
import disclosure.Disclosure;
import app.util.DensityUtil;
import drafts.DraftManager;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import encourage.EncourageConfig;
import api.EncourageResponse;
import entity.DraftEntity;
import events.LabelEvent;
import files.FileUtils;
import extra.FlagTagExtra;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import java.io.File;
import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import label.LabelLinkParser;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import app.post.ArticleItem;
import app.post.BrandItem;
import match.LinkMatch;
import app.post.LocationItem;
import app.post.PlainItem;
import app.post.PostMatch;
import app.post.SearchItem;
import app.post.SpMatch;
import app.post.UserItem;
import app.route.Navigator;
import network.NetworkChecker;
import app.product.ProductDetail2;
import io.reactivex.rxjava3.core.Observable;
import tags.RecentTagStore;
import tips.ToastHelper;
import toast.ToastUtil;
import tag.TagItem;
import app.model.share.UserInfo;
import app.util.AppVariant;
import app.util.KeyboardUtil;
import utils.GuideArticleFiller;
import app.util.PermissionUtil;
import app.util.ScreenUtil;
import app.util.WindowUtils;
import io.reactivex.rxjava3.schedulers.Schedulers;
public class PribeNexPostActivity extends PribeNexBaseActivity implements PostImagesAdapter.OnImageActionListener {
    private static final String TAG = PribeNexPostActivity.class.getSimpleName();
    /**
     * Request codes for startActivityForResult. onActivityResult uses them to decide which extras
     * to read from the returned intent. RC_ADD_SP is shared by the goods picker and the tip
     * search, so both results go through one branch, while RC_ADD_SP_2 is used when an inline
     * product is edited.
     */
    private static final int RC_ADD_TAG = 3;
    private static final int RC_AT_USER = 100;
    private static final int RC_ADD_LOC = 4;
    private static final int RC_UGC = 105;
    private static final int RC_AT_USER_IN_CONTENT = 101;

    private static final int RC_ADD_SP = 103;
    private static final int RC_ADD_SP_2 = 104;
    private static final int NOTE_LINK = 10010;

    private static final int REQUEST_CHOICE_DEAL = 102;

    /**
     * Images in the horizontal strip, in display order. It is handed to PostImagesAdapter, so each
     * change here is followed by a notify call on imageAdapter. savePribeNex, hasValidImage, the
     * limit checks and the instance state all read it.
     */
    private final ArrayList<TipImage> tipList;
    /**
     * Local edit records for the images: new and filtered file paths plus a GPS location. When not
     * editing, entries line up with tipList by index, which onTipMoved and onTipDeleteConfirmed
     * rely on. When editing, entries are looked up by path through findEditInfoIndex.
     */
    private final ArrayList<ActivityPribeNexAddTip.ImageEditInfo> tipEditInfoList;
    /**
     * Server image ids queued for deletion. savePribeNex sends them only when isEdit.
     * onSaveInstanceState casts this to ArrayList, which holds because the constructor creates an
     * ArrayList.
     */
    private final List<Integer> deletePhotoIds;
    /**
     * Set to this in onCreate, so anonymous listeners and dialogs can use it as their context.
     */
    private Activity activity;
    private View postBlockReasonLayout;
    private PribeNexAddDisclosureLayout disclosureLayout;
    private PribeNexAddTagLayout tagLayout;
    private PribeNexAddLocLayout locationLayout;
    private View rightButton;
    private TextView backText;
    private TextView centerText;
    private AppCompatCheckedTextView rightText;
    private AppCompatCheckedTextView addTagCheck;
    private AppCompatCheckedTextView atUserCheck;
    private View addLayout;
    private TextView titleRemainCount;
    private EditText titleEdit;

    /**
     * Body editor. It holds the match list (the placeholders for links and mentions) and the
     * LinkItem list, which buildDescription and savePribeNex turn into the stored description and
     * links.
     */
    private UgcEditText contentEdit;

    private RecyclerView recyclerView;
    /**
     * Drag-and-drop wrapper around PostImagesAdapter, created by dragHelper. releaseResources
     * releases the whole wrapper chain.
     */
    private RecyclerView.Adapter imageAdapter;
    private RecyclerViewDragDropManager dragHelper;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Watermark flag. It is passed to the tip editor, passed to the image picker through
     * CategoryOrderConfig, and stored in saved drafts and instance state.
     */
    private boolean showWatermark;
    /**
     * Index in tipList of the image sent to the tip editor, or -1. In edit mode, readIntentTips
     * uses it to replace only that image. handleIntent and onAddImageClick reset it to -1.
     */
    private int clickedTipPos;
    /**
     * View to focus, with the keyboard shown, on the next resume after the first one. It is set
     * when a picker returns or a link or mention is inserted.
     */
    private View pendingFocusView;
    /**
     * Reward settings from request 4. They decide whether the deal tips icon shows and what the
     * coin dialog says.
     */
    private EncourageConfig encourageInfo;
    /**
     * Created in initFromIntent, before requestData(4) uses it.
     */
    private PostRepository ugcManager;
    /**
     * True when an already published post is being edited. It is set from the "isedit" extra, from
     * a loaded server post, or from a draft's reedit flag. fillFromPribeNex also forces it true
     * when an image URL starts with http. It selects path lookup over index lookup, and it decides
     * whether ids and deletions are sent.
     */
    private boolean isEdit;
    /**
     * The post being edited, or the data object of an opened draft. It is null for a fresh
     * compose. savePribeNex reuses its draft id and constraint data, and renderDescriptionLinks
     * reuses its links.
     */
    private PribeNex pribeNex;
    /**
     * Draft row the screen was opened from, or a fresh holder for the deal extra id. savePribeNex
     * copies its extra id and type into each save, and copies its creation time when it is a
     * stored row.
     */
    private DraftEntity draftEntity;
    /**
     * False until the first onResume, which focuses the title. Later resumes focus
     * pendingFocusView instead.
     */
    private boolean hasResumed;

    private AddDealSubAdapter dealAdapter;
    private ImageView addDealTipsIcon;
    private View addDealLayout;
    private CheckableImageButton dealIcon;
    private AppCompatCheckedTextView dealTitleText;
    private View addDealContainer;
    /**
     * Attached deals, newest first when picked here. The deal adapter shows this list, and
     * savePribeNex stores it.
     */
    private final ArrayList<Deal> dealList;
    /**
     * Ids of dealList, kept in step with it. The deal picker receives them as "ids".
     */
    private final ArrayList<String> dealIds;
    /**
     * Default handler that was in place before onCreate installed CrashRecoveryHandler. onDestroy
     * restores it.
     */
    private Thread.UncaughtExceptionHandler previousExceptionHandler;
    /**
     * Hint for the body, from the passthrough bundle or from constraint data. It is stored back
     * into new constraint data on save.
     */
    private String wordTips;

    /**
     * Minimum number of images needed to publish. Passthrough values are clamped to 1..9.
     * Constraint data from a stored post replaces it unchanged.
     */
    private int picLimit;
    /**
     * Minimum number of trimmed body characters needed to publish.
     */
    private int wordLimit;
    /**
     * Id from the passthrough bundle. It is used to find an existing draft, and it is copied into
     * saved posts that have no loaded PribeNex.
     */
    private String publicTestId;

    /**
     * Geo relation from the passthrough bundle. When geoRelationId is set, request 2 loads its
     * address. geoCanEdit decides whether the location can be changed, and it is stored in new
     * constraint data.
     */
    private String geoRelationId;
    private int geoRelationType;
    private boolean geoCanEdit;
    /**
     * Server post id from the "id" extra. When non-empty it triggers request 1 and allows reedit
     * drafts to be deleted on publish.
     */
    private String postId;

    /**
     * Holds every Rx subscription started here. They are cancelled together in onDestroy.
     */
    private final CompositeDisposable disposables;
    /**
     * One-time hint about dragging images. It is hidden after a move, after five seconds, and on
     * later launches.
     */
    private View dragSwapTips;

    /**
     * Defaults hold until intent extras or constraint data replace them: one picture, five
     * characters, geo type 2 and an editable location. clickedTipPos starts at -1, meaning no
     * image is being edited.
     */
    public PribeNexPostActivity() {
        tipList = new ArrayList<>();
        tipEditInfoList = new ArrayList<>();
        deletePhotoIds = new ArrayList<>();
        showWatermark = false;
        clickedTipPos = -1;
        hasResumed = false;
        dealList = new ArrayList<>();
        dealIds = new ArrayList<>();
        picLimit = 1;
        wordLimit = 5;
        geoRelationType = 2;
        geoCanEdit = true;
        disposables = new CompositeDisposable();
    }

    /**
     * Negative-button handler of the server warning dialog. It only closes the dialog.
     */
    private static void onDismissDiscard(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Sends the disclosure link to the server for checking. If the result code is 0,
     * onPublishResult continues publishing. For any other code it shows the server message with a
     * continue option. onPublishError shows the no-network toast. The subscription goes into
     * disposables, so onDestroy cancels it.
     */
    private void checkDisclosureLink(String link) {
        Disposable disposable = UgcRepository.getInstance().checkDisclosure(link)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPublishResult, this::onPublishError);
        disposables.add(disposable);
    }

    /**
     * Called on an executor from fillFromPribeNex. Moves the opened draft row to state 6.
     */
    private void updateDraftState() {
        AppDatabase.getInstance(this).draftDao().updateState(draftEntity.getId(), 6);
    }

    /**
     * Link ids of every body match typed "sp". They are passed as "spIds" to the goods picker and
     * the tip search. A missing match list gives an empty list.
     */
    private ArrayList<String> getSpLinkIds() {
        ArrayList<String> spIds = new ArrayList<>();

        List<SearchItem> matchDataList = contentEdit.getMatchDataList();
        if (matchDataList != null) {
            for (SearchItem matchItem : matchDataList) {
                if ("sp".equals(matchItem.getType())) {
                    spIds.add(matchItem.getLinkId());
                }
            }
        }
        return spIds;
    }

    /**
     * Subscribes to the app-wide EventBus on the main thread. onLabelEvent forwards each
     * LabelEvent to replaceLinkLabel and ignores any other object. Errors are only printed. The
     * subscription lasts until onDestroy disposes it.
     */
    private void loadEncourageData() {
        Disposable disposable = EventBus.getInstance().toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLabelEvent,
                        Throwable::printStackTrace);
        disposables.add(disposable);
    }

    /**
     * Finds the edit record for an image by path. A network image is matched through its cache url
     * and a local one through its image path; either may equal a record's mNewPath or
     * mFilteredPath. For example, a local image at /a/f.jpg matches a record whose mFilteredPath
     * is /a/f.jpg. Returns -1 when the path is empty or nothing matches.
     */
    private int findEditInfoIndex(TipImage tipInfo) {
        int index = -1;
        String path;
        if (tipInfo.isNeturl()) {
            path = tipInfo.getCacheUrl();
        } else {
            path = tipInfo.getImagePath();
        }
        if (TextUtils.isEmpty(path)) return -1;

        for (int i = 0; i < tipEditInfoList.size(); i++) {
            ActivityPribeNexAddTip.ImageEditInfo editInfo = tipEditInfoList.get(i);
            if (path.equals(editInfo.mNewPath) || path.equals(editInfo.mFilteredPath))
                return i;
        }
        return index;
    }

    /**
     * Inserts a mention of the picked user into the body; a null user does nothing. The UserItem
     * is the editor's match, and the LinkItem keeps the UserInfo as source data. The at-user
     * toggle shows as checked once five mentions exist, the same limit that openAtUserSearch and
     * the '@' handler enforce. Focus goes back to the body on the next resume.
     */
    private void addAtUser(UserInfo userInfo) {
        if (userInfo != null) {
            UserItem userItem = new UserItem(true);
            userItem.setLinkId(userInfo.getId());
            userItem.setName(userInfo.getName());
            userItem.setType("user");
            LinkItem tipLink = new LinkItem();
            tipLink.setLinkId(userInfo.getId());
            tipLink.setName(userInfo.getName());
            tipLink.setType("user");
            tipLink.setSourceData(userInfo);
            userItem.setExtra(userItem);
            contentEdit.insertUser("[用户]", userItem, tipLink);
            atUserCheck.setChecked(contentEdit.getMatchAtUserCount() >= 5);
            pendingFocusView = contentEdit;
        }
    }

    /**
     * GPS location of the first edit record, or null when there is none. The location layout uses
     * it as the photo location, so callers refresh it whenever the first image may have changed.
     */
    private Coordinates getFirstGpsLocation() {
        if (tipEditInfoList.size() > 0) {
            return tipEditInfoList.get(0).mGpsLocation;
        }
        return null;
    }

    /**
     * Inserts a link placeholder into the body. Any '#' is removed from the name first. The type
     * picks the match class and the placeholder: type "article" with id 42 gives "[文章][id:42]",
     * while brand and location placeholders carry no id. For "sp" the shown name becomes the
     * link's content tip name. Any other type throws IllegalStateException, so callers must pass
     * one of the six handled types.
     */
    private void addTipLink(LinkItem linkItem, boolean ignoreTipInfo) {
        String name = linkItem.getName().replace("#", "");
        linkItem.setName(name);
        SearchItem target;
        String placeHolderTxt;
        switch (linkItem.getType()) {
            case "article":
                target = new ArticleItem();
                placeHolderTxt = "[文章][id:" + linkItem.getLinkId() + "]";
                break;
            case "sp":
                target = new SpMatch();
                placeHolderTxt = "[单品][id:" + linkItem.getLinkId() + "]";
                //passthrough name
                name = linkItem.getContentTipName();
                linkItem.setName(name);
                break;
            case "link":
                target = new LinkMatch();
                placeHolderTxt = "[链接][id:" + linkItem.getLinkId() + "]";
                break;
            case "post":
                target = new PostMatch();
                placeHolderTxt = "[晒货][id:" + linkItem.getLinkId() + "]";
                break;
            case "brand":
                target = new BrandItem();
                placeHolderTxt = "[品牌]";
                break;
            case "location":
                target = new LocationItem();
                placeHolderTxt = "[位置]";
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + linkItem.getType());
        }
        target.setLinkId(linkItem.getLinkId());
        target.setName(name);
        target.setExtra(linkItem);
        contentEdit.insertLink(placeHolderTxt, target, linkItem, ignoreTipInfo);
        pendingFocusView = contentEdit;
    }

    /**
     * Reads images, edit records and the watermark flag from an intent returned by the image
     * picker or tip editor. With append false, both lists are cleared first. A parse error is
     * recorded to Crashlytics and that part is skipped. onTipsParsed then removes any image with
     * an empty path.
     */
    private void readIntentTips(Intent intent, boolean append) {
        if (!append) {
            tipList.clear();
            tipEditInfoList.clear();
        }

        //region Intent tip_image_list
        String imagesData = intent.getStringExtra("tip_image_list");
        if (!TextUtils.isEmpty(imagesData)) {
            try {
                List<TipImage> list = JSON.parseArray(imagesData, TipImage.class);
                if (list != null && !list.isEmpty()) {
                    // Edit mode with a clicked image: only that image is replaced. Its server id
                    // is queued for deletion once and its edit record is dropped. The first
                    // returned image takes the same index as a new local image with no id or
                    // order, so it is treated as new. For example, editing index 2 of five images
                    // still leaves five, with a fresh one at index 2.
                    if (isEdit && clickedTipPos > -1) {
                        TipImage oldTip = tipList.remove(clickedTipPos);
                        if (oldTip.isNeturl()) {
                            if (!deletePhotoIds.contains(oldTip.getId()))
                                deletePhotoIds.add(oldTip.getId());
                        }
                        int index = findEditInfoIndex(oldTip);
                        if (index > -1)
                            tipEditInfoList.remove(index);

                        TipImage tipInfo = list.get(0);
                        tipInfo.setId(null);
                        tipInfo.setViewOrder(null);
                        tipInfo.setNeturl(false);
                        tipList.add(clickedTipPos, tipInfo);
                    } else {
                        // Otherwise every returned image is appended. handleIntent has already
                        // decided whether the lists were cleared.
                        tipList.addAll(list);
                    }
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(new Throwable("PribeNexPost parse intent get e:" + e));
            }
        }
        //endregion

        //region image_show_watermark
        showWatermark = intent.getBooleanExtra("show_watermark", false);
        //endregion

        //region tip_image_edit_info_list
        String editInfoList = intent.getStringExtra("tip_image_edit_info_list");
        // Returned edit records are appended in both cases. In edit mode the replaced image's
        // record was removed above, so it does not linger.
        if (!TextUtils.isEmpty(editInfoList)) {
            try {
                List<ActivityPribeNexAddTip.ImageEditInfo> infoList = JSON.parseArray(editInfoList, ActivityPribeNexAddTip.ImageEditInfo.class);
                if (infoList != null && !infoList.isEmpty())
                    tipEditInfoList.addAll(infoList);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(new Throwable("PribeNexPost parse intent get e:" + e));
            }
        }
        //endregion
        onTipsParsed(imagesData);
    }

    /**
     * Opens the user content list. Its RC_UGC result inserts each chosen item as a body link with
     * ignoreTipInfo set to true.
     */
    private void openUgcList() {
        Intent intent = new Intent(this, SelectUgcListActivity.class);
        startActivityForResult(intent, RC_UGC);
    }

    /**
     * Parses a JSON array stored under key in a saved bundle. Returns null when the key is absent
     * or parsing throws, so callers treat null as nothing to restore.
     */
    private <T> List<T> parseBundleList(Bundle bundle, String key, Class<T> clazz) {
        if (bundle.containsKey(key)) {
            String value = bundle.getString(key);
            try {
                return JSON.parseArray(value, clazz);
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /**
     * Opens the goods picker with the sp ids already in the body and actionFrom 2. Its RC_ADD_SP
     * result becomes a body link through addTipLink.
     */
    private void openAddGoods() {
        Intent intent = new Intent(this, AddGoodsActivity.class);
        intent.putExtra("from_page", "page_type_text");
        ArrayList<String> spIds = getSpLinkIds();
        intent.putStringArrayListExtra("spIds", spIds);
        intent.putExtra("actionFrom", 2);
        startActivityForResult(intent, RC_ADD_SP);
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
    }

    /**
     * Turns each matched display name in the editor text into its stored form (getMatchNewName).
     * spList collects the link id of every match of any type still found in the text; savePribeNex
     * uses it to drop links whose text was deleted. Returns null when there is no editor text.
     */
    private String buildDescription(@Nullable List<String> spList) {
        String result = null;
        if (contentEdit == null || contentEdit.getText() == null) return result;
        result = contentEdit.getText().toString();
        List<SearchItem> searchList = contentEdit.getMatchDataList();
        for (SearchItem searchItem : searchList) {
            // A match whose display name no longer appears in the text is skipped, so neither its
            // stored form nor its id is produced. Each replacement rewrites every occurrence of
            // that name in the whole string, in match list order.
            if (result.contains(searchItem.getMatchName())) {
                result = result.replace(searchItem.getMatchName(), searchItem.getMatchNewName());
                if (spList != null) spList.add(searchItem.getLinkId());
            }
        }
        return result;
    }

    /**
     * Opens the tip search with the same request code as the goods picker, so both results are
     * handled by one RC_ADD_SP branch.
     */
    private void openSearchTip() {
        Intent intent = new Intent(this, PribeNexSearchTipActivity.class);
        intent.putExtra("from_page", "page_type_text");
        intent.putStringArrayListExtra("spIds", getSpLinkIds());
        startActivityForResult(intent, RC_ADD_SP);
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
    }

    /**
     * Enforces the limit of five mentions before opening the user search. RC_AT_USER results are
     * inserted by addAtUser without removing any typed character.
     */
    private void openAtUserSearch() {
        AnalyticsTracker.instance.trackClick("dm-ugcpic-click", "click-dm-ugcpicpost-at");
        if (contentEdit.getMatchAtUserCount() >= 5) {
            ToastUtil.show("最多仅允许@5个好友哦~");
        } else {
            Intent intent = new Intent(activity, ActivitySearchAtUser.class);
            intent.putExtra("key_can_at_any_user", true);
            startActivityForResult(intent, RC_AT_USER);
        }
    }

    /**
     * Merges images from an incoming intent. The lists are appended to when no image was clicked
     * or when editing. When not editing and an image was clicked, openTipEditorForTip had sent the
     * full lists, so the returned lists replace them. The photo location is then refreshed, and
     * clickedTipPos is reset so the next intent appends.
     */
    private void handleIntent(Intent intent) {
        readIntentTips(intent, clickedTipPos == -1 || isEdit);
        locationLayout.updatePhotoLocation(getFirstGpsLocation());
        clickedTipPos = -1;
    }

    /**
     * Applies intent extras that need bound views: tags, a flag tag, the post id and the
     * passthrough bundle. It uses tagLayout, contentEdit, locationLayout and loadingBar, so it
     * must run after those are set. Several branches start requests whose results arrive later on
     * the main thread.
     */
    private void readIntentExtras(Intent intent) {
        String topicList = intent.getStringExtra("tag_list");
        if (!TextUtils.isEmpty(topicList)) {
            List<TagItem> tags = parseTagList(topicList);
            tagLayout.setTagList(tags);
        }

        FlagTagExtra flagTagExtra = (FlagTagExtra) intent.getSerializableExtra("flagtagintent");
        if (flagTagExtra != null && flagTagExtra.iPribeNexTag != null) {
            tagLayout.addTag(flagTagExtra.iPribeNexTag);
        }

        // A non-empty post id loads the published post (request 1). onPribeNexLoaded then switches
        // to edit mode and fills the screen.
        if (intent.hasExtra("id")) {
            postId = intent.getStringExtra("id");
            if (!TextUtils.isEmpty(postId)) {
                loadingBar.setLoadingState(CustomLoadingBar.STATE_LOADING);
                requestData(1);
            }
        }

        if (intent.hasExtra("key_passthrough_data")) {
            Bundle passthroughData = intent.getBundleExtra("key_passthrough_data");
            wordTips = passthroughData.getString("wordTips");

            // picLimit is clamped to 1..9: 12 becomes 9 and 0 becomes 1. wordLimit is taken as
            // given.
            if (passthroughData.containsKey("picLimit")) {
                picLimit = passthroughData.getInt("picLimit");
                if (picLimit > 9) {
                    picLimit = 9;
                } else if (picLimit < 1) {
                    picLimit = 1;
                }
            }
            if (passthroughData.containsKey("wordLimit")) {
                wordLimit = passthroughData.getInt("wordLimit");
            }
            if (passthroughData.containsKey("publicTestId")) {
                publicTestId = passthroughData.get("publicTestId").toString();
            }
            if (!TextUtils.isEmpty(wordTips))
                contentEdit.setHint(wordTips);

            // Runs only when editing with no post id but a public test id. The stored "post" draft
            // for that id is loaded, its reedit flag replaces isEdit, and its queued deletions are
            // restored before the screen is filled.
            if (isEdit && TextUtils.isEmpty(postId) && !TextUtils.isEmpty(publicTestId)) {
                draftEntity = DraftManager.findDraft(this.publicTestId, "post", this);
                if (draftEntity != null) {
                    pribeNex = (PribeNex) draftEntity.getDataObject();
                    if (pribeNex != null) {
                        isEdit = draftEntity.isIsReedit();
                        if (pribeNex.getDeletePhotoList() != null)
                            deletePhotoIds.addAll(pribeNex.getDeletePhotoList());
                    }
                    fillFromPribeNex();
                }
            }

            // A geo relation turns on the nearby view, applies geoCanEdit and loads the related
            // address with request 2.
            if (passthroughData.containsKey("geoRelationId")) {
                geoRelationId = passthroughData.get("geoRelationId").toString();
                geoRelationType = passthroughData.getInt("geoRelationType", 2);
                geoCanEdit = passthroughData.getBoolean("geoCanEdit", true);
                locationLayout.setShowNearby(true);
                locationLayout.setCanEdit(geoCanEdit);
                requestData(2);
            }

            if (passthroughData.containsKey("extra_deal")) {
                Deal deal = (Deal) passthroughData.getSerializable("extra_deal");
                List<Deal> list = new ArrayList<>();
                list.add(deal);
                setDeals(list);

                // A fresh entity just to carry the deal id as extra id of type 1; savePribeNex
                // copies the extra id and type into every draft it writes.
                draftEntity = new DraftEntity();
                draftEntity.setExtraIdType("1");
                draftEntity.setExtraId(deal.dealId);
            }
        }
        // When no post id, geo relation or draft supplied data, request 3 asks for the user's own
        // address. applyGeoAddress then enables location editing if one comes back.
        if (TextUtils.isEmpty(postId) && TextUtils.isEmpty(geoRelationId) && pribeNex == null) {
            requestData(3);
        }
    }

    /**
     * Publishes the post. Checks run in order and stop at the first failure with a toast: picture
     * count, then title, link and category when disclosure is on (only if fromNextBtn), trimmed
     * word count, a usable image, network, and no pending draft in state 1 or 3. If all pass, it
     * stores recent tags, deletes intermediate files, drops reedit drafts of the same post, writes
     * a state 1 draft synchronously, enqueues the send service and closes.
     */
    private void openTipEditor(View view, boolean fromNextBtn) {
        AnalyticsTracker.instance.trackClick("dm-ugc-click", "click-dm-ugc-compose-publishbutton");
        if (tipList.size() < picLimit) {
            ToastUtil.showWithGravity(getString(R.string.hint_not_less_photos_cn, picLimit), Gravity.CENTER);
            return;
        }
        if (fromNextBtn) {
            if (disclosureLayout != null && disclosureLayout.isDisclosureOn() && disclosureLayout.isItemChecked()) {
                if (titleEdit.getText().toString().trim().length() < 1) {
                    ToastUtil.showWithGravity("请输\u2f0a标题", Gravity.CENTER);
                    return;
                } else if (TextUtils.isEmpty(disclosureLayout.getLink())) {
                    ToastUtil.showWithGravity("请输\u2f0a爆料链接", Gravity.CENTER);
                    return;
                } else if (disclosureLayout.getSelectedCategory() == null) {
                    ToastUtil.showWithGravity("请选择爆料分类", Gravity.CENTER);
                    return;
                }
            }
        }

        if (contentEdit != null && contentEdit.getText() != null) {
            if (contentEdit.getText().toString().trim().length() < wordLimit) {
                ToastUtil.showWithGravity(getString(R.string.hint_not_less_words_cn, wordLimit), Gravity.CENTER);
                AnalyticsTracker.instance.trackEvent("PribeNex-PostCompose-WrongContent5");
                return;
            }
        }
        if (!hasValidImage()) {
            ToastUtil.showTip(getString(R.string.post_send_hint_no_image));
            return;
        }

        if (!NetworkChecker.isConnected(this)) {
            ToastUtil.showWithGravity(getString(R.string.ugc_send_hint_no_network), Gravity.CENTER);
            ToastHelper.show(activity, 0, 1, 0);
            return;
        }

        // This method writes a state 1 draft before enqueuing the send service. So a count above
        // zero for states 1 or 3 means an earlier draft in those states still exists, and this
        // publish is refused.
        AppDatabase db = AppDatabase.getInstance(this);
        int draftCount = db.draftDao().countByStates(UserSession.getUserId(), 1, 3);

        if (draftCount > 0) {
            ToastUtil.showRes(R.string.ugc_send_hint_task_in_progress);
            return;
        }

        RecentTagStore.saveTags(this, tagLayout.getTagList());
        deleteEditedFiles(false);
        deleteReeditDraft();
        // The draft is written on this thread, so it exists before the send service is enqueued.
        // Its return value is not checked here.
        savePribeNex(1, fromNextBtn, true);
        ArticlePostSendService.enqueue(this, new Intent());
        Navigator.openAfterPublish(this);
        finish();
        finishWithBroadcast();
    }

    /**
     * True when any part of the post has content: title, body, tags, images, deals or a chosen
     * address. It decides whether the exit dialog offers saving, and whether onPause and the crash
     * handler write a draft.
     */
    private boolean hasUnsavedContent() {
        boolean hasWork = !TextUtils.isEmpty(titleEdit.getText().toString());
        hasWork |= !TextUtils.isEmpty(contentEdit.getText().toString());
        List<?> tags = tagLayout.getTagList();
        if (tags != null && !tags.isEmpty()) hasWork = true;
        hasWork |= !tipList.isEmpty();
        hasWork |= !dealList.isEmpty();
        GeoAddress addInfo = locationLayout.getSelectedAddressInfo();
        hasWork |= addInfo != null;
        return hasWork;
    }

    /**
     * Shows a fetched address. For type 3, the user's own address, a non-null result also enables
     * nearby and editing. Type 2 keeps the settings made in readIntentExtras.
     */
    private void applyGeoAddress(GeoAddress geo, int type) {
        locationLayout.setSelectedAddress(-1, geo);
        if (type == 3 && geo != null) {
            locationLayout.setShowNearby(true);
            locationLayout.setCanEdit(true);
        }
    }

    /**
     * Returns true at the first usable image. A network image counts when it has an id that is not
     * queued for deletion; a local image needs a path that names an existing file. If nothing
     * qualifies, a report is recorded before returning false. It lists the images, deletions, edit
     * records, edit flag, storage permission and cache directory.
     */
    private boolean hasValidImage() {
        for (TipImage info : tipList) {
            String path = info.getImagePath();
            if (!TextUtils.isEmpty(path)) {
                // A network image with a missing or deleted id is only reported. It then falls
                // through to the file check with the same path.
                if (info.isNeturl() || path.startsWith("http")) {
                    Integer tipId = info.getId();
                    if (tipId == null || deletePhotoIds.contains(tipId)) {
                        FirebaseCrashlytics.getInstance().recordException(new Throwable("PribeNexPost hasValidImage get unexpected tip:" + JSON.toJSONString(info)
                                + ",deleteList:" + JSON.toJSONString(deletePhotoIds)));
                    } else {
                        return true;
                    }
                }
                File imageFile = new File(path);
                if (imageFile.exists() && imageFile.getTotalSpace() > 0) return true;
            }
        }
        File cacheFile = new File(FileUtils.IMAGE_DIR);
        String[] fileList = cacheFile.list();
        FirebaseCrashlytics.getInstance().recordException(new Throwable("PribeNexPost hasValidImage failed to get valid image," +
                "imageList:" + JSON.toJSONString(tipList) +
                ",deleteList:" + JSON.toJSONString(deletePhotoIds) +
                ",editImageList:" + JSON.toJSONString(tipEditInfoList) +
                ",reedit:" + isEdit +
                ",permission:" + PermissionUtil.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) +
                ",files:" + (fileList == null ? "null" : JSON.toJSONString(fileList)) +
                ",path:" + FileUtils.IMAGE_DIR));
        return false;
    }

    /**
     * Binds the deal section. Tapping the layout or the container opens the deal picker, tapping a
     * row asks to delete that deal, and the tips icon opens the coin reward dialog. The container
     * starts hidden, and updateDealUi controls it after that.
     */
    @SuppressLint("StringFormatMatches")
    private void initDealList() {
        addDealTipsIcon = findViewById(R.id.ic_add_deal_tips);
        addDealTipsIcon.setOnClickListener(this::showCoinPrizeDialog);
        addDealLayout = findViewById(R.id.add_deal_layout);
        addDealLayout.setOnClickListener(this::onAddDealLayoutClick);
        dealIcon = addDealLayout.findViewById(androidx.media.R.id.icon);
        dealTitleText = addDealLayout.findViewById(androidx.media.R.id.title);
        addDealContainer = findViewById(R.id.ll_add_deal);
        addDealContainer.setOnClickListener(this::onAddDealContainerClick);
        addDealContainer.setVisibility(View.GONE);
        RecyclerView itemview = findViewById(R.id.recycle_view_deal);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        itemview.setLayoutManager(layoutManager);
        itemview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Every row gets 14dp below it. The first row also gets 14dp above while fewer
                // than ten deals are attached.
                int pos = parent.getChildAdapterPosition(view);
                if (dealList.size() < 10) {
                    if (pos == 0) {
                        outRect.top = DensityUtil.dp2px(14f);
                    }
                }
                outRect.bottom = DensityUtil.dp2px(14f);
            }
        });
        dealAdapter = new AddDealSubAdapter(this, new SingleLayoutHelper());
        dealAdapter.setOnItemClickListener(this::confirmDeleteDeal);
        dealAdapter.setData(dealList);
        itemview.setAdapter(dealAdapter);
    }

    /**
     * Opens the tip editor for one image and remembers its index. In edit mode only that image is
     * sent, plus its edit record and the watermark flag when a record is found; otherwise both
     * full lists go. The editor is started with startActivity, not for a result. readIntentTips
     * uses clickedTipPos when an intent carrying tip_image_list arrives.
     */
    private void openTipEditorForTip(TipImage clickedTip) {
        Intent intent = new Intent(activity, ActivityPribeNexAddTip.class);

        clickedTipPos = tipList.indexOf(clickedTip);
        if (isEdit) {
            int index = findEditInfoIndex(clickedTip);
            List<TipImage> imgList = new ArrayList<>(1);
            imgList.add(clickedTip);
            intent.putExtra("tip_image_list", JSON.toJSONString(imgList));
            if (index > -1) {
                List<ActivityPribeNexAddTip.ImageEditInfo> editInfoList = new ArrayList<>(1);
                editInfoList.add(tipEditInfoList.get(index));
                intent.putExtra("tip_image_edit_info_list", JSON.toJSONString(editInfoList));
                intent.putExtra("show_watermark", showWatermark);
            }
        } else {
            intent.putExtra("tip_image_list", JSON.toJSONString(tipList));
            intent.putExtra("tip_image_edit_info_list", JSON.toJSONString(tipEditInfoList));
            intent.putExtra("show_watermark", showWatermark);
        }
        intent.putExtra("tip_image_click_pos", clickedTipPos);
        if (pribeNex != null) intent.putExtra("id", pribeNex.getId());
        intent.putExtra("isedit", isEdit);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
    }

    /**
     * Wires the body editor for users whose level reaches the configured mention level. A missing
     * or non-numeric level counts as 0, because any parsing exception is swallowed. Below that
     * level the add bar is hidden, and none of the listeners below is installed, including the
     * keyboard listener.
     */
    private void initEditorListeners() {
        String min_user_level = UserSession.getUserLevel(this);

        int user_level = 0;
        try {
            user_level = Integer.parseInt(min_user_level.trim());
        } catch (Exception e) {
        }

        if (user_level < SettingsUtil.getUgcUserAtLevel(this)) {
            addLayout.setVisibility(View.GONE);
            return;
        }

        contentEdit.setOnFocusChangeListener(this::onTitleFocusChanged);
        contentEdit.setContentChangeListener(new UgcEditText.ContentChangeListener() {
            @Override
            public void onCharInput(char text) {
                // Typing '@' opens the user search with its own request code. The result branch
                // deletes the last character to remove that '@' before inserting the mention. At
                // five mentions the '@' simply stays as text.
                if (text == '@') {
                    if (contentEdit.getMatchAtUserCount() >= 5) {
                        return;
                    }
                    Intent intent = new Intent(activity, ActivitySearchAtUser.class);
                    intent.putExtra("key_can_at_any_user", true);
                    startActivityForResult(intent, RC_AT_USER_IN_CONTENT);
                }
            }

            @Override
            public void onMatchCountChanged(int selStart) {
                atUserCheck.setChecked(contentEdit.getMatchAtUserCount() >= 5);
            }

            @Override
            public void onTextChanged(CharSequence text) {
            }
        });
        contentEdit.setTagClickListener(new UgcEditText.TagClickListener() {
            @Override
            public void onDeleteClick(SearchItem item) {
                if (item.getExtra() instanceof LinkItem) {
                    LinkItem tipLink = (LinkItem) item.getExtra();
                    removeLinkFromContent(tipLink);
                }
            }

            @Override
            public void onEditClick(SearchItem item) {
                if (item.getExtra() instanceof LinkItem) {
                    LinkItem tipLink = (LinkItem) item.getExtra();
                    // Editing an inline product opens the goods editor. The link's source data
                    // must be a ProductDetail2 for this cast. The RC_ADD_SP_2 result goes to
                    // onProductLinked.
                    Intent editIntent = EditGoodActivity.createEditIntent(PribeNexPostActivity.this,
                            ArticleProduct.fromSp((ProductDetail2) tipLink.getSourceData()), true,
                            pribeNex != null ? pribeNex.getId() : null, false, null);
                    startActivityForResult(editIntent, RC_ADD_SP_2);
                }
            }

        });

        initKeyboardListener();
    }

    /**
     * Applies an edited product link. It is first saved into the stored draft. The body link equal
     * to it (by LinkItem.equals) is then removed and the new link inserted. Finally the same link
     * is updated in the tips of every image and every edit record.
     */
    private void onProductLinked(LinkItem linkItem) {
        saveLinkToDraft(linkItem);
        List<LinkItem> links = contentEdit.getTipLinks();
        int index = links.indexOf(linkItem);
        if (index >= 0) {
            LinkItem oldLink = links.get(index);
            removeLinkFromContent(oldLink);
        }
        addTipLink(linkItem, false);
        for (TipImage tipImage : tipList) {
            GuideArticleFiller.updateTipLink(tipImage.getTipInfoList(), linkItem, true);
        }
        for (ActivityPribeNexAddTip.ImageEditInfo info : tipEditInfoList) {
            GuideArticleFiller.updateTipLink(info.mPribeNexTipList, linkItem, true);
        }
    }

    /**
     * isEdit is read from the intent only after handleIntent has run. The draft in "pribenex" is
     * used only when no images arrived with the intent. Encourage data (request 4) needs
     * ugcManager, so it is requested after ugcManager is created.
     */
    private void initFromIntent() {
        Intent intent = getIntent();
        handleIntent(intent);
        isEdit = intent.getBooleanExtra("isedit", false);

        if (tipList.size() == 0) //photos not get chosen yet
        {
            draftEntity = (DraftEntity) intent
                    .getSerializableExtra("pribenex");

            if (draftEntity != null) pribeNex = (PribeNex) draftEntity.getDataObject();
            if (pribeNex != null && pribeNex.getDeletePhotoList() != null)
                deletePhotoIds.addAll(pribeNex.getDeletePhotoList());

            fillFromPribeNex();
        }

        assignTipIds();
        ugcManager = new PostRepository(activity);
        requestData(4);
    }

    /**
     * Handles only label events of type 3. The renamed link is saved to the draft. The equal body
     * link keeps its identity but takes the new name, extend info, subtype and source data, and sp
     * matches whose extra equals the new link point back to it. The old tag text, built from
     * R.string.sp_tag_in_edit with the id and old name, is replaced by the new tag and the text
     * reformatted.
     */
    private void replaceLinkLabel(LabelEvent labelEvent) {
        if (labelEvent.getType() == 3) {
            LinkItem linkItem = LabelLinkParser.toTipInfo(labelEvent.getData()).getLabelLinkView();
            saveLinkToDraft(linkItem);
            List<LinkItem> linkList = contentEdit.getTipLinks();
            if (linkList == null || linkList.isEmpty()) return;
            int idx = linkList.indexOf(linkItem);
            if (idx >= 0) {
                LinkItem oldLink = linkList.get(idx);
                String oldName = oldLink.getName();
                String oldTag = getString(R.string.sp_tag_in_edit, oldLink.getLinkId(), oldName);
                String newName = linkItem.getContentTipName();
                String newTag = getString(R.string.sp_tag_in_edit, linkItem.getLinkId(), newName);
                oldLink.setName(linkItem.getContentTipName());
                oldLink.setExtendInfo(linkItem.getExtendInfo());
                oldLink.setSubType(linkItem.getSubType());
                oldLink.setSourceData(linkItem.getSourceData());
                List<SearchItem> rawList = contentEdit.getMatchDataList();
                for (SearchItem rawItem : rawList) {
                    if (rawItem instanceof SpMatch) {
                        if (linkItem.equals(rawItem.getExtra())) {
                            rawItem.setExtra(oldLink);
                            rawItem.setName(oldLink.getName());
                        }
                    }
                }
                String html = contentEdit.getEditableText().toString();
                html = html.replace(oldTag, newTag);
                contentEdit.setFormatText(html);
            }
        }
    }

    /**
     * Sets up the image strip. Dragging starts on long press only, and onTipMoved keeps the edit
     * records in the same order. The adapter is wrapped by the drag manager, and the manager is
     * attached last, after the layout manager, adapter and animator are set.
     */
    private void initImageList() {
        recyclerView = findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        dragHelper = new RecyclerViewDragDropManager();
        dragHelper.setInitiateOnLongPress(true);
        dragHelper.setInitiateOnMove(false);
        PostImagesAdapter adapter = new PostImagesAdapter(this, tipList, this::onTipMoved);
        adapter.setListener(this);
        imageAdapter = dragHelper.createWrappedAdapter(adapter);
        RecyclerView.ItemAnimator animator = new DraggableItemAnimator();

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(imageAdapter);
        recyclerView.setItemAnimator(animator);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                if (pos != 0) {
                    // Spacing in pixels, converted from dp: 15 left of the first item, 10 between
                    // items and 15 after the last. At density 3, 10dp gives (int)(30 + 0.5) = 30.
                    outRect.left = (int) (10f * App.density + 0.5);
                    if (pos == parent.getAdapter().getItemCount() - 1)
                        outRect.right = (int) (15f * App.density + 0.5);
                } else {
                    outRect.left = (int) (15f * App.density + 0.5);
                }
            }
        });
        dragHelper.attachRecyclerView(recyclerView);
    }

    /**
     * Shows the add bar while the soft keyboard is up and the body has focus. The gap between
     * App.screenHeight and the bottom of the visible frame is taken as the keyboard height. A gap
     * of zero means the keyboard is hidden, and the bar is hidden too.
     */
    private void initKeyboardListener() {
        final View contentView = findViewById(R.id.content_layout);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { // 绘制结束后的回调
            private int keyboardHeight = -1;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                if (keyboardHeight < 0) {
                    keyboardHeight = DensityUtil.getNavigationBarHeight(activity);
                }
                int heightDiffer = App.screenHeight - r.bottom; // 键盘高度
                if (heightDiffer == 0) {  // 键盘隐藏
                    addLayout.setVisibility(View.GONE);
                } else {
                    if (heightDiffer > 0 && contentEdit.isFocused()) {
                        addLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Requests disclosure categories. onDataLoaded receives them under
     * "extra_disclosure_category". The method also serves as the disclosure layout's reload
     * callback.
     */
    private void loadDisclosureCategories() {
        DisclosureCategoryRequest request = new DisclosureCategoryRequest(activity);
        String requestCode = "extra_disclosure_category";
        request.request(this, requestCode);
    }

    /**
     * Runs on an executor. Deletes this user's reedit "post" drafts in state 5, 2 or 0 whose post
     * id equals postId. postId must be non-null, which deleteReeditDraft checks before scheduling
     * this.
     */
    private void deleteDraftByPostId() {
        AppDatabase db = AppDatabase.getInstance(this);
        DraftDao dao = db.draftDao();
        List<DraftEntity> list = dao.queryByStates(UserSession.getUserId(), 5, 2, 0);
        if (list != null) {
            for (DraftEntity e : list) {
                if (e.isIsReedit() && e.getDataType().equals("post")) {
                    PribeNex post = (PribeNex) e.getDataObject();
                    if (postId.equals(post.getId())) {
                        dao.deleteById(e.getId());
                    }
                }
            }
        }
    }

    /**
     * Loads an address, not a post. Type 2 uses the geo relation id and type; any other type uses
     * the current user's id. onProductResult receives the type, so applyGeoAddress can tell the
     * two cases apart.
     */
    private void loadPostByType(int type) {
        Observable<ApiResponse2<GeoAddress>> request;
        if (2 == type) { //Address
            request = UgcRepository.getInstance().getGeoInfoById(geoRelationId, geoRelationType, null);
        } else {
            request = UgcRepository.getInstance().getGeoInfoByUser(UserSession.getUserId());
        }
        Disposable disposable = request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(req -> onProductResult(type, req), this::onProductError);
        disposables.add(disposable);
    }

    /**
     * The user chose to continue after the server warning. Publishing goes on with fromNextBtn
     * false, which skips the disclosure field checks that validateBeforePublish already ran.
     */
    private void onContinuePublish(DialogInterface di, int which) {
        di.dismiss();
        openTipEditor(rightButton, false);
    }

    /**
     * Builds a PribeNex from the screen and stores it as a draft in the given state. With syncSave
     * it inserts on the calling thread and returns false, with a toast, when the row id is not
     * positive. Otherwise it inserts on TaskExecutor and always returns true.
     */
    @SuppressLint("NewApi")
    private boolean savePribeNex(int state, boolean needPhoto, boolean syncSave) {
        PribeNex mshow = new PribeNex();
        mshow.setShowWatermark(showWatermark);
        mshow.setTitle(titleEdit.getText().toString());
        // spList collects the ids of matches still present in the text, and only links with one of
        // those ids are stored. For example, if the body once linked sp 7 and 9 but the
        // placeholder for 9 was deleted, links keep only 7.
        List<String> spList = new ArrayList<>();
        mshow.setNewDescription(buildDescription(spList));
        //过滤已删除的sp
        List<LinkItem> linkList = new ArrayList<>();
        List<LinkItem> oldLinkList = contentEdit.getTipLinks();
        for (LinkItem linkItem : oldLinkList) {
            if (spList.contains(linkItem.getLinkId())) {
                linkList.add(linkItem);
            }
        }
        mshow.setLinks(linkList);

        // Tags without an id are still saved, but the whole tag list is reported.
        ArrayList<TagItem> tagList = tagLayout.getTagList();
        if (tagList != null) {
            boolean emptyTagId = false;
            for (TagItem tagItem : tagList) {
                if (TextUtils.isEmpty(tagItem.getId())) {
                    emptyTagId = true;
                    break;
                }
            }
            if (emptyTagId)
                FirebaseCrashlytics.getInstance().recordException(new Throwable("PribeNexPost savePribeNex get empty id for tag:" + JSON.toJSONString(tagList)));
        }
        mshow.setTopicTags(tagList);
        ArrayList<PribeNexImage> images = new ArrayList<>();

        // Each image with a path becomes a PribeNexImage. A local path that is not an existing
        // file is reported, and the entry just added is removed again. Images with empty paths are
        // reported and skipped.
        for (TipImage imgInfo : tipList) {
            String imagePath = imgInfo.getImagePath();
            if (!TextUtils.isEmpty(imagePath)) {
                PribeNexImage pribeNexImage = new PribeNexImage();
                pribeNexImage.setTips(imgInfo.getTipInfoList());
                pribeNexImage.setUrl(imagePath);
                pribeNexImage.setViewOrder(imgInfo.getViewOrder());
                pribeNexImage.setId(imgInfo.getId());
                pribeNexImage.setWidth(imgInfo.getWidth());
                pribeNexImage.setHeight(imgInfo.getHeight());
                pribeNexImage.setLat(imgInfo.getLat());
                pribeNexImage.setLon(imgInfo.getLon());
                images.add(pribeNexImage);
                if (!imgInfo.isNeturl() && !imagePath.startsWith("http")) {
                    File imageFile = new File(imagePath);
                    if (!imageFile.exists() || imageFile.getTotalSpace() <= 0) {
                        FirebaseCrashlytics.getInstance().recordException(new Throwable("PribeNexPost savePribeNex get invalid file:" +
                                ",path:" + imagePath +
                                ",exist:" + imageFile.exists() +
                                ",size:" + imageFile.getTotalSpace() +
                                ",permission:" + PermissionUtil.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)));
                        images.remove(images.size() - 1);
                    }
                }
            } else {
                FirebaseCrashlytics.getInstance().recordException(new Throwable("PribeNexPost savePribeNex get empty path for:" + JSON.toJSONString(imgInfo)));
            }
        }

        mshow.setImages(images);
        mshow.setPublishedTime(System.currentTimeMillis());
        // An existing draft id is reused, so repeated saves of the same post share one draft id.
        // Otherwise a new id is generated.
        if (pribeNex != null && !TextUtils.isEmpty(pribeNex.getDraftId()))
            mshow.setDraftId(pribeNex.getDraftId());
        else
            mshow.setDraftId(DraftEntity.generateDraftId(true));

        // Only edits send the post id and the queued deletions. A new post stores null deletions.
        if (isEdit) {
            if (pribeNex != null && pribeNex.getId() != null)
                mshow.setId(pribeNex.getId());

            mshow.setDeletePhotoList(deletePhotoIds);
        } else {
            mshow.setDeletePhotoList(null);
        }
        // A loaded post keeps its own constraint data and public test id. Otherwise the current
        // limits, hint and geo flag are stored, so fillFromPribeNex can restore them when the
        // draft is reopened.
        if (pribeNex != null) {
            mshow.setPublicTestId(pribeNex.getPublicTestId());
            mshow.setUgcEditConstraintData(pribeNex.getUgcEditConstraintData());
        } else {
            mshow.setPublicTestId(publicTestId);
            UgcEditConstraint editData = new UgcEditConstraint();
            editData.setPicLimit(picLimit);
            editData.setWordLimit(wordLimit);
            editData.setWordTips(wordTips);
            editData.setGeoCanEdit(geoCanEdit);
            mshow.setUgcEditConstraintData(editData);
        }

        mshow.setGeoAddressInfo(locationLayout.getSelectedAddressInfo());

        mshow.setDeals(dealList);

        DraftEntity draftEntity = new DraftEntity();
        draftEntity.setAuthorId(UserSession.getUserId());
        draftEntity.setIsReedit(isEdit);
        draftEntity.setState(state);

        if (needPhoto) {
            // Disclosure data is attached only when three things hold. The post is new or an edit
            // without a server disclosure, the disclosure switch is on, and for publishing (state
            // 1) the item is checked. So an autosave in state 6 with the switch on but unchecked
            // still keeps the link and category.
            boolean ok = !isEdit || pribeNex != null && pribeNex.getDisclosure() == null;
            ok &= disclosureLayout.isDisclosureOn()
                    && (state != 1 || disclosureLayout.isItemChecked());
            // Saves other than publishing keep the loaded post's server disclosure.
            if (pribeNex != null && state != 1)
                mshow.setDisclosure(pribeNex.getDisclosure());
            if (ok) {
                ArticleDraft draft = new ArticleDraft();
                draft.setType("post");
                draft.setOriginalUrl(disclosureLayout.getLink());
                if (disclosureLayout.getSelectedCategory() != null) {
                    draft.setCategoryId(disclosureLayout.getSelectedCategory().getId());
                }
                draft.setDisCategory(disclosureLayout.getSelectedCategory());
                draft.setItemChecked(disclosureLayout.isItemChecked());
                mshow.setEditDisclosure(draft);//包含草稿的disclosureInfo数据
            }
        }

        DraftEntity.fillDraftEntity(draftEntity, mshow);
        // Autosaves use the fixed data id "temp_post". onResume passes the same string to
        // deleteDraft on a background task.
        if (state == 6)
            draftEntity.setDataId("temp_post");
        // this.draftEntity is the opened or deal-carrying entity, separate from the local one
        // built above. Its extra id and type go into every save, and its creation time only when
        // it is a stored row with a positive id.
        if (this.draftEntity != null) {
            draftEntity.setExtraId(this.draftEntity.getExtraId());
            draftEntity.setExtraIdType(this.draftEntity.getExtraIdType());
            if (this.draftEntity.getId() > 0)
                draftEntity.setCreateTime(this.draftEntity.getCreateTime());
        }
        // A synchronous save inserts on the calling thread and reports success from the row id.
        // Otherwise TaskExecutor inserts later and success is assumed.
        if (syncSave) {
            long rowId = AppDatabase.getInstance(this).draftDao().insert(draftEntity);
            boolean success = rowId > 0;
            if (!success) {
                ToastUtil.show("保存失败");
                FirebaseCrashlytics.getInstance().recordException(new Throwable("PribeNexPost savePribeNex save sp failed,state:" + state));
            }
            return success;
        }
        TaskExecutor.post(() -> saveDraftRecord(draftEntity));
        return true;
    }

    /**
     * Handles the server's disclosure link check. Code 0 publishes directly. Any other code shows
     * the server message with continue and cancel buttons. A failed response or missing data does
     * nothing.
     */
    private void onPublishResult(ApiResponse2<ApiResult> req) throws Throwable {
        final boolean success = req.isSuccess();
        if (success) {
            ApiResult data = req.getData();
            if (data != null) {
                if (data.getCode() == 0) {
                    openTipEditor(rightButton, true);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this,
                            R.style.Custom_AlertDialog_Light_Theme);
                    AlertDialog dialog;
                    builder.setMessage(data.getMsg());
                    builder.setPositiveButton("继续发布", this::onContinuePublish);
                    builder.setNegativeButton("取消", PribeNexPostActivity::onDismissDiscard);
                    dialog = builder.create();
                    dialog.show();
                }
            }
        }
    }

    /**
     * onRequestError reacts only to "encourage_data", so this failure is shown as a toast here.
     */
    private void onPublishError(Throwable e) throws Throwable {
        onRequestError(null, null);
        ToastUtil.showWithGravity(getString(R.string.ugc_send_hint_no_network), Gravity.CENTER);
    }

    /**
     * Sends the local "finish_photo" broadcast within this process, then finishes.
     */
    private void finishWithBroadcast() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
                .getInstance(this);
        localBroadcastManager.sendBroadcast(new Intent("finish_photo"));
        finish();
    }

    private void convertAtUsersToDescription() {
        String content = pribeNex.getDescription();
        List<LinkItem> links = new ArrayList<>();
        for (UserItem userItem : pribeNex.getAtUsers()) {
            userItem.setType("user");
            content = content.replace("@" + userItem.getName(), userItem.getMatchNewName());
            LinkItem tipLink = new LinkItem();
            tipLink.setLinkId(userItem.getLinkId());
            tipLink.setName(userItem.getName());
            tipLink.setType("user");
            if (!links.contains(tipLink)) links.add(tipLink);
        }
        pribeNex.setNewDescription(content);
        pribeNex.setLinks(links);
        pribeNex.setDescription("");
        pribeNex.setAtUsers(null);
    }

    /**
     * Asks before removing a deal. On confirm the deal is removed by list position and by id, then
     * the list and the section state are refreshed.
     */
    private void confirmDeleteDeal(int position, Object item) {
        final ConfirmDialog confirmDialog = new ConfirmDialog(activity) {
            @Override
            public void onConfirm() {
                dealList.remove(position);
                dealIds.remove(((Deal) item).dealId);
                dealAdapter.notifyDataSetChanged();
                updateDealUi();
            }

            @Override
            public void onCancel() {
            }
        };
        confirmDialog.setTitleVisibility(View.GONE);
        confirmDialog.setMessage("确定要删除吗？");
        confirmDialog.show();
    }

    /**
     * In edit mode the save label stays null and the discard label changes. For a new post the
     * save label is set only when hasUnsavedContent is true. Saving goes to onExitConfirmed with
     * state 0; discarding goes to onDiscardClick.
     */
    private void showExitDialog(View view) {
        String title = "";
        String button1Text = "不保存退出";
        String button2Text = null;
        if (isEdit) {
            title = "将退出编辑，是否放弃本次修改?";
            button1Text = "放弃并退出";
        } else {
            if (hasUnsavedContent()) {
                button2Text = "保存草稿";
            }
            title = "将退出编辑，是否保存草稿?";
        }
        DialogBuilder builder = new DialogBuilder(this)
                .setTitle(title)
                .addItem(button2Text, this::onExitConfirmed)
                .addItem(button1Text, this::onDiscardClick);

        builder.show();
    }

    /**
     * Explains the coin reward for adding deals. With a daily cap of 0 the message shows only the
     * coins per item; otherwise it shows both values. No message is set before encourage data has
     * arrived.
     */
    private void showCoinPrizeDialog(View view) {
        ConfirmDialog dialog = new ConfirmDialog(activity, "one") {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
            }
        };

        dialog.setTitle("添加折扣得金币");

        if (encourageInfo != null) {
            if (encourageInfo.getMaxPerDay() == 0) {
                dialog.setMessage(getString(R.string.dialog_content_prize, encourageInfo.getCoinPerItem()));
            } else {
                dialog.setMessage(getString(R.string.dialog_content_prize2, encourageInfo.getCoinPerItem(), encourageInfo.getMaxPerDay()));
            }
        }
        dialog.setConfirmText("我知道了");
        dialog.show();
    }

    /**
     * Replaces both deal lists from the given list; null or empty clears them. dealIds gets the id
     * of each deal in the same order, and updateDealUi runs in every case.
     */
    private void setDeals(List<Deal> dealList) {
        dealIds.clear();
        this.dealList.clear();
        if (dealList != null && dealList.size() > 0) {
            for (Deal deal : dealList) {
                dealIds.add(deal.dealId);
            }
            this.dealList.addAll(dealList);
            dealAdapter.notifyDataSetChanged();
        }
        updateDealUi();
    }

    /**
     * Rebuilds the body from a stored description. Each LINK_PATTERN match gives a name (group 1),
     * type (group 2) and id (group 3). The match is replaced by the type's placeholder plus the
     * name, which is colored blue, and one match item is collected. Each item takes as extra the
     * stored link with the same id and type. The editor then receives the items, the links and the
     * text.
     */
    private void renderDescriptionLinks(String desc, List<LinkItem> linkList) {
        String nameStr;
        String mentionedId;
        Matcher m = GuideArticleFiller.LINK_PATTERN.matcher(desc);
        SpannableStringBuilder span = new SpannableStringBuilder(desc);
        span.clearSpans();
        List<SearchItem> searchInfoList = new ArrayList<>();
        int adjust = 0;
        while (m.find()) {
            String allGroup = m.group(0);
            nameStr = m.group(1);
            String linkTypeStr = m.group(2);
            mentionedId = m.group(3);

            SearchItem item;
            String placeholder;
            switch (linkTypeStr) {
                case "article": {
                    placeholder = "[文章][id:" + mentionedId + "]" + nameStr;
                    item = new ArticleItem();
                    item.setLinkId(mentionedId);
                    item.setName(nameStr);
                    break;
                }
                case "sp": {
                    placeholder = "[单品][id:" + mentionedId + "]" + nameStr;
                    item = new SpMatch();
                    item.setLinkId(mentionedId);
                    item.setName(nameStr);
                    break;
                }
                case "link": {
                    placeholder = "[链接][id:" + mentionedId + "]" + nameStr;
                    item = new LinkMatch();
                    item.setLinkId(mentionedId);
                    item.setName(nameStr);
                    break;
                }
                case "post": {
                    placeholder = "[晒货][id:" + mentionedId + "]" + nameStr;
                    item = new PostMatch();
                    item.setLinkId(mentionedId);
                    item.setName(nameStr);
                    break;
                }
                case "brand": {
                    placeholder = "[品牌]" + nameStr;
                    item = new BrandItem();
                    item.setLinkId(mentionedId);
                    item.setName(nameStr);
                    break;
                }
                case "location": {
                    placeholder = "[位置]" + nameStr;
                    item = new LocationItem();
                    item.setLinkId(mentionedId);
                    item.setName(nameStr);
                    break;
                }
                // User names lose '@' in both the placeholder and the item name.
                case "user": {
                    placeholder = "[用户]" + nameStr.replace("@", "");
                    item = new UserItem(true);
                    item.setLinkId(mentionedId);
                    item.setName(nameStr.replace("@", ""));
                    break;
                }
                // Unknown types show only the name, and the type is kept on a PlainItem.
                default: {
                    placeholder = nameStr;
                    item = new PlainItem();
                    item.setLinkId(mentionedId);
                    item.setName(nameStr);
                    item.setType(linkTypeStr);
                    break;
                }
            }
            // Items equal to one already collected are added once, but every match is still
            // replaced in the text.
            if (!searchInfoList.contains(item)) {
                if (pribeNex != null) {
                    List<LinkItem> existLinks = pribeNex.getLinks();
                    if (existLinks != null) {
                        for (LinkItem linkItem : existLinks) {
                            if (TextUtils.equals(linkItem.getLinkId(), mentionedId) &&
                                    TextUtils.equals(linkItem.getType(), linkTypeStr)) {
                                item.setExtra(linkItem);
                                break;
                            }
                        }
                    }
                }
                searchInfoList.add(item);
            }

            // Match offsets refer to the original string, so adjust carries the total length
            // change from earlier replacements. For example, replacing a 20-character match with a
            // 12-character placeholder moves the next match 8 characters to the left.
            span.replace(m.start(0) + adjust, m.end(0) + adjust, placeholder);
            int start = m.start(0) + adjust;

            int end = start + placeholder.length();
            adjust = adjust + placeholder.length() - allGroup.length();
            span.setSpan(new ClickableSpan() {

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(
                            activity.getResources().getColor(R.color.color_2092EA));// 设置蓝色字体
                    ds.setUnderlineText(false); // 去掉下划线
                }

                @Override
                public void onClick(@NonNull View widget) {

                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        contentEdit.setMatchDataList(searchInfoList);
        contentEdit.setTipLinks(linkList);
        contentEdit.setFormatText(span);
    }

    /**
     * Opens the deal picker when GuideArticleFiller allows it, passing the ids already attached.
     * The chosen deal comes back under REQUEST_CHOICE_DEAL.
     */
    private void openDealChoice() {
        if (!GuideArticleFiller.canAddDeal()) return;
        Intent intent = new Intent(activity, ChoiceDealListActivity.class);
        intent.putExtra("ids", dealIds);
        startActivityForResult(intent, REQUEST_CHOICE_DEAL);
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
    }

    /**
     * The cap is ten deals. With 0 deals the container is hidden, with 1 to 9 it shows, and with
     * 10 or more it is hidden and the add layout is disabled. The icon and title are checked
     * whenever any deal is attached.
     */
    private void updateDealUi() {
        boolean hasDeal = !dealList.isEmpty();
        dealIcon.setChecked(hasDeal);
        dealTitleText.setChecked(hasDeal);
        addDealLayout.setEnabled(dealList.size() < 10);
        addDealContainer.setVisibility(dealList.isEmpty() || dealList.size() >= 10 ? View.GONE : View.VISIBLE);
    }

    /**
     * Only for a local draft not yet posted: no postId, an opened draft row, and a post without
     * id. The link is applied to a JSON copy, leaving pribeNex unchanged. On success the row is
     * marked state 6 and updated on the calling thread.
     */
    private void saveLinkToDraft(LinkItem linkItem) {
        if (TextUtils.isEmpty(postId) && draftEntity != null && pribeNex != null && TextUtils.isEmpty(pribeNex.getId())) {
            PribeNex copy = JSON.parseObject(JSON.toJSONString(pribeNex), PribeNex.class);
            boolean ok = GuideArticleFiller.applyLinkToDraft(this, copy, linkItem, true);
            if (ok) {
                draftEntity.setState(6);
                draftEntity.setDataObject(copy);
                AppDatabase.getInstance(this).draftDao().update(draftEntity);
            }
        }
    }

    /**
     * Shows the loading state, then retries request 1 after 1.5 seconds.
     */
    private void retryLoadDelayed() {
        loadingBar.showLoading();
        loadingBar.postDelayed(this::retryLoad, 1500);
    }

    /**
     * Gives a temporary id to each image that has none. The base is the current time with the top
     * bit and the low eight bits cleared, so it stays non-negative and the counter lands in the
     * low byte. For example, a base of 0x12345600 gives three images without ids the values
     * 0x12345601, 0x12345602 and 0x12345603.
     */
    private void assignTipIds() {
        int idStart = (int) ((System.currentTimeMillis() & 0x7fffff00L));
        int idx = 0;
        for (TipImage tipInfo : tipList) {
            if (tipInfo.getId() == null) {
                tipInfo.setId(++idx + idStart);
            }
        }
    }

    /**
     * Called after the adapter moves an image. Edit records move the same way only when both lists
     * have equal size, since only then are they aligned by index. The photo location then follows
     * the new first record.
     */
    private void onTipMoved(int fromPos, int toPos) {
        if (tipEditInfoList.size() == tipList.size()) {
            ActivityPribeNexAddTip.ImageEditInfo info = tipEditInfoList.remove(fromPos);
            tipEditInfoList.add(toPos, info);
            locationLayout.updatePhotoLocation(getFirstGpsLocation());
        }

        // The first move hides the drag hint.
        if (dragSwapTips.getVisibility() == View.VISIBLE) {
            dragSwapTips.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the publish text as checked when there are enough images and enough trimmed
     * characters. If the disclosure switch and item are both on, a title is needed too. For
     * example, with picLimit 1 and wordLimit 5, one image and the body "hello" qualify.
     */
    private void updateSubmitState() {
        if (contentEdit == null || contentEdit.getText() == null) return;
        String content = contentEdit.getText().toString();
        boolean selected = tipList.size() >= picLimit;
        selected &= content.trim().length() >= wordLimit;
        if (disclosureLayout != null) {
            if (disclosureLayout.isDisclosureOn() && disclosureLayout.isItemChecked()) {
                // Returns without updating if the title view is not bound yet.
                if (titleEdit == null) return;
                String title = titleEdit.getText().toString();
                selected &= !TextUtils.isEmpty(title);
            }
        }
        rightText.setChecked(selected);
    }

    private void onLabelEvent(Object o) throws Throwable {
        if (o instanceof LabelEvent) {
            replaceLinkLabel((LabelEvent) o);
        }
    }

    /**
     * Same check as updateSubmitState, except that the title requirement follows the checkbox
     * state passed by its listener.
     */
    private void updateSubmitStateFromNote(boolean checked) {
        if (contentEdit == null || contentEdit.getText() == null) return;
        String content = contentEdit.getText().toString();
        boolean selected = tipList.size() >= picLimit;
        selected &= content.trim().length() >= wordLimit;
        if (checked) {
            if (titleEdit == null) return;
            String title = titleEdit.getText().toString();
            selected &= !TextUtils.isEmpty(title);
        }
        rightText.setChecked(selected);
    }

    /**
     * A network image can be edited only once its cached copy exists. The tip editor and
     * findEditInfoIndex work from the cache url.
     */
    private void onTipEditClick(TipImage tipImage, View v) {
        if (tipImage.isNeturl() && TextUtils.isEmpty(tipImage.getCacheUrl())) {
            ToastUtil.showTip("正在下载原图，请稍候...");
            return;
        }
        openTipEditorForTip(tipImage);
    }

    /**
     * Shows how many of 30 title characters remain. For example, "abc" shows 27. At 0 or below the
     * count turns red and bold.
     */
    private void updateTitleCount(String text) {
        int len = text == null ? 0 : text.length();
        len = 30 - len;
        titleRemainCount.setText(String.valueOf(len));
        TextPaint paint = titleRemainCount.getPaint();
        if (len > 0) {
            titleRemainCount.setTextColor(0xffA5A5A5);
            paint.setFakeBoldText(false);
        } else {
            titleRemainCount.setTextColor(0xffFF2A5A);
            paint.setFakeBoldText(true);
        }
    }

    /**
     * Loads a server post or draft into the screen, replacing all images and edit infos. Limits,
     * hint and geo editability come from its constraint data when present. Ends by refreshing ids
     * and the publish button even when pribeNex is null.
     */
    private void fillFromPribeNex() {
        if (pribeNex != null) {
            showWatermark = pribeNex.isShowWatermark();
            // The opened draft row is moved to state 6 on an executor.
            if (draftEntity != null) {//更新数据库
                TaskExecutor.executor().execute(this::updateDraftState);
            }
            tipList.clear();
            tipEditInfoList.clear();
            // Constraint values replace the current limits without clamping.
            UgcEditConstraint editData = pribeNex.getUgcEditConstraintData();
            if (editData != null) {
                picLimit = editData.getPicLimit();
                wordLimit = editData.getWordLimit();
                wordTips = editData.getWordTips();
                if (!TextUtils.isEmpty(wordTips))
                    contentEdit.setHint(wordTips);
                geoCanEdit = editData.isGeoCanEdit();
            }
            List<PribeNexImage> images = pribeNex.getImages();
            for (PribeNexImage mImage : images) {
                TipImage tipInfo = new TipImage();
                String url = mImage.getUrl();
                tipInfo.setImagePath(url);//on Disk or remote URL
                tipInfo.setTipInfoList(mImage.getTips());

                // When editing, or when the url starts with http, the image is marked as network
                // if the url is remote. In that branch the whole screen is also switched to edit
                // mode.
                if (isEdit || url.startsWith("http")) {
                    tipInfo.setNeturl(url.startsWith("http"));
                    tipInfo.setId(mImage.getId());
                    tipInfo.setViewOrder(mImage.getViewOrder());
                    isEdit = true;
                }
                tipInfo.setWidth(mImage.getWidth());
                tipInfo.setHeight(mImage.getHeight());
                // The stored id is set for every image, so local drafts keep their ids too.
                // assignTipIds then fills in only the missing ones.
                tipInfo.setId(mImage.getId());
                tipInfo.setLat(mImage.getLat());
                tipInfo.setLon(mImage.getLon());
                tipList.add(tipInfo);
            }
            assignTipIds();
            if (imageAdapter != null) imageAdapter.notifyDataSetChanged();
            // onTipsParsed removes images with empty paths. The serialized post is used only in
            // its report.
            onTipsParsed(JSON.toJSONString(pribeNex));
            titleEdit.setText(pribeNex.getTitle());

            // The newer description is rendered with its links when any exist. The older
            // description with atUsers is converted to the newer form first.
            if (!TextUtils.isEmpty(pribeNex.getNewDescription())) {
                if (pribeNex.getLinks() != null && pribeNex.getLinks().size() > 0) {
                    renderDescriptionLinks(pribeNex.getNewDescription(), pribeNex.getLinks());
                } else {
                    contentEdit.setFormatText(pribeNex.getNewDescription());
                }
            } else if (pribeNex.getAtUsers() != null && !TextUtils.isEmpty(pribeNex.getDescription())) {
                convertAtUsersToDescription();
                renderDescriptionLinks(pribeNex.getNewDescription(), pribeNex.getLinks());
            }
            atUserCheck.setChecked(contentEdit.getMatchAtUserCount() >= 5);
            tagLayout.setTags(pribeNex.getTopicTags(), true);
            if (!geoCanEdit) {
                locationLayout.setShowNearby(true);
            }
            locationLayout.setSelectedAddress(-1, pribeNex.getGeoAddressInfo());
            setDeals(pribeNex.getDeals());
            String blockReason = null;
            // A rejection reason is shown only when the reject notice is flagged. Its prefix is
            // bold and the reason is colored.
            if (pribeNex.reject != null && pribeNex.reject.isNeedSendRejectNotice()) {
                blockReason = pribeNex.reject.getRejectReason();
            }
            if (!TextUtils.isEmpty(blockReason)) {
                String prefix = "未通过审核原因：";
                String sentence = prefix + blockReason;
                SpannableStringBuilder sp = new SpannableStringBuilder(sentence);
                sp.setSpan(new StyleSpan(Typeface.BOLD), 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new ForegroundColorSpan(0xFFCE955D), prefix.length(), sentence.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                TextView blockReasonTv = findViewById(R.id.post_block_reason);
                blockReasonTv.setText(sp);
                postBlockReasonLayout.setVisibility(View.VISIBLE);
            } else {
                postBlockReasonLayout.setVisibility(View.GONE);
            }
            // A local editDisclosure restores its category and checked state, giving text state 1
            // or 0. A server disclosure alone gives text state 2, and no disclosure gives 0.
            if (pribeNex.isAppHideDealDisclosure()) {
                disclosureLayout.setVisibility(View.GONE);
                findViewById(R.id.divider3).setVisibility(View.GONE);
            } else {
                disclosureLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.divider3).setVisibility(View.VISIBLE);
                ArticleDraft draft = pribeNex.getEditDisclosure();
                if (draft == null && pribeNex.getDisclosure() != null) {
                    Disclosure disclosure = pribeNex.getDisclosure();
                    draft = new ArticleDraft();
                    draft.setDisCategory(disclosure.getDisCategory());
                    draft.setOriginalUrl(disclosure.originalUrl);
                }
                if (draft != null) {
                    disclosureLayout.setEditDisclosure(draft);
                    disclosureLayout.refresh();
                    if (pribeNex.getEditDisclosure() != null) {
                        disclosureLayout.setSelectedCategory(draft.getDisCategory());
                        int selectState = Boolean.TRUE.equals(draft.getItemChecked()) ? 1 : 0;
                        disclosureLayout.setCheckBoxChecked(selectState != 0);
                        disclosureLayout.setTextStateChange(selectState);
                    } else {
                        disclosureLayout.setTextStateChange(2);
                    }
                } else {
                    disclosureLayout.setTextStateChange(0);
                }
            }
        } else {
            postBlockReasonLayout.setVisibility(View.GONE);
        }
        assignTipIds();
        updateSubmitState();
    }

    /**
     * Deletes an image after confirmation. A network image's id is queued for deletion. Its edit
     * record is found by path when editing and by the same index otherwise. If the record is
     * within bounds, both its files are deleted and the photo location is refreshed.
     */
    private void onTipDeleteConfirmed(ConfirmBottomDialog dialog, TipImage tipInfo, View v) {
        dialog.dismiss();
        if (tipInfo.isNeturl()) deletePhotoIds.add(tipInfo.getId());
        int tipIdx = tipList.indexOf(tipInfo);
        tipList.remove(tipIdx);
        imageAdapter.notifyItemRemoved(tipIdx);
        updateSubmitState();

        int index = isEdit ? findEditInfoIndex(tipInfo) : tipIdx;
        if (index > -1 && index < tipEditInfoList.size()) {
            ActivityPribeNexAddTip.ImageEditInfo editInfo = tipEditInfoList.get(index);
            FileUtils.deleteFile(this, editInfo.mFilteredPath);
            FileUtils.deleteFile(this, editInfo.mNewPath);
            tipEditInfoList.remove(index);
            locationLayout.updatePhotoLocation(getFirstGpsLocation());
        }
    }

    /**
     * A loaded server post switches to edit mode and fills the screen. A failed response or empty
     * data shows the load failure state.
     */
    private void onPribeNexLoaded(ApiResponse2<PribeNex> resp) throws Throwable {
        if (resp.isSuccess() && resp.getData() != null) {
            pribeNex = resp.getData();
            isEdit = true;
            showLoadResult(1, true);
            fillFromPribeNex();
        } else {
            showLoadResult(0, false);
        }
    }

    private void onLoadError(Throwable e) throws Throwable {
        showLoadResult(0, false);
    }

    /**
     * Receives address results for request 2 or 3. The data of a successful response is passed on
     * even when it is null.
     */
    private void onProductResult(int type, ApiResponse2<GeoAddress> resp) throws Throwable {
        if (resp.isSuccess()) {
            applyGeoAddress(resp.getData(), type);
        } else {
            onRequestError(null, null);
        }
    }

    private void onProductError(Throwable e) throws Throwable {
        onRequestError(null, null);
    }

    /**
     * Removes images with empty paths. It walks from the end, so removals do not shift the indices
     * still to be visited. imagesData is used only in the report.
     */
    private void onTipsParsed(String imagesData) {
        if (tipList.size() > 0) {
            //这里不保存不正常的数据
            boolean saveNeeded = false;
            for (int i = tipList.size() - 1; i > -1; i--) {
                if (TextUtils.isEmpty(tipList.get(i).getImagePath())) {
                    tipList.remove(i);
                    saveNeeded = true;
                }
            }
            if (saveNeeded) {
                FirebaseCrashlytics.getInstance().recordException(new Throwable("pribenex post get invalid data:" + imagesData));
            }
        }
    }

    /**
     * Same checks as the start of openTipEditor, disclosure fields included, but without the
     * network and pending-send checks. It runs before the server link check.
     */
    private boolean validateBeforePublish() {
        if (tipList.size() < picLimit) {
            ToastUtil.showWithGravity(getString(R.string.hint_not_less_photos_cn, picLimit), Gravity.CENTER);
            return false;
        }
        if (disclosureLayout != null && disclosureLayout.isDisclosureOn() && disclosureLayout.isItemChecked()) {
            if (titleEdit.getText().toString().trim().length() < 1) {
                ToastUtil.showWithGravity("请输\u2f0a标题", Gravity.CENTER);
                return false;
            } else if (TextUtils.isEmpty(disclosureLayout.getLink())) {
                ToastUtil.showWithGravity("请输\u2f0a爆料链接", Gravity.CENTER);
                return false;
            } else if (disclosureLayout.getSelectedCategory() == null) {
                ToastUtil.showWithGravity("请选择爆料分类", Gravity.CENTER);
                return false;
            }
        }
        if (contentEdit != null && contentEdit.getText() != null) {
            if (contentEdit.getText().toString().trim().length() < wordLimit) {
                ToastUtil.showWithGravity(getString(R.string.hint_not_less_words_cn, wordLimit), Gravity.CENTER);
                AnalyticsTracker.instance.trackEvent("PribeNex-PostCompose-WrongContent5");
                return false;
            }
        }
        if (!hasValidImage()) {
            ToastUtil.showTip(getString(R.string.post_send_hint_no_image));
            return false;
        }
        return true;
    }

    /**
     * With includeFinal, both files of each record are deleted. Otherwise mNewPath is deleted only
     * when a filtered version exists, so a record without a filter keeps its only file.
     */
    private void deleteEditedFiles(boolean includeFinal) {
        if (tipEditInfoList != null && tipEditInfoList.size() > 0) {
            for (ActivityPribeNexAddTip.ImageEditInfo info : tipEditInfoList) {
                if (includeFinal) {
                    FileUtils.deleteFile(this, info.mNewPath);
                    FileUtils.deleteFile(this, info.mFilteredPath);
                } else if (!TextUtils.isEmpty(info.mFilteredPath)) {
                    FileUtils.deleteFile(this, info.mNewPath);
                }
            }
        }
    }

    /**
     * Only a post opened by id can have reedit drafts, and the lookup runs off the main thread.
     */
    private void deleteReeditDraft() {
        if (!TextUtils.isEmpty(postId))
            TaskExecutor.executor().execute(this::deleteDraftByPostId);
    }

    /**
     * Saves a state 0 draft synchronously. Files are deleted and the screen closed only when the
     * insert succeeds.
     */
    private void onExitConfirmed(View view) {
        if (saveDraftWithState(0)) {
            deleteEditedFiles(false);
            finishWithBroadcast();
            this.finish();
            overridePendingTransition(0, R.anim.slide_out_to_bottom);
        }
    }

    /**
     * Removes a link from the body. If text is selected, the selection is deleted. Otherwise every
     * occurrence of the link's tag text is removed, the text is reformatted, and the caret returns
     * to its old offset when that is still in range. The link is then dropped from the editor's
     * link list.
     */
    private void removeLinkFromContent(LinkItem tipLink) {
        if (tipLink == null) return;
        if (contentEdit.hasSelection()) {
            contentEdit.deleteSelection();
        } else {
            int offset = contentEdit.getSelectionStart();
            String html = contentEdit.getEditableText().toString();
            String name = tipLink.getName();
            String tag = getString(R.string.sp_tag_in_edit, tipLink.getLinkId(), name);
            html = html.replace(tag, "");
            contentEdit.setFormatText(html);
            if (offset >= 0 && offset <= html.length()) contentEdit.setSelection(offset);
        }
        List<LinkItem> links = contentEdit.getTipLinks();
        if (links != null) links.remove(tipLink);
    }

    /**
     * Runs on an executor and needs pribeNex. A new post's draft goes to state 0. An edited post's
     * draft is deleted, together with its local image files.
     */
    private void deleteTipFiles() {
        AppDatabase db = AppDatabase.getInstance(this);
        DraftDao draftDao = db.draftDao();
        if (!isEdit) {
            draftDao.updateStateByDraftId(pribeNex.getDraftId(), 0);
        } else {
            draftDao.deleteDraft(pribeNex.getDraftId());
            if (tipList != null) {
                for (TipImage tip : tipList) {
                    if (!tip.isNeturl()) {
                        String tipPath = tip.getImagePath();
                        FileUtils.deleteFile(this, tipPath);
                    }
                }
            }
        }
    }

    /**
     * Releases drag support in order: release the drag manager, detach the animator and adapter,
     * then release the wrapper chain.
     */
    private void releaseResources() {
        if (dragHelper != null) {
            dragHelper.release();
            dragHelper = null;
        }
        if (recyclerView != null) {
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        if (imageAdapter != null) {
            WrapperAdapterUtils.releaseAll(imageAdapter);
            imageAdapter = null;
        }
        layoutManager = null;
    }

    /**
     * Discards the post. When it has a draft id, deleteTipFiles handles the stored draft off the
     * main thread. Every edited file is deleted.
     */
    private void onDiscardClick(View v) {
        if (pribeNex != null && !TextUtils.isEmpty(pribeNex.getDraftId())) {
            TaskExecutor.executor().execute(this::deleteTipFiles);
        }
        deleteEditedFiles(true);
        finishWithBroadcast();
        finish();
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    /**
     * Clears the chosen address when no location can be determined.
     */
    @Override
    protected void onLocationUnavailable() {
        locationLayout.setSelectedAddress(-1, null);
        super.onLocationUnavailable();
    }

    @Override
    public void onImageDeleteClick(TipImage tip, int position) {
        showTipMenu(tip);
    }

    /**
     * Tapping an image offers edit and delete. Delete leads to the same confirmation that the
     * delete button shows.
     */
    @Override
    public void onImageClick(TipImage tip, int position) {
        hideSoftInput();
        DialogBuilder builder = new DialogBuilder(this);
        builder.addItem("编辑", v -> onTipEditClick(tip, v))
                .addItem("删除", v -> onTipEditMenuClick(tip, v))
                .show();
    }

    /**
     * Shows a bottom confirmation dialog. Confirming runs onTipDeleteConfirmed and cancelling only
     * closes it. A null image does nothing.
     */
    public void showTipMenu(TipImage tipInfo) {
        if (tipInfo != null) {
            ConfirmBottomDialog dialog = new ConfirmBottomDialog(this);
            dialog.useBottomStyle();
            dialog.hideTitle();
            dialog.setCancelListener(v -> onTipDeleteCancel(dialog, v))
                    .setConfirmListener(v -> onTipDeleteConfirmed(dialog, tipInfo, v))
                    .setMessage(getLocalizedString(R.string.pribenex_hint_addtip_want_delete_photo,
                            R.string.pribenex_hint_addtip_want_delete_photo_en))
                    .setConfirmText(getConfirmText())
                    .setCancelText(getCancelText())
                    .show();
        }
    }

    /**
     * Opens the picker for the remaining slots, lastCount being MAX_IMAGES minus the images
     * present. While editing, it does nothing until the server post has loaded. The watermark flag
     * travels through CategoryOrderConfig, which onDestroy resets.
     */
    @Override
    public void onAddImageClick() {
        if (isEdit && pribeNex == null) {
            return;
        }
        clickedTipPos = -1;
        int lastCount = PostImagesAdapter.MAX_IMAGES - tipList.size();
        Bundle bundle = new Bundle();
        if (pribeNex != null)
            bundle.putString("id", pribeNex.getId());
        CategoryOrderConfig.setShowWatermark(showWatermark);
        Navigator.openImagePicker(this, lastCount, bundle);
    }

    /**
     * Loading bar with an empty-state text and no empty button. Retry reloads the post after a
     * delay.
     */
    @Override
    protected void initLoadingBar() {
        loadingBar = findViewById(R.id.custom_loading_bar);
        loadingBar.setEmptyImageViewResource(R.drawable.icon_no_data_user_profile);
        loadingBar.setEmptyTextViewText("该晒货已丢失");
        loadingBar.setEmptyButtonVisibility(View.GONE);
        loadingBar.setRetryButtonListener(this::retryLoadDelayed);
    }

    /**
     * Request types: 1 loads the post for editing, 2 and 3 load an address, and 4 asks for
     * encourage data. Type 4 is answered through onDataLoaded or onRequestError with
     * "encourage_data".
     */
    @Override
    protected void requestData(int type) {
        if (type == 1) {
            Disposable disposable = UgcRepository.getInstance().getEditorPost(postId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onPribeNexLoaded, this::onLoadError);
            disposables.add(disposable);
        } else if (type == 2 || type == 3) {
            loadPostByType(type);
        } else if (type == 4) {
            ugcManager.addEncourage("deal", this, "encourage_data");
        }
    }

    @Override
    protected void applyChineseTexts() {
        super.applyChineseTexts();
        rightText.setText(String.format(" %s ", getString(R.string.pribenex_post)));
        centerText.setText(String.format(" %s ", getString(R.string.pribenex_post_title)));
    }

    @Override
    protected void applyEnglishTexts() {
        super.applyEnglishTexts();
        centerText.setText(String.format(" %s ", getString(R.string.pribenex_post_title_en)));
        rightText.setText(String.format(" %s ", getString(R.string.pribenex_post_en)));
    }

    /**
     * Encourage data controls the deal tips icon. Disclosure categories reach the disclosure
     * layout only when every level of the response is present.
     */
    @Override
    public void onDataLoaded(Object data, Object at) {
        if ("encourage_data".equals(at) && data instanceof EncourageResponse) {
            encourageInfo = ((EncourageResponse) data).getData();
            addDealTipsIcon.setVisibility(encourageInfo != null && encourageInfo.isShowEntry() ? View.VISIBLE : View.GONE);
        }
        if ("extra_disclosure_category".equals(at)) {
            CategoryResponse response = (CategoryResponse) data;
            if (response != null && response.getResponseData() != null
                    && response.getResponseData().getData() != null && disclosureLayout != null) {
                disclosureLayout.setDisclosureCategories(response.getResponseData().getData());
            }
        }
    }

    /**
     * Binds views and loads initial data. Order matters: the listeners and dragSwapTips come
     * before the image list, and the deal and image lists come before initFromIntent, which fills
     * them. The drag hint shows only on the first launch; its preference flag is cleared at once
     * and the hint hidden after five seconds.
     */
    @Override
    protected void initViews() {
        super.initViews();

        backText = findViewById(R.id.back_text);
        centerText = findViewById(R.id.center_text);
        rightText = findViewById(R.id.right_text);
        backText.setOnClickListener(this::showExitDialog);
        rightButton = findViewById(R.id.right_btn);
        rightButton.setOnClickListener(this::onRightTitleClick);

        titleRemainCount = findViewById(R.id.title_remain_count);
        titleEdit = findViewById(R.id.edit_title);
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateTitleCount(s.toString());
                updateSubmitState();
            }
        });
        updateTitleCount(null);
        contentEdit = findViewById(R.id.edit_content);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        });
        disclosureLayout = findViewById(R.id.add_disclosure);
        // Without the disclosure feature, the layout and its divider are hidden and no disclosure
        // listeners are set.
        if (AppVariant.isDisclosureEnabled(this)) {
            disclosureLayout.setVisibility(View.VISIBLE);
            disclosureLayout.setActivity(this);
            disclosureLayout.setReloadCategoryListener(this::loadDisclosureCategories);
            disclosureLayout.setCheckBoxListener(this::onNoteCheckChanged);
        } else {
            disclosureLayout.setVisibility(View.GONE);
            findViewById(R.id.divider3).setVisibility(View.GONE);
        }
        tagLayout = findViewById(R.id.add_tag);
        tagLayout.setActivity(this);
        boolean showNearby = GuideArticleFiller.canShowNearby(this);
        locationLayout = findViewById(R.id.add_location);
        locationLayout.setActivity(this);
        locationLayout.setShowNearby(showNearby);
        postBlockReasonLayout = findViewById(R.id.post_block_reason_layout);
        findViewById(R.id.close_post_block_reason).setOnClickListener(this::hideBlockReason);
        locationLayout.setCanEdit(geoCanEdit);
        locationLayout.setLocateEnabled(true);

        addLayout = findViewById(R.id.layout_add);
        atUserCheck = findViewById(R.id.at_user);
        atUserCheck.setOnClickListener(this::onAtUserClick);
        addTagCheck = findViewById(R.id.txt_add_tag);
        addTagCheck.setOnClickListener(this::onAddTagClick);
        findViewById(R.id.txt_add_sp).setOnClickListener(this::onAddSpClick);
        findViewById(R.id.txt_add_oc).setOnClickListener(this::onAddOcClick);

        initEditorListeners();
        dragSwapTips = findViewById(R.id.drag_swap_tips);
        initDealList();
        initImageList();
        initFromIntent();
        loadDisclosureCategories();
        SharedPreferences settings = getSharedPreferences("addTips", MODE_PRIVATE);
        boolean show4Drags = settings.getBoolean("dragTips", true);
        dragSwapTips.setVisibility(show4Drags ? View.VISIBLE : View.GONE);
        if (show4Drags) {
            settings.edit()
                    .putBoolean("dragTips", false)
                    .apply();
            handler.postDelayed(this::hideDeleteHint, 5000);
        }
    }

    private void hideDeleteHint() {
        dragSwapTips.setVisibility(View.GONE);
    }

    private void onNoteCheckChanged(CompoundButton buttonView, boolean isChecked) {
        updateSubmitStateFromNote(isChecked);
    }

    private void hideBlockReason(View v) {
        postBlockReasonLayout.setVisibility(View.GONE);
    }

    private void onAtUserClick(View v) {
        openAtUserSearch();
    }

    private void onAddTagClick(View v) {
        openSearchTip();
    }

    private void onAddSpClick(View v) {
        openAddGoods();
    }

    private void onAddOcClick(View v) {
        openUgcList();
    }

    private void onAddDealLayoutClick(View v) {
        openDealChoice();
    }

    private void onAddDealContainerClick(View v) {
        openDealChoice();
    }

    private void onTitleFocusChanged(View v, boolean hasFocus) {
        addLayout.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
    }

    private static void onTipDeleteCancel(ConfirmBottomDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Deletes the "temp_post" draft. onResume calls it through TaskExecutor.
     */
    private void checkDisclosureLinkTemp() {
        AppDatabase.getInstance(this).draftDao().deleteDraft("temp_post");
    }

    /**
     * Background insert used by asynchronous saves.
     */
    private void saveDraftRecord(DraftEntity entity) {
        AppDatabase.getInstance(this).draftDao().insert(entity);
    }

    /**
     * Synchronous save that includes disclosure data. Returns whether the insert succeeded.
     */
    private boolean saveDraftWithState(int state) {
        return savePribeNex(state, true, true);
    }

    /**
     * Dispatches picker results by request code. Only RESULT_OK with data is processed. Cancelled
     * mention, goods and content pickers still give focus back to the body.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode && data != null) {
            if (requestCode == RC_ADD_TAG) {
                String tagList = data.getStringExtra("tag_list");
                List<TagItem> tagItems = parseTagList(tagList);
                tagLayout.setTagList(tagItems);
            } else if (requestCode == RC_ADD_LOC) {
                int index = data.getIntExtra("extra_geo_address_index", -1);
                GeoAddress geo = (GeoAddress) data.getSerializableExtra("extra_geo_address");
                locationLayout.setSelectedAddress(index, geo);
            } else if (requestCode == RC_AT_USER) {
                UserInfo atUserInfo = (UserInfo) data.getSerializableExtra("extra_select_user");
                addAtUser(atUserInfo);
            } else if (requestCode == RC_AT_USER_IN_CONTENT) {
                // Removes the '@' whose typing opened this picker.
                deleteLastCharacter();
                UserInfo atUserInfo = (UserInfo) data.getSerializableExtra("extra_select_user");
                addAtUser(atUserInfo);
            } else if (requestCode == RC_ADD_SP) {
                // Takes the tip from "extra_moon_show_tip", falling back to "product".
                // getLabelLinkView is called on whichever is used.
                ProductTipInfo tip = LabelLinkParser.toTipInfo(data.getSerializableExtra("extra_moon_show_tip"));
                LinkItem tipLink = (tip == null ? LabelLinkParser.toTipInfo(data.getSerializableExtra("product")) : tip)
                        .getLabelLinkView();
                addTipLink(tipLink, false);
            } else if (requestCode == REQUEST_CHOICE_DEAL) {
                Deal deal = (Deal) data.getSerializableExtra("deal_detail");
                if (deal != null) {
                    dealIds.add(deal.dealId);
                    // New deals go to the top of dealList, while dealIds gets the id at the end.
                    dealList.add(0, deal);
                    dealAdapter.notifyDataSetChanged();
                    updateDealUi();
                }
            } else if (requestCode == RC_ADD_SP_2) {
                Serializable extra = data.getSerializableExtra("product");
                if (extra != null) {
                    LinkItem linkItem = LabelLinkParser.toTipInfo(extra).getLabelLinkView();
                    onProductLinked(linkItem);
                }
            } else if (requestCode == NOTE_LINK) {
                // A returned disclosure link also checks the box and sets text state 1.
                String link = data.getStringExtra("disclosure.link");
                System.out.println("disclosure.link: " + link);
                if (disclosureLayout != null) {
                    disclosureLayout.setLink(link);
                    disclosureLayout.setCheckBoxChecked(true);
                    disclosureLayout.refresh();
                    disclosureLayout.setTextStateChange(1);
                }
            } else if (requestCode == RC_UGC) {
                String extraUgcList = data.getStringExtra("extra_ugc_list");
                List<GaldaTixItem> receivedItems = null;
                // A parse failure leaves receivedItems null, and nothing is inserted.
                try {
                    receivedItems = JSON.parseArray(extraUgcList, GaldaTixItem.class);
                } catch (Exception e) {
                }
                if (receivedItems != null) {
                    for (GaldaTixItem ugcItem : receivedItems) {
                        LinkItem tipLink = LabelLinkParser.toTipInfo(ugcItem).getLabelLinkView();
                        addTipLink(tipLink, true);
                    }
                }
            }
        } else if (requestCode == RC_AT_USER || requestCode == RC_AT_USER_IN_CONTENT
                || requestCode == RC_ADD_SP || requestCode == RC_UGC) {
            pendingFocusView = contentEdit;
        }
    }

    /**
     * Sends a single delete key-down to the body, which removes the character before the cursor.
     */
    private void deleteLastCharacter() {
        contentEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    /**
     * Returns null when the JSON cannot be parsed.
     */
    private List<TagItem> parseTagList(String tagListText) {
        try {
            return JSON.parseArray(tagListText, TagItem.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sets up the window, reads the extras, subscribes to label events and installs the crash
     * handler. The previous handler is kept so onDestroy can restore it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getWindow().setBackgroundDrawable(
                new ColorDrawable(0xFFFFFFFF));
        setContentView(R.layout.activity_pribenex_post);
        if (ScreenUtil.isTranslucentSupported(this)) {
            WindowUtils.applyTranslucentStatus(this);
            View bg = findViewById(R.id.title_bar);
            ViewGroup.LayoutParams lp = bg.getLayoutParams();
            // With a translucent status bar, the title bar grows by the status bar height and pads
            // its content below it.
            lp.height = getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            bg.setPadding(0, getStatusBarHeight(), 0, 0);

            setLightStatusBar(true);
        }
        DraftManager.register(this, "post");
        initPage(0);
        readIntentExtras(getIntent());
        loadEncourageData();
        previousExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CrashRecoveryHandler(this));
    }

    /**
     * Releases drag support, cancels subscriptions, releases location, restores the earlier crash
     * handler and resets the watermark flag.
     */
    @Override
    protected void onDestroy() {
        releaseResources();
        disposables.dispose();
        locationLayout.release();
        if (previousExceptionHandler != null)
            Thread.setDefaultUncaughtExceptionHandler(previousExceptionHandler);
        CategoryOrderConfig.setShowWatermark(null);
        super.onDestroy();
    }

    @Override
    public void onLeftTitleClick(View v) {
        super.onLeftTitleClick(v);
        finish();
    }

    /**
     * Merges images from the new intent, assigns temporary ids, then refreshes the strip and the
     * publish state.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Logger.debug(TAG, "onNewIntent : " + intent);
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
        assignTipIds();
        if (imageAdapter != null) imageAdapter.notifyDataSetChanged();
        updateSubmitState();
    }

    /**
     * Any drag is cancelled first. When leaving without finishing and with content present, a
     * state 6 draft is written in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (dragHelper != null)
            dragHelper.cancelDrag();
        if (!isFinishing() && hasUnsavedContent()) {
            savePribeNex(6, true, false);
        }
    }

    /**
     * Restores the fields that onSaveInstanceState wrote: deals, deletions, tags, address, images,
     * watermark and edit records. The body is then rebuilt from the saved description and links.
     */
    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        List<Deal> list = parseBundleList(savedInstanceState, "extra_deal_list", Deal.class);
        setDeals(list);
        if (savedInstanceState.containsKey("extra_delete_id_list")) {
            ArrayList<Integer> unsavedDeletedIds = savedInstanceState.getIntegerArrayList("extra_delete_id_list");
            if (unsavedDeletedIds != null) {
                deletePhotoIds.clear();
                deletePhotoIds.addAll(unsavedDeletedIds);
            }
        }
        List<TagItem> tagList = parseBundleList(savedInstanceState, "extra_topic_list", TagItem.class);
        if (tagList != null) {
            tagLayout.setTagList(tagList);
        }
        if (savedInstanceState.containsKey("extra_geo_info")) {
            GeoAddress geoAddress = (GeoAddress) savedInstanceState.getSerializable("extra_geo_info");
            locationLayout.setSelectedAddress(-1, geoAddress);
        }
        List<TipImage> unsavedImageList = parseBundleList(savedInstanceState, "tip_image_list", TipImage.class);
        if (unsavedImageList != null) {
            tipList.clear();
            tipList.addAll(unsavedImageList);
            imageAdapter.notifyDataSetChanged();
        }
        showWatermark = savedInstanceState.getBoolean("show_watermark", false);
        List<ActivityPribeNexAddTip.ImageEditInfo> editInfoList = parseBundleList(savedInstanceState, "tip_image_edit_info_list", ActivityPribeNexAddTip.ImageEditInfo.class);
        tipEditInfoList.clear();
        if (editInfoList != null) {
            tipEditInfoList.addAll(editInfoList);
        }
        String newDesc = savedInstanceState.getString("extra_new_desc");
        List<LinkItem> linkList = parseBundleList(savedInstanceState, "extra_tip_link_list", LinkItem.class);
        renderDescriptionLinks(newDesc, linkList);
    }

    /**
     * The first resume focuses the title. Later resumes focus pendingFocusView and show the
     * keyboard. Every resume also deletes the temporary draft in the background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!hasResumed) {
            titleEdit.requestFocus();
            hasResumed = true;
        } else {
            if (pendingFocusView != null) {
                pendingFocusView.requestFocus();
                pendingFocusView = null;
                KeyboardUtil.showKeyboard(this);
            }
        }
        AnalyticsTracker.instance.trackEvent("dm-ugc-compose-prepublish");
        TaskExecutor.post(this::checkDisclosureLinkTemp);
    }

    /**
     * With disclosure on and checked, local checks run first and the server link check decides how
     * publishing continues. Otherwise publishing starts directly.
     */
    @Override
    public void onRightTitleClick(View v) {
        if (disclosureLayout != null && disclosureLayout.isDisclosureOn() && disclosureLayout.isItemChecked()) {
            if (validateBeforePublish())
                checkDisclosureLink(disclosureLayout.getLink());
        } else {
            onRightTitleTap(v);
        }
    }

    private void onRightTitleTap(View v) {
        openTipEditor(v, true);
    }

    /**
     * Saves screen state under the keys onRestoreInstanceState reads. The body is saved in stored
     * form together with its links, so renderDescriptionLinks can rebuild the placeholders.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("extra_deal_list", JSON.toJSONString(dealList));
        outState.putIntegerArrayList("extra_delete_id_list", (ArrayList<Integer>) deletePhotoIds);
        outState.putString("extra_topic_list", JSON.toJSONString(tagLayout.getTagList()));
        GeoAddress geoAddress = locationLayout.getSelectedAddressInfo();
        if (geoAddress != null) {
            outState.putSerializable("extra_geo_info", geoAddress);
        }
        outState.putString("tip_image_list", JSON.toJSONString(tipList));
        outState.putString("tip_image_edit_info_list", JSON.toJSONString(tipEditInfoList));
        outState.putBoolean("show_watermark", showWatermark);

        outState.putString("extra_new_desc", buildDescription(null));
        outState.putString("extra_tip_link_list", JSON.toJSONString(contentEdit.getTipLinks()));
    }

    /**
     * Refreshes the photo location from the first edit record.
     */
    @Override
    public void onLocationUpdated(Location location) {
        super.onLocationUpdated(location);
        locationLayout.updatePhotoLocation(getFirstGpsLocation());
    }

    /**
     * Only encourage failures change the screen, by hiding the deal tips icon.
     */
    @Override
    public void onRequestError(Object err, Object extra) {
        if ("encourage_data".equals(extra)) {
            addDealTipsIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Back opens the exit dialog to save or discard.
     */
    @Override
    public void onBackPressed() {
        showExitDialog(backText);
    }

    private void retryLoad() {
        requestData(1);
    }

    private void onTipEditMenuClick(TipImage tipImage, View v) {
        showTipMenu(tipImage);
    }

    // Saves an auto draft before the process is killed on an uncaught exception.
    private static class CrashRecoveryHandler implements Thread.UncaughtExceptionHandler {
        /**
         * A soft reference, so the handler alone does not keep the activity reachable.
         */
        private final SoftReference<PribeNexPostActivity> activityRef;

        public CrashRecoveryHandler(PribeNexPostActivity activity) {
            activityRef = new SoftReference<>(activity);
        }

        /**
         * Records the exception, saves a synchronous state 6 draft when there is content, then
         * ends the process.
         */
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            PribeNexPostActivity activity = activityRef.get();
            if (activity != null && activity.hasUnsavedContent()) {
                activity.saveDraftWithState(6);
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

}
