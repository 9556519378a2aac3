/*
 * Builds a wrapping cloud of tag chips for a guide and turns each tag tap into navigation plus an
 * analytics event carrying the guide id given at construction. The constructor inflates the view
 * without attaching it, sets a flexbox layout with spacing and wires the adapter. Callers only
 * need to call setTags and add getView to their own view hierarchy.
 */
package belvonor.detail.section;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.mb.library.app.App;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsParams;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.pribenex.detail.TagCloudSubAdapter;

import de.com.belvonor.android.R;

import tag.TagItem;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import app.feed.Scheme;
import app.route.Navigator;

import java.util.ArrayList;

public class GuideTagViewHolder {
    Context context;
    View rootView;
    TagCloudSubAdapter tagAdapter;
    RecyclerView tagRecyclerView;

    ArrayList<TagItem> tagItems;
    String sourceId;

    public GuideTagViewHolder(Context context, ViewGroup parent, String id) {
        this.context = context;
        this.sourceId = id;
        // With attachToRoot set to false, the parent supplies layout params but the caller must
        // add rootView itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_tag_view, parent, false);
        tagRecyclerView = rootView.findViewById(R.id.tagview);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this.context);
        tagRecyclerView.setLayoutManager(layoutManager);
        tagAdapter = new TagCloudSubAdapter(this.context, new LinearLayoutHelper());
        tagAdapter.setOnItemClickListener((position, value)-> onTagClick(position, value));
        tagRecyclerView.setAdapter(tagAdapter);
        // Each chip gets 10dp of space on the right and at the bottom, truncated to whole pixels,
        // and the last chip loses its right space. At density 2.75, 27.5 becomes 27 px.
        tagRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                outRect.right = (int) (10 * App.density);
                if (position == tagAdapter.getItemCount() - 1) {
                    outRect.right = 0;
                }
                outRect.bottom = (int) (10 * App.density);
            }
        });
    }

    /**
     * A tag with its own scheme opens that scheme; any other tag opens the tag page by type and
     * id. The event is logged in both cases.
     */
    private void onTagClick(int position, Object value) {
        TagItem tagItem = (TagItem) value;
        Scheme scheme = tagItem.getScheme();
        if (scheme != null) {
            Navigator.openScheme(context, scheme);
        } else {
            Navigator.openTagPage(context, tagItem.getType(), tagItem.getId());
        }
        trackTagClick(tagItem.getType(), tagItem.getTitle());
    }

    private void trackTagClick(String type, String title) {
        String eventAction;
        // Only topic and brand have their own actions; other types are logged with an empty
        // action.
        switch (type) {
            case "topic":
                eventAction = "click-dm-guidedetail-topic";
                break;
            case "brand":
                eventAction = "click-dm-guidedetail-brand";
                break;
            default:
                eventAction = "";
                break;
        }
        AnalyticsEvent event = new AnalyticsEvent();
        event.contentInfo = "guide," + sourceId;
        event.platform = "dm";
        event.label = title;
        AnalyticsTracker.EventSender.logEventWithData("dm-guide-click", eventAction, AnalyticsParams.forPage("guidedetail"), event);
    }

    /**
     * Replaces the adapter's items with the list as given.
     */
    public void setTags(ArrayList<TagItem> tagItems){
        this.tagItems = tagItems;
        tagAdapter.setItems(tagItems);
    }

    public View getView(){
        return rootView;
    }

}
