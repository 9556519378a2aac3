/*
 * Holds the views of one collection list row, looked up once by id in the constructor so that
 * binding code can set text and visibility on them without repeated findViewById calls. It extends
 * advrecyclerview's draggable item view holder, so rows shown with it can take part in that
 * library's drag handling. The fields are split between image and text views and layout
 * containers. Binding code can show or hide these groups as a whole. Nothing in this class reads
 * or changes the views after construction except the two visibility calls in the constructor.
 */
package com.draleren.expressnews.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.mb.library.ui.widget.StrikeThroughTextView;

import de.com.belvonor.android.R;

/**
 * Every field is public and is assigned only in the constructor. An adapter reads them directly to
 * fill a row, and the holder keeps no data of its own.
 */
public class CollectionViewHolder extends AbstractDraggableItemViewHolder {
    public TextView deleteText;
    public ImageView selectIndicator;
    public ImageView dragIndicator;
    public ImageView itemImage;
    public TextView itemTag;
    public TextView itemImageCount;
    public TextView itemTitle;
    public View subtitleLayout;
    public TextView itemSubtitle;
    /**
     * This field is typed as StrikeThroughTextView, so the row layout must use that widget for
     * item_list_price or the cast in the constructor throws.
     */
    public StrikeThroughTextView itemListPrice;
    public TextView itemEventTerm;
    public View businessInfo;
    public View discountLayout;
    public View imageDiscount;
    public TextView discountPrice;
    public View packageLayout;
    public TextView packagePrice;
    public View voucherLayout;
    public TextView voucherPrice;
    public TextView itemFeature;
    public TextView itemAddress;
    public View dealBottomLayout;
    public TextView itemTime;
    public TextView itemLastDay;
    public TextView itemExclusive;
    public TextView hotIcon;
    public TextView expiredIcon;
    public TextView itemGoodNum;
    public View dealCommentLayout;
    public TextView itemCommandNum;
    public TextView itemSource;
    public View businessBottomLayout;
    public TextView businessShareNum;
    public TextView businessLocation;
    public TextView businessCity;
    public View bottomLayout;
    public TextView favoriteNum;
    public View commentLayout;
    public TextView commentNum;
    public TextView businessName;

    public CollectionViewHolder(@NonNull View itemView) {
        super(itemView);
        // Each cast must match the widget type declared in the row layout, otherwise construction
        // fails with a ClassCastException. Every id looked up here is expected to exist in the
        // inflated row.
        selectIndicator = (ImageView) itemView.findViewById(R.id.select_indicator);
        dragIndicator = (ImageView) itemView.findViewById(R.id.drag_indicator);
        itemImage = (ImageView) itemView.findViewById(R.id.item_image);
        itemTag = (TextView) itemView.findViewById(R.id.item_tag);
        // itemTag starts hidden, and itemEventTerm is hidden the same way further down. Binding
        // code must set either one visible explicitly when it is needed. Because holders are
        // recycled, a visibility set during one bind stays in place for the next item shown in
        // that holder.
        itemTag.setVisibility(View.GONE);
        itemImageCount = (TextView) itemView.findViewById(R.id.item_image_count);
        itemTitle = (TextView) itemView.findViewById(R.id.item_title);
        subtitleLayout = itemView.findViewById(R.id.ll_subtitle);
        itemSubtitle = (TextView) itemView.findViewById(R.id.item_subtitle);
        itemListPrice = (StrikeThroughTextView) itemView.findViewById(R.id.item_list_price);
        itemEventTerm = (TextView) itemView.findViewById(R.id.item_event_term);
        itemEventTerm.setVisibility(View.GONE);
        businessInfo = itemView.findViewById(R.id.business_info);
        discountLayout = itemView.findViewById(R.id.discount_layout);
        imageDiscount = itemView.findViewById(R.id.image_discount);
        discountPrice = (TextView) itemView.findViewById(R.id.discount_price);
        packageLayout = itemView.findViewById(R.id.package_layout);
        packagePrice = (TextView) itemView.findViewById(R.id.package_price);
        voucherLayout = itemView.findViewById(R.id.voucher_layout);
        voucherPrice = (TextView) itemView.findViewById(R.id.voucher_price);
        itemFeature = (TextView) itemView.findViewById(R.id.item_feature);
        itemAddress = (TextView) itemView.findViewById(R.id.item_address);
        dealBottomLayout = itemView.findViewById(R.id.deal_bottom_layout);
        itemTime = (TextView) itemView.findViewById(R.id.item_time);
        itemLastDay = (TextView) itemView.findViewById(R.id.item_last_day);
        itemExclusive = (TextView) itemView.findViewById(R.id.item_exclusive);
        hotIcon = (TextView) itemView.findViewById(R.id.hot_icon);
        expiredIcon = (TextView) itemView.findViewById(R.id.expired_icon);
        itemGoodNum = (TextView) itemView.findViewById(R.id.item_good_num);
        dealCommentLayout = itemView.findViewById(R.id.layout_deal_comment);
        itemCommandNum = (TextView) itemView.findViewById(R.id.item_command_num);
        itemSource = (TextView) itemView.findViewById(R.id.item_source);
        businessBottomLayout = itemView.findViewById(R.id.business_bottom_layout);
        businessShareNum = (TextView) itemView.findViewById(R.id.business_share_num);
        businessLocation = (TextView) itemView.findViewById(R.id.business_location);
        businessCity = (TextView) itemView.findViewById(R.id.business_city);
        bottomLayout = itemView.findViewById(R.id.bottom_layout);
        favoriteNum = (TextView) itemView.findViewById(R.id.favorite_num);
        commentLayout = itemView.findViewById(R.id.layout_comment);
        commentNum = (TextView) itemView.findViewById(R.id.comment_num);
        businessName = (TextView) itemView.findViewById(R.id.business_name);
        // deleteText is assigned last although it is declared first. The order does not matter,
        // because each lookup is independent of the others.
        deleteText = (TextView) itemView.findViewById(R.id.txt_del);
    }
}
