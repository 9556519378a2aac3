/*
 * Reads the signed-in user's drafts from the local draft table each time the page resumes, keeps
 * only rows of data type "post" in an in-memory list, and shows them through an inner RecyclerView
 * adapter that reads that same list. A tap hands the draft entity to PribeNexPostActivity under
 * the extra "pribenex". A long press deletes the row by id and reloads the whole list, which keeps
 * the list, the adapter and the empty view in step. The empty view is shown exactly when the
 * filtered list is empty.
 */
package com.draleren.expressnews.pribenex.compose.draft;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.draleren.expressnews.dataengine.db.AppDatabase;
import com.draleren.expressnews.pribenex.compose.post.PribeNexPostActivity;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.mb.library.ui.widget.TopTitleView;

import account.UserSession;
import de.com.belvonor.android.R;
import entity.DraftEntity;
import toast.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The signed-in user's post drafts kept on this device: saved ones (state 0), auto-saved ones
 * (6) and ones whose sending failed (2 and 5). A tap reopens the draft in the composer; a long
 * press deletes it. Drafts being sent (1 and 3) are not listed.
 */
public class PribeNexDraftListActivity extends SlideBackAppCompatActivity {

    /**
     * States passed to queryByStates; 1 and 3 are left out, so a draft that ArticlePostSendService
     * is sending never shows here.
     */
    private static final int[] LISTED_STATES = {0, 2, 5, 6};

    /**
     * Shared by loadDrafts and the adapter, which indexes straight into it, so every change to it
     * must be followed by notifyDataSetChanged.
     */
    private final List<DraftEntity> drafts = new ArrayList<>();
    /**
     * Formats each draft's createTime, which new Date reads as epoch milliseconds, in the device's
     * default locale.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    private DraftAdapter adapter;
    private View emptyView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draft_list);
        TopTitleView titleBar = findViewById(R.id.draft_list_title_bar);
        titleBar.setCenterText(R.string.draft_list_title);
        emptyView = findViewById(R.id.draft_list_empty);
        RecyclerView recyclerView = findViewById(R.id.draft_list_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DraftAdapter();
        recyclerView.setAdapter(adapter);
    }

    /** Drafts are read again each time the page shows, so a draft sent or saved meanwhile is current. */
    @Override
    protected void onResume() {
        super.onResume();
        loadDrafts();
    }

    private void loadDrafts() {
        drafts.clear();
        // A null result leaves the list empty, so the empty view is shown.
        List<DraftEntity> saved = AppDatabase.getInstance(this).draftDao().queryByStates(UserSession.getUserId(), LISTED_STATES);
        if (saved != null) {
            for (DraftEntity draft : saved) {
                // Rows of other data types, such as guide drafts, share this table and are dropped
                // here.
                if ("post".equals(draft.getDataType())) {
                    drafts.add(draft);
                }
            }
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(drafts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void openDraft(DraftEntity draft) {
        Intent intent = new Intent(this, PribeNexPostActivity.class);
        intent.putExtra("pribenex", draft);
        startActivity(intent);
    }

    private boolean deleteDraft(DraftEntity draft) {
        AppDatabase.getInstance(this).draftDao().deleteById(draft.getId());
        ToastUtil.show(getString(R.string.draft_list_deleted));
        // The list is rebuilt from the table rather than one row being removed, so adapter
        // positions always match the stored drafts.
        loadDrafts();
        // Returning true consumes the long press, so no click, and no opening of the draft,
        // follows it.
        return true;
    }

    private class DraftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return drafts.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_draft, parent, false);
            // An anonymous holder is enough, because each bind looks up its views by id.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            DraftEntity draft = drafts.get(position);
            ImageView image = holder.itemView.findViewById(R.id.draft_image);
            TextView time = holder.itemView.findViewById(R.id.draft_time);
            TextView state = holder.itemView.findViewById(R.id.draft_state);
            if (TextUtils.isEmpty(draft.getImage())) {
                image.setImageDrawable(null);
            } else {
                Glide.with(image).load(draft.getImage()).into(image);
            }
            time.setText(timeFormat.format(new Date(draft.getCreateTime())));
            // States 2 and 5 both get the failed label; states 0 and 6 show no label.
            boolean failed = draft.getState() == 2 || draft.getState() == 5;
            state.setVisibility(failed ? View.VISIBLE : View.GONE);
            state.setText(R.string.draft_list_failed);
            // Both listeners are set again on every bind and capture this bind's draft, so a
            // recycled row never acts on the draft it showed before.
            holder.itemView.setOnClickListener(v -> openDraft(draft));
            holder.itemView.setOnLongClickListener(v -> deleteDraft(draft));
        }
    }
}
