/*
 * Each content setter copies its input into a private list and calls rebuild. rebuild recomputes
 * the whole row list from scratch, gives it to dataList, items and the impression tracker, and
 * notifies. setKeyword, setSpListener and setViewPool neither rebuild nor notify; they reach only
 * rows bound after the call. Binding dispatches on Item.type. The two sideways rows get a fresh
 * inner adapter on each bind, and taps are routed to the base class's item listener or to
 * spListener.
 */
package com.draleren.expressnews.search.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Deal;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.draleren.expressnews.home.UgcRecommendedAdAdapter;
import com.draleren.expressnews.home.adapter.DealHomeListAdSubjectProductsRVAdapter;
import com.draleren.expressnews.home.viewholder.DealHomeListAdSpSubjectAdViewHolder;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.mb.library.ui.adapter.BaseSubAdapter;
import com.mb.library.ui.slideback.SlideBackCompatibleRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import app.callback.Callback;
import app.feed.FeedObject;
import app.feed.TopicType;
import app.product.ProductDetail2;
import callback.AdapterCallbacks;
import date.DateFormatter;
import de.com.belvonor.android.R;
import image.ImageLoader;
import torleza.DealFeedImpression;

/**
 * The deal list of deal search (and of the deal pickers): an optional header line and
 * recommendation title, then the deals with the related feed items placed at their own positions,
 * a row of matching products (sp) as the fourth row when there are three or more, and a row of
 * related guides further down. Each row is an Item (type 15 deal, 20 feed item, 40 products,
 * 65 guides). Taps on deals, feed items and guides go to the item click listener; taps in the
 * product row go to the sp listener.
 */
public class DealSubAdapter extends BaseSubAdapter<DealSubAdapter.Item> {

    /**
     * Row types double as RecyclerView view types.
     */
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_TITLE = 2;
    public static final int TYPE_DEAL = 15;
    public static final int TYPE_FEED = 20;
    public static final int TYPE_SP = 40;
    public static final int TYPE_UGC = 65;

    /** Row of the products and guides rows, counted from the first deal. */
    private static final int SP_ROW = 3;
    /**
     * Worked case: with a header and a title present, first is 2, so the guides row aims at index
     * 10, or the end if fewer rows exist.
     */
    private static final int UGC_ROW = 8;
    /**
     * With fewer than this many products the products row is left out entirely.
     */
    private static final int SP_MIN = 3;

    /** One row: its type and what it shows. */
    public static class Item {
        public final int type;
        public final Object value;

        public Item(int type, Object value) {
            this.type = type;
            this.value = value;
        }
    }

    /**
     * Private copies; later changes to the caller's lists are not seen until a setter is called
     * again.
     */
    private final ArrayList<Deal> deals = new ArrayList<>();
    private final ArrayList<TopicType> relations = new ArrayList<>();
    private final ArrayList<ProductDetail2> spList = new ArrayList<>();
    private final ArrayList<GaldaTixItem> ugcList = new ArrayList<>();
    private String headerInfo;
    private String recommendTitle;
    private String keyword;
    private boolean highlightKeyword;
    private Callback spListener;
    private AdapterCallbacks viewPool;
    private DealFeedImpression impression;

    /**
     * A null layout helper is replaced by a plain linear one.
     */
    public DealSubAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper != null ? layoutHelper : new LinearLayoutHelper());
    }

    /**
     * Null lists count as empty; deals and feed items are always replaced together, so both must
     * be passed on every call.
     */
    public void setDealsAndRelations(ArrayList<Deal> deals, ArrayList<TopicType> relations) {
        this.deals.clear();
        if (deals != null) {
            this.deals.addAll(deals);
        }
        this.relations.clear();
        if (relations != null) {
            this.relations.addAll(relations);
        }
        rebuild();
    }

    /**
     * Same effect as setDealsAndRelations.
     */
    public void setDeals(ArrayList<Deal> deals, ArrayList<TopicType> relations) {
        setDealsAndRelations(deals, relations);
    }

    /**
     * Same effect as setDealsAndRelations.
     */
    public void setDealList(ArrayList<Deal> deals, ArrayList<TopicType> relations) {
        setDealsAndRelations(deals, relations);
    }

    /**
     * A list shorter than SP_MIN is stored, but no products row is built from it.
     */
    public void setSpList(ArrayList<ProductDetail2> spList) {
        this.spList.clear();
        if (spList != null) {
            this.spList.addAll(spList);
        }
        rebuild();
    }

    public void setUgcList(ArrayList<GaldaTixItem> ugcList) {
        this.ugcList.clear();
        if (ugcList != null) {
            this.ugcList.addAll(ugcList);
        }
        rebuild();
    }

    public void setHeaderInfo(String headerInfo) {
        this.headerInfo = headerInfo;
        rebuild();
    }

    public void setRecommendTitle(String recommendTitle) {
        this.recommendTitle = recommendTitle;
        rebuild();
    }

    /** The searched words; with highlight set they are coloured in the deal titles. */
    public void setKeyword(String keyword, boolean highlight) {
        // No rebuild or notify here, so rows already bound keep their old titles until they are
        // bound again.
        this.keyword = keyword;
        this.highlightKeyword = highlight;
    }

    public void setSpListener(Callback spListener) {
        this.spListener = spListener;
    }

    /** Lets the sideways rows scroll without starting the page's swipe-back. */
    public void setViewPool(AdapterCallbacks viewPool) {
        this.viewPool = viewPool;
    }

    public void setImpression(DealFeedImpression impression) {
        // Receives the current rows now; each later rebuild hands it the new list.
        this.impression = impression;
        if (impression != null) {
            impression.setDataList(dataList);
        }
    }

    /**
     * Reads the base class's hidden flag first, so a hidden adapter reports no products row even
     * if one was built.
     */
    public boolean hasSpSection() {
        if (hidden) {
            return false;
        }
        for (Item item : dataList) {
            if (item.type == TYPE_SP) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rows are built in order: header, title, deals, then feed items, products and guides inserted
     * by index. Each insertion shifts the rows after it.
     */
    private void rebuild() {
        ArrayList<Item> rows = new ArrayList<>();
        if (!TextUtils.isEmpty(headerInfo)) {
            rows.add(new Item(TYPE_HEADER, headerInfo));
        }
        if (!TextUtils.isEmpty(recommendTitle)) {
            rows.add(new Item(TYPE_TITLE, recommendTitle));
        }
        // Index of the first deal; 0, 1 or 2 depending on the header and title.
        int first = rows.size();
        for (Deal deal : deals) {
            rows.add(new Item(TYPE_DEAL, deal));
        }
        // Feed items go to their own place among the deals (in order, so earlier ones keep theirs).
        ArrayList<TopicType> placed = new ArrayList<>(relations);
        // Ascending order means each insert lands before any later feed item is placed, so an
        // earlier item's index is not moved by a later one.
        Collections.sort(placed, (a, b) -> Integer.compare(a.getPosition(), b.getPosition()));
        for (TopicType relation : placed) {
            // Negative positions count as 0; a position is counted from the first deal, including
            // feed items already inserted.
            int at = first + Math.max(0, relation.getPosition());
            // Example: a header only (first 1) and 5 deals; a feed item at position 2 lands at
            // index 3. At position 9 it is clamped to the end.
            rows.add(Math.min(at, rows.size()), new Item(TYPE_FEED, relation));
        }
        if (spList.size() >= SP_MIN) {
            ArrayList<FeedObject> products = new ArrayList<>();
            for (ProductDetail2 product : spList) {
                FeedObject object = new FeedObject();
                object.spEntity = product;
                products.add(object);
            }
            // Example: first 0, 2 deals and 1 feed item gives 3 rows; min(3, 3) puts products at
            // index 3, the end. With 10 deals it sits before the fourth deal.
            rows.add(Math.min(first + SP_ROW, rows.size()), new Item(TYPE_SP, products));
        }
        if (!ugcList.isEmpty()) {
            ArrayList<FeedObject> guides = new ArrayList<>();
            for (GaldaTixItem guide : ugcList) {
                FeedObject object = new FeedObject();
                object.guide = guide;
                guides.add(object);
            }
            // Placed after the products row, so that row counts towards the guides index.
            rows.add(Math.min(first + UGC_ROW, rows.size()), new Item(TYPE_UGC, guides));
        }
        dataList = rows;
        // Both the base class's dataList and items point to the same new list.
        items = rows;
        if (impression != null) {
            impression.setDataList(rows);
        }
        // The page's delegate adapter counts rows only when told (the fragment's results branch
        // with products sets the lists without notifying).
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The row's own type is returned, so view types are the TYPE_ constants.
        return dataList.get(position).type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // TYPE_DEAL and TYPE_FEED both fall to the default and share DealHolder.
        switch (viewType) {
            case TYPE_HEADER:
            case TYPE_TITLE:
                return new TitleHolder(inflater.inflate(R.layout.search_section_title, parent, false));
            case TYPE_SP:
                return new DealHomeListAdSpSubjectAdViewHolder(context,
                        inflater.inflate(R.layout.search_list_item_sp_subject_layout, parent, false));
            case TYPE_UGC:
                return new UgcHolder(context, inflater.inflate(R.layout.search_deal_ugc_list, parent, false));
            default:
                return new DealHolder(inflater.inflate(R.layout.item_search_deal, parent, false));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Item item = dataList.get(position);
        switch (item.type) {
            case TYPE_HEADER:
            case TYPE_TITLE:
                ((TitleHolder) holder).titleText.setText((String) item.value);
                break;
            case TYPE_SP:
                // The products row always holds the FeedObject list made in rebuild, so the
                // unchecked cast matches.
                bindSpRow((DealHomeListAdSpSubjectAdViewHolder) holder, position, (ArrayList<FeedObject>) item.value);
                break;
            case TYPE_UGC:
                bindUgcRow((UgcHolder) holder, (ArrayList<FeedObject>) item.value);
                break;
            case TYPE_DEAL:
                bindDeal((DealHolder) holder, position, (Deal) item.value);
                break;
            // Reached for TYPE_FEED, whose value is a TopicType.
            default:
                bindFeedItem((DealHolder) holder, position, (TopicType) item.value);
                break;
        }
    }

    /**
     * deal.time must be empty or a decimal count of seconds; it is parsed and multiplied by 1000
     * to give milliseconds for the formatter.
     */
    private void bindDeal(DealHolder holder, int position, Deal deal) {
        ImageLoader.load(context, R.drawable.deal_placeholder, holder.imageView, deal.imgUrl);
        holder.titleText.setText(highlight(deal.title));
        holder.subTitleText.setText(!TextUtils.isEmpty(deal.titleEx) ? deal.titleEx : deal.subTitle);
        // Example: store "Shop" and a formatted time give "Shop · <time>"; an empty store gives
        // just the time.
        String info = joinNonEmpty(deal.store, TextUtils.isEmpty(deal.time) ? null
                : DateFormatter.formatTime(Long.parseLong(deal.time) * 1000L, SettingsUtil.isComNewsChEnabledForContext(context)));
        holder.infoText.setText(info);
        holder.commentText.setText(deal.nComment);
        // The comment count is hidden when it is empty or "0".
        holder.commentText.setVisibility(TextUtils.isEmpty(deal.nComment) || "0".equals(deal.nComment) ? View.GONE : View.VISIBLE);
        // The position is captured at bind time and is what the item listener receives.
        holder.itemView.setOnClickListener(v -> onRowClick(position, deal));
    }

    private void bindFeedItem(DealHolder holder, int position, TopicType feedItem) {
        // Only the first image is shown; no images means a null URL, and the placeholder is given
        // to the loader.
        String image = feedItem.getImages() != null && !feedItem.getImages().isEmpty() ? feedItem.getImages().get(0) : null;
        ImageLoader.load(context, R.drawable.deal_placeholder, holder.imageView, image);
        holder.titleText.setText(highlight(feedItem.getTitle()));
        holder.subTitleText.setText(feedItem.getDescription());
        // DealHolder is shared with deal rows, so the info and comment views are reset here.
        holder.infoText.setText("");
        holder.commentText.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(v -> onRowClick(position, feedItem));
    }

    /**
     * A new inner adapter is made on each bind. The wrapper reads spListener at click time, so a
     * listener set after binding still receives taps.
     */
    private void bindSpRow(DealHomeListAdSpSubjectAdViewHolder holder, int position, ArrayList<FeedObject> products) {
        holder.titleView.setText(R.string.search_deal_sp_title);
        // viewPool may be null if setViewPool was never called; it is passed through as is.
        holder.productList.setSlideBackCompatibleViewTouchListener(viewPool);
        DealHomeListAdSubjectProductsRVAdapter adapter = new DealHomeListAdSubjectProductsRVAdapter(context);
        holder.productList.setAdapter(adapter);
        adapter.setOnDealSpClickListener(new Callback() {
            @Override
            public void onResult(int index, Object result) {
                if (spListener != null) {
                    spListener.onResult(index, result);
                }
            }

            @Override
            public void onDone() {
                if (spListener != null) {
                    spListener.onDone();
                }
            }
        });
        // The outer row position and a fixed type string are handed to the inner adapter together.
        adapter.setPositionInfo(position, "type_deal_search_sp");
        adapter.setItems(products);
        adapter.setSource("search_list");
    }

    /**
     * The guides are unwrapped from their FeedObjects back into plain GaldaTixItems for the inner
     * adapter.
     */
    private void bindUgcRow(UgcHolder holder, ArrayList<FeedObject> guides) {
        holder.recyclerView.setSlideBackCompatibleViewTouchListener(viewPool);
        ArrayList<GaldaTixItem> list = new ArrayList<>();
        for (FeedObject object : guides) {
            list.add(object.guide);
        }
        UgcRecommendedAdAdapter<GaldaTixItem> adapter = new UgcRecommendedAdAdapter<>(context);
        adapter.setData(list);
        adapter.setOnDmItemClickListener(new Callback() {
            @Override
            public void onResult(int index, Object result) {
                // The index is the guide's place inside the sideways row, not its row position in
                // this adapter.
                onRowClick(index, result);
            }

            // The guides row has no "see all" card (no header), so this is never called.
            @Override
            public void onDone() {
            }
        });
        holder.recyclerView.setAdapter(adapter);
    }

    private void onRowClick(int position, Object value) {
        // The listener lives in the base class; with none set, taps do nothing here.
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(position, value);
        }
    }

    /**
     * Matching ignores case by comparing lowercased copies; their offsets are applied to the
     * original title.
     */
    private CharSequence highlight(String title) {
        if (title == null || !highlightKeyword || TextUtils.isEmpty(keyword)) {
            return title;
        }
        SpannableString text = new SpannableString(title);
        String lower = title.toLowerCase(Locale.ROOT);
        String key = keyword.toLowerCase(Locale.ROOT);
        int color = context.getResources().getColor(R.color.search_deal_keyword);
        // Example: title "New Phone phone case" and keyword "Phone" colour indices 4–9 and 10–15.
        // Each search starts past the last match, so matches never overlap.
        for (int at = lower.indexOf(key); at >= 0; at = lower.indexOf(key, at + key.length())) {
            text.setSpan(new ForegroundColorSpan(color), at, at + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /**
     * Examples: ("A", null) gives "A", (null, "B") gives "B", ("A", "B") gives "A · B", and two
     * empty values give "".
     */
    private static String joinNonEmpty(String first, String second) {
        if (TextUtils.isEmpty(first)) {
            return second == null ? "" : second;
        }
        return TextUtils.isEmpty(second) ? first : first + " · " + second;
    }

    static class TitleHolder extends RecyclerView.ViewHolder {
        final TextView titleText;

        TitleHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.section_title_text);
            // The shared section title layout's icon is always hidden in this list.
            itemView.findViewById(R.id.section_title_icon).setVisibility(View.GONE);
        }
    }

    static class DealHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView titleText;
        final TextView subTitleText;
        final TextView infoText;
        final TextView commentText;

        DealHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.deal_image);
            titleText = itemView.findViewById(R.id.deal_title);
            subTitleText = itemView.findViewById(R.id.deal_subtitle);
            infoText = itemView.findViewById(R.id.deal_info);
            commentText = itemView.findViewById(R.id.deal_comments);
        }
    }

    static class UgcHolder extends RecyclerView.ViewHolder {
        final SlideBackCompatibleRecyclerView recyclerView;

        UgcHolder(Context context, @NonNull View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.deal_ugc_list);
            // Guide cards scroll sideways inside their row.
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        }
    }
}
