/*
 * Builds one full-width section that stacks a row per comment collection, each row a title over a
 * horizontal RecyclerView of that collection's tabs. getAdapter wraps the container view in a
 * SingleViewSubAdapter and hides it. bindComments then rebuilds the rows and reveals the section
 * once a row is added, and hasItems reports that visibility. bindComments and hasItems use the
 * adapter that getAdapter creates, so getAdapter must be called first.
 */
package app.dealdetail;

import model.CommentCollection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvonor.android.databinding.LayoutCommentMeasureBinding;
import com.belvonor.android.databinding.LayoutDealCommentCollectionBinding;
import com.draleren.expressnews.comment.CommentMeasureAdapter;
import com.draleren.expressnews.local.detail.SingleViewSubAdapter;

import de.com.belvonor.android.R;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import java.util.ArrayList;

public class CommentTabsSection {

    private final Context context;

    private final LayoutDealCommentCollectionBinding binding;

    /**
     * Null until the first getAdapter call.
     */
    private SingleViewSubAdapter subAdapter;

    public CommentTabsSection(Context context) {
        this.context = context;
        binding = LayoutDealCommentCollectionBinding.inflate(LayoutInflater.from(context));
    }

    @SuppressLint("DefaultLocale")
    private View createCommentRow(CommentCollection collection, String source) {
        LayoutCommentMeasureBinding commentBinding = LayoutCommentMeasureBinding.inflate(LayoutInflater.from(context));
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        commentBinding.recyclerView.setLayoutManager(layoutManager);
        commentBinding.recyclerView.addItemDecoration(new SpacingItemDecoration(context));
        CommentMeasureAdapter commentMeasureAdapter = new CommentMeasureAdapter(context);
        commentBinding.recyclerView.setAdapter(commentMeasureAdapter);
        commentBinding.titleText.setText(String.format("%s %d", collection.getName(), collection.getTotalNum()));
        commentMeasureAdapter.setCollectionInfo(collection.getStoreId(), source, collection.getCollectionType(), collection.getStoreName());
        commentMeasureAdapter.setTabs(collection.getTabs());
        return commentBinding.getRoot();
    }

    /**
     * The adapter is created once. Every call hides it, and it shows again only when bindComments
     * adds a row.
     */
    public SingleViewSubAdapter getAdapter() {
        if (subAdapter == null) {
            subAdapter = new SingleViewSubAdapter(context, new LinearLayoutHelper(), 212);
            // Match-parent width and wrap-content height let the section grow with the number of
            // stacked rows.
            binding.getRoot().setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            subAdapter.setContentView(binding.getRoot());
        }
        subAdapter.hideView();
        return subAdapter;
    }

    public void bindComments(ArrayList<CommentCollection> collections, String source) {
        // Old rows are removed first so repeated binds don't stack duplicates.
        binding.getRoot().removeAllViews();
        for (CommentCollection collection : collections) {
            // A collection gets a row only with a positive total and a non-empty tab list; total 5
            // with zero tabs is skipped. This method never hides the section; only getAdapter
            // does.
            if (collection.getTotalNum() > 0 && collection.getTabs() != null && collection.getTabs().size() > 0) {
                binding.getRoot().addView(createCommentRow(collection, source));
                subAdapter.showView();
            }
        }
        subAdapter.notifyDataSetChanged();
    }

    /**
     * True once bindComments has added a row since getAdapter last hid the section.
     */
    public boolean hasItems() {
        return !subAdapter.isViewHidden();
    }

    /**
     * With three items: item 0 gets dip15 left and dip4 right, item 1 dip4 right, item 2 dip15
     * right. With a single item the first-item branch wins, so its right gap is dip4.
     */
    static class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private final Context context;

        public SpacingItemDecoration(Context context) {
            this.context = context;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int index = parent.getChildAdapterPosition(view);
            // The Rect may hold values from an earlier call, so all four sides are zeroed before
            // the branch sets only what it needs.
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            outRect.bottom = 0;

            if (index == 0) {
                outRect.left = context.getResources().getDimensionPixelSize(R.dimen.dip15);
                outRect.right = context.getResources().getDimensionPixelSize(R.dimen.dip4);
            } else if (parent.getAdapter() != null && index == parent.getAdapter().getItemCount() - 1) {
                outRect.right = context.getResources().getDimensionPixelSize(R.dimen.dip15);
            } else {
                outRect.right = context.getResources().getDimensionPixelSize(R.dimen.dip4);
            }

        }
    }
}
