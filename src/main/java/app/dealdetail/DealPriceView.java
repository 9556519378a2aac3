/*
 * Builds and fills the price area of a deal detail screen: a title line, a store row, a category
 * row, a history-price row and a cloud of up to ten keyword tags. The constructor inflates the
 * layout and wires the row click listeners. bindDeal stores the deal, gathers its product and
 * brand tags and redraws everything through setTags and refreshTags. Taps leave this view by
 * starting activities: the search screen with a keyword, the category deal list, or the store's
 * deals through Navigator. The store name and id are read in different ways depending on whether
 * the deal is a DealWithStore or a StoreDealInfo.
 */
package app.dealdetail;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import model.StoreDealInfo;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealModel;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealWithStore;
import com.mb.library.app.App;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.home.DealListAct;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.draleren.expressnews.search.SearchMultiActivity;
import com.ns.developer.tagview.widget.TagCloudLinkView;

import app.route.Navigator;

import category.CategoryInfo;

import callback.ResponseCallback;

import de.com.belvonor.android.R;

import storemodel.EvaluationStoreItem;
import tag.FilterTag;

import java.util.ArrayList;
import java.util.List;

public class DealPriceView implements TagCloudLinkView.OnTagSelectListener, View.OnClickListener, ResponseCallback {

    private Context context;
    private LayoutInflater inflater;
    private TextView allDealText;
    TextView itemNameView;
    private TextView allDealTypeText;

    private View allDealLayout; /**全部优惠*/
    private View allTypeDealLayout; /**某一分类*/
    private LinearLayout historyPriceLayout;
    public View rootView;
    private RelativeLayout cloudTipsLayout = null;
    private TagCloudLinkView tagCloudView = null;
    /**
     * Current deal; it may be null, and each method here that reads it checks for null before use.
     */
    private DealModel deal = null;
    /**
     * Keywords behind the tag cloud. refreshTags adds them to the cloud in list order, so a cloud
     * position is also an index into this list.
     */
    private List<String> tags = null;

    public DealPriceView(Context context, DealModel deal) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.deal = deal;
        initViews();

    }

    @Override
    public void onTagSelected(TagCloudLinkView view, FilterTag tag, int position) {
        // The position indexes the keyword list directly; with tags ["a", "b"], tapping the second
        // tag gives position 1 and searches "b".
        String keyword = tags.get(position);
        Intent intent = new Intent(context, SearchMultiActivity.class);
        intent.putExtra("SearchIndex", 0);
        intent.putExtra("fromPage", "deal_detail");
        intent.putExtra("key", keyword);
        context.startActivity(intent);
    }



    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped view; ids that match none of the branches do nothing.
        int id = v.getId();
        if (id == R.id.all_deal_layout) {
            shareStore();
            if (deal != null) {
                AnalyticsEvent event = new AnalyticsEvent();
                // The logged store name can be "" when the deal is neither store-carrying type.
                event.storeName = getStoreName();
                AnalyticsTracker.INSTANCE.trackEventWithData("DealDetailsView", "StoreName", null, event);
            }
        }else if(id == R.id.all_type_deal_layout){
            openCategoryDeals();
        } else if (id == R.id.all_history_price_layout) {

            if (this.deal == null) {
                return;
            }

            Intent intent = new Intent(context, SearchMultiActivity.class);
            intent.putExtra("SearchIndex", 0);
            intent.putExtra("fromPage", "deal_detail");
            // The search key is the store name from getStoreName; when that name is empty the key
            // extra is left out and search opens without a keyword.
            String storeId = getStoreName();
            if (!TextUtils.isEmpty(storeId)) {
                intent.putExtra("key", storeId);
            }
            context.startActivity(intent);
        }
    }

    private void openCategoryDeals() {
        // Only the first category is used. Nothing opens when the categories are null or empty.
        if(deal == null || deal.categories == null || deal.categories.isEmpty()){
            return;
        }
        Intent categoryDealIntent = new Intent(context, DealListAct.class);
        // Both the title and the id come from the first category only.
        categoryDealIntent.putExtra("title",deal.categories.get(0).getFirstSubCategoryDisplayName(context));
        categoryDealIntent.putExtra("id",deal.categories.get(0).getFirstSubCategoryId());
        context.startActivity(categoryDealIntent);
    }

    public View getRootView() {
        return rootView;
    }

    private void shareStore() {
        if (deal != null) {
            // Name and id are passed together; either may be "" when the deal type carries no
            // store.
            Navigator.openStoreDeals(context, getStoreName(),getStoreId());
        }

    }

    private String getStoreId(){
        // Falls back to "" when the deal is null, is neither DealWithStore nor StoreDealInfo, or
        // is a StoreDealInfo without a store.
        String storeId="";
        if (deal != null) {
            
            // DealWithStore is tested first, so it wins over the StoreDealInfo branch.
            if (deal instanceof DealWithStore) {
                storeId = deal.storeId;
            } else if (deal instanceof StoreDealInfo) {
                EvaluationStoreItem store = ((StoreDealInfo)this.deal).getStore();
                if (store != null) {
                    storeId = store.getId();
                }
            }
        }
        return storeId;
    }

    private String getStoreName() {
        // Same fallback rules as getStoreId, but yields the display name instead of the id.
        String storeName = "";
        if (deal != null) {
            if (deal instanceof DealWithStore) {
                storeName = ((DealWithStore) deal).getStore();
            } else if (deal instanceof StoreDealInfo) {
                EvaluationStoreItem store = ((StoreDealInfo)this.deal).getStore();
                if (store != null) {
                    storeName = store.getName();
                }
            }
        }

        return storeName;
    }

    public void setTags(List<String> keyWords) {
        // Stores the list reference as given and redraws the tag cloud and rows at once.
        tags = keyWords;
        refreshTags();
    }

    private void initViews() {
        // Inflated without a parent; the caller attaches rootView to its own container.
        rootView = inflater.inflate(R.layout.news_detail_price_area, null);
        itemNameView = (TextView) rootView.findViewById(R.id.item_name);

        allDealLayout = rootView.findViewById(R.id.all_deal_layout);
        allDealLayout.setOnClickListener(this);
        allDealText = (TextView) rootView.findViewById(R.id.all_deal_text);

        allTypeDealLayout = rootView.findViewById(R.id.all_type_deal_layout);
        allTypeDealLayout.setOnClickListener(this);
        allDealTypeText = (TextView) rootView.findViewById(R.id.all_deal_type_text);

        // The history-price and tag-cloud containers are filled later by refreshTags, not here.
        historyPriceLayout = (LinearLayout) rootView.findViewById(R.id.all_history_price_layout);
        cloudTipsLayout = (RelativeLayout) rootView.findViewById(R.id.layout_cloud_tips);
    }

    private void searchKeyword(String keyword, View view) {

        // A null or empty keyword leaves the screen unchanged.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        Intent intent = new Intent(context, SearchMultiActivity.class);
        intent.putExtra("SearchIndex", 0);
        intent.putExtra("fromPage", "deal_detail");
        intent.putExtra("key", keyword);
        context.startActivity(intent);
    }

    private void refreshTags() {
        // Each call discards the previous cloud and inflates a new TagCloudLinkView, so repeated
        // refreshes never stack clouds.
        cloudTipsLayout.removeAllViews();
        tagCloudView = (TagCloudLinkView) View.inflate(context,
                R.layout.tagcloundlinkview_ui, null);
        tagCloudView.setShowFirstPadding(false);
        RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Converts a 10 dp top margin to pixels; at density 2.0 this is 20 px.
        l.topMargin = (int) (context.getResources()
                .getDisplayMetrics().density * 10);
        cloudTipsLayout.addView(tagCloudView, l);
        tagCloudView
                .setOnTagSelectListener(this);

        // The cloud container is shown only when the keyword list is non-null and non-empty;
        // otherwise it is hidden.
        if (tagCloudView != null && tags != null) {
            if (tags.size() > 0) {
                if (cloudTipsLayout != null) {
                    cloudTipsLayout.setVisibility(View.VISIBLE);
                }
                List<FilterTag> myTags = new ArrayList<FilterTag>();
                for (int x = 0; x < tags.size(); ++x) {
                    String keyword = tags.get(x);
                    // Caps the cloud at ten tags; a list of 15 keywords shows the first ten.
                    if (myTags.size() >= 10) {
                        break;
                    }
                    myTags.add(new FilterTag("0", keyword));
                }
                tagCloudView.setTags(myTags);
                tagCloudView.drawTags();
            } else {
                if (cloudTipsLayout != null) {
                    cloudTipsLayout.setVisibility(View.GONE);
                }
            }
        } else {
            if (cloudTipsLayout != null) {
                cloudTipsLayout.setVisibility(View.GONE);
            }
        }

        // The store title and the category row are set only when this setting is on; otherwise
        // they keep whatever the layout provides.
        if (SettingsUtil.isComNewsChEnabledForContext(context)) {
            if (this.deal != null) {
                // Chinese title built around the store name, which may be "" for other deal types.
                String title = "来自 " + getStoreName() + " 的全部折扣";
                allDealText.setText(title);
            }

            ArrayList<CategoryInfo> categories = null;
            if(deal != null){
                categories = deal.categories;
            }
            if(categories != null && !categories.isEmpty()){
                CategoryInfo categoryInfo = categories.get(0);
                allTypeDealLayout.setVisibility(View.VISIBLE);
                // Buying-guide categories get a different Chinese suffix from ordinary categories;
                // both use the first sub-category name.
                if(categoryInfo.isBuyingGuide()){
                    String categoryGuideTitle = categoryInfo.getFirstSubCategoryNameCh()+"类的全部晒单经验";
                    this.allDealTypeText.setText(categoryGuideTitle);
                }else {
                    String categoryTitle = categoryInfo.getFirstSubCategoryNameCh()+"类的全部折扣";
                    this.allDealTypeText.setText(categoryTitle);
                }
            }else{
                allTypeDealLayout.setVisibility(View.GONE);
            }

        }

        List<String> dealTags = null;
        if (deal != null) {
            dealTags = deal.productTags;
        }
        // The history-price row uses only the first product tag, even when there are several.
        if (dealTags != null && dealTags.size() > 0) {
            historyPriceLayout.setVisibility(View.VISIBLE);
            // Clearing first keeps repeated refreshes from piling up rows.
            historyPriceLayout.removeAllViews();

            String keyword = dealTags.get(0);

            View view = createHistoryPriceView(0, keyword);

            LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            historyPriceLayout.addView(view, pm);

            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView tv = new TextView(context);
            // divider height is in raw pixels, its margins scale with density
            dividerParams.height = 2;
            // The divider margins use App.density, while the tag margin above uses the context's
            // display metrics.
            int px10 = (int) (App.density * 10);
            dividerParams.setMargins(px10, 0, px10, 0);
            tv.setBackgroundColor(context.getResources().getColor(R.color.color_dadada));


            // The divider goes below the history row, so the row and divider always appear as a
            // pair.
            historyPriceLayout.addView(tv, dividerParams);

        } else {
            historyPriceLayout.setVisibility(View.GONE);
        }


    }


    /**
     * Inflates one history-price row whose text highlights the keyword; tapping it runs
     * searchKeyword with that keyword.
     */
    private View createHistoryPriceView(int iconRes, String keyword) {

        View historyPriceView = View.inflate(context, R.layout.deal_detail_history_price_layout, null);

        RelativeLayout historyPriceLayout = (RelativeLayout) historyPriceView.findViewById(R.id.item_history_price_layout);
        ImageView iconView = (ImageView) historyPriceView.findViewById(R.id.item_icon_history_price);
        TextView keywordView = (TextView) historyPriceView.findViewById(R.id.item_history_price_text);

        // The only caller passes 0, so the icon keeps what the layout sets.
        if (iconRes > 0) {
            iconView.setImageResource(iconRes);
        }

        if (SettingsUtil.isComNewsChEnabledForContext(context)) {
            String searchStr = "查看 " + keyword + " 的历史价格";
            SpannableString ss = new SpannableString(searchStr);

            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.black));
            // The Chinese prefix is three characters long, so the highlight starts at index 3;
            // keyword "abc" is colored over indexes 3 to 6. An empty keyword gives a zero-length
            // span.
            ss.setSpan(foregroundColorSpan, 3, 3 + (!TextUtils.isEmpty(keyword) ? keyword.length() : 0), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            keywordView.setText(ss);
        } else {
            String prefix = "History price from ";
            String searchStr = prefix + keyword;
            SpannableString ss = new SpannableString(searchStr);

            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_post_title_red));
            // The English prefix is 19 characters long, so keyword "TV" is colored over indexes 19
            // to 21.
            ss.setSpan(foregroundColorSpan, prefix.length(), prefix.length() + (!TextUtils.isEmpty(keyword) ? keyword.length() : 0), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            keywordView.setText(ss);
        }


        historyPriceLayout.setOnClickListener(v -> searchKeyword(keyword, v));

        return historyPriceView;
    }

    /**
     * Collects product tags first and brand tags second, so the tag cloud shows product tags
     * first. setTags already redraws, and refreshTags then runs again; when the deal is null, the
     * tags from an earlier bind stay in place.
     */
    public void bindDeal(DealModel deal) {
        this.deal = deal;

        if (deal != null) {
            itemNameView.setText(deal.title);
            List<String> keyWords = new ArrayList<>();
            if (this.deal.productTags != null) {
                keyWords.addAll(this.deal.productTags);
            }

            if (this.deal.brandTags != null) {
                keyWords.addAll(this.deal.brandTags);
            }
            setTags(keyWords);
        }

        refreshTags();

    }

    public RelativeLayout getCloudTipsLayout() {
        return cloudTipsLayout;
    }

    @Override
    public void onRequestSuccess(Object result, Object reqTag) {
    }

    @Override
    public void onParseResponse(Object jsonElement, Object reqTag) {
    }

    @Override
    public void onRequestFailure(Object result, Object reqTag) {
    }

    @Override
    public void onRequestStart(Object reqTag) {
    }

}
