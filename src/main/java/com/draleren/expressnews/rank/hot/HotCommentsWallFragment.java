/*
 * Loads the first 20 best comments for a source string from the arguments and lists each one as
 * author over message. The RecyclerView and its rows are built in code, with no layout resources.
 * Each row is a vertical LinearLayout whose first child is the author and whose second is the
 * message. onBindViewHolder reads them back by child index, so the order used in
 * onCreateViewHolder and the indexes in the bind must stay in step. The fetch runs on the io
 * scheduler and is delivered on the main thread, and onDestroyView clears it.
 */
package com.draleren.expressnews.rank.hot;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import comment.network.CommentRepository;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import response.CommentData;
import io.reactivex.rxjava3.schedulers.Schedulers;

/** The "热评" chart tab: the best comments of the moment, each with its author. */
public class HotCommentsWallFragment extends Fragment {

    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Belongs to the fragment, not the view, so it outlives onDestroyView; the next successful
     * fetch replaces its contents.
     */
    private final List<CommentData> comments = new ArrayList<>();
    private CommentsAdapter adapter;

    /** source names the page the wall is shown on (e.g. "rank"); it is sent as the resource type. */
    public static HotCommentsWallFragment newInstance(String source) {
        HotCommentsWallFragment fragment = new HotCommentsWallFragment();
        Bundle args = new Bundle();
        args.putString("source", source);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new CommentsAdapter();
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments the source is null and is passed to the repository as is.
        String source = getArguments() != null ? getArguments().getString("source") : null;
        // Always page 1 with 20 comments.
        disposables.add(new CommentRepository(requireContext()).getBestComments(source, 1, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // On failure or null data the previous comments stay on screen.
                    if (response.isSuccess() && response.getData() != null) {
                        comments.clear();
                        comments.addAll(response.getData());
                        adapter.notifyDataSetChanged();
                    }
                }, Throwable::printStackTrace));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
    }

    private class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // 15 dp in pixels; at density 2.0 this is 30 px, giving 30 px at the sides and 15 px
            // above and below.
            int padding = (int) (15 * parent.getResources().getDisplayMetrics().density);
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(padding, padding / 2, padding, padding / 2);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView author = new TextView(parent.getContext());
            author.setTextColor(Color.parseColor("#999999"));
            author.setTextSize(12);
            TextView message = new TextView(parent.getContext());
            message.setTextColor(Color.parseColor("#333333"));
            message.setTextSize(14);
            row.addView(author);
            row.addView(message);
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; views are
            // later found by child index.
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            CommentData comment = comments.get(position);
            // Child 0 is the author and child 1 the message; a comment with no author shows an
            // empty author line.
            LinearLayout row = (LinearLayout) holder.itemView;
            ((TextView) row.getChildAt(0)).setText(comment.author != null ? comment.author.getName() : "");
            ((TextView) row.getChildAt(1)).setText(comment.msg);
        }

        @Override
        public int getItemCount() {
            // Read from the same list the fetch fills, so the count matches after each notify.
            return comments.size();
        }
    }
}
