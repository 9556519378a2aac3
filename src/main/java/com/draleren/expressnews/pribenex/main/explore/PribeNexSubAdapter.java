/*
 * Binds the post items of one section of a delegate (vlayout) list to NormalItemViewHolder rows.
 * For each row, onBindViewHolder resets every optional view, fills author, time, text and
 * products, then calls bindImages for the picture block. It then decides whether to show the place
 * line, and attaches a fresh ActionClickListener for taps plus a LikeClickListener for the like
 * box. One ShareData instance is shared by all these listeners. setGeoMode, setShowLocation and
 * setGeoAddress change the place rule only for rows bound after the call.
 */
package com.draleren.expressnews.pribenex.main.explore;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.GeoAddress;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNexImage;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.alibaba.android.vlayout.LayoutHelper;
import com.mb.library.ui.adapter.BaseSubAdapter;

import java.util.List;

import app.model.share.ShareData;
import app.model.share.UserInfo;
import app.pribenex.LikeClickListener;
import date.DateFormatter;
import format.NumberFormatter;
import image.ImageLoader;

import de.com.belvonor.android.R;

/**
 * The feed rows of a posts list as a section of a delegate adapter: author, text, first image,
 * place and the share / comment / like actions of each item. Taps on a row open the item (and
 * are reported to the item click listener); the last shared item's data stays in getShareData().
 */
public class PribeNexSubAdapter extends BaseSubAdapter<GaldaTixItem> {

    private final Activity activity;
    private final String tabType;
    private final boolean compactTitle;
    /**
     * Every ActionClickListener made in onBindViewHolder gets this same instance, so getShareData
     * returns whatever the last listener stored in it.
     */
    private final ShareData shareData = new ShareData();
    private boolean geoMode;
    /**
     * On by default; turning it off hides the place line on every row bound afterwards.
     */
    private boolean showLocation = true;
    private GeoAddress geoAddress;
    private View guideView;

    public PribeNexSubAdapter(Activity activity, ActivityResultLauncher<Intent> launcher, LayoutHelper layoutHelper,
                              List<GaldaTixItem> items, String tabType) {
        // Delegates with compactTitle false, so titles get up to two lines.
        this(activity, launcher, layoutHelper, items, tabType, false);
    }

    public PribeNexSubAdapter(Activity activity, ActivityResultLauncher<Intent> launcher, LayoutHelper layoutHelper,
                              List<GaldaTixItem> items, String tabType, boolean compactTitle) {
        super(activity, layoutHelper);
        this.activity = activity;
        this.tabType = tabType;
        this.compactTitle = compactTitle;
        // With null items the base class keeps its own lists. Otherwise both dataList and items
        // point at the caller's list, so later changes to that list show after a notify.
        if (items != null) {
            dataList = items;
            this.items = items;
        }
    }

    public ShareData getShareData() {
        return shareData;
    }

    /** In geo mode every row is at the same place, so the rows don't repeat it. */
    public void setGeoMode(boolean geoMode) {
        this.geoMode = geoMode;
    }

    public void setShowLocation(boolean showLocation) {
        this.showLocation = showLocation;
    }

    /** The place the list is about; rows at this place don't show it again. */
    public void setGeoAddress(GeoAddress geoAddress) {
        this.geoAddress = geoAddress;
    }

    /** The place line of the first row, which the first-use guide points at; null before it is shown. */
    public View getGuideView() {
        return guideView;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is a single row type, so viewType is not used.
        return new NormalItemViewHolder(activity, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        NormalItemViewHolder holder = (NormalItemViewHolder) viewHolder;
        GaldaTixItem item = dataList.get(position);

        // Only the first row of the section has no divider above it.
        holder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        UserInfo user = item.getAuthor();
        if (user != null) {
            holder.avatarView.setVisibility(View.VISIBLE);
            holder.avatarView.setUser(user);
            holder.nameText.setText(user.getName());
        } else {
            // INVISIBLE rather than GONE keeps the avatar's space, so the name and time stay in
            // the same place on rows with no author.
            holder.avatarView.setVisibility(View.INVISIBLE);
            holder.nameText.setText("");
        }
        // Rows are reused, so each optional view this adapter never fills is hidden on every bind;
        // otherwise a view left visible by another binder of the same layout could show through.
        holder.followButton.setVisibility(View.GONE);
        holder.medalText.setVisibility(View.GONE);
        holder.activityMedalLayout.setVisibility(View.GONE);
        holder.levelLayout.setVisibility(View.GONE);
        holder.matchTagText.setVisibility(View.GONE);
        holder.matchTagExtraView.setVisibility(View.GONE);
        holder.timeText.setText(DateFormatter.formatTime(item.getPublishedTime(), false));

        // A null or empty title takes no space; description follows the same rule.
        holder.titleText.setVisibility(TextUtils.isEmpty(item.getTitle()) ? View.GONE : View.VISIBLE);
        holder.titleText.setText(item.getTitle());
        holder.titleText.setMaxLines(compactTitle ? 1 : 2);
        holder.descriptionText.setVisibility(TextUtils.isEmpty(item.getDescription()) ? View.GONE : View.VISIBLE);
        holder.descriptionText.setText(item.getDescription());

        bindImages(holder, item);

        // A null or empty product list hides the block. A list of 4 shows "4".
        boolean hasProducts = item.getSp() != null && !item.getSp().isEmpty();
        holder.productLayout.setVisibility(hasProducts ? View.VISIBLE : View.GONE);
        if (hasProducts) {
            holder.productCountText.setText(String.valueOf(item.getSp().size()));
        }

        GeoAddress geo = item.getGeoAddressInfo();
        // Example: a list at relation id "A" with an item also at "A" gives samePlace true, and
        // the row hides its place. TextUtils.equals treats two null ids as equal.
        boolean samePlace = geo != null && geoAddress != null
                && TextUtils.equals(geo.getRelationId(), geoAddress.getRelationId());
        // The place line shows only when the item has a place, showLocation is on, geo mode is off
        // and the place differs from the list's own.
        if (geo != null && showLocation && !geoMode && !samePlace) {
            holder.geoAddressView.setVisibility(View.VISIBLE);
            holder.geoAddressView.bindLocation(geo);
            // The first row that shows a place becomes the guide target. Nothing resets it, so it
            // stays that view even after the row is recycled for another item.
            if (guideView == null) {
                guideView = holder.geoAddressView;
            }
        } else {
            holder.geoAddressView.setVisibility(View.GONE);
        }

        holder.shareText.setText(NumberFormatter.format(item.getShareUserCount()));
        holder.commentText.setText(NumberFormatter.format(item.getCommentNum()));
        holder.likeView.setChecked(item.getIsLike());
        holder.likeView.setText(NumberFormatter.format(item.getLikeNum()));

        // A new listener is made per bind, so it always carries the item now in this row, never
        // one the holder showed before.
        ActionClickListener listener = new ActionClickListener(item, activity, tabType, shareData, null);
        // The item click listener is told first, then the row is opened. getAdapterPosition can be
        // NO_POSITION (-1) if the row was removed before the tap.
        holder.contentView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(holder.getAdapterPosition(), item);
            }
            listener.onClick(v);
        });
        holder.imageContainer.setOnClickListener(listener);
        holder.shareText.setOnClickListener(listener);
        holder.commentText.setOnClickListener(listener);
        holder.geoAddressView.setOnClickListener(listener);
        // The like listener gets the holder as well as the item, so it can update this row's like
        // box.
        holder.likeView.setOnClickListener(new LikeClickListener(activity, item, holder, tabType));
    }

    /**
     * Fills the picture block with at most one image. A non-empty item.image wins. Otherwise the
     * first of getImages() is used and the count badge shows the list size only when it is above
     * 1. Example: 3 images shows the first and "3", a single image shows no badge, and no image
     * hides the whole block.
     */
    private void bindImages(NormalItemViewHolder holder, GaldaTixItem item) {
        // The guide label depends only on the content type, so it shows even when there is no
        // picture.
        holder.guideLabel.setVisibility(GaldaTixItem.CONTENT_TYPE_GUIDE.equals(item.contentType) ? View.VISIBLE : View.GONE);
        holder.secondImage.setVisibility(View.GONE);
        holder.thirdImage.setVisibility(View.GONE);
        String url = null;
        int count = 0;
        // When item.image is used, count stays 0 and the badge stays hidden, whatever the images
        // list holds.
        if (item.image != null && !TextUtils.isEmpty(item.image.getUrl())) {
            url = item.image.getUrl();
        } else if (item.getImages() != null && !item.getImages().isEmpty()) {
            PribeNexImage first = item.getImages().get(0);
            url = first.getUrl();
            count = item.getImages().size();
        }
        holder.imageContainer.setVisibility(url == null ? View.GONE : View.VISIBLE);
        holder.imageCountLayout.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
        holder.imageCountText.setText(String.valueOf(count));
        if (url != null) {
            // The placeholder drawable shows while the picture loads.
            ImageLoader.display(activity, R.drawable.dealmoonshow_d, holder.firstImage, url);
        }
    }
}
