/*
 * Loads the destination tree once and flattens it depth-first into one list. A second list keeps
 * the entries that match the typed text, in the same order as the names handed to a plain
 * ArrayAdapter. Every text change and the load itself rerun filter, which rebuilds both the
 * matching list and the adapter's names. A row tap uses its position in the matching list to open
 * GeneralChannelActivity with that destination's id. The load is disposed with the activity.
 */
package com.draleren.expressnews.galdatix.revision.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GuideProduct;
import com.draleren.expressnews.dataengine.ugc.ArticleRepository;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.galdatix.GuideProductListResult;
import de.com.belvonor.android.R;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import toast.ToastUtil;

/**
 * Finds a travel destination: the destination tree is loaded once and filtered by the typed name;
 * a tapped destination opens its guides.
 */
public class SearchDestinationActivity extends SlideBackAppCompatActivity {

    /**
     * Every node of the tree, each parent before its children, as flatten collects them.
     */
    private final List<GuideProduct> destinations = new ArrayList<>();
    /**
     * Parallel to the adapter's rows: index i here is the destination shown at row i, which the
     * click listener relies on.
     */
    private final List<GuideProduct> shown = new ArrayList<>();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private ArrayAdapter<String> adapter;
    private EditText input;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_search_destination);
        findViewById(R.id.search_destination_back).setOnClickListener(v -> finish());
        input = findViewById(R.id.search_destination_input);
        ListView list = findViewById(R.id.search_destination_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) ->
                GeneralChannelActivity.launch(this, shown.get(position).getId()));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, deletions included; before the load finishes it filters
                // an empty list and so shows nothing.
                filter();
            }
        });
        disposables.add(new ArticleRepository(this).getDestinationCategoryTree()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoaded, e -> ToastUtil.show(getString(R.string.guides_load_failed))));
    }

    private void onLoaded(GuideProductListResult result) {
        destinations.clear();
        if (result.isSuccess() && result.getData() != null) {
            // Failure or null data leaves destinations empty, so filter then clears the list.
            flatten(result.getData());
        }
        filter();
    }

    /**
     * Pre-order walk: for A with children B and C, where B has child D, the order is A, B, D, C;
     * the recursion goes as deep as the tree.
     */
    private void flatten(List<GuideProduct> nodes) {
        for (GuideProduct node : nodes) {
            destinations.add(node);
            if (node.getChildren() != null) {
                flatten(node.getChildren());
            }
        }
    }

    private void filter() {
        // Keyword and names are both lowercased with Locale.ROOT, so matching does not shift with
        // the device language; an empty or all-space keyword matches every destination.
        String keyword = input.getText().toString().trim().toLowerCase(Locale.ROOT);
        shown.clear();
        List<String> names = new ArrayList<>();
        for (GuideProduct destination : destinations) {
            // A null name counts as empty, which only the empty keyword matches.
            String name = destination.getName() == null ? "" : destination.getName();
            if (keyword.isEmpty() || name.toLowerCase(Locale.ROOT).contains(keyword)) {
                shown.add(destination);
                names.add(name);
            }
        }
        // ArrayAdapter notifies its ListView on clear and addAll by default, so the rows follow
        // shown exactly.
        adapter.clear();
        adapter.addAll(names);
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }
}
