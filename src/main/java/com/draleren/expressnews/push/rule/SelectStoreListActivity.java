/*
 * Shows a searchable list of stores and returns the tapped store's name and id to the caller as
 * the activity result. onCreate reads the current store id and marks the result cancelled, and
 * requestData fetches the list through loadStores. The success callback fills allStores and
 * filteredStores in showStores. Every edit of the search field calls filterStores, which rebuilds
 * filteredStores from allStores and hands it to the adapter. A tap on a row, through the adapter
 * listener or onItemClick, sets RESULT_OK with "name" and "id" extras and finishes.
 */
package com.draleren.expressnews.push.rule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.KeyboardUtil;
import app.util.ScreenUtil;

import callback.ApiCallback;

import com.CalleTo.CalleTo.ProtocalProcess.Api.Subscription.ApiSubscripeDataManager;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Store.RuleStore;
import com.belvonor.android.databinding.NewsPushRuleSourceLayoutBinding;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.mb.library.ui.widget.CustomLoadingBar;
import com.draleren.expressnews.kotlin.repository.net.callback.RequestCallbackWrapperForJava;

import de.com.belvonor.android.R;

import errorhandler.ActivityErrorWrapper;
import errorhandler.ErrorHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelectStoreListActivity extends SlideBackAppCompatActivity {

    private NewsPushRuleSourceLayoutBinding binding;

    /**
     * Store id from the "store_id" extra, or "" when the extra is absent; initView passes it to
     * StoreListAdapter.
     */
    private String storeId;
    private StoreListAdapter adapter;
    /**
     * Every store from the last non-empty response; filterStores reads only from this list.
     */
    private final List<RuleStore> allStores = new ArrayList<>();
    /**
     * The rows on screen: a subset of allStores in the same order, and the same list object the
     * adapter was built with.
     */
    private final List<RuleStore> filteredStores = new ArrayList<>();

    private void loadStores() {
        // The result is observed with this activity as lifecycle owner, and failures are routed to
        // an ErrorHandler bound to this activity.
        new ApiSubscripeDataManager()
                .getStoreList()
                .observe(this,
                    new RequestCallbackWrapperForJava<ArrayList<RuleStore>>(
                            new ErrorHandler(new ActivityErrorWrapper(this)),
                            null,
                            new ApiCallback<ArrayList<RuleStore>>() {

                                @Override
                                public void onSuccess(@Nullable ArrayList<RuleStore> data) {
                                    // A null or empty result leaves both lists as they were and
                                    // switches the loading bar to its configured empty state.
                                    if (data == null || data.size() <= 0) {
                                        if (loadingBar != null) {
                                            loadingBar.showResult(0, true);
                                        }
                                        return;
                                    }

                                    showStores(data);
                                }

                                @Override
                                public boolean onFailure(int code, @NonNull String message) {
                                    return Boolean.TRUE.booleanValue();
                                }
                            }
                    )
        );
    }

    /**
     * The "name" and "id" extras are the keys the caller
     * reads.
     */
    private void onStoreSelected(int position, Object item) {
        // The adapter hands over the row's data as an Object, so the cast relies on the adapter
        // holding only the RuleStore rows it was given.
        RuleStore store = (RuleStore) item;
        Intent intent = new Intent();
        intent.putExtra("name", store.getName());
        intent.putExtra("id", store.getId());
        setResult(RESULT_OK, intent);
        finish();
    }

    private RecyclerView recyclerView;
    private EditText searchEdit;
    private View searchClose;

    private void clearSearch(View v) {
        // Clearing the text fires afterTextChanged, which hides the close button and restores the
        // full list; the keyboard is then shown again so typing can resume.
        searchEdit.setText("");
        setKeyboardVisible(1);
    }

    /**
     * Any positive value shows the soft keyboard; zero or a negative value hides it.
     */
    private void setKeyboardVisible(int show) {
        if (show > 0) {
            KeyboardUtil.showKeyboard(this);
        } else {
            KeyboardUtil.hideKeyboard(this);
        }
    }

    /**
     * Filtering already runs on every edit, so the key only needs to close the keyboard. Both
     * key-down and key-up are consumed so the default Enter handling never runs. The keyboard is
     * hidden only on ACTION_UP, so this happens once per press.
     */
    private boolean onSearchKey(View v, int keyCode, KeyEvent event) {
        // Enter or search key
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                setKeyboardVisible(0);
            }
            return Boolean.TRUE.booleanValue();
        }
        return false;
    }

    private void showStores(List<RuleStore> data) {
        // Callers pass a non-empty list. Only the first store is checked, and a name of "all" is
        // replaced in place with its Chinese display label.
        RuleStore store = data.get(0);
        if (TextUtils.equals(store.getName(), "all")) {
            store.setName("全部");
        }
        // Both lists are rebuilt from the response without applying the search text, so a keyword
        // typed before the load takes effect only on the next edit.
        allStores.clear();
        allStores.addAll(data);
        filteredStores.clear();
        filteredStores.addAll(allStores);
        CustomLoadingBar customLoadingBar = this.loadingBar;
        if (customLoadingBar != null) {
            customLoadingBar.hide();
        }
        // The adapter is given filteredStores itself, the list it already shares with this
        // activity.
        adapter.replaceData(filteredStores);
    }

    private void filterStores(String keyword) {
        filteredStores.clear();
        // An empty keyword restores every loaded store.
        if (TextUtils.isEmpty(keyword)) {
            filteredStores.addAll(allStores);
        } else if (allStores.isEmpty()) {
            return;
        } else {
            // Matching is a prefix test after trimming and lowercasing both sides with Locale.US;
            // e.g. the keyword " Ama" becomes "ama", which matches a store named "Amazon " but not
            // one named "BestAma".
            for (RuleStore store : allStores) {
                String name = store.getName().trim().toLowerCase(Locale.US);
                if (name.startsWith(keyword.trim().toLowerCase(Locale.US))) {
                    filteredStores.add(store);
                }
            }
        }
        adapter.replaceData(filteredStores);
    }

    @Override
    protected void initLoadingBar() {
        // The binding's bar is stored in the inherited loadingBar field that loadStores and
        // showStores read later. It stays in the loading state until a response arrives, and its
        // empty state shows the no-data image and text without a button.
        CustomLoadingBar customLoadingBar = binding.customLoadingBar;
        this.loadingBar = customLoadingBar;
        customLoadingBar.setEmptyButtonVisibility(View.GONE);
        this.loadingBar.setEmptyImageViewResource(R.drawable.icon_no_data_default);
        this.loadingBar.setEmptyTextViewText("无数据");
        this.loadingBar.showLoading();
    }

    @Override
    protected void initView() {
        binding.txtCancel.setOnClickListener(this::onBackClick);
        recyclerView = binding.recyclerView;
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter and the activity share filteredStores, so filterStores and showStores change
        // the rows by rewriting that list.
        adapter = new StoreListAdapter(storeId, filteredStores);
        adapter.setMOnItemClickListener(this::onStoreSelected);
        recyclerView.setAdapter(adapter);
        // Any vertical scroll hides the keyboard; movement with dy of 0 leaves it as it is.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy != 0) {
                    setKeyboardVisible(0);
                }
            }
        });

        searchEdit = (EditText) findViewById(R.id.search_edittext);
        searchClose = findViewById(R.id.search_close);
        searchClose.setOnClickListener(this::clearSearch);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The close button is visible exactly while the field holds text.
                if (editable.length() > 0) {
                    searchClose.setVisibility(View.VISIBLE);
                } else {
                    searchClose.setVisibility(View.GONE);
                }

                filterStores(editable.toString());
            }
        });
        searchEdit.setOnKeyListener(this::onSearchKey);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = NewsPushRuleSourceLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        if (ScreenUtil.supportsImmersiveStatusBar(this)) {
            // Extend the title bar below the status bar
            binding.titleBarTrans.getLayoutParams().height = getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            // Top padding equal to the status bar height keeps the title content below the status
            // bar inside the taller bar.
            binding.titleBarTrans.setPadding(0, getStatusBarHeight(), 0, 0);
            setImmersiveStatusBar(true);
        }

        // A null or empty extra becomes "", so storeId is never null.
        storeId = TextUtils.isEmpty(getIntent().getStringExtra("store_id")) ? "" : getIntent().getStringExtra("store_id");
        // The result defaults to cancelled, so leaving through back or the cancel button reports
        // RESULT_CANCELED with no data.
        this.setResult(Activity.RESULT_CANCELED, null);
        setupPage(0);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent();
        // The position indexes filteredStores, the list the rows were built from, and the extras
        // use the same keys as onStoreSelected.
        intent.putExtra("name", filteredStores.get(position).getName());
        intent.putExtra("id", filteredStores.get(position).getId());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void onBackClick(View v) {
        // Finishing here keeps the cancelled result set in onCreate.
        finish();
    }

    @Override
    protected void requestData(int type) {
        // The type argument is ignored; every request reloads the full store list.
        loadStores();
    }
}
