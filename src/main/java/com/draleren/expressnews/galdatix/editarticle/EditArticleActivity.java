/*
 * Edits an article held in one GuideArticleObject, shown as a title view plus a list of blocks
 * read straight from the article's contents list. Each edit goes out to EditArticleTextActivity:
 * openTextEditor records which block is being changed in editingIndex, and onActivityResult hands
 * the returned text to applyEdit, then redraws through showArticle. The adapter holds no copy of
 * the contents, so every change to the list or to the article field must be followed by
 * showArticle. Two flags steer the exits: changed decides whether leaving saves a draft, and
 * sending stops a second submit and skips the draft while one is running.
 */
package com.draleren.expressnews.galdatix.editarticle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GuideArticleObject;
import com.draleren.expressnews.dataengine.ugc.ArticleRepository;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;

import java.io.Serializable;

import de.com.belvonor.android.R;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import tag.TagItem;
import toast.ToastUtil;

/**
 * The article (guide) editor: a title and content blocks (text 0, subtitle 1, quote 2), each
 * written in EditArticleTextActivity (title as type 3). A new article may carry its topic
 * ("pribeNexTag"); an article of the user's ("articleId" with "myArticleEdit") is loaded for
 * editing, with the reason it was sent back ("reject_reason") shown above it. Publishing submits
 * the article; leaving with unsent work saves it as a draft on the server.
 */
public class EditArticleActivity extends SlideBackAppCompatActivity {

    /**
     * These codes travel in the "contentType" extra and are stored in each block; TYPE_TITLE is
     * only ever written to the title, never kept as a block.
     */
    static final int TYPE_TEXT = 0;
    static final int TYPE_SUBTITLE = 1;
    static final int TYPE_QUOTE = 2;
    static final int TYPE_TITLE = 3;
    private static final int REQUEST_EDIT_TEXT = 1;

    /**
     * Holds every server call started here; onDestroy clears it, so a late answer never reaches a
     * closed screen.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final BlockAdapter adapter = new BlockAdapter();
    /**
     * Replaced as a whole when an existing article loads; the adapter reads through this field, so
     * the new contents appear after showArticle.
     */
    private GuideArticleObject article = new GuideArticleObject();
    private ArticleRepository repository;
    private TextView titleText;
    /** The block being edited in EditArticleTextActivity; -1 for a new one or the title. */
    private int editingIndex = -1;
    /**
     * Set after any accepted edit, even one that changed nothing, such as an empty new block that
     * applyEdit drops.
     */
    private boolean changed;
    /**
     * True from the submit call until its answer or error, in either case reset so publishing can
     * be retried.
     */
    private boolean sending;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_article);
        repository = new ArticleRepository(this);
        titleText = findViewById(R.id.edit_article_title);
        // The title is opened with index -1 like a new block, but openTextEditor still sends isAdd
        // false for it because of its type.
        titleText.setOnClickListener(v -> openTextEditor(TYPE_TITLE, -1, article.getTitle()));
        RecyclerView blocks = findViewById(R.id.edit_article_blocks);
        blocks.setLayoutManager(new LinearLayoutManager(this));
        blocks.setAdapter(adapter);
        findViewById(R.id.edit_article_add_text).setOnClickListener(v -> openTextEditor(TYPE_TEXT, -1, null));
        findViewById(R.id.edit_article_add_subtitle).setOnClickListener(v -> openTextEditor(TYPE_SUBTITLE, -1, null));
        findViewById(R.id.edit_article_add_quote).setOnClickListener(v -> openTextEditor(TYPE_QUOTE, -1, null));
        findViewById(R.id.edit_article_back).setOnClickListener(v -> leave());
        findViewById(R.id.edit_article_publish).setOnClickListener(v -> publish());

        Intent intent = getIntent();
        TextView topicText = findViewById(R.id.edit_article_topic);
        Serializable tag = intent.getSerializableExtra("pribeNexTag");
        // The instanceof test also fails for a missing extra, so the topic view stays hidden when
        // no tag was given.
        if (tag instanceof TagItem && !TextUtils.isEmpty(((TagItem) tag).getTitle())) {
            topicText.setVisibility(View.VISIBLE);
            topicText.setText("#" + ((TagItem) tag).getTitle());
        }
        TextView rejectText = findViewById(R.id.edit_article_reject);
        String rejectReason = intent.getStringExtra("reject_reason");
        if (!TextUtils.isEmpty(rejectReason)) {
            rejectText.setVisibility(View.VISIBLE);
            rejectText.setText(rejectReason);
        }
        String articleId = intent.getStringExtra("articleId");
        // Loading needs both the edit flag and a non-empty id; otherwise the screen starts from an
        // empty article.
        if (intent.getBooleanExtra("myArticleEdit", false) && !TextUtils.isEmpty(articleId)) {
            disposables.add(repository.getArticleEditor(articleId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onArticleLoaded, error -> ToastUtil.show(getString(R.string.edit_article_load_failed))));
        }
        // Shows the current article at once; a loaded article replaces it later through
        // onArticleLoaded.
        showArticle();
    }

    private void onArticleLoaded(ApiResponse2<GuideArticleObject> response) {
        // On any failed or empty answer the article already on screen is kept.
        if (response != null && response.isSuccess() && response.getData() != null) {
            article = response.getData();
            showArticle();
        } else {
            ToastUtil.show(getString(R.string.edit_article_load_failed));
        }
    }

    private void showArticle() {
        titleText.setText(article.getTitle());
        adapter.notifyDataSetChanged();
    }

    private void openTextEditor(int type, int index, String text) {
        editingIndex = index;
        Intent intent = new Intent(this, EditArticleTextActivity.class);
        // Examples: adding a text block gives index -1, type 0, so isAdd is true; editing block 2
        // gives false; the title gives false.
        intent.putExtra("isAdd", index < 0 && type != TYPE_TITLE);
        intent.putExtra("contentType", type);
        intent.putExtra("contentIndex", index);
        intent.putExtra("contentText", text);
        startActivityForResult(intent, REQUEST_EDIT_TEXT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor leaves editingIndex as it was; the next openTextEditor overwrites it
        // before it is used.
        if (requestCode != REQUEST_EDIT_TEXT || resultCode != RESULT_OK || data == null) {
            return;
        }
        // The index comes from editingIndex, not from the returned intent; a missing type is taken
        // as text and a missing isAdd as an add.
        applyEdit(article, data.getIntExtra("contentType", TYPE_TEXT), data.getBooleanExtra("isAdd", true),
                editingIndex, data.getStringExtra("contentText"));
        changed = true;
        editingIndex = -1;
        showArticle();
    }

    /**
     * Puts an edited text into the article: the title, a new block at the end, or the block at
     * index (an emptied block is removed; an empty new block is not added).
     */
    static void applyEdit(GuideArticleObject article, int type, boolean isAdd, int index, String text) {
        // Text is trimmed and null becomes empty, so a block of only spaces counts as empty.
        String value = text == null ? "" : text.trim();
        if (type == TYPE_TITLE) {
            article.setTitle(value);
        } else if (isAdd || index < 0 || index >= article.getContents().size()) {
            if (!value.isEmpty()) {
                article.getContents().add(new GuideArticleObject.Content(type, value));
            }
        } else if (value.isEmpty()) {
            // Removing shifts every later block down by one; the adapter reads positions again on
            // the full refresh.
            article.getContents().remove(index);
        } else {
            // An edit keeps the block's stored type; the type argument only matters for the title
            // and for new blocks.
            article.getContents().get(index).setText(value);
        }
    }

    private void publish() {
        if (sending) {
            return;
        }
        // The title and at least one block are required before anything is sent.
        if (TextUtils.isEmpty(article.getTitle())) {
            ToastUtil.show(getString(R.string.edit_article_need_title));
            return;
        }
        if (article.getContents().isEmpty()) {
            ToastUtil.show(getString(R.string.edit_article_need_content));
            return;
        }
        sending = true;
        // The time is set on the article before the call, so it stays set even when the submit
        // fails.
        article.setPublishedTime(System.currentTimeMillis());
        disposables.add(repository.submitArticle(article)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    sending = false;
                    if (response != null && response.isSuccess()) {
                        ToastUtil.show(getString(R.string.edit_article_published));
                        // The screen closes only after a successful submit; on failure the user
                        // stays to retry.
                        finish();
                    } else {
                        ToastUtil.show(getString(R.string.edit_article_publish_failed));
                    }
                }, error -> {
                    sending = false;
                    ToastUtil.show(getString(R.string.edit_article_publish_failed));
                }));
    }

    /** Unsent changes are kept as a server draft before the editor closes. */
    private void leave() {
        // With nothing changed, or a submit already running, the screen closes without saving a
        // draft.
        if (!changed || sending) {
            finish();
            return;
        }
        disposables.add(repository.saveArticle(article)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    ToastUtil.show(getString(response != null && response.isSuccess()
                            ? R.string.edit_article_draft_saved : R.string.edit_article_draft_failed));
                    // The screen closes whether or not the draft was saved; only the message
                    // differs.
                    finish();
                }, error -> {
                    ToastUtil.show(getString(R.string.edit_article_draft_failed));
                    finish();
                }));
    }

    @Override
    public void onBackPressed() {
        // Back goes through leave, so back and the back button both save unsent work.
        leave();
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    private class BlockAdapter extends RecyclerView.Adapter<BlockHolder> {
        @Override
        public int getItemCount() {
            return article.getContents().size();
        }

        @NonNull
        @Override
        public BlockHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new BlockHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_article_block, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull BlockHolder holder, int position) {
            GuideArticleObject.Content block = article.getContents().get(position);
            holder.text.setText(block.getText());
            // Subtitles are drawn at 17 and bold, quotes at 15 and italic, text at 15 and normal.
            holder.text.setTextSize(block.getType() == TYPE_SUBTITLE ? 17 : 15);
            holder.text.setTypeface(null, block.getType() == TYPE_SUBTITLE ? android.graphics.Typeface.BOLD
                    : block.getType() == TYPE_QUOTE ? android.graphics.Typeface.ITALIC : android.graphics.Typeface.NORMAL);
            holder.itemView.setOnClickListener(v -> {
                // The position is read at click time, as rows may have moved since binding; a
                // removed row gives a negative value and the tap is ignored.
                int index = holder.getBindingAdapterPosition();
                if (index >= 0) {
                    openTextEditor(block.getType(), index, block.getText());
                }
            });
        }
    }

    static class BlockHolder extends RecyclerView.ViewHolder {
        final TextView text;

        BlockHolder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.edit_article_block_text);
        }
    }
}
