/*
 * Shows a venue's services as a full-screen list on a slide-back activity. Callers use start,
 * which passes the list as a serializable extra and slides the screen in from the bottom. onCreate
 * sets the layout and then builds the list in initView, or finishes at once when there is nothing
 * to show.
 */
package com.draleren.expressnews.local.venue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.ServiceItem;
import com.mb.library.ui.slideback.TopSlideBackAppCompatActivity;

import de.com.belvonor.android.R;

import java.util.ArrayList;

public class BusinessServiceListActivity extends TopSlideBackAppCompatActivity {

    public static void start(Activity activity, ArrayList<ServiceItem> services) {
        Intent intent = new Intent(activity, BusinessServiceListActivity.class);
        intent.putExtra("data", services);
        activity.startActivity(intent);
        // The exit animation of the calling activity is 0, so only the new screen animates.
        activity.overridePendingTransition(R.anim.slide_in_from_bottom, 0);
    }

    @Override
    protected void initView() {
        ArrayList<ServiceItem> services = null;
        if (getIntent() != null) {
            services = (ArrayList<ServiceItem>) getIntent().getSerializableExtra("data");
        }
        // A missing extra, null list or empty list finishes the activity instead of showing an
        // empty screen.
        if (services != null && services.size() > 0) {
            findViewById(R.id.title_back).setOnClickListener(v -> onBackClicked(v));
            RecyclerView recyclerView = findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            BusinessServiceListAdapter adapter = new BusinessServiceListAdapter(this);
            adapter.setServices(services);
            recyclerView.setAdapter(adapter);
            setScrollTarget(recyclerView);
        } else {
            finishActivity();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_service_list);
        // initView must run after setContentView, because it looks up views in that layout.
        initView();
    }

    private void onBackClicked(View v) {
        slideBack();
    }
}
