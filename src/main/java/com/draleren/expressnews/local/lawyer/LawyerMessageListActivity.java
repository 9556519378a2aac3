/*
 * Lists a channel's news for a city. start puts cityId and the channel type into the intent.
 * onCreate sets up the list, shows a loading dialog and sends one article request tagged
 * "api_articles", and both callbacks act only on that tag. On success, the response's title and
 * data fill the page title and the adapter; when the data is missing, the response's tips are
 * shown as a toast.
 */
package com.draleren.expressnews.local.lawyer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mb.library.ui.slideback.SlideBackAppCompatActivity;

import api.ArticleListResponse;
import api.CartApiRequest;
import de.com.belvonor.android.R;
import toast.ToastUtil;

/** All news of a lawyer or estate channel in a city ("cityId", "type"); a tap opens the article. */
public class LawyerMessageListActivity extends SlideBackAppCompatActivity {
    private LawyerMessageAdapter adapter;

    public static void start(Context context, String cityId, String channelType) {
        Intent intent = new Intent(context, LawyerMessageListActivity.class);
        intent.putExtra("cityId", cityId);
        intent.putExtra("type", channelType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_article_list);
        findViewById(R.id.title_btn_back).setOnClickListener(v -> finish());
        RecyclerView list = findViewById(R.id.local_article_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LawyerMessageAdapter(this);
        list.setAdapter(adapter);
        showLoadingDialog();
        // "news" asks for that kind of article, and the "api_articles" tag brings the result back
        // to the callbacks below.
        new CartApiRequest(this).requestChannelArticles(getIntent().getStringExtra("cityId"),
                getIntent().getStringExtra("type"), "news", this, "api_articles");
    }

    @Override
    public void onRequestSuccess(Object result, Object tag) {
        // Callbacks for any other tag return early and leave the loading dialog open.
        if (!"api_articles".equals(tag)) {
            return;
        }
        dismissProgressDialog();
        // A result that is not an ArticleListResponse is treated as null, so nothing is shown and
        // no toast appears.
        ArticleListResponse response = result instanceof ArticleListResponse ? (ArticleListResponse) result : null;
        if (response != null && response.getResponseData() != null && response.getResponseData().data != null) {
            setTitle(response.getResponseData().title);
            // The items are set before the notify call so the list redraws with the new data.
            adapter.setItems(response.getResponseData().data);
            adapter.notifyDataSetChanged();
        } else if (response != null) {
            ToastUtil.show(response.getTips());
        }
    }

    @Override
    public void onRequestError(Object error, Object tag) {
        if ("api_articles".equals(tag)) {
            // On error the dialog is closed, but the list stays empty and no message is shown.
            dismissProgressDialog();
        }
    }
}
