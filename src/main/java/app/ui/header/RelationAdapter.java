/*
 * Lists related feed items of two kinds: items typed "deal" use one row layout and items typed
 * "guide" use another. getItemViewType picks the kind from the item's type string. getView then
 * reuses or inflates the matching row, keeping its child views in a holder stored as the view's
 * tag. The bind methods read the item's payload with getObj, as a Deal or a GaldaTixItem, and copy
 * it into that holder. setItems swaps the backing list and asks the list to redraw.
 */
package app.ui.header;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.pribenex.ContextAdapter;
import app.model.share.UserInfo;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Deal;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.mb.library.ui.widget.StrikeThroughTextView;
import com.mb.library.ui.widget.user.view.AvatarWidget;

import de.com.belvonor.android.R;

import java.util.ArrayList;

import image.ImageLoader;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.FeedItem;

public class RelationAdapter extends ContextAdapter {

    private final Context context;
    private final LayoutInflater inflater;

    /**
     * The backing list is read by position in getCount, getItemViewType and both bind methods;
     * setItems replaces the reference and does not copy it.
     */
    private ArrayList<FeedItem> items;

    private final int viewTypeCount = 2;
    //0：优惠 1：导购
    private int currentViewType = 0;
    /**
     * Display density is read once in the constructor and used to turn 6 dp of icon padding into
     * pixels.
     */
    private float density;

    public RelationAdapter(Context context, ArrayList<FeedItem> items) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
    }

    @Override
    public int getViewTypeCount() {
        // There are two row layouts, matching cases 0 and 1 in getView; the list hands back a
        // convertView only of the same type, which is what keeps the holder casts in getView
        // valid.
        return 2;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Type 0 is a deal row and type 1 is a guide row, decided from the item's type string; the
     * result is also stored in currentViewType.
     */
    @Override
    public int getItemViewType(int position) {
        FeedItem item = items.get(position);
        if ("deal".equals(item.getType())) {
            currentViewType = 0;
        } else if ("guide".equals(item.getType())) {
            currentViewType = 1;
        }
        return currentViewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                DealViewHolder2 holder;
                // A new row inflates the deal layout against the parent without attaching it,
                // builds the holder once and stores it as the tag, so later recycled rows skip the
                // findViewById lookups.
                if (convertView == null) {
                    convertView = inflater.inflate(
                            R.layout.subject_deal_item, parent, false);

                    holder = createDealViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (DealViewHolder2) convertView.getTag();
                }

                // A bind failure is only logged, and the row is still returned so the list keeps
                // drawing.
                try {
                    bindDealItem(holder, position);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 1:
                GuideViewHolder guideHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(
                            R.layout.activity_relationguide_item, parent, false);

                    guideHolder = createGuideViewHolder(convertView);
                    convertView.setTag(guideHolder);
                } else {
                    guideHolder = (GuideViewHolder) convertView.getTag();
                }

                try {
                    bindGuideItem(guideHolder, position);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
        return convertView;
    }

    /**
     * Because no copy is made, later changes to the passed list are also seen by the adapter.
     */
    public void setItems(ArrayList<FeedItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    class DealViewHolder2 {
        private View container;
        private TextView storeName;
        private TextView descText;
        private TextView priceText;
        StrikeThroughTextView listPriceText;
        private ImageView logo;
        private TextView favCount;
    }

    private DealViewHolder2 createDealViewHolder(View view) {
        DealViewHolder2 tmpHolder = new DealViewHolder2();
        tmpHolder.container = view.findViewById(R.id.sslin);
        tmpHolder.storeName = (TextView) view.findViewById(R.id.store_name);
        tmpHolder.descText = (TextView) view.findViewById(R.id.deal_dec);
        tmpHolder.priceText = (TextView) view.findViewById(R.id.deal_price);
        tmpHolder.listPriceText = (StrikeThroughTextView) view.findViewById(R.id.item_list_price);
        tmpHolder.logo = (ImageView) view.findViewById(R.id.deal_logo);
        tmpHolder.favCount = (TextView) view.findViewById(R.id.tv_fav_num);
        return tmpHolder;
    }

    private void bindDealItem(DealViewHolder2 dealViewHolder, int pos) {
        // A null item, or one without a payload, leaves the row's views exactly as they were.
        if (items.get(pos) == null) {
            return;
        }

        if (items.get(pos).getObject() == null) {
            return;
        }

        Deal deal = items.get(pos).getObj(Deal.class);
        ImageLoader.loadWithPlaceholder(context, R.drawable.deal_placeholder, dealViewHolder.logo, deal.imgUrl);

        dealViewHolder.storeName.setText(deal.store);
        dealViewHolder.descText.setText(deal.title);//描述
        // When there is a price, the list price is shown only if it is present, padded with a
        // space on each side for the strike-through. When there is no price, titleEx takes the
        // price slot and the list price is hidden.
        if (!TextUtils.isEmpty(deal.price)) {
            dealViewHolder.priceText.setText(deal.price);
            if (!TextUtils.isEmpty(deal.listPrice)) {
                dealViewHolder.listPriceText.setVisibility(View.VISIBLE);
                dealViewHolder.listPriceText.setText(" "+deal.listPrice+" ");// 删除线
            }else {
                dealViewHolder.listPriceText.setVisibility(View.GONE);
            }
        }else{
            dealViewHolder.priceText.setText(deal.titleEx);
            dealViewHolder.listPriceText.setVisibility(View.GONE);
        }
        Drawable icon = context.getResources().getDrawable(R.drawable.icon_listitem_fav_12dp);
        float textSize = dealViewHolder.favCount.getTextSize();
        // Each side of the fav icon is clamped to the text size in pixels. An intrinsic 36 px icon
        // next to 30.5 px text becomes 30 by 30, while a 24 px icon keeps its size.
        // setCompoundDrawables needs these explicit bounds, because a drawable with empty bounds
        // draws nothing.
        int toSetW = icon.getIntrinsicWidth() > (int) textSize ? (int) textSize : icon.getIntrinsicWidth();
        int toSetH = icon.getIntrinsicHeight() > (int) textSize ? (int) textSize : icon.getIntrinsicHeight();
        icon.setBounds(0, 0, toSetW, toSetH);
        dealViewHolder.favCount.setCompoundDrawables(icon, null, null, null);
        // At density 3.0 this gives 18 px between the icon and the count.
        dealViewHolder.favCount.setCompoundDrawablePadding((int) (density * 6f));
        dealViewHolder.favCount.setText(deal.favNums);
    }

    static class GuideViewHolder {
        private LinearLayout container;
        private ImageView logo;
        private TextView titleText;
        private AvatarWidget authorAvatar;
        private TextView authorName;
        private TextView favCount;
    }

    private GuideViewHolder createGuideViewHolder(View view) {
        GuideViewHolder tmpHolder = new GuideViewHolder();
        tmpHolder.container = (LinearLayout) view.findViewById(R.id.sslin);
        tmpHolder.logo = (ImageView) view.findViewById(R.id.guide_logo);
        tmpHolder.titleText = (TextView) view.findViewById(R.id.guide_title);
        tmpHolder.authorAvatar = (AvatarWidget) view.findViewById(R.id.item_user_avatar);
        tmpHolder.authorName = (TextView) view.findViewById(R.id.tv_user_name);
        tmpHolder.favCount = (TextView) view.findViewById(R.id.tv_fav_num);
        return tmpHolder;
    }

    private void bindGuideItem(GuideViewHolder guideViewHolder, int pos) {
        if (items.get(pos) == null) {
            return;
        }

        if (items.get(pos).getObject() == null) {
            return;
        }
        GaldaTixItem sgItem = items.get(pos)
                .getObj(GaldaTixItem.class);

        guideViewHolder.titleText.setText(sgItem.title);
        UserInfo authorInfo = sgItem.getAuthor();
        // setUser is called even when the author is null. The check below then hides the avatar
        // and name with INVISIBLE, which keeps their space in the row.
        guideViewHolder.authorAvatar.setUser(authorInfo);
        if (authorInfo != null) {
            guideViewHolder.authorAvatar.setVisibility(View.VISIBLE);
            guideViewHolder.authorName.setVisibility(View.VISIBLE);
            guideViewHolder.authorName.setText(authorInfo.getName());
        } else {
            guideViewHolder.authorAvatar.setVisibility(View.INVISIBLE);
            guideViewHolder.authorName.setVisibility(View.INVISIBLE);
        }

        Drawable icon = context.getResources().getDrawable(R.drawable.icon_listitem_fav_12dp);
        float textSize = guideViewHolder.favCount.getTextSize();
        int toSetW = icon.getIntrinsicWidth() > (int) textSize ? (int) textSize : icon.getIntrinsicWidth();
        int toSetH = icon.getIntrinsicHeight() > (int) textSize ? (int) textSize : icon.getIntrinsicHeight();
        icon.setBounds(0, 0, toSetW, toSetH);
        guideViewHolder.favCount.setCompoundDrawables(icon, null, null, null);
        guideViewHolder.favCount.setCompoundDrawablePadding((int) (density * 6f));
        // The guide favorite count is numeric and is converted with String.valueOf, whereas the
        // deal row sets favNums directly.
        guideViewHolder.favCount.setText(String.valueOf(sgItem.getFavoriteNum()));

        // Without an image object, the loader is given a null URL together with the deal
        // placeholder.
        String imgUrl = null;
        if (sgItem.image != null) {
            imgUrl = sgItem.image.getUrl();
        }
        ImageLoader.loadWithPlaceholder(context, R.drawable.deal_placeholder, guideViewHolder.logo, imgUrl);
    }
}
