/*
 * Runs a one-field editor for a single piece of an article, chosen by the contentType extra: body
 * text, paragraph subtitle, quote, article title, or type 4, which reuses the title field with a
 * 20-character limit. onCreate reads the extras and installs a crash handler. initView then shows
 * the matching field, preloads existing text in edit mode, and attaches one shared TextWatcher
 * that drives the remaining-character counter. Done, the back button, the back key and slide-back
 * all return RESULT_OK with the field's text, while a local "finish_edit_article" broadcast closes
 * the screen without setting a result. On a crash, the current text is saved into a temporary
 * draft before the process is killed.
 */
package com.draleren.expressnews.galdatix.editarticle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GuideArticleObject;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mb.library.app.App;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.draleren.expressnews.dataengine.db.AppDatabase;

import de.com.belvonor.android.R;

import java.lang.ref.SoftReference;

import app.util.ActionDialogUtil;
import app.util.KeyboardUtil;
import app.util.ScreenUtil;
import app.util.WindowUtils;

import history.DraftDao;

import entity.DraftEntity;

import account.UserSession;

import app.util.DensityUtil;

/**
 * onSlideBack and initView are overridden here as hooks of SlideBackAppCompatActivity.
 */
public class EditArticleTextActivity extends SlideBackAppCompatActivity {
    private static final String TAG = EditArticleTextActivity.class.getSimpleName();
    /**
     * Registered in onCreate and unregistered in onDestroy through LocalBroadcastManager.
     */
    private FinishBroadcastReceiver finishReceiver;
    /**
     * In the text, subtitle and quote modes, false switches the setup method into edit mode, which
     * preloads contentText. The value is echoed unchanged in the result.
     */
    private boolean isAdd = true;
    /**
     * Defaults to TYPE_SUBTITLE when the extra is missing. It selects the visible field, its hint,
     * and the field that getContentText reads.
     */
    private int contentType = EditArticleActivity.TYPE_SUBTITLE;// 传进来的类型
    /**
     * Only passed to ActionDialogUtil.updateArticleContent by the crash handler. Defaults to 1.
     */
    private int contentIndex;// 传进来的内容索引
    /**
     * Replaced in onCreate by the contentText extra, which is null if the caller did not send it.
     */
    private String contentText = "";
    private TextView titleView;  // 顶部title
    private View subtitleLayout;
    private View quoteLayout;
    private View subContentView;
    private EditText subContentEdit;
    private EditText subtitleEdit;
    private EditText quoteEdit;
    private RelativeLayout titleLayout;
    private EditText titleEdit;
    private TextView titleNumView;
    /**
     * Limit for the title field: 40, or 20 in type-4 mode. It is read after the setup step, so the
     * LengthFilter and the counter use the mode's value.
     */
    private int maxLength = 40;
    /**
     * Characters left, shown by refreshCountText. It is clamped at zero, so it is never negative.
     */
    private int remainingCount = maxLength;
    /**
     * Shared by the layout listener and the TextWatcher. It is set true on a keyboard gap or on
     * the first edit, and false when the gap is zero.
     */
    private boolean keyboardShown = false;
    /**
     * Cleared by the first touch. Until then focusAndShowKeyboard waits longer before asking for
     * the keyboard.
     */
    private boolean noTouchYet = true;

    /**
     * The handler installed before CrashSaveHandler, put back when the activity finishes or is
     * destroyed.
     */
    private Thread.UncaughtExceptionHandler defaultExceptionHandler;

    @Override
    protected void initView() {
        findViewById(R.id.main_linearlayout).setOnClickListener(v -> onRootClick(v));
        findViewById(R.id.edit_article_text_back).setOnClickListener(v -> onBackClick(v));
        titleView = (TextView) findViewById(R.id.edit_article_text_title);
        findViewById(R.id.edit_article_text_done).setOnClickListener(v -> onDoneClick(v));

        subtitleLayout = findViewById(R.id.edit_subtitle_layout);
        quoteLayout = findViewById(R.id.edit_quote_layout);
        subContentView = findViewById(R.id.article_subContent_view);
        subContentEdit = (EditText) findViewById(R.id.article_subContent);
        subtitleEdit = (EditText) findViewById(R.id.article_subtitle);
        quoteEdit = (EditText) findViewById(R.id.article_quote);

        titleLayout = (RelativeLayout) findViewById(R.id.edit_title_layout);
        titleEdit = (EditText) findViewById(R.id.article_title);
        titleEdit.setOnClickListener(v -> onTitleClick(v));
        titleNumView = (TextView) findViewById(R.id.article_title_num);

        // TYPE_TITLE and type 4 set the field visibilities inside their own setup methods. The
        // other three modes set them here.
        switch (contentType) {
            case EditArticleActivity.TYPE_TEXT:
                setupContentMode();
                subContentView.setVisibility(View.VISIBLE);
                subtitleLayout.setVisibility(View.GONE);
                quoteLayout.setVisibility(View.GONE);
                titleLayout.setVisibility(View.GONE);
                focusAndShowKeyboard(subContentEdit);
                break;

            case EditArticleActivity.TYPE_SUBTITLE:
                setupSubtitleMode();
                subContentView.setVisibility(View.GONE);
                subtitleLayout.setVisibility(View.VISIBLE);
                quoteLayout.setVisibility(View.GONE);
                titleLayout.setVisibility(View.GONE);
                focusAndShowKeyboard(subtitleEdit);
                break;

            case EditArticleActivity.TYPE_QUOTE:
                setupQuoteMode();
                subContentView.setVisibility(View.GONE);
                subtitleLayout.setVisibility(View.GONE);
                quoteLayout.setVisibility(View.VISIBLE);
                titleLayout.setVisibility(View.GONE);
                focusAndShowKeyboard(quoteEdit);
                break;

            case EditArticleActivity.TYPE_TITLE:
                setupArticleTitleMode();
                focusAndShowKeyboard(titleEdit);
                break;

            case 4:
                setupPhotoNoteMode();
                focusAndShowKeyboard(titleEdit);
                break;
        }

        // Draws the counter from remainingCount as the setup method left it. Example: editing a
        // 12-character title gives 40 - 12 = 28.
        refreshCountText();
        // Built after the switch so it uses the mode's maxLength: 40 for titles, 20 for type 4.
        // Only the title field gets this filter.
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
        titleEdit.setFilters(filters);
        // The watchers are added after the setup methods call setText, so preloading text neither
        // fires beforeTextChanged nor recounts.
        subContentEdit.addTextChangedListener(textWatcher);
        subtitleEdit.addTextChangedListener(textWatcher);
        quoteEdit.addTextChangedListener(textWatcher);
        titleEdit.addTextChangedListener(textWatcher);
        adjustLayoutForKeyboard();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch counts, even one consumed by a child view, so later keyboard requests use the
        // shorter delay.
        noTouchYet = false;
        return super.dispatchTouchEvent(ev);
    }

    private void focusCurrentInput() {
        // Starts at subContentEdit so that an unknown type still focuses a field.
        EditText targetEdit = subContentEdit;
        switch (contentType) {
            case EditArticleActivity.TYPE_TEXT:
                targetEdit = subContentEdit;
                break;

            case EditArticleActivity.TYPE_SUBTITLE:
                targetEdit = subtitleEdit;
                break;

            case EditArticleActivity.TYPE_QUOTE:
                targetEdit = quoteEdit;
                break;

            case EditArticleActivity.TYPE_TITLE:
            case 4:
                targetEdit = titleEdit;
                break;
        }

        focusAndShowKeyboard(targetEdit);
    }

    /**
     * Runs on every global layout pass of the root, sizing the title layout to the space above the
     * keyboard.
     */
    private void adjustLayoutForKeyboard() {
        final LinearLayout layout = (LinearLayout) findViewById(R.id.main_linearlayout);
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Status bar height, read lazily on the first layout pass and cached. -1 means it has
            // not been read yet.
            private int p = -1;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                LinearLayout.LayoutParams layoutParams;
                if (p < 0) {
                    p = DensityUtil.getStatusBarHeight(EditArticleTextActivity.this);
                }

                // The gap between the screen height and the bottom of the visible frame is taken
                // as the keyboard height. Example: screenHeight 2000 and r.bottom 1200 give 800.
                int keyboardHeight = App.screenHeight - r.bottom;
                if (keyboardHeight > 0) {
                    keyboardShown = true;
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    // Fits the title layout above the keyboard, less 43 dp and the status bar.
                    // Example at density 3.0 with a 75 px status bar: 2000 - 800 - 129 - 75 = 996
                    // px.
                    layoutParams.height = (int) ((App.screenHeight - keyboardHeight) - 43 * App.density - p);
                    // Set only when the height changes: setting it lays out again, which calls this again.
                    if (titleLayout.getLayoutParams().height != layoutParams.height) titleLayout.setLayoutParams(layoutParams);
                } else if (keyboardHeight == 0) {
                    // A zero gap restores full height. A negative gap matches neither branch and
                    // changes nothing.
                    keyboardShown = false;
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    if (titleLayout.getLayoutParams().height != layoutParams.height) titleLayout.setLayoutParams(layoutParams);
                }
            }
        });
    }


    private void showKeyboard(View et) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.showSoftInput(et, 0);
    }

    private void focusAndShowKeyboard(View v) {
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        // Before any touch, as at startup, the delay is config_mediumAnimTime + 50 ms. After a
        // touch it is a fixed 200 ms. The focus request above runs first, so the view already has
        // focus when the keyboard is asked for.
        v.postDelayed(() -> showKeyboard(v), noTouchYet ? getResources().getInteger(android.R.integer.config_mediumAnimTime) + 50 : 200);
    }

    /**
     * One watcher serves all four fields, so the counter reflects whichever field changed last.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Only the first change while keyboardShown is false sends a notification. The flag
            // then stays true until the layout listener sees a zero gap.
            if (!keyboardShown) {
                keyboardShown = true;
                // Any positive argument makes notifyEditingState report editing as true.
                notifyEditingState(1);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateRemainingCount(s);
        }
    };

    private void updateRemainingCount(Editable s) {
        // Counts UTF-16 chars. With maxLength 40, 45 chars gives 0 and 12 chars gives 28. Only the
        // title field is length-filtered, so the other fields can exceed the limit and show 0.
        int length = s.toString().length();
        if (length <= maxLength) {
            remainingCount = maxLength - length;
        } else {
            remainingCount = 0;
        }

        refreshCountText();
        // This runs on every text change of any of the four fields, not only the subtitle.
        subtitleEdit.setMinLines(1);
    }


    private void refreshCountText() {
        // The span covers the digits after the three-character prefix. For counts of 10 or more it
        // covers two digits (28 colours chars 3 to 5); below 10 it covers one (7 colours 3 to 4).
        // remainingCount never exceeds maxLength, at most 40, so three digits do not occur.
        int end = remainingCount >= 10 ? 5 : 4;
        String s = "可输入" + remainingCount + "字";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(s);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dm_main)), 3, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleNumView.setText(spannableStringBuilder);
    }


    private void setupQuoteMode() {
        String hint = "添加引用文字和出处";
        quoteEdit.setHint(hint);
        // In add mode the field starts empty. In edit mode contentText is loaded.
        if (isAdd) {
            titleView.setText("添加引用");
        } else {
            titleView.setText("编辑引用");
            quoteEdit.setText(contentText);
            Editable etext = quoteEdit.getText();
            // Puts the cursor at the end, so typing continues after the loaded text.
            Selection.setSelection(etext, etext.length());
        }
    }

    private void setupSubtitleMode() {
        String hint = "添加段落标题，可以让你的文章调理排版更清晰";
        subtitleEdit.setHint(hint);
        if (isAdd) {
            titleView.setText("添加标题");
        } else {
            titleView.setText("编辑标题");
            subtitleEdit.setText(contentText);
            Editable etext = subtitleEdit.getText();
            Selection.setSelection(etext, etext.length());
        }
    }

    private void setupContentMode() {
        String hint = "写点什么吧，分享你的购物经验、美容时尚干货或者各种衣食住行攻略吧。";
        subContentEdit.setHint(hint);
        if (isAdd) {
            titleView.setText("添加文字");
        } else {
            titleView.setText("编辑文字");
            subContentEdit.setText(contentText);
            Editable etext = subContentEdit.getText();
            Selection.setSelection(etext, etext.length());
        }
    }

    private void setupArticleTitleMode() {
        // Both are set to 40 before initView builds the counter and the filter.
        remainingCount = 40;
        maxLength = 40;
        String text = contentText;
        String hint = "为你的文章取个好题目吧！";
        titleEdit.setHint(hint);
        // An empty or null contentText means adding a new title, whatever isAdd says.
        if (TextUtils.isEmpty(text)) {
            titleView.setText("添加文章标题");
        } else {
            titleView.setText("编辑文章标题");
            // setText runs before the LengthFilter is installed, so a longer preloaded title is
            // kept in full and the counter shows 0.
            if (text.length() <= maxLength) {
                remainingCount = maxLength - text.length();
            } else {
                remainingCount = 0;
            }

            titleEdit.setText(text);
            Editable etext = titleEdit.getText();
            Selection.setSelection(etext, etext.length());
        }
        titleLayout.setVisibility(View.VISIBLE);
        subContentView.setVisibility(View.GONE);
        subtitleLayout.setVisibility(View.GONE);
        quoteLayout.setVisibility(View.GONE);
    }

    private void setupPhotoNoteMode() {
        // Type 4 reuses the title field and counter with a 20-character limit.
        remainingCount = 20;
        maxLength = 20;
        String text = contentText;
        String hint = "为你的照片添加注释说明";
        titleEdit.setHint(hint);
        if (TextUtils.isEmpty(text)) {
            titleView.setText("图片添加注释");
        } else {
            titleView.setText("图片编辑注释");
            titleEdit.setText(text);
            Editable etext = titleEdit.getText();
            // Example: a 25-character note shows 0 left; a 6-character note shows 14.
            if (text.length() <= maxLength) {
                remainingCount = maxLength - text.length();
            } else {
                remainingCount = 0;
            }

            Selection.setSelection(etext, etext.length());
        }
        titleLayout.setVisibility(View.VISIBLE);
        subContentView.setVisibility(View.GONE);
        subtitleLayout.setVisibility(View.GONE);
        quoteLayout.setVisibility(View.GONE);
    }

    @Override
    public void onSlideBack() {
        // Slide-back behaves like Done: it returns RESULT_OK with the current text.
        closeEditor();
    }

    @Override
    public void finish() {
        // The previous crash handler is put back on the first finish only. The field is then
        // nulled, so onDestroy does not set it a second time.
        if (!isFinishing()) {
            Thread.setDefaultUncaughtExceptionHandler(defaultExceptionHandler);
            defaultExceptionHandler = null;
        }
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_article_text_layout);

        getWindow().getDecorView().setBackgroundColor(Color.WHITE);

        // With a translucent status bar, the title bar grows by the status bar height and is
        // padded down by it, so its content sits below the status bar.
        if (ScreenUtil.supportsTranslucentStatusBar(this)) {
            WindowUtils.setTranslucentStatusBar(this);
            View titleBarLayout = findViewById(R.id.title_bar);
            ViewGroup.LayoutParams layoutParams = titleBarLayout.getLayoutParams();
            layoutParams.height = getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            titleBarLayout.setPadding(0, getStatusBarHeight(), 0, 0);
            setLightStatusBar(true);
        }

        Intent intent = getIntent();
        // These must be read before the views are set up: initView picks the mode from
        // contentType, and the setup methods read isAdd and contentText.
        isAdd = intent.getBooleanExtra("isAdd", true);
        contentType = intent.getIntExtra("contentType", EditArticleActivity.TYPE_SUBTITLE);
        contentIndex = intent.getIntExtra("contentIndex", 1);
        contentText = intent.getStringExtra("contentText");
        setSlideBackMode(0);
        // Keeps the keyboard hidden at launch. focusAndShowKeyboard asks for it after a delay
        // instead.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        finishReceiver = new FinishBroadcastReceiver();
        registerFinishReceiver();
        // 捕获异常
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Replaces the default handler for all threads while this screen is open. The previous one
        // is saved first, so finish or onDestroy can restore it.
        Thread.setDefaultUncaughtExceptionHandler(new CrashSaveHandler(this));
        init(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerFinishReceiver in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        // The field is null once finish has restored the handler, so this skips a second restore.
        if (defaultExceptionHandler != null) {
            Thread.setDefaultUncaughtExceptionHandler(defaultExceptionHandler);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and handled like Done, returning the text with RESULT_OK. super
        // is not called for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeEditor();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void closeEditor() {
        finishWithResult();
    }

    private void onRootClick(View root) {
        // Tapping the background focuses the current mode's field again and requests the keyboard.
        focusCurrentInput();
    }

    private void onBackClick(View back) {
        closeEditor();
    }

    private void onDoneClick(View done) {
        finishWithResult();
    }

    private void onTitleClick(View view) {
        focusAndShowKeyboard(titleEdit);
    }

    private void finishWithResult() {
        Intent data = new Intent();
        // isAdd and contentType are echoed unchanged from the launching intent.
        data.putExtra("isAdd", isAdd);
        data.putExtra("contentText", getContentText());
        data.putExtra("contentType", contentType);
        // The result carries the text of the field that matches contentType, or
        // null if the type is unknown.
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * TYPE_TITLE and type 4 both read titleEdit, since both modes edit that field.
     */
    private String getContentText() {
        String content = null;
        switch (contentType) {
            case EditArticleActivity.TYPE_TEXT:
                content = subContentEdit.getText().toString();
                break;

            case EditArticleActivity.TYPE_SUBTITLE:
                content = subtitleEdit.getText().toString();
                break;

            case EditArticleActivity.TYPE_QUOTE:
                content = quoteEdit.getText().toString();
                break;

            case EditArticleActivity.TYPE_TITLE:
            case 4:
                content = titleEdit.getText().toString();
                break;

            default:
                break;
        }

        return content;
    }

    private void notifyEditingState(int length) {
        // The only call passes 1, so editing is reported as true.
        boolean editing = length > 0;
        KeyboardUtil.notifyKeyboardState(this, editing, false);
    }

    /**
     * Calls finish without setResult, unlike the other exits, so closing by broadcast returns no
     * text.
     */
    class FinishBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("finish_edit_article".equals(action)) {
                finish();
            }
        }

    }

    /**
     * Only the finish_edit_article action reaches the receiver.
     */
    private void registerFinishReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("finish_edit_article");
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, intentFilter);
    }

    private static class CrashSaveHandler implements Thread.UncaughtExceptionHandler {

        /**
         * A soft reference, so the process-wide handler does not keep the activity alive. If it
         * has been cleared, nothing is saved.
         */
        private final SoftReference<EditArticleTextActivity> activityRef;

        public CrashSaveHandler(EditArticleTextActivity activity) {
            this.activityRef = new SoftReference<>(activity);
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            // Recorded before any database work, so the crash is reported even if saving the draft
            // fails.
            FirebaseCrashlytics.getInstance().recordException(e);
            EditArticleTextActivity activity = activityRef.get();
            if (activity != null) {
                DraftDao dao = AppDatabase.getInstance(activity).draftDao();
                // Looks up the current user's temporary draft under the key temp_guide.
                DraftEntity draftEntity = dao.findDraft(UserSession.getUserId(), "temp_guide");
                // With no draft yet, one is created only when the field has text, from a new
                // article object with this edit applied.
                if (draftEntity == null) {
                    String text = activity.getContentText();
                    if (!TextUtils.isEmpty(text)) {
                        draftEntity = new DraftEntity();
                        GuideArticleObject articleObject = new GuideArticleObject();
                        ActionDialogUtil.updateArticleContent(articleObject, text, activity.contentType, activity.isAdd, activity.contentIndex);
                        articleObject.setPublishedTime(System.currentTimeMillis());
                        DraftEntity.fillDraftEntity(draftEntity, articleObject);
                        draftEntity.setState(6);
                        draftEntity.setDataId("temp_guide");
                        draftEntity.setAuthorId(UserSession.getUserId());

                        dao.insert(draftEntity);
                    }
                } else {
                    // With an existing draft, the edit is applied to its stored article object,
                    // even when the text is empty.
                    GuideArticleObject articleObject = (GuideArticleObject) draftEntity.getDataObject();
                    ActionDialogUtil.updateArticleContent(articleObject, activity.getContentText(), activity.contentType, activity.isAdd, activity.contentIndex);
                    draftEntity.setDataObject(articleObject);

                    // The creation time is saved before fillDraftEntity and written back
                    // afterwards, so the draft keeps it whatever fillDraftEntity sets.
                    long time = draftEntity.getCreateTime();
                    DraftEntity.fillDraftEntity(draftEntity, articleObject);
                    draftEntity.setCreateTime(time);
                    dao.update(draftEntity);
                }

            }

            // 结束进程
            android.os.Process.killProcess(android.os.Process.myPid());
            // The previous handler is never called. The process is killed and exited here whether
            // or not a draft was written.
            System.exit(0);
        }
    }
}
