/*
 * Provides the comment and reply composer: an edit text with @-mentions and emoticons, up to four
 * attached images, and three switchable panels (emoticons, quick comments, error reports)
 * coordinated by PanelSwitchHelper. Keyboard state comes from window insets on API 30 and above,
 * or from an invisible measuring popup below that, and both feed dispatchKeyboardState, which
 * posts a KeyboardStateEvent and resizes the panels to the keyboard height. Image pickers,
 * preview, login and mention search are started with request codes, and their results return
 * through onActivityResult, which the hosting fragment or activity has to forward here. Sending
 * copies the image paths, compresses local files on a background executor, then posts back to the
 * UI thread to update the list and call the host's click listener. setFragment has to run before
 * updateForwardBoughtVisibility, resetPanelViews, getReportErrorId or a report-error tap, because
 * those read fragment without a null check.
 */
package com.draleren.expressnews.comment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mb.library.app.App;
import com.mb.library.ui.widget.CheckableImageButton;
import com.mb.library.ui.widget.GuideTipPopup;
import com.mb.library.ui.widget.draglist.DragGridView;
import com.draleren.expressnews.album.PhotoWallScanBigPreViewActivity;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsParams;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.comment.emotion.EmotionLayout;
import com.draleren.expressnews.comment.fragment.BaseCommentFragment;
import com.draleren.expressnews.dataengine.comment.model.CommentReportErrorInfoBean;
import com.draleren.expressnews.dataengine.comment.model.CommentReportErrorResponse;
import com.draleren.expressnews.dataengine.comment.model.QuickCommentInfoBean;
import com.draleren.expressnews.dataengine.comment.model.QuickCommentResponse;
import com.draleren.expressnews.dealdetail.DealCommentsFragment;
import com.draleren.expressnews.dealdetail.DealDetailActivity;
import com.draleren.expressnews.dealdetail.fragment.DealDetailBaseFragment;
import com.draleren.expressnews.kotlin.utils.LogUtils;
import com.draleren.expressnews.kotlin.utils.StoreUtils;
import com.draleren.expressnews.pribenex.compose.post.atuser.ActivitySearchAtUser;
import com.draleren.expressnews.pribenex.view.UgcEditText;
import com.draleren.expressnews.user.LoginActivity;
import com.zhihu.matisse.internal.entity.Item;

import de.com.belvonor.android.R;

import bus.EventBus;
import cache.AdCacheManager;
import callback.ResponseCallback;
import compress.ImageCompressor;
import config.AppConfig;
import db.EmotionHistory;
import app.util.DensityUtil;
import app.dealdetail.CommentDraft;
import event.CommentInputHiddenEvent;
import event.CommentInputShownEvent;
import event.KeyboardStateEvent;
import executor.TaskExecutor;
import helper.ImageUploadHelper;
import media.UriUtil;
import app.post.SearchItem;
import app.post.UserItem;
import app.route.Navigator;
import panel.PanelSwitchHelper;
import comment.network.CommentRepository;
import app.util.ScreenUtil;
import account.UserSession;
import storage.FileUtils;
import toast.ToastUtil;
import app.model.share.UserInfo;
import app.model.share.UserProfile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CommentInputView extends LinearLayout implements ImageGridAdapter.Callback {

    /**
     * MediaStore Files table for external storage, queried by getImageItemList to turn each
     * attached file path into a picker Item.
     */
    private static final Uri filesUri = MediaStore.Files.getContentUri("external");
    /**
     * Columns fetched for each matching row so that Item.valueOf(cursor) can build an item from
     * the cursor.
     */
    private static final String[] PROJECTION = new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE, "duration"};

    /**
     * Collapsed edit text height (82dp converted to pixels once, when the class loads), restored
     * by resetInputState and used as the start or end point of toggleEmotionPanel.
     */
    private static final int inputRowHeight = DensityUtil.dp2px(82);
    private View topEmptyView;
    private AppCompatImageView picButton;
    private ImageGridAdapter imageAdapter;
    /**
     * True while the edit text is enlarged by the resize button. updateImageGrid and
     * animateListHeight read it to decide whether the image grid change must be animated.
     */
    private boolean expanded = false;
    private CheckableImageButton resizeButton;
    private View awardLayout;
    private AppCompatImageView awardImage;
    private TextView awardText;
    private TextView replyTipsText;
    private DragGridView imageGrid;
    /**
     * Attached image paths, capped at four by onAddImage and onActivityResult. startReply and
     * setImageList replace the list instance, so refreshImages must follow to hand the new list to
     * imageAdapter.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    private View sendButton;
    private UgcEditText editText;
    private View atUserView;
    private Context context;
    private TextView.OnEditorActionListener editorActionListener;
    /**
     * Host watcher. Only its onTextChanged is forwarded by the internal watcher in setupEditText.
     */
    private TextWatcher externalWatcher;
    /**
     * Resource type. prepareInput compares it with AdCacheManager.COMMENT_TYPE, and startReply
     * tracks a page view only for "deal".
     */
    private String type = "deal";

    private BaseCommentFragment fragment = null;
    private PanelSwitchHelper inputHelper;
    private ImageView emotionButton;
    private ImageView quickCommentButton;
    private View quickCommentContainer;
    private View reportErrorContainer;
    private InputMethodManager inputMethodManager;

    private CheckBox forwardCheckBox;
    private CheckBox boughtCheckBox;
    /**
     * Cached login state, refreshed by login results and refreshLoginState. It decides whether
     * mention actions open login first.
     */
    private boolean loggedIn;
    /**
     * Set by setAtUserVisible. When false, typed characters trigger neither login nor mention
     * search.
     */
    private boolean atUserAllowed = true;
    private boolean quickEnabled = true;
    /**
     * Set by dispatchKeyboardState to the inverse of its flag, so true means the keyboard is
     * currently showing.
     */
    private boolean keyboardShown = false;
    private EmotionLayout emotionLayout;
    private int lastInputHeight = 0;
    /**
     * Image grid height used by animateListHeight to resize the edit text when the grid appears or
     * disappears. A value of 0 means it has not been measured yet.
     */
    private int keyboardHeight = 0;
    private RecyclerView quickRecycler;
    private BaseQuickAdapter<QuickCommentInfoBean, BaseViewHolder> quickAdapter;

    private RecyclerView reportRecycler;

    private TextView reportErrorText;
    private BaseQuickAdapter<CommentReportErrorInfoBean, BaseViewHolder> reportAdapter;
    /**
     * When true, startReply skips the reset and draft loading and only refocuses the edit text.
     */
    public boolean keepFocus = false;
    private GuideTipPopup tooltip;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Selected error-report item per reply target id from the fragment. A null value marks an
     * explicit deselection, and getReportErrorId removes the entry.
     */
    private Map<String, CommentReportErrorInfoBean> reportErrorSelections = new HashMap<>();
    /**
     * Timer that repeats the delete key during a long press. It is cancelled on release and on
     * detach.
     */
    private Timer deleteTimer;
    private View statusBarPlaceholder;
    /**
     * Posted to the main handler from the timer thread, so the edit text is changed only on the UI
     * thread.
     */
    private Runnable deleteRunnable = () -> CommentInputView.this.deleteCharacter();
    /**
     * Set once the long-press repeat has started, so that later move events do not start a second
     * timer.
     */
    private boolean longPressDeleting = false;
    private CommentRepository requestManager;
    private long pressStartTime = 0;
    /**
     * Created only below API 30. dismissKeyboardPopup closes it.
     */
    private KeyboardHeightPopup keyboardPopup;
    /**
     * Host listener. It receives the source view after images are processed for sending, and also
     * taps on the empty area above the input.
     */
    private View.OnClickListener clickListener;

    /**
     * Receives the keyboard height in pixels, or 0 when the visible frame grows back.
     */
    interface HeightListener {
        void onHeightChanged(int height);
    }

    /**
     * Invisible full-height popup that measures the soft keyboard height from layout changes
     * on devices without window insets visibility support.
     */
    private class KeyboardHeightPopup extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Zero-width, full-height content view whose global layout callbacks fire whenever the
         * popup window is resized by the keyboard.
         */
        private final View anchorView;
        private final HeightListener heightListener;
        /**
         * Bottom of the visible display frame at the previous layout. A value of 0 means no
         * baseline has been recorded yet.
         */
        private int previousBottom;

        public KeyboardHeightPopup(@NonNull Context context, HeightListener listener) {
            super(context);
            anchorView = new View(context);
            setContentView(anchorView);
            anchorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Zero width keeps the popup from covering content, while the full height lets its
            // window track the space the keyboard leaves free.
            setWidth(0);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            heightListener = listener;
            // Resize mode plus INPUT_METHOD_NEEDED make the popup window shrink when the keyboard
            // opens, which is what changes the frame read in onGlobalLayout.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            setInputMethodMode(INPUT_METHOD_NEEDED);
        }

        /**
         * Shows the popup only while the host activity is alive, because showing a popup on a
         * finishing or destroyed activity's window fails.
         */
        private void showNow() {
            if (CommentInputView.this.getContext() instanceof Activity
                    && !((Activity) CommentInputView.this.getContext()).isFinishing()
                    && !((Activity) CommentInputView.this.getContext()).isDestroyed()) {
                showAtLocation(CommentInputView.this, Gravity.NO_GRAVITY, 0, 0);
            }
        }

        /**
         * The show is posted so that it runs once the view is attached and has a window token to
         * anchor to. The isShowing check avoids showing it twice.
         */
        public void showDeferred() {
            if (!isShowing()) {
                CommentInputView.this.post(KeyboardHeightPopup.this::showNow);
            }
        }

        @Override
        public void onGlobalLayout() {

            // The first layout only records a baseline. Example: the baseline bottom is 2000 and
            // the keyboard opens to 1200, so 800 is reported; when the frame returns to 2000, 0 is
            // reported. Each value is measured against the previous layout, not against the first
            // baseline.
            Rect visibleFrame = new Rect();
            anchorView.getWindowVisibleDisplayFrame(visibleFrame);
            if (previousBottom == 0) {
                previousBottom = visibleFrame.bottom;
                return;
            }

            if (heightListener != null && visibleFrame.bottom != previousBottom) {
                heightListener.onHeightChanged(visibleFrame.bottom < previousBottom ? (previousBottom - visibleFrame.bottom) : 0);
            }
            previousBottom = visibleFrame.bottom;
        }
    }

    /**
     * Converts the popup's height into the shared keyboard-state path: a positive height means the
     * keyboard is shown.
     */
    private void handleKeyboardHeight(int stable) {
        if (stable > 0) {
            dispatchKeyboardState(false, stable);
        } else {
            dispatchKeyboardState(true, 0);
        }
    }

    public CommentInputView(Context context) {
        super(context);
        init(context);
    }

    public CommentInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommentInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Views are looked up before createInputHelper and the keyboard listeners are set up, because
     * those bind or resize the views found here.
     */
    @SuppressLint("SetTextI18n")
    private void init(Context context) {
        this.context = context;
        requestManager = new CommentRepository(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.comment_input_layout_v2, this);
        this.inputMethodManager = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.replyTipsText = findViewById(R.id.text_reply_tips);
        imageGrid = findViewById(R.id.grid_images);
        statusBarPlaceholder = findViewById(R.id.status_bar_place_holder);
        // With a translucent status bar, the placeholder is given the status bar height so the
        // input content starts below it.
        if (getContext() != null && ScreenUtil.isTranslucentStatusBar(getContext())) {
            statusBarPlaceholder.getLayoutParams().height = ScreenUtil.getStatusBarHeight(getContext());
        }
        topEmptyView = findViewById(R.id.input_top_empty);
        topEmptyView.setOnClickListener(this::onTopEmptyClick);
        imageAdapter = new ImageGridAdapter(this.context, 0, 4, imagePaths);
        // Keeps the send button enabled while there is at least one image or some text, matching
        // the check in afterTextChanged.
        imageAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (imageAdapter.getImages() != null && imageAdapter.getImages().size() > 0) {
                    sendButton.setEnabled(true);
                } else {
                    sendButton.setEnabled(editText.getText() != null && editText.getText().length() > 0);
                }
            }
        });
        imageAdapter.setCallback(this);
        imageGrid.setAdapter(imageAdapter);
        imageGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Column count, not a width: the screen width minus 74dp, divided by a 60dp cell with
        // integer division. Example: at density 3 on a 1080px screen, (1080 - 222) / 180 = 4
        // columns.
        int columnWidth = (App.screenWidth - DensityUtil.dp2px(74)) / DensityUtil.dp2px(60);
        imageGrid.setNumColumns(columnWidth);
        // The grid stays hidden until updateImageGrid finds at least one image.
        imageGrid.setVisibility(GONE);

        sendButton = findViewById(R.id.send_btn);
        sendButton.setOnClickListener(this::onSendClick);

        awardLayout = findViewById(R.id.layout_award);
        awardLayout.setOnClickListener(this::onAwardClick);
        picButton = findViewById(R.id.image_pic);
        awardImage = findViewById(R.id.image_award);
        awardText = findViewById(R.id.text_award);

        setupEditText();
        atUserView = findViewById(R.id.at_user);
        atUserView.setOnClickListener(this::onAtUserClick);

        forwardCheckBox = findViewById(R.id.comment_forward);
        boughtCheckBox = findViewById(R.id.comment_bought);
        // Snapshot of the login state, used by the mention button and by typed characters.
        loggedIn = UserSession.isLoggedIn();
        resizeButton = findViewById(R.id.resize_edit);
        resizeButton.setOnClickListener(this::onResizeClick);
        resizeButton.setVisibility(VISIBLE);
        // Registering a listener makes these views clickable, so touches on them are consumed and
        // do not reach the views behind them.
        findViewById(R.id.layout_content).setOnClickListener(CommentInputView::onLayoutContentClick);
        findViewById(R.id.comment_bar).setOnClickListener(CommentInputView::onCommentBarClick);
        findViewById(R.id.comment_bar_two).setOnClickListener(CommentInputView::onCommentBarTwoClick);

        emotionLayout = findViewById(R.id.emotion_layout);
        emotionLayout.setOnItemClickListener(this::onEmotionItemClick);

        quickCommentContainer = findViewById(R.id.fl_quick_comment);
        quickRecycler = findViewById(R.id.rv_quick_comment);
        quickRecycler.setLayoutManager(new LinearLayoutManager(this.context));
        quickAdapter = new BaseQuickAdapter<QuickCommentInfoBean, BaseViewHolder>(R.layout.view_quick_comment_text_item, null) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, QuickCommentInfoBean item) {
                TextView tvName = holder.getView(R.id.tvName);
                tvName.setText(item.getMessage());
            }
        };
        quickAdapter.setOnItemClickListener(this::onQuickCommentClick);
        quickRecycler.setAdapter(quickAdapter);

        reportErrorContainer = findViewById(R.id.fl_report_error);
        reportRecycler = findViewById(R.id.rv_report_error);
        reportRecycler.setLayoutManager(new LinearLayoutManager(this.context));
        // Each row's checkbox mirrors the bean's checked flag, which onReportErrorClick and
        // refreshReportErrorSelection maintain.
        reportAdapter = new BaseQuickAdapter<CommentReportErrorInfoBean, BaseViewHolder>(R.layout.view_comment_report_error_text_item, null) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, CommentReportErrorInfoBean item) {
                TextView tvName = holder.getView(R.id.tvName);
                tvName.setText(item.getDetail());
                ImageView ivCheckBox = holder.getView(R.id.ivCheckBox);
                ivCheckBox.setSelected(item.isChecked());
            }
        };
        reportAdapter.setOnItemClickListener(this::onReportErrorClick);
        reportRecycler.setAdapter(reportAdapter);

        emotionButton = findViewById(R.id.emotion_btn);
        quickCommentButton = findViewById(R.id.quick_comment);
        reportErrorText = findViewById(R.id.tv_report_error);

        // Each delete button gets a click listener for a single delete and a touch listener for
        // repeating deletes. The touch listener returns false on down and up, so the view's own
        // click handling still receives them.
        findViewById(R.id.quick_delete_btn).setOnClickListener(this::onDeleteClick);
        findViewById(R.id.report_error_delete_btn).setOnClickListener(this::onReportDeleteClick);

        View.OnTouchListener deleteTouchListener = this::onDeleteTouch;

        findViewById(R.id.quick_delete_btn).setOnTouchListener(deleteTouchListener);
        findViewById(R.id.report_error_delete_btn).setOnTouchListener(deleteTouchListener);
        emotionLayout.setDelOnTouchListener(deleteTouchListener);

        tooltip = new GuideTipPopup(this.context);

        // The panel helper needs an Activity and all of the trigger and panel views found above.
        // For other contexts inputHelper stays null.
        if (context instanceof Activity) {
            createInputHelper((Activity) context);
        }

        // API 30 and above report the keyboard through window insets. Older versions fall back to
        // the measuring popup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            setOnApplyWindowInsetsListener(this::onApplyInsets);
        } else {
            keyboardPopup = new KeyboardHeightPopup(this.context, this::handleKeyboardHeight);
            keyboardPopup.showDeferred();
        }
    }

    /**
     * Allows at most five mentions. Without a login it opens login first (request 10003).
     * Otherwise it opens the mention search (request 10002), the non-reply codes.
     */
    private void onAtUserClick(View view) {
        if (editText.getMatchAtUserCount() >= 5) {
            ToastUtil.show("最多仅允许@5个好友哦~");
        } else {
            if (!loggedIn) {
                startLoginForResult(false);
            } else {
                startAtUserSearch(false);
            }
        }
    }

    /**
     * String items are emoticons, capped at 20 per text and recorded in the emoticon history. A
     * non-string item at index -1 is the panel's delete key, sent as ACTION_DOWN with KEYCODE_DEL
     * (67).
     */
    private void onEmotionItemClick(int index, Object item) {
        if (item instanceof String) {
            String emotion = (String) item;
            if (this.editText.getEmotionCount() >= 20) {
                ToastUtil.show("最多仅允许添加20个自定义表情哦~");
            } else {
                this.editText.insertEmotion(emotion);
                EmotionHistory.getInstance(this.context).add(emotion);
            }
        } else if (index == -1) {
            this.editText.dispatchKeyEvent(new KeyEvent(0, 67));
        }
    }

    /**
     * Inserts the quick comment's message at the cursor. A click is tracked only inside
     * DealDetailActivity, with the page label chosen by fragment type and left empty for other
     * fragments.
     */
    private void onQuickCommentClick(BaseQuickAdapter adapter, View view, int position) {
        QuickCommentInfoBean item = quickAdapter.getData().get(position);
        this.editText.insertText(item.getMessage(), null);
        AnalyticsEvent event = new AnalyticsEvent();
        event.app = "dm";
        event.category = "deal";
        if (this.context instanceof DealDetailActivity) {
            event.dealId = ((DealDetailActivity) this.context).getDealId();
            String page = "";
            if (fragment instanceof DealDetailBaseFragment){
                page = "dealdetail";
            }else if (fragment instanceof DealCommentsFragment){
                page = "dealcomment";
            }
            AnalyticsTracker.Companion.trackClickEvent("dm-dealcomment-click","click-dm-dealcomment-comment-quickask-questionlist", AnalyticsParams.fromPage(page), event);
        } else if (this.context instanceof CommentsActivity) {
        }
    }

    /**
     * Runs on the UI thread through deleteRunnable. Each call deletes one character before the
     * cursor.
     */
    private void deleteCharacter() {
        editText.dispatchKeyEvent(new KeyEvent(0, 67));
        LogUtils.debug("startLongClickDelete...do delete");
    }

    // Holding a delete button for 500 ms starts repeating the delete key every 100 ms.
    private boolean onDeleteTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressStartTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                // The 500 ms check runs only when a move event arrives. Example: with a press at 0
                // ms and the first move at 600 ms, repeating starts at 600 ms; a finger held
                // perfectly still produces no move events and no repeat.
                if (System.currentTimeMillis() - pressStartTime >= 500) {
                    if (!longPressDeleting) {
                        longPressDeleting = true;
                        startDeleteRepeat(100);
                    }
                }
                // Move events are consumed so the button does not treat the drag as its own
                // gesture.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (longPressDeleting) {
                    longPressDeleting = false;
                    stopDeleteRepeat();
                }
                // Resetting to 0 makes the next press measure its duration from its own down
                // event.
                pressStartTime = 0;
                break;
        }
        return false;
    }

    /**
     * The Timer runs on its own thread: the first tick fires at once (delay 0) and then every
     * interval milliseconds, and each tick posts one delete to the main handler.
     */
    private void startDeleteRepeat(int interval) {
        LogUtils.debug("startLongClickDelete...");
        deleteTimer = new Timer();
        deleteTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(deleteRunnable);
            }
        }, 0, interval);
    }

    private void stopDeleteRepeat() {
        LogUtils.debug("stopLongClickDelete...");
        // Stops future ticks. Deletes already posted to the handler may still run.
        deleteTimer.cancel();
    }

    /**
     * Posted 3 seconds after the tooltip is shown. It is skipped once the host activity is
     * finishing.
     */
    private void dismissTooltip() {
        if (((Activity) context).isFinishing()) {
            return;
        }
        tooltip.dismiss();
    }

    /**
     * One-time tooltip on the quick-comment button: a stored flag stops it after the first
     * display, and it appears only while this view and the button are visible. adjustPanelHeights
     * schedules it 1.2 seconds after the keyboard shows.
     */
    private void showQuickCommentTip() {
        boolean show = StoreUtils.getBoolean("store_key_quick_comment_prompt_is_show",
                false);
        if (((Activity) context).isFinishing()) {
            return;
        }
        if (getVisibility() != View.VISIBLE || quickCommentButton.getVisibility() != View.VISIBLE || show) {
            return;
        }
        tooltip.showAt(quickCommentButton);
        StoreUtils.putBoolean("store_key_quick_comment_prompt_is_show", true);
        handler.postDelayed(this::dismissTooltip, 3_000);
    }

    /**
     * When the grid appears, the edit text shrinks at once by the grid height. When the grid
     * disappears, a 240 ms animation grows the edit text while the grid shrinks to zero. Example:
     * with no measured height, the 72dp fallback at density 3 is 216px, so on hiding the edit text
     * goes from h to h+216 while the grid goes from 216 to 0.
     */
    private void animateListHeight(final int visibility) {
        if (keyboardHeight <= 0) {
            keyboardHeight = imageGrid.getHeight();
        }
        // When the fallback is used, keyboardHeight is reset to 0 afterwards, so the next call
        // measures the real grid again.
        final boolean measureHeight = keyboardHeight <= 0;
        if (measureHeight)
            keyboardHeight = DensityUtil.dp2px(72);

        final int delta = visibility == VISIBLE ? -keyboardHeight : keyboardHeight;
        final ViewGroup.LayoutParams params = editText.getLayoutParams();
        final int startHeight = editText.getHeight();
        if (visibility == View.VISIBLE) {
            params.height = startHeight + delta;
            editText.requestLayout();
            if (measureHeight) keyboardHeight = 0;
            return;
        }
        clearAnimation();
        final ViewGroup.LayoutParams gridParams = imageGrid.getLayoutParams();
        Animation anim = new Animation() {
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                int newHeight = (int) (startHeight + delta * interpolatedTime);
                params.height = newHeight;
                gridParams.height = (int) (keyboardHeight - delta * interpolatedTime);
                // interpolatedTime reaches exactly 1 on the last frame. Only then is the grid
                // hidden and its height returned to WRAP_CONTENT.
                if (Float.valueOf(1f).equals(interpolatedTime)) {
                    imageGrid.setVisibility(visibility);
                    gridParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    if (measureHeight) keyboardHeight = 0;
                }
                editText.requestLayout();
                imageGrid.requestLayout();
            }
        };
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(240);
        startAnimation(anim);
    }

    /**
     * Wraps the chosen user as a "user" mention item and inserts it. The mention button is
     * disabled once five mentions are present.
     */
    private void insertAtUser(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        UserItem user = new UserItem();
        user.setLinkId(userInfo.getId());
        user.setName(userInfo.getName());
        user.setType("user");
        editText.insertMention("@", user);
        atUserView.setEnabled(editText.getMatchAtUserCount() < 5);
    }

    /**
     * Switches the edit text between collapsed and enlarged. Expanding grows it from
     * inputRowHeight by the top empty view's height; collapsing shrinks it from its current height
     * back to inputRowHeight. Example: inputRowHeight 246 with top area 900 expands to 1146, and
     * collapsing from 1146 uses a delta of -900.
     */
    private void toggleEmotionPanel() {
        clearAnimation();
        expanded = !expanded;
        int startHeight = expanded ? inputRowHeight : editText.getHeight();
        int delta = expanded ? (topEmptyView.getHeight()) : inputRowHeight - startHeight;
        if (getContext() != null && ScreenUtil.isTranslucentStatusBar(getContext())) {
            statusBarPlaceholder.setBackgroundColor(getContext().getColor(R.color.bg_comment_input_translucent));
        }
        LayoutParams params = (LayoutParams) editText.getLayoutParams();
        Animation anim = new Animation() {
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                params.height = (int) (startHeight + delta * interpolatedTime);
                editText.requestLayout();
                // The resize button state and the status bar color change only on the last frame:
                // white when expanded, the translucent input color otherwise.
                if (Float.valueOf(1f).equals(interpolatedTime)) {
                    resizeButton.setChecked(expanded);
                    if (getContext() != null && ScreenUtil.isTranslucentStatusBar(getContext())) {
                        if (expanded) {
                            statusBarPlaceholder.setBackgroundColor(Color.WHITE);
                        } else {
                            statusBarPlaceholder.setBackgroundColor(getContext().getColor(R.color.bg_comment_input_translucent));
                        }
                    }
                }
            }
        };
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(240);
        startAnimation(anim);
    }

    /**
     * Sends one ACTION_DOWN KEYCODE_DEL key event, deleting the character before the cursor.
     */
    private void onDeleteClick(View view) {
        this.editText.dispatchKeyEvent(new KeyEvent(0, 67));
    }

    private void onReportDeleteClick(View view) {
        this.editText.dispatchKeyEvent(new KeyEvent(0, 67));
    }

    /**
     * The flag is true when the keyboard is hidden. The event carries the host context's and this
     * view's hash codes, plus the height (0 when hidden, absolute value otherwise). Panels are
     * resized only when the keyboard is shown.
     */
    private void dispatchKeyboardState(boolean visible, int availHeight) {
        KeyboardStateEvent keyboardEvent = new KeyboardStateEvent(context.hashCode(),
                hashCode(),
                visible,
                visible ? 0 : Math.abs(availHeight));
        EventBus.getInstance().post(keyboardEvent);
        keyboardShown = !visible;
        if (!visible) {
            adjustPanelHeights(availHeight);
        }
    }

    private void onAwardClick(View v) {
        onAddImage();
    }

    private void onResizeClick(View v) {
        toggleEmotionPanel();
    }

    private static void onLayoutContentClick(View v) {

    }

    private static void onCommentBarClick(View v) {
    }

    private static void onCommentBarTwoClick(View v) {
    }

    /**
     * Reads the IME insets, then forwards them to the view's default inset handling so layout
     * still receives them.
     */
    private WindowInsets onApplyInsets(View v, WindowInsets insets) {
        if (insets.isVisible(WindowInsets.Type.ime())) {
            dispatchKeyboardState(false, insets.getInsets(WindowInsets.Type.ime()).bottom);
        } else {
            dispatchKeyboardState(true, 0);
        }
        return v.onApplyWindowInsets(insets);
    }

    /**
     * The request code records whether the login came from typing (10006) or from the button
     * (10003). Starting through the fragment routes the result to the fragment, which must pass it
     * to onActivityResult here.
     */
    private void startLoginForResult(boolean fromReply) {
        Intent loginIntent = new Intent(context, LoginActivity.class);
        if (fragment != null) {
            fragment.startActivityForResult(loginIntent, fromReply ? 10006 : 10003);
        } else {
            ((Activity) context).startActivityForResult(loginIntent, fromReply ? 10006 : 10003);
        }
    }

    /**
     * Mention search uses 10005 when triggered by typing '@' and 10002 from the button. It is
     * started through the fragment when one is set.
     */
    private void startAtUserSearch(boolean fromReply) {
        Intent atUseIntent = new Intent(context, ActivitySearchAtUser.class);
        if (fragment != null) {
            fragment.startActivityForResult(atUseIntent, fromReply ? 10005 : 10002);
        } else {
            ((Activity) context).startActivityForResult(atUseIntent, fromReply ? 10005 : 10002);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Mention results are handled for any result code, so the input is re-prepared even when
        // the search is cancelled.
        if (requestCode == 10002 || requestCode == 10005) {
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 10005) {
                    // For a search started by typing, the character before the cursor is removed
                    // first. That is the '@' just typed, since insertMention adds its own '@'
                    // prefix.
                    deleteCharacterOnce();
                }
                insertAtUser((UserInfo) intent.getSerializableExtra("extra_select_user"));
            }
            prepareInput();
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 10001) {
            // Picker results come either as a list or as a single path under "imagepath".
            // Additions stop at four in total. Example: with three attached and two returned, only
            // the first is added.
            ArrayList<String> imagePathList = intent.getStringArrayListExtra("imagepath");
            if (imagePathList != null && imagePathList.size() > 0) {
                for (String path : imagePathList) {
                    if (this.imagePaths.size() < 4) {
                        this.imagePaths.add(path);
                    }
                }
            } else {
                String imagePath = intent.getStringExtra("imagepath");
                if (!TextUtils.isEmpty(imagePath)) {
                    if (this.imagePaths.size() < 4) {
                        this.imagePaths.add(imagePath);
                    }
                }
            }
            refreshImages();
            prepareInput();
            return;
        }
        if (requestCode == 10000) {
            // The preview returns the full remaining list under "datas", which replaces imagePaths
            // so that images removed in preview disappear here too.
            if (intent.hasExtra("datas")) {
                setImageList(intent.getStringArrayListExtra("datas"));
                refreshImages();
                prepareInput();
            }
            return;
        }
        if (requestCode == 10003 || requestCode == 10006) {
            // After a successful login started by a mention action, the mention search continues
            // with the matching reply flag.
            loggedIn = UserSession.isLoggedIn();
            if (loggedIn) {
                startAtUserSearch(requestCode == 10006);
            }
            return;
        }
        if (requestCode == 10004) {
            loggedIn = UserSession.isLoggedIn();
        }
    }

    /**
     * For COMMENT_TYPE it always shows the panel and, when no panel is open, focuses the edit text
     * and opens the keyboard. For other types it does nothing if the view is already visible.
     */
    private void prepareInput() {
        if (AdCacheManager.COMMENT_TYPE.equals(type)) {
            updateForwardBoughtVisibility();
            if (!isPanelActive()) {
                requestEditFocus();
                showSoftKeyboard();
            }
        } else {
            if (getVisibility() == View.VISIBLE) {
                return;
            }
            updateForwardBoughtVisibility();
            if (!isPanelActive()) {
                requestEditFocus();
            }
        }
    }

    /**
     * The grid height is captured while the grid is still visible, before hiding it. In expanded
     * mode hiding is left to animateListHeight so the edit text can grow smoothly. Adding images
     * is disabled at four.
     */
    private void updateImageGrid() {
        int oldVisibility = imageGrid.getVisibility();
        int newVisibility = imagePaths.size() > 0 ? VISIBLE : GONE;
        if (oldVisibility == View.VISIBLE && keyboardHeight <= 0) {
            keyboardHeight = imageGrid.getHeight();
        }
        if (newVisibility == View.VISIBLE || !expanded) {
            imageGrid.setVisibility(newVisibility);
        }
        boolean enabled = imagePaths.size() < 4;
        awardLayout.setEnabled(enabled);
        picButton.setEnabled(enabled);
        awardImage.setEnabled(enabled);
        awardLayout.setVisibility(View.VISIBLE);
        if (oldVisibility != newVisibility && expanded) {
            editText.postDelayed(() -> animateListHeight(newVisibility), keyboardHeight >= 0 ? 0 : 50);
        }
    }

    /**
     * Moves the cursor to the end, then gives each panel that has already been laid out (height
     * above 0) the keyboard height, so switching between keyboard and panel keeps the composer's
     * height. Finally it notifies the emoticon layout and the helper and schedules the
     * quick-comment tooltip.
     */
    public void adjustPanelHeights(int height) {
        editText.setSelection(editText.length());
        if (height != lastInputHeight) {
            lastInputHeight = height;
        }
        if (emotionLayout.getHeight() > 0 && emotionLayout.getHeight() != height) {
            emotionLayout.setPanelHeight(height);
        }
        if (quickRecycler.getHeight() > 0 && quickRecycler.getHeight() != height) {
            ViewGroup.LayoutParams lp = quickRecycler.getLayoutParams();
            lp.height = height;
            quickRecycler.setLayoutParams(lp);
        }
        if (reportRecycler.getHeight() > 0 && reportRecycler.getHeight() != height) {
            ViewGroup.LayoutParams lp = reportRecycler.getLayoutParams();
            lp.height = height;
            reportRecycler.setLayoutParams(lp);
        }
        emotionLayout.onKeyboardShown();
        inputHelper.setKeyboardShown(true);
        handler.postDelayed(this::showQuickCommentTip, 1_200);
    }

    /**
     * Binds three triggers and three panels in the same order, with topEmptyView as the content
     * area and the edit text as the input.
     */
    public void createInputHelper(Activity activity) {
        this.inputHelper = PanelSwitchHelper.with(activity, this)
                .bindTriggers(emotionButton, quickCommentButton, reportErrorText)
                .bindContentView(topEmptyView)
                .bindEditText(editText)
                .bindPanels(emotionLayout, quickCommentContainer, reportErrorContainer);
    }

    /**
     * Restores the focusability that clearFocus removes, requests focus, and opens the keyboard
     * 200 ms later.
     */
    public void focusEditText(boolean showKeyboard) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.postDelayed(this::showKeyboard, 200);
    }

    private void showKeyboard() {
        inputMethodManager.showSoftInput(editText, 0);
    }

    // Finds a file name not yet taken in the image directory and compresses the image into it.
    private String saveCompressedImage(String originalPath, String imgName, int maxWidth) {
        try {
            String fileName = imgName;
            int index = 0;
            // Adds index digits before the first dot until the name is free. Example: a.jpg is
            // taken, so a1.jpg is tried, then a12.jpg, then a123.jpg. A name with no dot makes
            // substring throw, which the catch turns into returning the original path.
            while (true) {
                File file = new File(FileUtils.imageDir + fileName);
                if (file.exists()) {
                    index++;
                    fileName = fileName.substring(0, fileName.indexOf(".")) + index + fileName.substring(fileName.indexOf("."));
                } else {
                    break;
                }
            }
            return ImageCompressor.compress(originalPath, fileName, FileUtils.imageDir, maxWidth);
        } catch (Exception e) {
            e.printStackTrace();
            return originalPath;
        }
    }

    private void sendWithImages(List<String> imageList, View view) {
        // The list is copied so the worker thread does not iterate imagePaths while the UI thread
        // may change it. With no images the copy is empty, and the listener is still called.
        List<String> list = new ArrayList<>(imageList);
        TaskExecutor.getExecutor().execute(() -> processImages(list, view));
    }

    /**
     * Sending is delivered through clickListener with the source view. The list is replaced by the
     * compressed and http paths only when at least one was produced.
     */
    private void onImagesChosen(ArrayList<String> processedPaths, View source) {
        if (processedPaths.size() > 0) {
            this.imagePaths.clear();
            this.imagePaths.addAll(processedPaths);
        }
        if (this.clickListener != null) {
            this.clickListener.onClick(source);
        }
    }

    private void processImages(List<String> imageList, View source) {
        ArrayList<String> processedPaths = new ArrayList<>();
        // Maximum width passed to the compressor for each local image.
        int maxWidth = 800;
        for (String path : imageList) {
            // Empty paths are skipped, and http paths are kept as they are, uncompressed. If every
            // path is skipped, onImagesChosen keeps the current list untouched.
            if (!TextUtils.isEmpty(path) && !path.startsWith("http")) {
                // The compressed copy keeps the source file name, taken after the last '/', and is
                // stored under FileUtils.imageDir.
                String imgName = path.substring(path.lastIndexOf("/") + 1);
                String newPath = saveCompressedImage(path, imgName, maxWidth);
                processedPaths.add(newPath);
            } else if (!TextUtils.isEmpty(path)) {
                processedPaths.add(path);
            }
        }
        // Posted back to the view's thread because imagePaths and the host listener belong to the
        // UI thread.
        post(() -> onImagesChosen(processedPaths, source));
    }

    /**
     * A host editor listener replaces this handling entirely. Otherwise the Send action sends when
     * there are images or non-empty text. It returns false in all other cases so the IME's default
     * handling applies.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (this.editorActionListener != null) {
            return this.editorActionListener.onEditorAction(v, actionId, event);
        }
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            if (!imagePaths.isEmpty()) {
                sendWithImages(imagePaths, v);
                return true;
            }
            String text = editText.getEditableText().toString();
            if (!TextUtils.isEmpty(text)) {
                sendWithImages(imagePaths, v);
                return true;
            }
        }
        return false;
    }

    private void onTopEmptyClick(View v) {
        if (this.clickListener != null) {
            this.clickListener.onClick(v);
        }
    }

    /**
     * Single choice per reply target. Tapping the checked row unchecks it and stores null. Tapping
     * another row stores it, inserts its detail text, and unchecks the previous row. Example: row
     * 1 checked and row 3 tapped leaves only row 3 checked and refreshes rows 3 and 1.
     */
    private void onReportErrorClick(BaseQuickAdapter adapter, View view, int position) {
        List<CommentReportErrorInfoBean> data = reportAdapter.getData();
        CommentReportErrorInfoBean newChecked = data.get(position);
        if (newChecked.isChecked()) {
            reportErrorSelections.put(fragment.getReplyTargetId(), null);
            newChecked.setChecked(false);
            reportAdapter.notifyItemChanged(position);
            return;
        }
        reportErrorSelections.put(fragment.getReplyTargetId(), newChecked);
        this.editText.insertText(newChecked.getDetail(), null);

        // Despite its name, this holds the index of the previously checked row, so that row can be
        // redrawn unchecked.
        int unchecked = -1;
        for (int i = 0; i < data.size(); i++) {
            CommentReportErrorInfoBean bean = data.get(i);
            if (bean.isChecked()) {
                unchecked = i;
            }
            bean.setChecked(position == i);
        }
        reportAdapter.notifyItemChanged(position);
        if (unchecked != -1) {
            reportAdapter.notifyItemChanged(unchecked);
        }
    }

    @Override
    public void onPreview(int position, Object item) {
        Intent intent = new Intent(this.context, PhotoWallScanBigPreViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("state_selection", getImageItemList());
        bundle.putInt("state_collection_type", 1);
        intent.putExtra("extra_default_bundle", bundle);
        intent.putExtra("action_from", "replyComment");
        intent.putExtra("extra_result_original_enable", true);
        intent.putExtra("position", position);
        if (this.fragment != null) {
            this.fragment.startActivityForResult(intent, 10000);
        } else {
            ((Activity) this.context).startActivityForResult(intent, 10000);
        }
    }

    /**
     * Empties images and text, drops focus, and returns the layout and panels to their initial
     * state.
     */
    public void clearInput() {
        imagePaths.clear();
        refreshImages();
        if (editText.getText() != null) {
            editText.getText().clear();
        }
        editText.clearFocus();
        resetInputState();
    }

    /**
     * The edit text gets a fixed collapsed height with no weight, and the top empty view gets
     * weight 1 so it fills the remaining space. Mentions are cleared and the mention button is
     * re-enabled.
     */
    private void resetInputState() {
        clearAnimation();
        expanded = false;

        LayoutParams editTextLp = (LayoutParams) editText.getLayoutParams();
        LayoutParams topEmptyLp = (LayoutParams) topEmptyView.getLayoutParams();

        editTextLp.weight = 0;
        editTextLp.height = inputRowHeight;
        topEmptyLp.weight = 1;

        editText.requestLayout();
        topEmptyView.requestLayout();

        resizeButton.setChecked(false);
        editText.setMatchUserList(null);
        atUserView.setEnabled(true);
        resetPanelViews();
    }

    @Override
    public void onAddImage() {
        if (this.imagePaths.size() == 4) {
            ToastUtil.show("一次最多添加4张图片");
            return;
        }
        int count = this.imagePaths.size() > 0 ? 4 - this.imagePaths.size() : 4;
        if (this.fragment == null) {
            Navigator.openImagePicker(this.context, count, "replyComment", 10001);
        } else {
            Navigator.openImagePickerFromFragment(this.fragment, count, "replyComment", 10001);
        }
    }

    /**
     * Looks up each path by its _data column in MediaStore. If no row is found, it falls back to
     * the content id from UriUtil, and paths that resolve to neither are skipped. The returned
     * list can therefore be shorter than imagePaths.
     */
    private ArrayList<Item> getImageItemList() {
        int count = this.imagePaths.size();
        ArrayList<Item> imageItems = new ArrayList(count);
        ContentResolver resolver = this.context.getContentResolver();
        for (int i = 0; i < count; ++i) {
            String sImagePath = this.imagePaths.get(i);
            StringBuffer sbSelect = (new StringBuffer()).append("(").append("_data").append("=").append("?").append(")");
            Cursor cursor = resolver.query(filesUri, PROJECTION, sbSelect.toString(), new String[]{sImagePath}, (String) null);
            if (cursor.getCount() == 0) {
                Uri uri = UriUtil.getImageContentUri(sImagePath, this.context);
                if (uri != null) {
                    long id = ContentUris.parseId(uri);
                    imageItems.add(new Item(id));
                }
            } else {
                while (cursor.moveToNext()) {
                    imageItems.add(Item.valueOf(cursor));
                }
            }
        }

        return imageItems;
    }

    /**
     * Restores the trigger icons and the report label, scrolls both lists to the top, and
     * re-applies the report selection stored for the current reply target.
     */
    protected void resetPanelViews() {
        emotionButton.setImageResource(R.drawable.comment_im_emoji);
        emotionLayout.reset();
        quickCommentButton.setImageResource(R.drawable.comment_im_ask);
        quickRecycler.smoothScrollToPosition(0);
        reportErrorText.setText("报错");
        reportRecycler.smoothScrollToPosition(0);
        refreshReportErrorSelection();
        inputHelper.reset();
    }

    @Override
    public void onRemoveImage(int position, Object item) {
        if (position < this.imagePaths.size()) {
            this.imagePaths.remove(position);
            refreshImages();
        }
    }

    @Override
    public void clearFocus() {
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
    }

    /**
     * Closes the pre-API-30 measuring popup, which lives in its own window apart from this view.
     */
    public void dismissKeyboardPopup() {
        if (keyboardPopup != null && keyboardPopup.isShowing()) {
            keyboardPopup.dismiss();
        }
    }

    public void setAtUserVisible(boolean visible) {
        atUserView.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.atUserAllowed = visible;
    }

    /**
     * The hidden event is posted only on an actual transition to GONE. The tooltip is dismissed in
     * every case.
     */
    public void hideInputPanel() {
        if (getVisibility() != View.GONE) {
            clearFocus();
            setVisibility(View.GONE);
            EventBus.getInstance().post(new CommentInputHiddenEvent(context.hashCode()));
        }
        tooltip.dismiss();
    }

    public String getEditText() {
        if (editText.getText() != null) {
            return editText.getText().toString();
        }
        return null;
    }

    @Nullable
    public Integer getReportErrorId() {
        CommentReportErrorInfoBean selected = reportErrorSelections.remove(fragment.getReplyTargetId());
        return selected == null ? null : selected.getId();
    }

    /**
     * Grid visibility is updated first, then the adapter receives the current list instance, which
     * may have been replaced since the last refresh.
     */
    public void refreshImages() {
        updateImageGrid();
        imageAdapter.setImages(imagePaths);
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Also makes the composer visible, posting the shown event once per transition. New comments
     * offer the forward box; replies and edits offer the bought box only when the fragment allows
     * it.
     */
    public void updateForwardBoughtVisibility() {
        if (getVisibility() != VISIBLE) {
            setVisibility(View.VISIBLE);
            EventBus.getInstance().post(new CommentInputShownEvent(context.hashCode()));
        }
        if (fragment.isReplyMode() || fragment.isEditMode()) {
            if (fragment.isBoughtOptionEnabled()) {
                forwardCheckBox.setVisibility(GONE);
                boughtCheckBox.setVisibility(View.VISIBLE);
            } else {
                forwardCheckBox.setVisibility(GONE);
                boughtCheckBox.setVisibility(GONE);
            }

        } else {
            forwardCheckBox.setVisibility(View.VISIBLE);
            boughtCheckBox.setVisibility(GONE);
        }
    }

    public boolean isPanelIdle() {
        return !isPanelActive();
    }

    /**
     * Returns false when inputHelper was never created, which is the case for a context that is
     * not an Activity.
     */
    private boolean isPanelActive() {
        return inputHelper != null && (inputHelper.isEmotionPanelShown() || inputHelper.isQuickCommentPanelShown() || inputHelper.isReportErrorPanelShown());
    }

    public void setExtraTextWatcher(TextWatcher watcher) {
        this.externalWatcher = watcher;
    }

    public void requestEditFocus() {
        focusEditText(true);
    }

    public void startReply(String hintStr, CommentDraft draft, boolean cacheImages) {
        // Unless keepFocus is set, the composer is reset and the draft is loaded. An empty hint
        // falls back to the default hint and tips text.
        if (!keepFocus) {
            resetInputState();
            if (TextUtils.isEmpty(hintStr)) {
                editText.setHint("听说爱评论的人会省更多");
                hintStr = "写评论";
            } else {
                editText.setHint("");
            }
            replyTipsText.setText(hintStr);
            // When showLotteryTip has made the award image visible and images are cached, a
            // resource string replaces the hint.
            if (cacheImages && awardImage.getVisibility() == View.VISIBLE) {
                editText.setHint(context.getString(R.string.hint_comment_show));
            }
            setEditText(draft);
            if (draft != null) {
                // The draft's image list is used directly, not copied, so later additions and
                // removals change the draft's cache too.
                this.imagePaths = draft.mReplyImageCache;
                if (this.imagePaths == null) {
                    this.imagePaths = new ArrayList<>();
                }
                forwardCheckBox.setChecked(draft.mTranspond);
                boughtCheckBox.setChecked(draft.mBought);
            } else {
                this.imagePaths = new ArrayList<>();
                forwardCheckBox.setChecked(false);
                boughtCheckBox.setChecked(false);
            }
            refreshImages();
            // Focus is requested only when no panel is open, so an open emoticon or quick panel is
            // not replaced by the keyboard.
            if (isPanelIdle()) {
                focusEditText(!isKeyboardShown());
            }
        } else {
            focusEditText(!isKeyboardShown());
        }
        if (TextUtils.equals(this.type, "deal")) {
            AnalyticsEvent event = new AnalyticsEvent();
            event.app = "dm";
            event.category = "deal";
            AnalyticsTracker.Companion.trackPageView("CommentComposeView", event);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        this.emotionLayout.release();
        if (tooltip.isShowing()) {
            tooltip.dismiss();
        }
        if (deleteTimer != null) {
            deleteTimer.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Restores the draft text with the cursor at the end, along with its mention list. A null
     * draft clears the text.
     */
    public void setEditText(CommentDraft commentDraft) {
        if (commentDraft != null) {
            editText.setText(commentDraft.mRelpy);
            if (editText.getText() != null) {
                editText.setSelection(editText.getText().length());
            }
            this.editText.setMatchUserList(commentDraft.mAtUsers);
        } else {
            editText.setText(null);
        }
    }

    private void setupEditText() {
        editText = findViewById(R.id.edt_input);
        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Only onTextChanged reaches the host's watcher. The before and after callbacks are
            // not forwarded.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (externalWatcher != null) {
                    externalWatcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button stays enabled for empty text while images are attached, the
                // counterpart of the adapter observer in init.
                if (s.length() > 0) {
                    sendButton.setEnabled(true);
                } else {
                    sendButton.setEnabled(imageAdapter.getImages() != null && imageAdapter.getImages().size() > 0);
                }
            }
        });
        editText.setOnEditorActionListener(this::onEditorAction);
        editText.setContentChangeListener(new UgcEditText.ContentChangeListener() {

            @Override
            public void onCharInput(char add) {
                // While mentions are allowed, any typed character opens login (request 10006) when
                // logged out. When logged in, '@' opens the mention search (request 10005) unless
                // five mentions exist.
                if (atUserAllowed) {
                    if (!loggedIn) {
                        startLoginForResult(true);
                        return;
                    }
                    if (add == '@') {
                        if (editText.getMatchAtUserCount() >= 5) {
                            return;
                        }
                        startAtUserSearch(true);
                    }
                }
            }

            @Override
            public void onMentionCountChanged(int matchAtUserCount) {
                // Re-enables the mention button when mentions fall below five and disables it at
                // five.
                atUserView.setEnabled(editText.getMatchAtUserCount() < 5);
            }

            @Override
            public void onMentionTextChanged(CharSequence userName) {
            }
        });

        this.atUserView = findViewById(R.id.at_user);
        // The IME shows a Send action, which onEditorAction handles, on a multi-line text input.
        editText.setImeActionLabel("发送", EditorInfo.IME_ACTION_SEND);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    }

    public void setFragment(BaseCommentFragment commentFragment) {
        // Besides storing the fragment, it loads the quick comments and the error-report reasons
        // for "deal" resources. That check reads the fragment just stored.
        this.fragment = commentFragment;
        if (isDealType()) {
            requestQuickComments();
            requestReportErrors();
        }
    }

    public void setImageList(ArrayList<String> images) {
        // Adopts the caller's list instance. Null becomes a new empty list. refreshImages is
        // needed afterwards.
        this.imagePaths = images;
        if (imagePaths == null) {
            imagePaths = new ArrayList<>();
        }
    }

    public void setType(String type) {
        this.type = type;
        if (AdCacheManager.COMMENT_TYPE.equals(type)) {
            awardText.setText("晒图");
        }
        // The mention button and the quick-comment flag both follow AppConfig.featureEnabled.
        setAtUserVisible(AppConfig.featureEnabled);
        setQuickEnabled(AppConfig.featureEnabled);
    }

    private void requestQuickComments() {
        // The tag check ensures the callback belongs to this request. The quick button is visible
        // only after a successful response with data. onSuccess moves to the UI thread through the
        // host activity.
        requestManager.loadQuiz("Request_Code_Quick_Comments", new ResponseCallback() {
            @Override
            public void onSuccessOnMainThread(Object data, Object tag) {
                LogUtils.debug("deal details: get quick comment data is success. data = " + data.toString());

                if ("Request_Code_Quick_Comments".equals(tag) && data instanceof QuickCommentResponse) {
                    QuickCommentResponse response = (QuickCommentResponse) data;
                    if (response.isSuccess() && response.getData() != null) {
                        quickAdapter.setNewData(response.getData());
                        quickCommentButton.setVisibility(View.VISIBLE);
                    } else {
                        quickCommentButton.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onSuccess(Object data, final Object tag) {
                ((Activity) context).runOnUiThread(() -> onSuccessOnMainThread(data, tag));
            }

            @Override
            public void onStart(Object data) {
            }

            @Override
            public void onFailure(Object data, final Object tag) {
                quickCommentButton.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void requestReportErrors() {
        // Same flow as the quick comments, for the list of error-report reasons. The report label
        // is shown only when data arrives.
        requestManager.loadIssues("Request_Code_Report_Error", new ResponseCallback() {
            @Override
            public void onSuccessOnMainThread(Object data, Object tag) {
                LogUtils.debug("deal details: get quick comment data is success. data = " + data.toString());

                if ("Request_Code_Report_Error".equals(tag) && data instanceof CommentReportErrorResponse) {
                    CommentReportErrorResponse response = (CommentReportErrorResponse) data;
                    if (response.isSuccess() && response.getData() != null) {
                        reportAdapter.setNewData(response.getData());
                        reportErrorText.setVisibility(View.VISIBLE);
                    } else {
                        reportErrorText.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onSuccess(Object data, final Object tag) {
                ((Activity) context).runOnUiThread(() -> onSuccessOnMainThread(data, tag));
            }

            @Override
            public void onStart(Object data) {
            }

            @Override
            public void onFailure(Object data, final Object tag) {
                reportErrorText.setVisibility(View.INVISIBLE);
            }
        });
    }

    private boolean isDealType() {
        return "deal".equals(fragment.getResType());
    }

    /**
     * Matches the stored selection by id, so the check survives a data reload for the same reply
     * target. Every other row is unchecked.
     */
    private void refreshReportErrorSelection() {
        List<CommentReportErrorInfoBean> data = reportAdapter.getData();
        String currentFragmentId = fragment.getReplyTargetId();
        CommentReportErrorInfoBean selected = reportErrorSelections.get(currentFragmentId);
        for (CommentReportErrorInfoBean item : data) {
            if (selected != null && item.getId() == selected.getId()) {
                item.setChecked(true);
            } else {
                item.setChecked(false);
            }
        }
        reportAdapter.setNewData(data);
        reportAdapter.notifyDataSetChanged();
    }

    private void onSendClick(View v) {
        sendWithImages(imagePaths, v);
    }

    public void setQuickEnabled(boolean quickEnabled) {
        this.quickEnabled = quickEnabled;
    }

    public void showLotteryTip() {
        awardImage.setVisibility(View.VISIBLE);
    }

    public List<UserItem> getAtUsers() {
        return editText.getMatchUserList();
    }

    public Fragment getFragment() {
        return fragment;
    }

    public ArrayList<String> getImageList() {
        return this.imagePaths;
    }

    public void showSoftKeyboard() {
        ImageUploadHelper.showSoftInput(this.context, this.editText);
    }

    public void setKeepFocus(boolean keepFocus) {
        this.keepFocus = keepFocus;
    }

    public boolean isBought() {
        // A hidden bought box counts as not bought even if it was checked earlier. isTranspond
        // applies the same rule to the forward box.
        return boughtCheckBox.getVisibility() == View.VISIBLE && boughtCheckBox.isChecked();
    }

    public void refreshLoginState() {
        loggedIn = UserSession.isLoggedIn();
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    public boolean isTranspond() {
        return forwardCheckBox.getVisibility() == View.VISIBLE && forwardCheckBox.isChecked();
    }

    public void setFilters(InputFilter[] filters) {
        // A null array leaves the edit text's existing filters in place.
        if (filters == null) {
            return;
        }
        editText.setFilters(filters);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener editorActionListener) {
        this.editorActionListener = editorActionListener;
    }

    public void setViewOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void addUserToMatchList(UserProfile user) {
        // Skips null users and users whose name already matches a mention entry. Otherwise it adds
        // a reply-marked user item to the list returned by getMatchDataList.
        if (user == null) {
            return;
        }
        List<SearchItem> matchList = editText.getMatchDataList();
        for (SearchItem item : matchList) {
            if (item instanceof UserItem && TextUtils.equals(item.getName(), user.getName())) {
                return;
            }
        }
        UserItem item = UserItem.fromUser(user);
        item.setReply(true);
        matchList.add(item);
    }

    /**
     * Used by onActivityResult to remove the typed '@' before a mention from the search is
     * inserted.
     */
    private void deleteCharacterOnce() {
        editText.dispatchKeyEvent(new KeyEvent(0, 67));
    }
}
