/*
 * Shows a PribeNex's tags as a wrapping cloud inside a single-item vlayout section with a white
 * background and padding. bindData stores the show in the inherited data field and builds the tag
 * list from three sources: topic tags, topic-type operate tags not already present, and an
 * optional public test collection tag. The section is hidden when that list is empty. Taps open
 * the tag's scheme or a tag screen and log an event that reads the bound show's id, so clicks
 * depend on the data set by the last bind.
 */
package belvonor.detail.section;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNex;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PublicTestInfo;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.mb.library.app.App;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsParams;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.pribenex.detail.TagCloudSubAdapter;

import de.com.belvonor.android.R;

import tag.TagItem;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;

import app.feed.Scheme;
import app.util.DensityUtil;
import app.route.Navigator;
import app.util.IntentFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tag cloud section for a PribeNex. It is hidden when no show is bound or when the show yields no
 * tags.
 */
public class UgcTagCloudHolder extends BaseAdapterView<PribeNex> {

    private TagCloudSubAdapter tagCloudAdapter;

    public UgcTagCloudHolder(Context context, ViewGroup v) {
        super(context, v);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_recycler_view;
    }

    /**
     * Sets 15dp of padding on both sides and 7dp at the bottom, converted to pixels by
     * DensityUtil.
     */
    @Override
    protected com.alibaba.android.vlayout.LayoutHelper createLayoutHelper() {
        SingleLayoutHelper layoutHelper = new SingleLayoutHelper();
        layoutHelper.setBgColor(Color.WHITE);
        layoutHelper.setPaddingLeft(DensityUtil.dpToPx(15.0F));
        layoutHelper.setPaddingRight(DensityUtil.dpToPx(15.0F));
        layoutHelper.setPaddingBottom(DensityUtil.dpToPx(7.0F));
        return layoutHelper;
    }

    @Override
    protected void initViews(View root) {
        RecyclerView recyclerView = root.findViewById(R.id.recycler_view);
        // Flexbox wraps the chips onto as many rows as they need.
        recyclerView.setLayoutManager(new FlexboxLayoutManager(context));
        LinearLayoutHelper config = new LinearLayoutHelper();
        // Every chip gets a 7dp top gap, which separates the rows and places the first row 7dp
        // below the section top.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.top = (int) (7F * App.density);
            }
        });
        // config goes to the sub-adapter, while this RecyclerView uses the flexbox manager for its
        // own layout.
        tagCloudAdapter = new TagCloudSubAdapter(context, config);
        tagCloudAdapter.setOnItemClickListener((position, value) -> onTagClick(position, value));
        recyclerView.setAdapter(tagCloudAdapter);
    }

    /**
     * A null show hides the section and leaves the adapter's old items in place.
     */
    public void bindData(PribeNex pribeNex) {
        this.data = pribeNex;
        if (pribeNex == null) {
            setVisible(false);
            return;
        }
        ArrayList<TagItem> items = collectTags();
        tagCloudAdapter.setItems(items);
        boolean hasData = !items.isEmpty();
        setVisible(hasData);
        if (hasData) {
            // The outer list refresh is posted to the root view's queue, so it runs after this
            // bind returns rather than during it.
            getRootView().post(() -> refreshAdapter());
        }
    }

    /**
     * Reads data, so it may run only after bindData has set a non-null show. Topic tags come first
     * in their own order, then the operate tags that survive filtering, then the public test tag.
     */
    private ArrayList<TagItem> collectTags() {
        ArrayList<TagItem> tags = new ArrayList<>();
        ArrayList<TagItem> topicTags = data.getTopicTags();
        if (topicTags != null) {
            tags.addAll(topicTags);
        }
        List<TagItem> operateTags = data.getOperateTags();
        if (operateTags != null) {
            // Filtering a copy leaves the show's own operate tag list unchanged.
            List<TagItem> tmpList = new ArrayList<>(operateTags);
            Iterator<TagItem> iterator = tmpList.iterator();
            while (iterator.hasNext()) {
                TagItem tagItem = iterator.next();
                // Non-topic operate tags are dropped, and so is any topic that equals one already
                // in the topic tags. For topics [A, B] and operate tags [A topic, X brand, C
                // topic], the result is [A, B, C]. Duplicates among the operate tags are kept,
                // because they are compared only against the topic list.
                if (!"topic".equals(tagItem.getType())) {
                    iterator.remove();
                    continue;
                }

                for (TagItem topic : tags) {
                    if (topic.equals(tagItem)) {
                        iterator.remove();
                        break;
                    }
                }
            }
            tags.addAll(tmpList);
        }
        PublicTestInfo publicTestInfo = data.getPublicTestInfo();
        if (publicTestInfo != null) {
            // This tag always has a scheme, so a tap on it goes through openScheme; its type has
            // no case in trackTagClick, so its event action is empty.
            TagItem tagItem = new TagItem();
            tagItem.setTitle(publicTestInfo.getCollectionName());
            tagItem.setType("public_test");
            Scheme scheme = new Scheme();
            scheme.scheme = "exampleapp://collection/show?type=reports&store_id=" + publicTestInfo.getStoreId();
            tagItem.setScheme(scheme);
            tags.add(tagItem);
        }
        return tags;
    }

    /**
     * A tag without a scheme opens the tag intent, keyed only by its title.
     */
    private void onTagClick(int position, Object value) {
        TagItem tagItem = (TagItem) value;
        Scheme scheme = tagItem.getScheme();
        if (scheme != null) {
            Navigator.openScheme(context, scheme);
        } else {
            Intent intent = IntentFactory.createTagIntent(context);
            intent.putExtra("flagtagname", tagItem.getTitle());
            context.startActivity(intent);
        }
        trackTagClick(tagItem.getType(), tagItem.getTitle());
    }

    private void trackTagClick(String type, String title) {
        String eventAction;
        // Maps each tag type to an event action; unknown types are logged with an empty action.
        switch (type) {
            case "brand":
                eventAction = "click-dm-ugcpicdetail-content-brand";
                break;
            case "sp":
                eventAction = "click-dm-ugcpicdetail-content-product";
                break;
            case "user":
                eventAction = "click-dm-ugcpicdetail-content-user";
                break;
            case "location":
                eventAction = "click-dm-ugcpicdetail-content-location";
                break;
            case "topic":
                eventAction = "click-dm-ugcpicdetail-topic";
                break;
            default:
                eventAction = "";
                break;
        }
        AnalyticsEvent event = new AnalyticsEvent();
        event.contentInfo = "ugc," + data.getId();
        event.platform = "dm";
        event.label = title;
        AnalyticsTracker.EventSender.logEventWithData("dm-ugcpic-click", eventAction, AnalyticsParams.forPage("ugcpicdetail"), event);
    }

    /**
     * Refreshes the list adapter supplied by the base class, not the tag sub-adapter.
     */
    private void refreshAdapter() {
        getListAdapter().notifyDataSetChanged();
    }
}
