/*
 * Builds one row of a product detail screen: a titled header above a nested list, whose content
 * and click tracking depend on the type string fixed at construction. The setters store the data
 * feeds (a product list, a subject list, or the fans and new-product payloads) and trigger a
 * rebind. Binding picks a branch by type and checks it against the nested adapter that the view
 * holder created for that same type. Header clicks and the nested adapters' "more" callbacks both
 * lead to openTypeList, which sends an analytics event and opens the matching list screen. Flags
 * such as fromCategory, showGap and spId are read at bind or click time, so they must be set
 * beforehand.
 */
package com.draleren.expressnews.singleproduct.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mb.library.ui.adapter.BaseSubAdapter;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.main.MainActivity;
import com.draleren.expressnews.singleproduct.SPHotListActivity;
import com.draleren.expressnews.singleproduct.SingleProTagActivity;

import de.com.belvonor.android.R;

import callback.AdapterCallbacks;

import app.product.FansSpData;
import app.product.NewSpData;
import app.product.ProductDetail2;
import app.product.SubjectInfo;

import java.util.ArrayList;

public class SpDetailItemAdapter extends BaseSubAdapter<SubjectInfo> {
    private LayoutInflater inflater;
    private String type;
    /**
     * Used by the hot, same, seen and other horizontal types. The setter stores the caller's list
     * itself, not a copy.
     */
    private ArrayList<ProductDetail2> spList = new ArrayList<>();
    private ArrayList<SubjectInfo> subjectList = new ArrayList<>();
    /**
     * These payloads are read only in the type_fans and type_new branches of onBindViewHolder.
     */
    private FansSpData fansData;
    private NewSpData newData;
    /**
     * Read only when type is type_new. The setter issues no notify, so a change shows at the next
     * bind.
     */
    private boolean showGap = true;
    /**
     * Switches tracking labels between the category-screen variants and the hashtag-detail
     * variants.
     */
    private boolean fromCategory;
    /**
     * Sent as an extra only when the type_same list is opened.
     */
    private String spId;
    /**
     * Handed to each view holder when it is created, so it must be set before the first row is
     * created.
     */
    private AdapterCallbacks slideBackListener;

    public SpDetailItemAdapter(Context context, com.alibaba.android.vlayout.LayoutHelper layoutHelper, String type) {
        super(context, layoutHelper);
        this.type = type;
        // Uses the context field stored by the base constructor, so the inflater can only be built
        // after super runs.
        inflater = LayoutInflater.from(this.context);
    }

    public void setFansData(FansSpData fansData) {
        this.fansData = fansData;
        notifyDataSetChanged();
    }

    public void setNewData(NewSpData newData) {
        this.newData = newData;
        notifyDataSetChanged();
    }

    public void setSpList(ArrayList<ProductDetail2> list) {
        this.spList = list;
        notifyDataSetChanged();
    }

    /**
     * The subject adapter copies this list at bind, so later edits to it show only after another
     * bind.
     */
    public void setSubjectList(ArrayList<SubjectInfo> list) {
        this.subjectList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The section is always a single row; the individual items live in the nested list inside
        // that row.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_sp_detail_product_each, parent, false);
        // The holder chooses the nested adapter from type, and the instanceof checks in
        // onBindViewHolder rely on that choice.
        return new SpDetailItemViewHolder(itemView, context, slideBackListener, type);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SpDetailItemViewHolder itemHolder = (SpDetailItemViewHolder) holder;
        // "type_same" with fewer than 20 items gets no title click and no "view all" link. A later
        // bind with 20 or more items re-enables them.
        if ("type_same".equals(type) && spList.size() < 20) {
            itemHolder.titleLayout.setEnabled(false);
            itemHolder.viewAllText.setVisibility(View.GONE);
        } else if ("type_same".equals(type)) {
            itemHolder.titleLayout.setEnabled(true);
            itemHolder.viewAllText.setVisibility(View.VISIBLE);
        }
        // The listener is reattached on every bind; while the title layout is disabled it delivers
        // no click.
        itemHolder.titleLayout.setOnClickListener(v -> onMoreClick(v));
        RecyclerView.Adapter adapter = itemHolder.recyclerView.getAdapter();
        // Each branch also requires the adapter class the holder built for the type. A type whose
        // adapter differs falls through to the later branches.
        if ("type_subject".equals(type) && (adapter instanceof SpDetailItemSubjectAdapter)) {
            ((SpDetailItemSubjectAdapter) adapter).setSubjectList(subjectList);
        } else if ("type_fans".equals(type) && adapter instanceof SubjectPribeNexSpAdapter) {
            // This title and subtitle replace the empty title that getTypeTitle gives type_fans.
            itemHolder.titleText.setText(fansData.getTitle());
            itemHolder.subTitleText.setText(fansData.getSubTitle());
            SubjectPribeNexSpAdapter fansAdapter = (SubjectPribeNexSpAdapter) adapter;
            fansAdapter.setTrackInfo(fromCategory ? "spcategory" : "sphashtagdetail", "ugcpicsp");
            fansAdapter.setData(fansData.getSpList());
            fansAdapter.setTrackerListener(position1 -> trackUgcPicClick(position1));
        } else if ("type_new".equals(type) && adapter instanceof HorizontalSPsAdapter) {
            if (showGap) {
                itemHolder.gapView.setVisibility(View.VISIBLE);
            } else {
                itemHolder.gapView.setVisibility(View.GONE);
            }
            // Overwrites the fixed title the holder set for type_new with the payload's own title.
            itemHolder.titleText.setText(newData.getTitle());
            HorizontalSPsAdapter hAdapter = (HorizontalSPsAdapter) adapter;
            hAdapter.setTrackInfo("spDetail", "newSp");
            hAdapter.setType(type);
            hAdapter.setData(newData.getSpList());
            hAdapter.setOnItemMoreListener(new HorizontalSPsAdapter.OnItemMoreListener() {
                @Override
                public void onMore(String type, String url, int pos) {
                    // This type is the value the nested adapter passes back, and it shadows the
                    // field. Only type_new sends an event here.
                    switch (type) {
                        case "type_new":
                            trackClick(fromCategory ? "click-dm-sphome-category-new-spdetail" : "click-dm-hashtagdetail-new-spdetail");
                            break;
                    }
                }

                @Override
                public void onTypeClick(String type) {
                    openTypeList(type);
                }
            });
        } else if (adapter instanceof HorizontalSPsAdapter) {
            HorizontalSPsAdapter hAdapter = (HorizontalSPsAdapter) adapter;
            switch (type) {
                case "type_hot":
                    hAdapter.setTrackInfo("spDetail", "hotSp");
                    break;
                case "type_same":
                    hAdapter.setTrackInfo("spDetail", "similarSp");
                    break;
                case "type_seen":
                    hAdapter.setTrackInfo("spDetail", "viewedSp");
                    break;
            }
            hAdapter.setType(type);
            hAdapter.setData(spList);
            hAdapter.setOnItemMoreListener(new HorizontalSPsAdapter.OnItemMoreListener() {
                @Override
                public void onMore(String type, String url, int pos) {
                    // Types other than the three listed send no event.
                    switch (type) {
                        case "type_hot":
                            trackClick("click-dm-spdetail-hot-spdetail");
                            break;
                        case "type_same":
                            trackClick("click-dm-spdetail-similarsp-spdetail");
                            break;
                        case "type_seen":
                            trackClick("click-dm-spdetail-viewed-spdetail");
                            break;
                    }
                }

                @Override
                public void onTypeClick(String type) {
                    openTypeList(type);
                }
            });
        }
    }

    private void trackUgcPicClick(int position) {
        trackClick(fromCategory ? "click-dm-sphome-category-ugcpicsp-spdetail" : "click-dm-hashtagdetail-ugcpicsp-spdetail");
    }

    /**
     * Ignores the clicked view; the header always opens the list for this row's own type.
     */
    private void onMoreClick(View v) {
        openTypeList(type);
    }

    /**
     * Example: type_same sends click-dm-spdetail-similarsp-all and opens the tag list with
     * category Same and the current spId, which is null if setSpId was never called. Types with no
     * case here, such as type_fans or type_like, do nothing.
     */
    private void openTypeList(String listType) {
        switch (listType) {
            case "type_hot":
                //点击更多
                trackClick("click-dm-spdetail-hot-all");
                Intent intent = new Intent(context, SPHotListActivity.class);
                intent.putExtra("categoryId", "hot");
                intent.putExtra("name", "Top榜");
                context.startActivity(intent);
                break;
            case "type_new":
                //点击更多
                trackClick("click-dm-spdetail-new-all");
                intent = new Intent(context, SingleProTagActivity.class);
                intent.putExtra("mCategoryId", "new");
                intent.putExtra("name", "最新好货");
                context.startActivity(intent);
                break;
            case "type_same":
                //点击更多
                trackClick("click-dm-spdetail-similarsp-all");
                intent = new Intent(context, SingleProTagActivity.class);
                intent.putExtra("mCategoryId", "Same");
                intent.putExtra("name", "相似同款");
                intent.putExtra("spId", spId);
                context.startActivity(intent);
                break;
            case "type_seen":
                //点击更多
                trackClick("click-dm-spdetail-viewed-all");
                intent = new Intent(context, SingleProTagActivity.class);
                intent.putExtra("mCategoryId", "Seen");
                intent.putExtra("name", "我看过的");
                context.startActivity(intent);
                break;
            case "type_subject":
                //点击更多
                trackClick("click-dm-spdetail-topic-all");
                // Instead of a dedicated list screen, this opens the main screen with index 1.
                intent = new Intent(context, MainActivity.class);
                intent.putExtra("index", 1);
                context.startActivity(intent);
                break;

        }
    }

    private void trackClick(String action) {
        // Every event shares the category dm-sp-click and the label spdetail; only the action
        // varies.
        AnalyticsTracker.EventSender.sendEvent("dm-sp-click", action, "spdetail");
    }

    public void setShowGap(boolean showGap) {
        this.showGap = showGap;
    }

    /**
     * Read at bind and at click time, so it must be set before binding to get the right tracking
     * labels.
     */
    public void setFromCategory(boolean fromCategory) {
        this.fromCategory = fromCategory;
    }

    public void setSpId(String spId) {
        this.spId = spId;
    }

    public void setSlideBackListener(AdapterCallbacks listener) {
        this.slideBackListener = listener;
    }

}
