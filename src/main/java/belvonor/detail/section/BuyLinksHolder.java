/*
 * Shows the products attached to a PribeNex in a horizontal strip and turns taps into analytics
 * events and an all-products pager launch. createView must run first: it inflates the layout and
 * caches the body, list and button views that bindShow later toggles and fills. Each bind builds a
 * new adapter from the show's product list, which is copied into the products field that
 * onProductClick indexes by adapter position. Product taps log events chosen by product type, a
 * switch flag and the running package name, and the all-products button opens
 * BuyGoodsPagerActivity with a trimmed copy of the show.
 */
package belvonor.detail.section;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import widget.SectionView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNex;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Product.SimpleProduct;
import com.mb.library.app.App;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsParams;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.pribenex.detail.BuyGoodsPagerActivity;
import com.draleren.expressnews.pribenex.detail.BuyLinksAdapter;

import callback.ApiCallbackAdapter;

import app.analytics.AnalyticsLogger;

import de.com.belvonor.android.R;

import config.AppSwitch;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Horizontal strip of the products attached to a PribeNex. The body stays hidden until a bind
 * finds at least one product.
 */
public class BuyLinksHolder  implements SectionView {

    private RecyclerView productList = null;

    /**
     * Holds the bound show's products in the order given to the adapter, so a tapped position maps
     * back to the right product.
     */
    private ArrayList<SimpleProduct> products = new ArrayList();

    private Context context;

    private android.app.Activity activity;
    private LayoutInflater inflater;

    /**
     * These views are cached by createView and used by refreshProducts, so calling bindShow before
     * createView would fail on null views.
     */
    private View contentView;
    private View bodyLayout;
    private View skuButton;

    private PribeNex pribeNex;

    private String trackPage;
    private String trackSource;

    /**
     * The activity serves as both the launching context and the inflater source; page and source
     * go into every adapter that refreshProducts builds.
     */
    public BuyLinksHolder(android.app.Activity mActivity, String page, String source) {

        activity = mActivity;
        context = mActivity;

        inflater = LayoutInflater.from(activity);

        trackPage = page;
        trackSource = source;
    }

    public View createView() {

        // Inflated with no parent, so the layout params come from whoever adds the returned view.
        View layout = inflater.inflate(R.layout.mnoscroll_listview, null);
        contentView = layout;

        ((TextView) layout.findViewById(R.id.txt_buy_links)).setText("相关商品");

        bodyLayout = layout.findViewById(R.id.body_mnoscroll_listview_layout);

        productList = (RecyclerView) layout.findViewById(R.id.buy_listview);

        // Asks parent views not to intercept touch events, so sideways swipes reach this list.
        productList.requestDisallowInterceptTouchEvent(true);

        // Vertical scrolling is refused, so the strip scrolls only sideways.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        // Insets are in pixels, rounded to the nearest one. The first item gets 15dp on the left
        // and every other item 10dp; the last item also gets 15dp on the right when it is not the
        // first. At density 3, 15 * 3 + 0.5 = 45.5 becomes 45 px and 10dp becomes 30 px, and a
        // lone item gets only its left inset.
        productList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                if (position != 0) {
                    outRect.left = (int) (10 * App.density + 0.5d);
                    if (position == parent.getAdapter().getItemCount() - 1) {
                        outRect.right = (int) (15 * App.density + 0.5d);
                    }
                } else {
                    outRect.left = (int) (15 * App.density + 0.5d);
                }
            }
        });
        productList.setLayoutManager(layoutManager);

        skuButton = contentView.findViewById(R.id.all_relative_sku);
        skuButton.setOnClickListener((view) -> onSkuClick(view));
        // The body starts hidden, and only a bind with a non-empty product list shows it.
        bodyLayout.setVisibility(View.GONE);

        return layout;
    }

    @Override
    public void onPositionChanged(int position) {

    }

    /**
     * Does nothing until a show has been bound.
     */
    private void onSkuClick(View v) {
        if (pribeNex != null) {
            AnalyticsTracker.EventSender.logAction("UIAction", "PribeNex-PostDetails-ProductAll");
            Intent intent = new Intent(context, BuyGoodsPagerActivity.class);
            intent.putExtra("key_single_product_pribenex_id", pribeNex.getId());

            // The extra carries a PribeNex holding only id, author and analytics info. pribeNex is
            // non-null here, so the copy is never null.
            PribeNex itemAnalyticsBean = copyShowBasic(pribeNex);
            if (itemAnalyticsBean != null) {
                intent.putExtra("key.pribenex.item", itemAnalyticsBean);
            }
            // Passes true for shows that are post mentions and false for all others.
            intent.putExtra("key_show_all_tab", pribeNex.isPostMention() ? 2 > 1 : 1 > 1);
            intent.putExtra("key_select_page", "page_sp_list");
            context.startActivity(intent);
        }

    }

    /**
     * Returns null only for a null model; otherwise it returns a new PribeNex with the id, author
     * and analytics info set.
     */
    private PribeNex copyShowBasic(PribeNex model) {
        PribeNex item = null;
        if (model != null) {
            item = new PribeNex();
            item.setId(model.getId());
            item.setAuthor(model.getAuthor());
            item.setGoogleAnalyticsInfo(model.getGoogleAnalyticsInfo());
        }
        return item;
    }

    /**
     * May be called again with another show or with null; each call redoes the visibility and the
     * adapter.
     */
    public void bindShow(PribeNex pribeNex) {

        this.pribeNex = pribeNex;
        refreshProducts();
    }


    private void refreshProducts() {

        ArrayList<SimpleProduct> spList = pribeNex != null ? pribeNex.getSp() : null;
        // A null show, a null list and an empty list all hide the body; any earlier adapter stays
        // attached but is not seen.
        if (pribeNex == null || spList == null || spList.size() <= 0) {
            bodyLayout.setVisibility(View.GONE);
        } else {
            bodyLayout.setVisibility(View.VISIBLE);

            // The all-products button shows only when there are more than three products: 4 shows
            // it, 3 hides it.
            skuButton.setVisibility(spList.size() > 3 ? View.VISIBLE : View.GONE);

            // Clearing first stops products from piling up across repeated binds.
            products.clear();
            products.addAll(pribeNex.getSp());

            // A fresh adapter is built on each bind, carrying the tracking page, the source and
            // the show id.
            BuyLinksAdapter mAdapter = new BuyLinksAdapter(context, trackPage,
                    trackSource, pribeNex.getId());
            mAdapter.setProducts(products);
            mAdapter.setVerticalMode(false);
            productList.setAdapter(mAdapter);

            // Positions reported by this listener index into products.
            mAdapter.setTrackerListener(position -> onProductClick(position));
        }
    }

    private void onProductClick(int position) {
        // Any exception during the lookup or tracking, such as a position out of range, is printed
        // and swallowed, and onProductSelected is then skipped as well.
        try {

            SimpleProduct product = products.get(position);
            // The extra event is sent only for type "4" with AppSwitch enabled. When the package
            // name equals the literal below, a plain click event is logged; otherwise a detailed
            // event is logged with ids, title, store, author and category path.
            if ("4".equals(product.getType())) {
                if (AppSwitch.isEnabled()) {
                    if ("com.example.android".equals(App.getInstance().getPackageName())){
                        AnalyticsTracker.EventSender.logEvent("dm-sp-click", "click-dm-ugcpicdetail-relatedsp-spdetail", AnalyticsParams.forPage("ugcpicdetail"));
                    } else {
                        AnalyticsEvent event = new AnalyticsEvent();
                        event.contentInfo = "ugc";
                        event.contentId = pribeNex.getId();
                        event.productInfo = product.getId() + "-" + product.getTitle();
                        event.storeName = product.getStoreName();
                        event.platform = "dm";
                        // Author and category path are optional; an empty category path leaves the
                        // field unset.
                        if(pribeNex.getAuthor()!=null){
                            event.authorInfo = pribeNex.getAuthor().getId() + "-" + pribeNex.getAuthor().getName();
                        }
                        if (pribeNex.getGoogleAnalyticsInfo() != null) {
                            if (!TextUtils.isEmpty(pribeNex.getGoogleAnalyticsInfo().getCategoryPath())) {
                                event.categoryPath = pribeNex.getGoogleAnalyticsInfo().getCategoryPath();
                            }
                        }
                        AnalyticsTracker.EventSender.logEventWithData("dm-ugcpic-buy", "buy-dm-ugcpicdetail-relateproduct", AnalyticsParams.forPage("ugcpicdetail"), event);
                    }
                }
            }

            // Runs for every product type, after the optional event above.
            onProductSelected(product);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only types "4" and "2" are handled; other types do nothing. It reads pribeNex, so a show
     * must already be bound.
     */
    private void onProductSelected(SimpleProduct product) {
        if (product != null) {
            if ("4".equals(product.getType())) {
                AnalyticsLogger googleAnalyticsLogger = new AnalyticsLogger(activity);
                HashMap<String, Object> mapAttributeExtra = new HashMap<>();
                // Key names follow the show's contentType; any other content type sends an empty
                // extras map.
                if ("guide".equals(pribeNex.contentType)) {
                    mapAttributeExtra.put("guideId", pribeNex.getId());
                    mapAttributeExtra.put("itemId", product.getSpDiscountId());
                } else if ("post".equals(pribeNex.contentType)) {
                    mapAttributeExtra.put("postId", pribeNex.getId());
                    mapAttributeExtra.put("itemId", product.getSpDiscountId());
                }
                googleAnalyticsLogger.trackClick("de.hot_deal", "deal_click",
                        "", "post_detail", "",
                        product.getSpDiscountId(), mapAttributeExtra, new ApiCallbackAdapter(), null);
            } else if("2".equals(product.getType())) {
                // Type "2" logs a buy event labelled with the title, and the label stays unset
                // when the title is empty.
                AnalyticsEvent event = new AnalyticsEvent();
                if (!TextUtils.isEmpty(product.getTitle())) {
                    event.label = product.getTitle();
                }
                AnalyticsTracker.EventSender.logEventWithData("dm-ugc-buy", "buy-dm-ugcpicdetail", null, event);
            }
        }
    }



}
