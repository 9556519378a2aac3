/*
 * Turns a flat list of comment rows into the views of one sub-adapter in a vlayout-based
 * RecyclerView. Each row's integer type is mapped to a view type, which picks one of several view
 * holders, and a bind method fills that holder from the row's comment group, its top comment or
 * its child comment. Binding reads shared state that the owner sets through setters: per-pid title
 * and count maps, the current user id, the id of the group that is loading, and the detail-page,
 * likes and sort-bar flags. setDetailPage has to be called before holders are created, because the
 * top-comment and header holders read it in their constructors. Taps are not handled here; they go
 * to the comment, reply, buy, order, header and long-press listeners.
 */
package com.draleren.expressnews.comment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.model.share.UserInfo;
import app.model.share.UserProfile;
import app.post.UserItem;
import app.product.ProductDetail2;
import app.util.ActionDialogUtil;
import app.util.DrawableUtils;

import com.alibaba.android.vlayout.LayoutHelper;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.mb.library.ui.adapter.BaseSubAdapter;
import com.draleren.expressnews.kotlin.business.commonui.widget.CommonDialog;
import com.draleren.expressnews.pribenex.view.UgcEditText;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.draleren.expressnews.viewholder.BaseSubViewHolder;
import com.draleren.expressnews.viewholder.comment.CmtDetailGroupAllViewHolder;
import com.draleren.expressnews.viewholder.comment.CmtDetailRelatedAllViewHolder;
import com.draleren.expressnews.viewholder.comment.CmtGroupMoreViewHolder;
import com.draleren.expressnews.viewholder.comment.CmtRelatedMoreViewHolder;
import com.draleren.expressnews.viewholder.comment.CmtRelatedViewHolder;
import com.draleren.expressnews.viewholder.comment.CmtViewHolder;

import config.AppConfig;

import date.DateFormatter;

import de.com.belvonor.android.R;

import app.util.DensityUtil;

import executor.TaskExecutor;

import image.ImageLoader;
import image.ImageUrlUtil;

import images.ImageClickListener;
import span.ImageCountSpan;

import java.util.ArrayList;
import java.util.List;

import listener.CommentActionListener;
import listener.HeaderActionListener;
import listener.ItemClickListener;

import medal.AchievementMedal;

import model.AdCommentItem;
import model.Comment;
import commentmodel.CommentGroup;
import commentmodel.CommentItem;

import network.NetworkChecker;

import listener.ProductBuyListener;

public class DealCmtSubAdapter extends BaseSubAdapter<CommentItem> {

  private final Context context;
  /**
   * The shared row list, read by index in every bind and click handler, so a handler that fires
   * after the list changes reads whatever row is now at its captured position.
   */
  private ArrayList<CommentItem> items;
  /**
   * Header titles keyed by pid, filled through putTitle and read by bindCommandHeader.
   */
  private final SparseArrayCompat<String> imageTexts = new SparseArrayCompat<>();
  /**
   * Count texts keyed by pid, filled through putCountText and read by getCountText and getTitleAt.
   */
  private final SparseArrayCompat<String> countTexts = new SparseArrayCompat<>();
  /**
   * While false, getPidAt returns -1 for every position, so no row becomes a TYPE_TITLE header and
   * no two neighbours count as belonging to different pid groups.
   */
  private boolean pidEnabled = false;
  public boolean compact = false;
  private boolean showLikes = true;
  /**
   * Loading marker: bindRelatedMore shows the loading text for the group whose id equals this
   * value.
   */
  private String loadingParentId;
  private boolean detailPage;
  /**
   * Cap on the number of comment rows counted by getItemCount; any value of 0 or below, such as
   * the -1 from the short constructor, means no cap.
   */
  private final int maxItems;
  private BaseSubAdapter.OnOrderClickListener orderClickListener;
  private CommentActionListener commentListener;
  private ProductBuyListener buyListener;
  private ImageClickListener replyListener;
  private HeaderActionListener moreListener;
  private ItemClickListener longPressListener;
  private String currentUserId;
  /**
   * Screen width in pixels, read once at construction and used to size image thumbnails.
   */
  private final int screenWidth;
  /**
   * Indicator image drawn by ImageCountSpan beside the image-count label; it is filled by the task
   * started in the constructor.
   */
  private Bitmap indicatorBitmap;
  /**
   * Sort-bar flags: the lineHigh view in headers is shown only when sortBarEnabled is set, and
   * with sortBarOnFirst also set it stays hidden on position 0.
   */
  private boolean sortBarEnabled = false;
  private boolean sortBarOnFirst = true;

  public DealCmtSubAdapter(Context context, LayoutHelper layoutHelper,
                           ArrayList<CommentItem> items,
                           CommentActionListener commentListener) {
    // Passes -1 as maxItems, which disables the row cap in getItemCount.
    this(context, layoutHelper, items, -1, commentListener);
  }

  public DealCmtSubAdapter(Context context, LayoutHelper layoutHelper,
                           ArrayList<CommentItem> items, int maxItems,
                           CommentActionListener commentListener) {
    super(context, layoutHelper);
    this.context = context;
    this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    this.items = items;
    this.maxItems = maxItems;
    this.commentListener = commentListener;
    // The indicator bitmap is built in a task handed to TaskExecutor.execute, so the constructor
    // does not convert the drawable itself.
    TaskExecutor.execute(() -> {
      loadIndicatorImage(context);
    });
  }

  private void loadIndicatorImage(Context context) {
    Drawable d = DrawableUtils.getDrawable(context, R.drawable.ic_comment_img_indicator);
    // Converts the indicator drawable into a Bitmap so ImageCountSpan can draw it inside text.
    indicatorBitmap = ImageLoader.toBitmap(context, d);
  }

  public void setCurrentUserId(String currentUserId) {
    this.currentUserId = currentUserId;
  }

  public void setReplyListener(ImageClickListener replyListener) {
    this.replyListener = replyListener;
  }

  /**
   * Stores the count text for one pid; a second call with the same pid replaces the earlier value.
   */
  public void putCountText(int pid, String text) {
    countTexts.put(pid, text);
  }

  public void setLongPressListener(ItemClickListener listener) {
    this.longPressListener = listener;
  }

  public void setMoreListener(HeaderActionListener listener) {
    this.moreListener = listener;
  }

  public void setShowLikes(boolean showLikes) {
    this.showLikes = showLikes;
  }

  /**
   * Stores the header title for one pid in imageTexts; bindCommandHeader reads it when a
   * TYPE_TITLE row with that pid is bound.
   */
  public void putTitle(int pid, String text) {
    imageTexts.put(pid, text);
  }

  @Override
  public int getItemCount() {
    // hidden comes from BaseSubAdapter; when it is set, the whole section reports zero rows.
    if (hidden) {
      return 0;
    }
    if (items != null) {
      // The cap applies only when the list holds more rows than maxItems. In that case the loop
      // walks until maxItems rows of type 1 or 3 have been seen, and the count stops at that row.
      if (maxItems > 0 && items.size() > maxItems) {
        int count = 0;
        int i = 0;
        for (; i < items.size(); i++) {
          CommentItem item = items.get(i);
          if (item != null) {
            // Only top comments (type 1) and related comments (type 3) count toward the cap; rows
            // of other types such as "more" links or ads pass without counting.
            if (item.getType() == 1 || item.getType() == 3) {
              count++;
            }
          }
          if (count >= maxItems) {
            if (i + 1 < items.size()) {
              CommentItem nextItem = items.get(i + 1);
              if (nextItem != null) {
                // A single trailing non-comment row is kept with the last counted comment. With
                // maxItems 2 and types [1,1,4,1], the cap is reached at i=1, the next row has type
                // 4, so 3 is returned; with types [1,3,1,4,1], the next row has type 1, so 2 is
                // returned.
                if (nextItem.getType() != 1 && nextItem.getType() != 3) {
                  return i + 2;
                }
              }
            }
            return i + 1;
          }
        }
      }
      return items.size();
    }
    return 0;
  }

  /**
   * View type ids handed to RecyclerView; they only need to be distinct inside this adapter.
   */
  private final static int TYPE_TOP = 200;
  private final static int TYPE_MORE_LINK = 201;
  private final static int TYPE_DETAIL = 202;
  private final static int TYPE_RELATED_COMMENT = 203;
  private final static int TYPE_RELATED_MORE = 204;
  private final static int TYPE_RELATED_ALL = 205;
  private final static int TYPE_TITLE = 207;
  private final static int TYPE_AD = 208;
  private final static int TYPE_ORG_COMMENT = 209;
  private final static int TYPE_GROUP_HEADER = 210;
  /**
   * Fallback type for null rows and unknown row types; onCreateViewHolder gives it an empty view.
   */
  private final static int TYPE_BACKGROUND = 206;

  private int getPidAt(int position) {
    // Returns the pid of the row at position, or -1 when pids are disabled or the position is
    // outside the list. Callers use this to test position - 1 and position + 1 safely at the list
    // edges.
    return items != null && pidEnabled && items.size() > position && position >= 0 ? items.get(position).getPid() : -1;
  }

  @Override
  public int getItemViewType(int position) {
    // Maps a row's numeric type to a view type. A type 1 row becomes a header (TYPE_TITLE) when it
    // starts a new pid group; otherwise it is a plain top comment (TYPE_TOP).
    CommentItem item = items.get(position);
    if (item != null) {
      if (item.getType() == 1) {
        int pid = getPidAt(position);
        // Example with pidEnabled and pids [7,7,9]: position 0 compares 7 with -1 and is a title,
        // position 1 compares 7 with 7 and is a top comment, position 2 compares 9 with 7 and is a
        // title. With pids disabled, pid is -1 and every type 1 row is TYPE_TOP.
        return pid >= 0 && pid != getPidAt(position - 1) ? TYPE_TITLE : TYPE_TOP;
      }
      if (item.getType() == 2) {
        return TYPE_MORE_LINK;
      } else if (item.getType() == 6) {
        return TYPE_DETAIL;
      } else if (item.getType() == 3) {
        return TYPE_RELATED_COMMENT;
      } else if (item.getType() == 4) {
        return TYPE_RELATED_MORE;
      } else if (item.getType() == 5) {
        return TYPE_RELATED_ALL;
      } else if (item.getType() == 8) {
        return TYPE_AD;
      } else if (item.getType() == 9) {
        return TYPE_ORG_COMMENT;
      } else if (item.getType() == 10) {
        return TYPE_GROUP_HEADER;
      }
    }
    return TYPE_BACKGROUND;
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // TYPE_TOP and TYPE_TITLE holders receive detailPage at creation, so changing that flag later
    // does not affect holders that already exist.
    switch (viewType) {
      case TYPE_TOP:
        return new CmtViewHolder(context, parent, detailPage);
      case TYPE_MORE_LINK:
        return new CmtGroupMoreViewHolder(context, parent);
      case TYPE_DETAIL:
        return new CmtDetailGroupAllViewHolder(context, parent);
      case TYPE_RELATED_COMMENT:
        return new CmtRelatedViewHolder(context, parent);
      case TYPE_RELATED_MORE:
        return new CmtRelatedMoreViewHolder(context, parent);
      case TYPE_RELATED_ALL:
        return new CmtDetailRelatedAllViewHolder(context, parent);
      case TYPE_TITLE:
        return new CommentHeaderViewHolder(context, parent, detailPage);
      case TYPE_AD:
        return new AdViewHolder(context, parent);
      case TYPE_ORG_COMMENT:
        return new OrgCommentViewHolder(context, parent);
      case TYPE_GROUP_HEADER:
        return new GroupHeaderViewHolder(context, parent);
    }
    // Null rows and unknown types get an empty View with no minimum height, so they take up no
    // visible space.
    View view = new View(context);
    view.setMinimumHeight(0);
    return new BaseSubViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    int viewType = getItemViewType(position);

    // Divider visibility depends on the type of the following item
    int nextPosition = position + 1;
    // A pid change to the next row (only possible with pids enabled) marks the boundary of a
    // group, where the normal divider rules are skipped.
    int pid = getPidAt(position);
    int nextPid = getPidAt(nextPosition);
    boolean isDiff = nextPid >= 0 && pid != nextPid;

    int headerVisibility = View.GONE;
    int lineVisibility = View.GONE;
    // Last row of the list: a related comment shows its header line instead of a bottom line;
    // every other type shows the bottom line.
    if (nextPosition < 0 || nextPosition >= items.size()) {
      if (viewType == TYPE_RELATED_COMMENT) {
        headerVisibility =  View.VISIBLE;
        lineVisibility = View.GONE;
      } else {
        headerVisibility = View.GONE;
        lineVisibility = View.VISIBLE;
      }
    } else {
      // At a pid boundary both lines stay GONE. The only exception is a related row followed by a
      // new title, whose header line becomes INVISIBLE and keeps its space without being drawn.
      if (isDiff) {
        if (viewType == TYPE_RELATED_COMMENT || viewType == TYPE_RELATED_MORE) {
          if (getItemViewType(nextPosition) == TYPE_TITLE) {
            headerVisibility = View.INVISIBLE;
          }
        }
      } else {
        // Within one group the choice depends on the pair (this type, next type). Equal types and
        // the top/title pair get a bottom line. A top or title row followed by a related row gets
        // no line. A related comment followed by a top, title, ad or group header shows its header
        // line instead.
        int nextViewType = getItemViewType(nextPosition);
        if (nextViewType == viewType) {
          headerVisibility = View.GONE;
          lineVisibility = View.VISIBLE;
        } else {
          if ((viewType == TYPE_TITLE && nextViewType == TYPE_TOP)
                  || (viewType == TYPE_TOP && nextViewType == TYPE_TITLE)) {
            headerVisibility = View.GONE;
            lineVisibility = View.VISIBLE;
          } else if ((viewType == TYPE_TOP || viewType == TYPE_TITLE) && (nextViewType == TYPE_RELATED_MORE
                  || nextViewType == TYPE_RELATED_ALL || nextViewType == TYPE_RELATED_COMMENT
                  || nextViewType == TYPE_ORG_COMMENT)) {
            headerVisibility = View.GONE;
            lineVisibility = View.GONE;
          } else if ((nextViewType == TYPE_TOP || nextViewType == TYPE_TITLE || nextViewType == TYPE_AD
                  || nextViewType == TYPE_GROUP_HEADER) && viewType == TYPE_RELATED_COMMENT) {
            headerVisibility = View.VISIBLE;
            lineVisibility = View.GONE;
          } else {
            headerVisibility = View.GONE;
            lineVisibility = View.VISIBLE;
          }

          // A bottom line is never drawn directly above a TYPE_DETAIL row.
          if (nextViewType == TYPE_DETAIL) {
            lineVisibility = View.GONE;
          }
        }
      }
    }

    // The computed visibilities are applied only to holders that own those views: top/title and
    // related-more/related-all use only the bottom line, and only related comments also use the
    // header line.
    switch (viewType) {
      case TYPE_TOP:
      case TYPE_TITLE:
        // CommentHeaderViewHolder extends CmtViewHolder, so a title row first binds its header and
        // then falls through to the same top-comment binding as TYPE_TOP.
        if (viewType == TYPE_TITLE) {
          CommentHeaderViewHolder vh = (CommentHeaderViewHolder) holder;
          bindCommandHeader(vh, position, pid);
        }
        CmtViewHolder vh = (CmtViewHolder) holder;
        // Listeners are set again on every bind and capture the adapter position. Each one
        // forwards items.get(position) to commentListener: reply and image area as an item click,
        // like icon as a like click, and user name and user area as a user click.
        vh.replyButton.setOnClickListener(v -> onReplyClick(position, v));
        vh.imageLayout.setOnClickListener(v -> onEditClick(position, v));
        vh.likeIcon.setOnClickListener(v -> onDeleteClick(position, v));
        // The user name and user area listeners are attached only when AppConfig.userClickEnabled
        // is set.
        if (AppConfig.userClickEnabled) {
          vh.userName.setOnClickListener(v -> onReportClick(position, v));
          vh.userClickArea.setOnClickListener(v -> onTipClick(position, v));
        }
        bindTopComment(position, vh, items.get(position));
        vh.bottomLine.setVisibility(lineVisibility);
        // Reads the group's single product; if the row has no parent this throws, so top-comment
        // rows need a non-null parent.
        ProductDetail2 itemVo = items.get(position).getParent().singleProductVo;
        if (itemVo != null) {
          vh.productLayout.setVisibility(View.VISIBLE);
          vh.productLayout.setOnClickListener(v -> onBuyClick(position, itemVo, v));
          // The title is "storeName displayTitle" when a store name exists; otherwise it is the
          // display title alone.
          if (!TextUtils.isEmpty(itemVo.storeName)) {
            String title = itemVo.storeName + " " + itemVo.getDisplayTitle();
            vh.productTitle.setText(title);
          } else {
            vh.productTitle.setText(itemVo.getDisplayTitle());
          }

          // The discount price, prefixed by its currency, is shown when present; otherwise the
          // original price with its currency is shown.
          if (TextUtils.isEmpty(itemVo.discountPrice)) {
            String price = itemVo.originalCurrencyType + itemVo.originalPrice;
            vh.productPrice.setText(price);
          } else {
            String price = itemVo.discountCurrencyType + itemVo.discountPrice;
            vh.productPrice.setText(price);
          }
        } else {
          vh.productLayout.setVisibility(View.GONE);
        }
        break;
      case TYPE_MORE_LINK:
        bindGroupMore((CmtGroupMoreViewHolder) holder);
        break;
      case TYPE_DETAIL:
        ((CmtDetailGroupAllViewHolder) holder).container.setOnClickListener(v -> onGroupAllClick(position, v));
        break;
      case TYPE_RELATED_COMMENT:
        CmtRelatedViewHolder relatedHolder = (CmtRelatedViewHolder) holder;
        relatedHolder.replyButton.setOnClickListener(v -> onRelatedClick(position, v));
        relatedHolder.imageLayout.setOnClickListener(v -> onRelatedMoreClick(position, v));
        relatedHolder.likeIcon.setOnClickListener(v -> onLikeClick(position, v));
        if (AppConfig.userClickEnabled) {
          relatedHolder.userName.setOnClickListener(v -> onMoreClick(position, v));
          relatedHolder.userInfoView.setOnClickListener(v -> onShareClick(position, v));
        }
        bindRelated(position, relatedHolder, items.get(position));
        relatedHolder.bottomLine.setVisibility(lineVisibility);
        relatedHolder.headerLine.setVisibility(headerVisibility);
        break;
      case TYPE_RELATED_MORE:
        CmtRelatedMoreViewHolder relatedMoreHolder = (CmtRelatedMoreViewHolder) holder;
        bindRelatedMore(position, relatedMoreHolder, items.get(position));
        relatedMoreHolder.bottomLine.setVisibility(lineVisibility);
        break;
      case TYPE_RELATED_ALL:
        CmtDetailRelatedAllViewHolder relatedAllHolder = (CmtDetailRelatedAllViewHolder) holder;
        bindDetailRelatedAll(position, relatedAllHolder, items.get(position));
        relatedAllHolder.bottomLine.setVisibility(lineVisibility);
        break;
      case TYPE_AD:
        bindAdView((AdViewHolder) holder, items.get(position));
        break;
      case TYPE_ORG_COMMENT:
        bindDetailReply(position, (OrgCommentViewHolder) holder, items.get(position));
        break;
      case TYPE_GROUP_HEADER:
        bindRelatedHeader(position, (GroupHeaderViewHolder) holder, items.get(position));
        break;
    }
  }

  /**
   * Binds the group header row: name, related count and, when the count allows, the time-order
   * toggle. A row without a parent group is left as it was.
   */
  private void bindRelatedHeader(int position, GroupHeaderViewHolder holder, CommentItem item) {
    CommentGroup group = item.parent;
    if (group == null) return;

    Comment topComment = group.topComment;
    // The count comes from the top comment's relatedNum when a top comment exists, and falls back
    // to the group's relatedTotal.
    int size = topComment != null ? topComment.relatedNum : group.relatedTotal;

    holder.commandText.setText(item.name);
    holder.commandNum.setText(" " + size);
    // Example: with sortBarEnabled true and sortBarOnFirst true, the bar is hidden at position 0
    // and shown at positions 1 and above; with sortBarOnFirst false it is shown everywhere.
    holder.lineHigh.setVisibility(sortBarEnabled && (position > 0 || !sortBarOnFirst) ? View.VISIBLE : View.GONE);

    // The order toggle appears only when the group has more than 10 related comments; with 10 or
    // fewer it stays hidden.
    holder.orderCheck.setVisibility(size <= 10 ? View.GONE : View.VISIBLE);
    // A sortOrder of exactly "desc" selects the reverse-order label and the checked state; any
    // other value, null included, gives the ascending label, unchecked.
    boolean reverse = "desc".equals(group.sortOrder);
    holder.orderCheck.setText(reverse ? "时间倒序" : "时间正序");
    holder.orderCheck.setChecked(reverse);
    holder.orderCheck.setOnClickListener(v -> onOrderClick(position, item, v));
  }

  /**
   * Holder for the group header layout; the order toggle and top line start hidden, and
   * bindRelatedHeader decides later whether to show the toggle.
   */
  private static class GroupHeaderViewHolder extends RecyclerView.ViewHolder {
    private TextView commandText;
    private TextView commandNum;
    private AppCompatCheckedTextView orderCheck;
    private View topLine;
    private View lineHigh;

    public GroupHeaderViewHolder(@NonNull View itemView) {
      super(itemView);

      commandText = itemView.findViewById(R.id.belvonor_command_text);
      commandNum = itemView.findViewById(R.id.news_command_num);

      orderCheck = itemView.findViewById(R.id.comment_order);
      orderCheck.setVisibility(View.GONE);

      topLine = itemView.findViewById(R.id.top_line);
      topLine.setVisibility(View.GONE);

      lineHigh = itemView.findViewById(R.id.line_high);
    }

    public GroupHeaderViewHolder(Context context, ViewGroup parent) {
      this(LayoutInflater.from(context).inflate(R.layout.detail_group_item_layout_2, parent, false));
    }
  }


  /**
   * Holder whose single UgcEditText shows a parent comment's text on the detail page.
   */
  private static class OrgCommentViewHolder extends RecyclerView.ViewHolder {

    private UgcEditText orgComment;

    public OrgCommentViewHolder(@NonNull View itemView) {
      super(itemView);
      orgComment = itemView.findViewById(R.id.org_comment);
    }

    public OrgCommentViewHolder(Context context, ViewGroup parent) {
      this(LayoutInflater.from(context).inflate(R.layout.comment_detail_org_comment_layout, parent, false));
    }
  }

  /**
   * Holder that wraps a NativeAdView from the in-comment ad layout.
   */
  private static class AdViewHolder extends RecyclerView.ViewHolder {

    private NativeAdView nativeAdView;

    public AdViewHolder(@NonNull View itemView) {
      super(itemView);
      nativeAdView = (NativeAdView) itemView.findViewById(R.id.unified_native_ad);
    }

    public AdViewHolder(Context context, ViewGroup parent) {
      this(LayoutInflater.from(context).inflate(R.layout.item_ad_in_comments, parent, false));
    }
  }

  /**
   * Fills the native ad view from the row's NativeAd. Rows that are not AdCommentItem, or that
   * carry no ad, leave the holder unchanged.
   */
  private void bindAdView(AdViewHolder holder, CommentItem item) {
    NativeAdView adView = holder.nativeAdView;
    NativeAd mNativeAd = null;
    if (item instanceof AdCommentItem) {
      mNativeAd = ((AdCommentItem) item).getNativeAd();
    }
    if (mNativeAd == null) {
      return;
    }
    // The first ad image, if any, is shown in the avatar slot.
    ImageView iconView = (ImageView) adView.findViewById(R.id.avatar);
    if (mNativeAd.getImages().size() > 0) {
      iconView.setImageDrawable(mNativeAd.getImages().get(0).getDrawable());
    }

    // Set the media view. Media content will be automatically populated in the media view once
    // adView.setNativeAd() is called.
    MediaView mediaView = adView.findViewById(R.id.ad_media);
    mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
    adView.setMediaView(mediaView);
    if (mNativeAd.getMediaContent() != null) {
      mediaView.setMediaContent(mNativeAd.getMediaContent());
    }

    // Set other ad assets.
    TextView advertiser = (TextView) adView.findViewById(R.id.ad_advertiser);
    adView.setAdvertiserView(advertiser);
    // An empty advertiser name hides its view. Nothing here turns it visible again, so a recycled
    // holder keeps it hidden.
    if (!TextUtils.isEmpty(mNativeAd.getAdvertiser())) {
      advertiser.setText(mNativeAd.getAdvertiser());
    } else {
      advertiser.setVisibility(View.GONE);
    }

    TextView headLineView = (TextView) adView.findViewById(R.id.ad_headline);
    adView.setHeadlineView(headLineView);
    headLineView.setText(mNativeAd.getHeadline());

    TextView bodyView = (TextView) adView.findViewById(R.id.ad_body);
    adView.setBodyView(bodyView);
    // A null body makes its view INVISIBLE rather than GONE, so the layout keeps its height.
    if (mNativeAd.getBody() == null) {
      bodyView.setVisibility(View.INVISIBLE);
    } else {
      bodyView.setVisibility(View.VISIBLE);
      bodyView.setText(mNativeAd.getBody());
    }

    // This method tells the Google Mobile Ads SDK that you have finished populating your
    // native ad view with this native ad. The SDK will populate the adView's MediaView
    // with the media content from this native ad.
    adView.setNativeAd(mNativeAd);
  }

  /**
   * Top-comment holder that also inflates a header (title, count, sort line) above the comment
   * through a ViewStub.
   */
  private static class CommentHeaderViewHolder extends CmtViewHolder {
    private TextView commandText;
    private TextView commandNum;
    private View topLine;
    private View lineHigh;
    private View mainView;

    CommentHeaderViewHolder(Context context, ViewGroup parent, boolean detailPage) {
      this(LayoutInflater.from(context).inflate(R.layout.comment_item, parent, false), detailPage);
    }

    CommentHeaderViewHolder(View itemView, boolean detailPage) {
      super(itemView, detailPage);

      ViewStub viewStub = itemView.findViewById(R.id.header_layout);
      // On the detail page the stub is switched to the group header layout before inflating; the
      // layout resource of a ViewStub has to be set before inflate() is called.
      if (detailPage) {
        viewStub.setLayoutResource(R.layout.detail_group_item_layout_2);
      }
      // inflate() replaces the stub, so it runs only once, here in the constructor, for each
      // holder.
      View view = viewStub.inflate();

      commandText = view.findViewById(R.id.belvonor_command_text);
      commandNum = view.findViewById(R.id.news_command_num);
      if (detailPage) {
        // Re-points the inherited commentOrder field at the header's toggle and hides it, so on
        // the detail page it refers to the toggle inside the header.
        commentOrder = view.findViewById(R.id.comment_order);
        commentOrder.setVisibility(View.GONE);
      }
      topLine = view.findViewById(R.id.top_line);
      topLine.setVisibility(View.GONE);

      lineHigh = view.findViewById(R.id.line_high);

      // The gap above the comment is removed because the inflated header takes its place.
      itemView.findViewById(R.id.header_gap).setVisibility(View.GONE);
      mainView = itemView.findViewById(R.id.comm_main_view);
    }
  }

  /**
   * Fills the header of a TYPE_TITLE row with the title and count for its pid, and decides whether
   * the sort line is shown.
   */
  private void bindCommandHeader(CommentHeaderViewHolder vh, int position, int pid) {
    String title;
    // When exactly one title is stored and this is not the detail page, the value stored under key
    // 0 is used; otherwise the title stored for this pid is used, or an empty string when none is
    // stored.
    if (imageTexts.size() == 1 && !detailPage) {
      title = imageTexts.get(0);
    } else {
      title = imageTexts.indexOfKey(pid) > -1 ? imageTexts.get(pid) : "";
    }
    // An empty title hides the whole main view of the header.
    vh.mainView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    vh.commandText.setText(title);

    String countText = getCountText(pid);
    vh.commandNum.setText(countText);
    // getCountText always adds a leading space, so isEmpty alone would never be true; the trim
    // check hides the count when nothing but that space is left.
    vh.commandNum.setVisibility(TextUtils.isEmpty(countText) || countText.trim().length() == 0 ? View.GONE : View.VISIBLE);

    vh.lineHigh.setVisibility(sortBarEnabled && (position > 0 || !sortBarOnFirst) ? View.VISIBLE : View.GONE);
  }

  /**
   * Returns the count text stored for pid in countTexts, or an empty string when none is stored.
   */
  public String getTitleAt(int pid) {
    return countTexts.indexOfKey(pid) > -1 ? countTexts.get(pid) : "";
  }

  private String getCountText(int pid) {
    // Example: with only key 0 stored as "12" the result is " 12" whatever the pid; with several
    // entries and no match for pid the result is " 0".
    return " " + (countTexts.size() == 1 ? countTexts.get(0) : countTexts.indexOfKey(pid) > -1 ? countTexts.get(pid) : "0");
  }

  /**
   * Builds the comment text: the trimmed message formatted by ActionDialogUtil, then, when
   * allowed, a tappable image-count label. parentId is the id passed to replyListener when the
   * label is tapped.
   */
  private CharSequence buildContentSpan(String parentId, Comment comment, boolean showImageCount) {
    SpannableStringBuilder builder = new SpannableStringBuilder();
    String msg = comment.msg;
    if (msg != null) {
      builder.append(ActionDialogUtil.formatContent(context, msg.trim()));
    }
    int imageCount = comment.getImages() != null ? comment.getImages().size() : 0;
    // Comments in state "user_trash" never get the image-count label.
    boolean isFromTrash = "user_trash".equals(comment.state);
    if (imageCount > 0 && !isFromTrash && showImageCount) {
      // Example: three images give the label " 3" plus a fixed suffix; ImageCountSpan draws it
      // with the background colour and the indicator bitmap.
      String countText = " " + imageCount + "张图片";
      ImageCountSpan countSpan = new ImageCountSpan(context, R.color.color_bg_org_comment_img, countText, indicatorBitmap);
      SpannableString span = new SpannableString(countText);
      span.setSpan(countSpan, 0, countText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      // The ClickableSpan covers the same range as the drawing span. A tap opens image 0 through
      // replyListener, and nothing happens when no listener is set.
      span.setSpan(new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
          if (replyListener != null) {
            replyListener.onImageClick(parentId, comment, 0);
          }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
          // Turns off the default link underline.
          ds.setUnderlineText(false);
        }
      }, 0, countText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
      builder.append(span);
      // zero-width space after the clickable image count
      builder.append("\u200b");
    }
    return builder;
  }

  private void bindRelated(int position, CmtRelatedViewHolder mHolder, CommentItem item) {

    final Comment comment = item.getChild();
    final CommentGroup parent = item.getParent();
    final Comment topComment = parent != null ? parent.topComment : null;
    // Without a child comment or a top comment the row is hidden and nothing else is bound, which
    // leaves the earlier contents of a recycled holder in place.
    if (comment == null || topComment == null) {
      mHolder.itemView.setVisibility(View.GONE);
      return;
    }
    final String authorId = comment.author != null ? comment.author.id : null;
    // A blank author id never matches, so a comment without an author is never marked as the
    // current user's.
    final boolean isMine = !TextUtils.isEmpty(authorId) && authorId.equals(currentUserId);

    mHolder.itemView.setVisibility(View.VISIBLE);
    SpannableStringBuilder builder = new SpannableStringBuilder();
    List<UserItem> matchUserList = new ArrayList<>();
    if (comment.getAtUsers() != null) {
      matchUserList.addAll(comment.getAtUsers());
    }
    boolean showInfo = true;
    // This branch runs on pages after the first or when the author has no name. It only adds a
    // "reply @name:" prefix, and only on later pages when the replied-to comment has an author
    // and, for a root top comment, is not the top comment itself.
    if (parent.currentPageNum > 1
        || comment.author == null || TextUtils.isEmpty(comment.author.name)) {
      if (comment.replyComment != null && comment.replyComment.author != null
          && parent.currentPageNum > 1
          && (topComment.isRootComment() ? !TextUtils.equals(comment.replyComment.id, topComment.id) : true)
      ) {
        String authorReplyWithAt = context.getString(R.string.dm_reply_with_at) + comment.replyComment.author.name;
        addAtUser(matchUserList, comment.replyComment.author);
        builder.append(authorReplyWithAt).append(context.getString(R.string.dm_colon)).append(context.getString(R.string.dm_blank_place));
      }
    } else {
      // Page 1 with a named author: the prefix is "@author", then the author tag for the current
      // user, then either "reply @target:" or just a colon. Replying to the top comment itself
      // counts as a plain comment and gets only the colon.
      String authorWithAt = context.getString(R.string.dm_at) + comment.author.name;
      addAtUser(matchUserList, comment.author);
      builder.append(authorWithAt);
      if (isMine) {
        builder.append(authorTagText());
      }

      Comment replyComment = comment.getReplyComment();
      boolean isReplyComment = replyComment != null && replyComment.author != null
          && !TextUtils.equals(topComment.id, comment.replyTo);
      if (isReplyComment) {
        builder.append(context.getString(R.string.dm_blank_place))
            .append(context.getString(R.string.dm_reply))
            .append(context.getString(R.string.dm_blank_place));
        String at = context.getString(R.string.dm_at) + replyComment.author.name;
        addAtUser(matchUserList, replyComment.author);
        builder.append(at).append(context.getString(R.string.dm_colon))
            .append(context.getString(R.string.dm_blank_place));
      } else {
        builder.append(context.getString(R.string.dm_colon))
            .append(context.getString(R.string.dm_blank_place));
      }

      // The author is already shown in the text, so the separate user info row is hidden.
      showInfo = false;

    }
    // The inline image-count label is used only on page 1; on later pages the thumbnail grid below
    // shows the images instead.
    CharSequence message = buildContentSpan(parent.id, comment, parent.currentPageNum <= 1);
    builder.append(message);

    mHolder.content.setMatchUserList(matchUserList);
    mHolder.content.setFormatText(builder);
    // Trashed comments are shown with the text view disabled.
    mHolder.content.setEnabled(!"user_trash".equals(comment.state));
    String s = comment.msg;
    // The long press captures the raw message; onMsgLongPress consumes the event only when that
    // message is non-empty.
    mHolder.content.setOnLongClickListener(v -> onMsgLongPress(s, position, item, v));

    if (showInfo) {
      mHolder.userInfoLayout.setVisibility(View.VISIBLE);
      if (TextUtils.isEmpty(comment.getTip())) {
        mHolder.rewardTip.setVisibility(View.GONE);
      } else {
        mHolder.rewardTip.setVisibility(View.VISIBLE);
        mHolder.rewardTip.setText(comment.getTip());
        mHolder.rewardTip.setOnClickListener(v -> showRewardTipDialog(v));
      }

      UserInfo user = comment.author;
      mHolder.userName.setText(user != null ? user.name : null);
      final boolean isKol = comment.isWinner;
      mHolder.userInfoView.setUserInfo(user, isKol);
      mHolder.authorTag.setVisibility(isMine ? View.VISIBLE : View.GONE);
      // The dot needs a comment that is not the user's own, is a root comment, and belongs to a
      // group without order-show data. On page 1 the group must also have loaded related comments;
      // on later pages that extra condition is dropped.
      boolean needDot = !isMine && comment.isRootComment() && parent.getOrderShow() == null
          ? (parent.currentPageNum <= 1
          ? parent.related != null && !parent.related.isEmpty()
          : true)
          : false;
      mHolder.dotView.setVisibility(needDot ? View.VISIBLE : View.GONE);

      String sourceInfo = "";
      if (!TextUtils.isEmpty(comment.source)) {
        sourceInfo = comment.source + "  ";
      }

      // An unparsable time is ignored, so the label keeps only the source text.
      if (!TextUtils.isEmpty(comment.time)) {
        try {
          sourceInfo += DateFormatter.formatTime(Long.parseLong(comment.time), SettingsUtil.isComNewsChEnabledForContext(context));
        } catch (Exception ignore) {
        }
      }

      mHolder.sourceTime.setText(sourceInfo);

      if (showLikes) {
        mHolder.likeIcon.setVisibility(View.VISIBLE);
        mHolder.likeIcon.setSelected(comment.getIsLike());
        if (comment.likeNum > 0) {
          mHolder.likeCount.setText(String.valueOf(comment.likeNum));
        } else {
          mHolder.likeCount.setText("");
        }
      } else {
        mHolder.likeIcon.setVisibility(View.GONE);
      }
    } else {
      mHolder.userInfoLayout.setVisibility(View.GONE);
      mHolder.rewardTip.setVisibility(View.GONE);
      mHolder.likeIcon.setVisibility(View.GONE);
    }

    // Thumbnails are drawn only on pages after the first, which matches the page-1 inline count
    // label.
    if (comment.images != null && comment.images.size() > 0
        && parent.currentPageNum > 1) {
      mHolder.imageLayout.setVisibility(View.VISIBLE);
      for (int i = 0; i < mHolder.imageViews.length; i++) {
        mHolder.imageViews[i].setVisibility(View.GONE);
      }
      if (comment.images.size() == 1) {
        mHolder.imageViews[0].setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHolder.imageViews[0].getLayoutParams();
        // Example for one image: with screenWidth 1080, a left margin of 60 px and 41 dp equal to
        // 123 px, the space is 897; 1.8 * 897 / 3 = 538.2, so a 538 px square.
        params.width = params.height = (int) (1.0D * 1.8 * (screenWidth - context.getResources().getDimensionPixelSize(R.dimen.comment_list_line_left_margin) - DensityUtil.dp2px(41)) / 3);
        mHolder.imageViews[0].setLayoutParams(params);
        // A slow network asks the resizing service for smaller images: 300 instead of 600 for a
        // single image, and 200 instead of 400 in the grid.
        int imageSize = NetworkChecker.isSlowNetwork(context) ? 300 : 600;
        String imageUrl = ImageUrlUtil.getResizedUrl(comment.images.get(0), imageSize, 0, ImageUrlUtil.MODE_COVER);
        ImageLoader.load(context, R.drawable.deal_placeholder, mHolder.imageViews[0], imageUrl);
        mHolder.imageViews[0].setOnClickListener(v -> onImageClick(topComment, comment, v));
      } else if (comment.images.size() >= 1) {
        int width;
        // Exactly three images share the row at a third of the width each; two images, or four and
        // more, use 1.25 thirds. With 897 px available that gives 299 px and 373 px.
        if (comment.images.size() == 3) {
          width = (screenWidth - context.getResources().getDimensionPixelSize(R.dimen.comment_list_line_left_margin) - DensityUtil.dp2px(41)) / 3;
        } else {
          width = (int)(1.0D * 1.25 * (screenWidth - context.getResources().getDimensionPixelSize(R.dimen.comment_list_line_left_margin) - DensityUtil.dp2px(41)) / 3);
        }

        // Up to three images fill that many slots in order. With four or more, the loop covers
        // every slot, leaves slot 2 empty, and shows image i-1 in each slot i above 2. With five
        // slots and four images, slots 0,1,3,4 show images 0,1,2,3.
        int count = comment.images.size() < 4 ?
            comment.images.size() : mHolder.imageViews.length;
        for (int i = 0; i < count; i++) {
          int idx = i;
          if (comment.images.size() >= 4) {
            if (i == 2) {
              continue;
            }
            if (i > 2) {
              idx = i - 1;
            }
          }
          mHolder.imageViews[i].setVisibility(View.VISIBLE);
          LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHolder.imageViews[i].getLayoutParams();
          params.width = width;
          params.height = width;
          mHolder.imageViews[i].setLayoutParams(params);
          int imageSize = NetworkChecker.isSlowNetwork(context) ? 200 : 400;
          String imageUrl = ImageUrlUtil.getResizedUrl(comment.images.get(idx), imageSize, 0, ImageUrlUtil.MODE_COVER);
          ImageLoader.load(context, R.drawable.deal_placeholder, mHolder.imageViews[i], imageUrl);
          // The image index is copied into a final local so the click lambda can capture it.
          int finalIdx = idx;
          mHolder.imageViews[i].setOnClickListener(v -> onImageClickAt(topComment, comment, finalIdx, v));
        }
      }
    } else {
      mHolder.imageLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Opens the image viewer at image 0, using the top comment's id as the parent id. It calls
   * replyListener without a null check, so that listener must be set whenever related comments
   * show images.
   */
  private void onImageClick(Comment parent, Comment comment, View view) {
    replyListener.onImageClick(parent.id, comment, 0);
  }

  /**
   * Same as onImageClick, but starts at the tapped image's index.
   */
  private void onImageClickAt(Comment parent, Comment comment, int index, View view) {
    replyListener.onImageClick(parent.id, comment, index);
  }

  private CharSequence authorTagText() {
    int color = context.getResources().getColor(R.color.color_message_name);
    SpannableString source = new SpannableString(" (作者)");
    // The span covers characters 0 to 5, which is the whole five-character tag, so the entire tag
    // is coloured.
    source.setSpan(new ForegroundColorSpan(color), 0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    return source;
  }

  /**
   * Returning true consumes the long press only when there is text to act on. For an empty message
   * false is returned and the view's own long-press handling runs.
   */
  private boolean onMsgLongPress(String msg, int position, CommentItem item, View view) {
    if (!TextUtils.isEmpty(msg)) {
      if (longPressListener != null) {
        longPressListener.onItemLongClick(position, view, item);
      }
      return true;
    }
    return false;
  }

  /**
   * Binds the expand/collapse row under a group's related comments. On page 1 it shows the total
   * related count, a loading text or the order-show wording; on later pages it shows the remaining
   * count or a collapse text.
   */
  private void bindRelatedMore(int position, CmtRelatedMoreViewHolder mHolder, CommentItem item) {
    try {
      CommentGroup group = item.getParent();
      // Enabled state and text colour are reset on every bind because the order-show branch
      // disables them, and a recycled holder would otherwise keep that state.
      mHolder.text.setEnabled(true);
      mHolder.container.setEnabled(true);
      String text = "";
      int textColorRes = R.color.color_message_name;
      if (group.currentPageNum == 1) {
        mHolder.text.setText(String.format(context.getString(R.string.dm_comment_count_of_relative_comment), group.relatedTotal));

        // The group whose id equals loadingParentId shows the loading text with no arrow, whatever
        // its order-show state.
        if (TextUtils.equals(loadingParentId, group.id)) {
          mHolder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
          text = context.getString(R.string.dm_loading);
        } else if (group.getOrderShow() != null) {
          // For an order-show group, an announced result gives an expandable row. Otherwise the
          // row is grey, both views are disabled and no icon is shown.
          if (group.getOrderShow().isHasAnnounced()) {
            text = String.format(context.getString(R.string.dm_comment_count_of_winning_the_prize),group.relatedTotal);
            mHolder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_comment_unfold, 0);
          } else {
            text = String.format(context.getString(R.string.dm_comment_count_of_order_show_participant),group.relatedTotal);
            mHolder.text.setTextColor(context.getResources().getColor(R.color.text_color_99));
            mHolder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mHolder.text.setEnabled(false);
            mHolder.container.setEnabled(false);
            textColorRes = R.color.text_color_99;
          }
        } else {
          text = String.format(context.getString(R.string.dm_comment_count_of_relative_comment), group.relatedTotal);
          mHolder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_comment_unfold, 0);
        }
        mHolder.text.setText(text);
      } else if (group.currentPageNum > 1) {
        if (group.hasMoreRelated) {
          mHolder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_comment_unfold, 0);
          // Example: relatedTotal 25 with 20 loaded gives 5, or 6 when the top comment is not a
          // root comment; 20 of 20 loaded gives 0, which Math.max turns into 1.
          int relatedNum = group.relatedTotal - group.related.size();
          int moreNum = Math.max(1, !group.topComment.isRootComment() ? relatedNum + 1 : relatedNum);

          text = context.getString(R.string.view_more_relate_comment, moreNum);
        } else {
          mHolder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_comment_arraw_up, 0);
          text = context.getString(R.string.dm_collapse);
        }

        mHolder.text.setText(text);
      }

      mHolder.text.setTextColor(context.getResources().getColor(textColorRes));
      // The click handler decides between collapsing and loading more when it runs, using the
      // group's state at that moment.
      mHolder.container.setOnClickListener(v -> onRelatedExpandClick(group, position, item, mHolder, v));

      // A grey background and inner padding are used only when the group has any related or
      // top-related comments; otherwise the row is flush and transparent.
      if ((group.related != null && !group.related.isEmpty()) ||
          (group.topRelatedComments != null && !group.topRelatedComments.isEmpty())
      ) {
        mHolder.container.setBackgroundColor(context.getResources().getColor(R.color.color_bg_related_comment));
        mHolder.text.setPadding(DensityUtil.dp2px(10), DensityUtil.dp2px(12), 0, DensityUtil.dp2px(12));
      } else {
        mHolder.container.setBackgroundColor(Color.TRANSPARENT);
        mHolder.text.setPadding(0, 0, 0, 0);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void onRelatedExpandClick(CommentGroup group, int position, CommentItem item, CmtRelatedMoreViewHolder mHolder, View v) {
    if (commentListener != null) {
      // Once every related page is loaded (no more pages and page above 1), the tap collapses the
      // group; otherwise it asks for more and shows the loading text right away, before the owner
      // updates the list.
      if (!group.hasMoreRelated && group.currentPageNum > 1) {
        commentListener.onCollapseClick(position, item);
      } else {
        commentListener.onItemClick(position, item);
        mHolder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mHolder.text.setText(context.getString(R.string.dm_loading));
      }
    }
  }

  /**
   * Detail-page variant of the related-count row: it shows a right arrow instead of an unfold
   * arrow, and any tap is passed on as an item click.
   */
  private void bindDetailRelatedAll(int position, CmtDetailRelatedAllViewHolder mHolder, CommentItem item) {
    CommentGroup group = item.getParent();
    String text = "";
    int textColorRes = R.color.color_message_name;
    // On page 1 the wording matches bindRelatedMore, and only the order-show case that is not yet
    // announced turns grey with no arrow; later pages show a generic "more" text.
    if (group.currentPageNum == 1) {
      if (group.getOrderShow() != null) {
        if (group.getOrderShow().isHasAnnounced()) {
          text = String.format(context.getString(R.string.dm_comment_count_of_winning_the_prize),group.relatedTotal);
          mHolder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_comment_arraw_right, 0);
        } else {
          text = String.format(context.getString(R.string.dm_comment_count_of_order_show_participant),group.relatedTotal);
          mHolder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
          textColorRes = R.color.text_color_99;
        }
      } else {
        text = String.format(context.getString(R.string.dm_comment_count_of_relative_comment),group.relatedTotal);
        mHolder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_comment_arraw_right, 0);
      }
      mHolder.text.setEnabled(true);
      mHolder.text.setText(text);
    } else if (group.currentPageNum > 1) {
      mHolder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_comment_arraw_right, 0);
      mHolder.text.setText(context.getString(R.string.more));
    }

    mHolder.text.setTextColor(context.getResources().getColor(textColorRes));
    mHolder.container.setOnClickListener(v -> onChildClick(position, item, v));
    // Transparent and unpadded when the group has neither related nor top-related comments; tinted
    // and padded otherwise.
    if ((group.related == null || group.related.isEmpty()) &&
        (group.topRelatedComments == null || group.topRelatedComments.isEmpty())
    ) {
      mHolder.container.setBackgroundColor(Color.TRANSPARENT);
      mHolder.text.setPadding(0, 0, 0, 0);
    } else {
      mHolder.container.setBackgroundColor(context.getResources().getColor(R.color.color_bg_related_comment));
      mHolder.text.setPadding(DensityUtil.dp2px(10), DensityUtil.dp2px(12), 0, DensityUtil.dp2px(12));
    }
  }

  private void bindGroupMore(CmtGroupMoreViewHolder mHolder) {
    // Fixed label for the link to all hot comments; a tap calls moreListener with index 0.
    mHolder.text.setText("查看全部热评");
    mHolder.container.setOnClickListener(v -> onHotCommentsClick(v));
  }

  /**
   * Binds the parent comment shown on the detail page. It reads the top comment of the row's group
   * with no null checks, so both must be present.
   */
  private void bindDetailReply(int position, OrgCommentViewHolder holder, CommentItem item) {
    Comment reply = item.getChild();

    List<UserItem> matchUserList = new ArrayList<>();
    if (reply.getAtUsers() != null) {
      matchUserList.addAll(reply.getAtUsers());
    }
    boolean isFromTrash = "user_trash".equals(reply.state);
    SpannableStringBuilder builder = new SpannableStringBuilder();
    // The "@author:" prefix is added only when the group's top comment replies to this very
    // comment and the author has a name.
    if (reply.author != null && !TextUtils.isEmpty(reply.author.name)
        && TextUtils.equals(item.getParent().topComment.replyTo, reply.id)) {
      String name = context.getString(R.string.dm_at) + reply.author.name;
      addAtUser(matchUserList, reply.author);
      builder.append(name).append(context.getString(R.string.dm_colon))
          .append(context.getString(R.string.dm_blank_place));
    }

    // The image-count label is always allowed here; taps open images under the top comment's id.
    CharSequence message = buildContentSpan(item.parent.topComment.id, reply, true);
    builder.append(message);

    holder.orgComment.setMatchUserList(matchUserList);
    holder.orgComment.setFormatText(builder);

    holder.itemView.setOnClickListener(v -> onParentClick(item, position, v));
  }

  /**
   * Tapping the parent comment sends an item click for a new CommentItem built from the group. The
   * group id is parsed as an int and becomes 0 when it is not numeric.
   */
  private void onParentClick(CommentItem item, int position, View v) {
    if (commentListener != null) {
      int id = 0;
      try {
        id = Integer.parseInt(item.parent.id);
      } catch (NumberFormatException ignore) {
      }
      CommentItem newItem = new CommentItem(id, 0, item.parent, null, 1);

      commentListener.onItemClick(position, newItem);
    }
  }

  /**
   * Binds the group's top comment: text with an optional reply prefix, author details, tags, like
   * state, a thumbnail grid and, outside the detail page, the time-order toggle.
   */
  private void bindTopComment(int position, CmtViewHolder mHolder, CommentItem item) {
    final CommentGroup parent = item.getParent();
    mHolder.contentLayout.setVisibility(View.VISIBLE);
    final Comment comment = parent.topComment;
    List<UserItem> matchUserList = new ArrayList<>();
    if (comment.getAtUsers() != null) {
      matchUserList.addAll(comment.getAtUsers());
    }
    String msg = null;
    boolean isFromTrash = "user_trash".equals(comment.state);
    SpannableStringBuilder builder = new SpannableStringBuilder();

    // The bought tag is shown only when the comment is bought and not in the trash.
    if (!isFromTrash && comment.isBought()) {
      mHolder.boughtTag.setVisibility(View.VISIBLE);
    } else {
      mHolder.boughtTag.setVisibility(View.GONE);
    }

    Comment replyComment = comment.replyComment;
    // A reply prefix needs a replied-to comment and the replyCommentEnableForRoot flag. On the
    // detail page the replied-to comment must also not be a root comment.
    boolean showReplyComment = replyComment != null
        && (detailPage ? !replyComment.isRootComment() : true)
        && comment.replyCommentEnableForRoot;
    if (showReplyComment && !isFromTrash) {
      addAtUser(matchUserList, comment.replyComment.author);
      String replyCommentAuthor = comment.replyComment.author != null ? comment.replyComment.author.name : null;
      if (!TextUtils.isEmpty(replyCommentAuthor)) {
        String replyWithAt = context.getString(R.string.dm_reply_with_at) + replyCommentAuthor;
        // The second addAtUser call adds nothing, because addAtUser skips a name that is already
        // in the list.
        addAtUser(matchUserList, comment.replyComment.author);
        builder.append(replyWithAt).append(context.getString(R.string.dm_colon))
            .append(context.getString(R.string.dm_blank_place));
      }
    }

    msg = comment.msg;
    // A null or empty message adds no body text; s then holds that value, and the long press is
    // not consumed.
    if (!TextUtils.isEmpty(msg)) {
      msg = msg.trim();
      CharSequence content = ActionDialogUtil.formatContent(context, msg);
      builder.append(content);
    }
    if (TextUtils.isEmpty(comment.getTip())) {
      mHolder.rewardTip.setVisibility(View.GONE);
    } else {
      mHolder.rewardTip.setVisibility(View.VISIBLE);
      mHolder.rewardTip.setText(comment.getTip());
      mHolder.rewardTip.setOnClickListener(v -> showRewardTipDialogAgain(v));
    }
    final String s = msg;
    mHolder.content.setMatchUserList(matchUserList);
    mHolder.content.setFormatText(builder);
    mHolder.content.setEnabled(!isFromTrash);

    mHolder.content.setOnLongClickListener(v -> onTopMsgLongPress(s, position, item, v));

    final UserProfile author = comment.author;
    if (author != null) {
      mHolder.userName.setText(author.name);
    } else {
      mHolder.userName.setText("");
    }
    if (comment.best) {
      mHolder.bestTag.setVisibility(View.VISIBLE);
    } else {
      mHolder.bestTag.setVisibility(View.GONE);
    }

    AchievementMedal achievementMedal = null;
    // Only the first entry of the author's adorn medal list is shown, and only when the author has
    // medals at all; in every other case the tag is hidden and cleared.
    if (comment.author != null
        && comment.author.getMedals() != null
        && comment.author.getMedals().size() > 0) {

      List<AchievementMedal> medalList = comment.author.getAchievementMedalsAdornList();
      if (medalList.size() > 0) {
        achievementMedal = medalList.get(0);
      }

    }

    if (achievementMedal != null) {
      mHolder.medalTag.setVisibility(View.VISIBLE);
      mHolder.medalTag.setText(achievementMedal.medalName);
    } else {
      mHolder.medalTag.setVisibility(View.GONE);
      mHolder.medalTag.setText("");
    }

    final String authorId = comment.author != null ? comment.author.id : null;
    final boolean isMine = !TextUtils.isEmpty(authorId) && authorId.equals(currentUserId);
    mHolder.authorTag.setVisibility(isMine ? View.VISIBLE : View.GONE);
    // On the top comment the dot appears only on the detail page, for a root comment that is not
    // the user's own.
    boolean needDot = !isMine && detailPage && comment.isRootComment();
    mHolder.dotView.setVisibility(needDot ? View.VISIBLE : View.GONE);
    String sourceInfo = "";
    if (!TextUtils.isEmpty(comment.source)) {
      sourceInfo = comment.source + "  ";
    }
    int id = 0;
    // Source and time are shown only when the row's id is positive; otherwise the whole label is
    // hidden.
    if (item.id > 0) {
      if (!TextUtils.isEmpty(comment.time)) {
        try {
          sourceInfo += DateFormatter.formatTime(Long.parseLong(comment.time), SettingsUtil.isComNewsChEnabledForContext(context));
        } catch (Exception ignore) {
        }
      }

      mHolder.sourceTime.setVisibility(View.VISIBLE);
      mHolder.sourceTime.setText(sourceInfo);
    } else {
      mHolder.sourceTime.setVisibility(View.GONE);
    }
    mHolder.likeIcon.setSelected(comment.getIsLike());
    if (comment.likeNum > 0) {
      mHolder.likeCount.setText(String.valueOf(comment.likeNum));
    } else {
      mHolder.likeCount.setText("");
    }
    // id stays 0 when the comment id is not numeric, and that also hides the like icon below.
    try {
      id = Integer.parseInt(comment.id);
    } catch (Exception ignore) {
    }
    // The like icon needs likes enabled, no order-show data, a comment that is not trashed and a
    // positive numeric comment id.
    if (showLikes && parent.getOrderShow() == null
        && !isFromTrash && id > 0) {
      mHolder.likeIcon.setVisibility(View.VISIBLE);
    } else {
      mHolder.likeIcon.setVisibility(View.GONE);
    }

    boolean isKol = item.getParent() != null && item.getParent().isWinner;
    mHolder.userInfoView.setUserInfo(comment.author, isKol);

    if (comment.images != null
        && comment.images.size() > 0) {
      mHolder.imageLayout.setVisibility(View.VISIBLE);
      for (int i = 0; i < mHolder.imageViews.length; i++) {
        mHolder.imageViews[i].setVisibility(View.GONE);
      }
      if (comment.images.size() == 1) {
        mHolder.imageViews[0].setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHolder.imageViews[0].getLayoutParams();
        // Same sizing as bindRelated, but 21 dp instead of 41 dp is taken from the width, so
        // top-comment thumbnails come out slightly larger.
        params.width = params.height = (int) (1.0D * 1.8 * (screenWidth - context.getResources().getDimensionPixelSize(R.dimen.comment_list_line_left_margin) - DensityUtil.dp2px(21)) / 3);
        mHolder.imageViews[0].setLayoutParams(params);
        int imageSize = NetworkChecker.isSlowNetwork(context) ? 300 : 600;
        String imageUrl = ImageUrlUtil.getResizedUrl(comment.images.get(0), imageSize, 0, ImageUrlUtil.MODE_COVER);
        ImageLoader.load(context, R.drawable.deal_placeholder, mHolder.imageViews[0], imageUrl);
        // Top-comment image taps pass the comment's own id as the parent id.
        mHolder.imageViews[0].setOnClickListener(v -> onTopImageClick(comment, v));
      } else if (comment.images.size() >= 1) {
        int width;
        if (comment.images.size() == 3) {
          width = (screenWidth - context.getResources().getDimensionPixelSize(R.dimen.comment_list_line_left_margin) - DensityUtil.dp2px(21)) / 3;
        } else {
          width = (int)(1.0D * 1.25 * (screenWidth - context.getResources().getDimensionPixelSize(R.dimen.comment_list_line_left_margin) - DensityUtil.dp2px(21)) / 3);
        }

        // Same slot mapping as in bindRelated: with four or more images slot 2 is skipped and slot
        // i shows image i-1.
        int count = comment.images.size() < 4 ?
            comment.images.size() : mHolder.imageViews.length;
        for (int i = 0; i < count; i++) {
          int idx = i;
          if (comment.images.size() >= 4) {
            if (i == 2) {
              continue;
            }
            if (i > 2) {
              idx = i - 1;
            }
          }
          mHolder.imageViews[i].setVisibility(View.VISIBLE);
          LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHolder.imageViews[i].getLayoutParams();
          params.width = width;
          params.height = width;
          mHolder.imageViews[i].setLayoutParams(params);
          int imageSize = NetworkChecker.isSlowNetwork(context) ? 200 : 400;
          String imageUrl = ImageUrlUtil.getResizedUrl(comment.images.get(idx), imageSize, 0, ImageUrlUtil.MODE_COVER);
          ImageLoader.load(context, R.drawable.deal_placeholder, mHolder.imageViews[i], imageUrl);
          int finalIdx = idx;
          mHolder.imageViews[i].setOnClickListener(v -> onTopImageClickAt(comment, finalIdx, v));
        }
      }
    } else {
      mHolder.imageLayout.setVisibility(View.GONE);
    }

    if (!detailPage) {
      // Outside the detail page the toggle appears only when more than 10 related comments exist
      // and paging has gone past page 1; the label and checked state are still updated while
      // hidden.
      boolean enable = parent.relatedTotal > 10 && parent.currentPageNum > 1;
      mHolder.commentOrder.setVisibility(enable ? View.VISIBLE : View.GONE);
      boolean reverse = "desc".equals(parent.sortOrder);
      mHolder.commentOrder.setText(reverse ? "时间倒序" : "时间正序");
      mHolder.commentOrder.setChecked(reverse);
      if (enable) {
        // The click listener is attached only while the toggle is shown.
        mHolder.commentOrder.setOnClickListener(v -> onOrderSortClick(position, item, v));
      }
    }
  }

  /**
   * Passes the order toggle tap to orderClickListener when one is set.
   */
  private void onOrderSortClick(int position, CommentItem item, View v) {
    if (orderClickListener != null) {
      orderClickListener.onOrderClick(position, item, v);
    }
  }

  /**
   * Reached from a related comment's user info view; sends a user click for the row at the
   * captured position.
   */
  private void onShareClick(int position, View v) {
    if (commentListener != null) {
      commentListener.onUserClick(position, items.get(position));
    }
  }

  /**
   * Reached from a related comment's user name; sends the same user click as onShareClick.
   */
  private void onMoreClick(int position, View v) {
    if (commentListener != null) {
      commentListener.onUserClick(position, items.get(position));
    }
  }

  /**
   * Reached from a top comment's image area; sends an item click.
   */
  private void onEditClick(int position, View v) {
    if (commentListener != null) {
      commentListener.onItemClick(position, items.get(position));
    }
  }

  /**
   * Reached from a top comment's like icon; sends a like click.
   */
  private void onDeleteClick(int position, View v) {
    if (commentListener != null) {
      commentListener.onLikeClick(position, items.get(position));
    }
  }

  /**
   * Reached from a related comment's like icon; sends a like click.
   */
  private void onLikeClick(int position, View v) {
    if (commentListener != null) {
      commentListener.onLikeClick(position, items.get(position));
    }
  }

  /**
   * Reached from a top comment's user name; sends a user click.
   */
  private void onReportClick(int position, View v) {
    if (commentListener != null) {
      commentListener.onUserClick(position, items.get(position));
    }
  }

  /**
   * Reached from a top comment's user area; sends a user click.
   */
  private void onTipClick(int position, View v) {
    if (commentListener != null) {
      commentListener.onUserClick(position, items.get(position));
    }
  }

  /**
   * Reached from a top comment's reply button; sends an item click.
   */
  private void onReplyClick(int position, View v) {
    if (commentListener != null) {
      commentListener.onItemClick(position, items.get(position));
    }
  }

  /**
   * Passes the tapped product to buyListener, with nothing done when no listener is set.
   */
  private void onBuyClick(int position, ProductDetail2 product, View view) {
    if (buyListener != null) {
      buyListener.onBuyClick(position, product);
    }
  }

  /**
   * Reached from the TYPE_DETAIL container; sends an item click for that row.
   */
  private void onGroupAllClick(int position, View v) {
    if (commentListener != null) {
      commentListener.onItemClick(position, items.get(position));
    }
  }

  /**
   * Reached from a related comment's reply button; sends an item click.
   */
  private void onRelatedClick(int position, View v) {
    if (commentListener != null) {
      commentListener.onItemClick(position, items.get(position));
    }
  }

  /**
   * Reached from a related comment's image area; sends an item click.
   */
  private void onRelatedMoreClick(int position, View v) {
    if (commentListener != null) {
      commentListener.onItemClick(position, items.get(position));
    }
  }

  /**
   * Reached from the group header's order toggle; passes position, row and view on to
   * orderClickListener.
   */
  private void onOrderClick(int position, CommentItem item, View v) {
    if (orderClickListener != null) {
      orderClickListener.onOrderClick(position, item, v);
    }
  }

  /**
   * Reached from the related-all container; sends an item click for the row captured at bind time.
   */
  private void onChildClick(int position, CommentItem item, View v) {
    if (commentListener != null) {
      commentListener.onItemClick(position, item);
    }
  }

  // 点击打赏
  private void showRewardTipDialog(View v) {
    // Opens a dialog with a fixed title, explanatory text and a single confirm button; the tapped
    // view is not used.
    new CommonDialog.Builder(context)
        .setTitle("评论官方打赏")
        .setMessage("Acmeshop鼓励积极、真实、优质的评论内容，为鼓励优质内容特推出【官方打赏】功能。符合以下条件的评论将会获得官方随机的金币、积分奖励。\n\n1.内容真实，具有参考度，为大家带来宝贵经验，如产品使用心得。\n\n2.内容有信息有价值，如折扣使用、问题解答、有效报错等。\n\n3.内容或风趣幽默，或带有积极正能量，能引起共鸣。")
        .setPositiveButton("我知道了")
        .show();
  }

  // 评论的打赏标识中的点击事件
  private void showRewardTipDialogAgain(View v) {
    // Shows the same fixed dialog as showRewardTipDialog; reached from the reward tip on a top
    // comment.
    new CommonDialog.Builder(context)
        .setTitle("评论官方打赏")
        .setMessage("Acmeshop鼓励积极、真实、优质的评论内容，为鼓励优质内容特推出【官方打赏】功能。符合以下条件的评论将会获得官方随机的金币、积分奖励。\n\n1.内容真实，具有参考度，为大家带来宝贵经验，如产品使用心得。\n\n2.内容有信息有价值，如折扣使用、问题解答、有效报错等。\n\n3.内容或风趣幽默，或带有积极正能量，能引起共鸣。")
        .setPositiveButton("我知道了")
        .show();
  }

  /**
   * Same rule as onMsgLongPress: the event is consumed only when the top comment has text.
   */
  private boolean onTopMsgLongPress(String msg, int position, CommentItem item, View view) {
    if (!TextUtils.isEmpty(msg)) {
      if (longPressListener != null) {
        longPressListener.onItemLongClick(position, view, item);
      }
      return true;
    }
    return false;
  }

  private void onTopImageClick(Comment comment, View v) {
    // Opens the viewer at image 0 under the comment's own id; replyListener is called without a
    // null check.
    replyListener.onImageClick(comment.id, comment, 0);
  }

  private void onTopImageClickAt(Comment comment, int position, View v) {
    // Opens the viewer at the tapped image index.
    replyListener.onImageClick(comment.id, comment, position);
  }

  private void onHotCommentsClick(View v) {
    if (moreListener != null) {
      moreListener.onHeaderClick(0);
    }
  }

  /**
   * Read when holders are created and during binding, so it should be set before the first layout
   * pass.
   */
  public void setDetailPage(boolean detailPage) {
    this.detailPage = detailPage;
  }

  /**
   * Marks which group shows the loading text; the row only changes after it is bound again.
   */
  public void setLoadingParentId(String id) {
    this.loadingParentId = id;
  }

  public void setItemSpBuyListener(ProductBuyListener listener) {
    this.buyListener = listener;
  }

  public void setOnOrderClickListener(BaseSubAdapter.OnOrderClickListener listener) {
    this.orderClickListener = listener;
  }

  /**
   * Adds the author to the list of users used for mention matching, skipping a null author and any
   * name already listed, so repeated calls with the same author leave one entry.
   */
  private void addAtUser(List<UserItem> matchUserList, UserProfile author) {
    if (author == null) return;

    for (UserItem item : matchUserList) {
      if (TextUtils.equals(item.getName(), author.getName())) {
        return;
      }
    }

    UserItem item = UserItem.fromUser(author);
    matchUserList.add(item);
  }

  /**
   * Enables pid grouping, which controls which rows become titles and where group boundaries fall
   * in the divider rules.
   */
  public void setPidEnabled(boolean pidEnabled) {
    this.pidEnabled = pidEnabled;
  }

  public void setSortBarFlags(boolean sortBarEnabled, boolean sortBarOnFirst) {
    this.sortBarEnabled = sortBarEnabled;
    this.sortBarOnFirst = sortBarOnFirst;
  }

  /**
   * Returns the index of the first row at or after offset whose parent group id equals group's id,
   * or -1 when there is none. Null rows still advance i, so the result is an index into items.
   */
  public int findPositionOf(int offset, CommentGroup group) {
    if (group != null && items != null) {
      int i = 0;
      for (CommentItem item : items) {
        // A group with an empty id never matches, so the method returns -1 for it.
        if (item != null && item.getParent() != null && i >= offset &&
            !TextUtils.isEmpty(group.id) && group.id.equals(item.getParent().id)
        ) {
          return i;
        }
        i++;
      }
    }
    return -1;
  }
}
