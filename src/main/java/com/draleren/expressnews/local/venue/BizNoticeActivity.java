/*
 * Starts one business-detail request in onCreate, tagged api_business_detail. onRequestSuccess
 * acts only on answers with that tag and of type VenueResult. It writes the notice title into the
 * text view, or shows the server's tips when there is nothing to show.
 */
package com.draleren.expressnews.local.venue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;

import api.CartApiRequest;
import de.com.belvonor.android.R;
import toast.ToastUtil;

/**
 * The notice of a business (opened from its page header): loads the business named by
 * "businessId" and shows its notice.
 */
public class BizNoticeActivity extends SlideBackAppCompatActivity {
    private TextView noticeText;

    public static void start(Activity activity, String businessId) {
        Intent intent = new Intent(activity, BizNoticeActivity.class);
        intent.putExtra("businessId", businessId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biz_notice);
        findViewById(R.id.title_btn_back).setOnClickListener(v -> finish());
        noticeText = findViewById(R.id.text_biz_notice);
        // The id comes straight from the "businessId" extra that start() sets.
        new CartApiRequest(this).requestBusinessDetail(null, getIntent().getStringExtra("businessId"),
                this, "api_business_detail", null);
    }

    @Override
    public void onRequestSuccess(Object result, Object tag) {
        // Answers with another tag or of another type are ignored.
        if ("api_business_detail".equals(tag) && result instanceof CartApiRequest.VenueResult) {
            CartApiRequest.VenueResult response = (CartApiRequest.VenueResult) result;
            DealVenue venue = response.getData();
            // A failed answer, a missing business and a business without a notice all end in a
            // toast of the server's tips, and the notice text keeps its layout value.
            if (response.isSuccess() && venue != null && venue.bizNotice != null) {
                noticeText.setText(venue.bizNotice.title);
            } else {
                ToastUtil.show(response.getTips());
            }
        }
    }
}
