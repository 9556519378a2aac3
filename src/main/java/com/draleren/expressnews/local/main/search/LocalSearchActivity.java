/*
 * Searches the deals and businesses of one city for the text typed in the search box and lists the
 * results with the local home feed adapter. The keyboard's search key calls search, which sends
 * one request tagged "api_local_search" with this activity as its callback. onRequestSuccess and
 * onRequestError ignore any other tag, and each closes the loading dialog that search opened.
 */
package com.draleren.expressnews.local.main.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.FeedItem;
import com.draleren.expressnews.local.main.LocalHomeFeedAdapter;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;

import java.util.ArrayList;

import api.CartApiRequest;
import api.ShopListResponse;
import de.com.belvonor.android.R;
import toast.ToastUtil;

/**
 * Search of the local pages: the deals and businesses of the city ("cityId") matching what the
 * user types, limited to one channel when "channelType" is given.
 */
public class LocalSearchActivity extends SlideBackAppCompatActivity {
    private String cityId;
    private String channelType;
    private LocalHomeFeedAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_search);
        // Either extra may be absent; both are passed on to the adapter and the request as they
        // are, null included.
        cityId = getIntent().getStringExtra("cityId");
        channelType = getIntent().getStringExtra("channelType");
        findViewById(R.id.title_btn_back).setOnClickListener(v -> finish());

        RecyclerView recyclerView = findViewById(R.id.local_search_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LocalHomeFeedAdapter(this);
        adapter.setCityId(cityId);
        adapter.setPageName("Local Search");
        recyclerView.setAdapter(adapter);

        EditText input = findViewById(R.id.local_search_input);
        input.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Surrounding spaces are trimmed, so a box holding only spaces sends no request.
                search(v.getText().toString().trim());
                // Returning true consumes the search action; other editor actions fall through to
                // the default handling.
                return true;
            }
            return false;
        });
    }

    private void search(String keyword) {
        // An empty keyword opens no dialog and sends no request, so the previous results stay.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        showLoadingDialog();
        new CartApiRequest(this).requestSearch(cityId, channelType, keyword, this, "api_local_search");
    }

    @Override
    public void onRequestSuccess(Object result, Object tag) {
        if (!"api_local_search".equals(tag)) {
            return;
        }
        dismissProgressDialog();
        ShopListResponse response = result instanceof ShopListResponse ? (ShopListResponse) result : null;
        if (response != null && response.isSuccess() && response.getResponseData() != null) {
            // A successful response without data clears the list with an empty one rather than
            // keeping earlier results.
            adapter.setItems(response.getResponseData().getData() != null
                    ? response.getResponseData().getData() : new ArrayList<FeedItem>());
            adapter.notifyDataSetChanged();
        } else if (response != null) {
            ToastUtil.show(response.getTips());
        }
    }

    @Override
    public void onRequestError(Object error, Object tag) {
        if ("api_local_search".equals(tag)) {
            dismissProgressDialog();
        }
    }
}
