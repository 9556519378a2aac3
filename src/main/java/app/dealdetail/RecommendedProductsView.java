/*
 * Shows a recommended-products section on a deal detail screen: a fixed Chinese title over a
 * two-column grid of product cards. The constructor inflates the layout, hides the section and
 * sets up the grid with an empty adapter. bindData turns the given items into ProductDetail2
 * entries, fills the adapter and reveals the section, or keeps it hidden when no items arrive.
 * Title taps record an analytics event and open the given scheme. Product taps record analytics
 * when enabled and then open the single product page with a one-based position.
 */
package app.dealdetail;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealObjList;
import com.mb.library.ui.widget.GridSpacingItemDecoration;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsParams;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.singleproduct.adapter.SingleProductListAdapter;

import de.com.belvonor.android.R;

import app.feed.Scheme;

import java.util.ArrayList;

import app.product.ProductDetail2;

import config.AppSwitch;

import app.route.Navigator;

public class RecommendedProductsView {

    private Context context;
    private View rootView;

    private LinearLayout subjectLayout,titleLayout;
    private TextView titleText;
    private RecyclerView recyclerView;
    private  SingleProductListAdapter adapter;

    public RecommendedProductsView(Activity context) {
        this.context = context;
        initViews();
    }

    private void openHotSpAll(Scheme scheme) {

        // The event is tracked before the scheme check, so a tap counts even when nothing opens.
        AnalyticsTracker.INSTANCE.trackEvent("dm-deal-click","click-dm-dealdetail-hotsp-all", AnalyticsParams.forPage("dealdetail"));
        if (scheme == null || TextUtils.isEmpty(scheme.scheme)) {
            return;
        }
        Navigator.openScheme(context, scheme);
    }

    private void initViews() {

        rootView = LayoutInflater.from(context).inflate(R.layout.relative_good_sp_layout, null);

        subjectLayout = (LinearLayout) rootView.findViewById(R.id.llSubjectMoon);
        titleLayout = (LinearLayout) rootView.findViewById(R.id.relate_post_title);
        titleText = (TextView) rootView.findViewById(R.id.txt_title);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.mRecyclerViewMooShow);
        recyclerView.setBackgroundResource(R.drawable.dm_bg);

        // The section stays hidden until bindData receives at least one item.
        subjectLayout.setVisibility(View.GONE);

        titleText.setText("推荐好货");

        // Two columns; the decoration spaces items by dip8, including at the outer edges.
        int SPAN_COUNT = 2;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, SPAN_COUNT);
        int itemSpace = context.getResources().getDimensionPixelSize(R.dimen.dip8);
        GridSpacingItemDecoration gridSpacingItemDecoration = new GridSpacingItemDecoration(SPAN_COUNT, itemSpace, true);
        gridSpacingItemDecoration.setEdgeSpacing(true);
        recyclerView.addItemDecoration(gridSpacingItemDecoration);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Starts empty; bindData later supplies the real list.
        adapter = new SingleProductListAdapter(context, new ArrayList<ProductDetail2>());
        recyclerView.setAdapter(adapter);

    }

    /**
     * The data list is the one captured when bindData ran, and position indexes it directly.
     */
    private void onProductClick(ArrayList data,int position) {

        ProductDetail2 productDetail = (ProductDetail2) data.get(position);

        if (AppSwitch.isAnalyticsEnabled()) {

            AnalyticsEvent event = new AnalyticsEvent();
            event.category = "deal";
            event.dealId = String.valueOf(productDetail.dealId);

            // Prefers the Chinese title and falls back to the English one when it is empty.
            String title = !TextUtils.isEmpty(productDetail.titleCn) ? productDetail.titleCn : productDetail.titleEn;
            // Label is dealId, id and title joined by dashes; dealId 12, id 34 and title "Lamp"
            // give "12-34-Lamp".
            event.label = String.format("%s-%s-%s" ,  productDetail.dealId, productDetail.id,title);
            event.storeName = productDetail.storeName;
            event.editorId = productDetail.getEditorId();
            event.channelId = productDetail.getChannelId();
            event.source = "dm";

            String gaPath = null;
            if (productDetail.getGoogleAnalyticsInfo() != null) {
                gaPath = productDetail.getGoogleAnalyticsInfo().getCategoryPath();
            }
            if (!TextUtils.isEmpty(gaPath)) {
                // The "deal-" prefix is added only when a non-empty category path exists.
                event.categoryPath = "deal-" + gaPath;
            }

            AnalyticsTracker.INSTANCE.trackEventWithData("dm-deal-buy","buy-dm-dealdetail-sp",AnalyticsParams.forPage("dealdetail") ,event);
            AnalyticsTracker.INSTANCE.trackEvent("dm-deal-click","click-dm-dealdetail-hotsp-spdetail", AnalyticsParams.forPage("dealdetail"));
        }

        // Navigation happens whether or not analytics is enabled.
        openProductDetail((ProductDetail2)data.get(position),position);
    }

    private void openProductDetail(ProductDetail2 productDetail,int position) {
        // The position is sent one-based; the first card, position 0, is reported as "1".
        Navigator.openSingleProduct(context, productDetail.spId,"dealdetail","hotSp",String.valueOf(position+1));
    }


    public void bindData(Scheme scheme, ArrayList<DealObjList.DealObjItem> spList) {

        // A null or empty list hides the section and returns, leaving listeners from any earlier
        // bind in place.
        if (spList == null || spList.size() == 0) {
            subjectLayout.setVisibility(View.GONE);
            return;
        }

       
        ArrayList<ProductDetail2> data = new ArrayList<>();
        for(DealObjList.DealObjItem item : spList){
            // One entry per item in the same order, so adapter positions match indexes in spList.
            data.add(item.getSpEntity());
        }
       

        if (!data.isEmpty()) {

            subjectLayout.setVisibility(View.VISIBLE);
            // Each bind replaces both listeners with ones that capture the new scheme and list.
            titleLayout.setOnClickListener(v -> onTitleClick(scheme,v));
            adapter.setData(data);
            adapter.setTrackerListener(position->onProductClick(data,position));

        } else {
            subjectLayout.setVisibility(View.GONE);
        }

    }

    private void onTitleClick(Scheme scheme,View view) {
        openHotSpAll(scheme);
    }

    public View getRootView() {
        return rootView;
    }


}
