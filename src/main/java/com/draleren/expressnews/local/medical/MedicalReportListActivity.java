/*
 * Lists the visit reports of one medical channel in a city. start packs the city id and channel
 * type into the intent. onCreate reads them back, opens a loading dialog and requests the
 * channel's "report" articles tagged "api_reports", with this activity as the callback. Results
 * with any other tag are ignored; a success sets the screen title from the response and fills the
 * list.
 */
package com.draleren.expressnews.local.medical;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draleren.expressnews.local.venue.BizDealReportAdapter;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;

import api.ArticleListResponse;
import api.CartApiRequest;
import de.com.belvonor.android.R;
import toast.ToastUtil;

/** All visit reports of a medical channel in a city ("cityId", "type"); a tap opens the report. */
public class MedicalReportListActivity extends SlideBackAppCompatActivity {
    private RecyclerView list;

    /**
     * "cityId" and "type" are the extras onCreate reads.
     */
    public static void start(Activity activity, String cityId, String channelType) {
        Intent intent = new Intent(activity, MedicalReportListActivity.class);
        intent.putExtra("cityId", cityId);
        intent.putExtra("type", channelType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_article_list);
        findViewById(R.id.title_btn_back).setOnClickListener(v -> finish());
        list = findViewById(R.id.local_article_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        showLoadingDialog();
        new CartApiRequest(this).requestChannelArticles(getIntent().getStringExtra("cityId"),
                getIntent().getStringExtra("type"), "report", this, "api_reports");
    }

    @Override
    public void onRequestSuccess(Object result, Object tag) {
        if (!"api_reports".equals(tag)) {
            return;
        }
        dismissProgressDialog();
        ArticleListResponse response = result instanceof ArticleListResponse ? (ArticleListResponse) result : null;
        if (response != null && response.getResponseData() != null && response.getResponseData().data != null) {
            setTitle(response.getResponseData().title);
            // A new adapter is set on each success rather than refreshing an existing one.
            list.setAdapter(new BizDealReportAdapter(this, response.getResponseData().data));
        } else if (response != null) {
            ToastUtil.show(response.getTips());
        }
    }

    @Override
    public void onRequestError(Object error, Object tag) {
        if ("api_reports".equals(tag)) {
            // Errors only close the dialog, and the list keeps whatever it showed.
            dismissProgressDialog();
        }
    }
}
