/*
 * Backs a vlayout RecyclerView list of GaldaTixItem content in one of two modes: two-column grid
 * cards, which the base class binds through bindItemViewHolder into bindGridItem, or full-width
 * feed rows bound by bindNormalItem and bindItemStats. getItemViewType picks header, footer, grid
 * or feed for each position, and onCreateViewHolder and onBindViewHolder route on that type. A
 * select mode lets the grid mark up to ten items, tracked in both selectedItems and selectedIds
 * and reported to a SelectionListener. As a ResponseCallback it receives favorite results, moves
 * them to the UI thread, adjusts the counts and posts to a handler, which closes the loading
 * dialog and refreshes rows.
 */
package com.draleren.expressnews.pribenex.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.GeoAddress;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNex;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNexImage;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNexImageItem;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.alibaba.fastjson.JSON;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mb.library.app.App;
import com.mb.library.ui.adapter.BaseRecyclerAdapter;
import dialog.LoadingDialog;
import com.draleren.expressnews.pribenex.main.explore.ActionClickListener;
import com.draleren.expressnews.pribenex.main.explore.NormalItemViewHolder;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.draleren.expressnews.viewholder.post.PostGridViewHolder;

import callback.ResponseCallback;

import de.com.belvonor.android.R;

import tag.BrotherTag;
import tag.TagItem;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import app.model.share.ShareData;
import app.model.share.UserInfo;
import app.model.share.UserProfile;

import app.util.ActionDialogUtil;
import app.util.ActivityUtil;
import app.util.ScreenUtil;
import app.util.DensityUtil;

import app.pribenex.LikeClickListener;

import image.ImageLoader;
import image.ImageUrlUtil;

import app.route.Navigator;

import format.NumberFormatter;

import config.AppConfig;

import account.UserSession;

import medal.AchievementMedal;

import follow.FollowClickListener;

import date.DateFormatter;

/**
 * The base class supplies dataList, context, the header and footer views and the layout-helper
 * storage; this subclass adds the feed row type, the grid card binding and the favorite callback
 * handling.
 */
public class PribeNexRecyclerAdapter extends BaseRecyclerAdapter<GaldaTixItem> implements ResponseCallback {

    /**
     * Kept separately from the base context because the click listeners, navigation and the
     * lifecycle checks in the cover loaders and onSuccess need an Activity.
     */
    protected final Activity activity;

    /**
     * Compared against "follow" (match tag row) and "recommend" (no follow button), and passed to
     * every click listener and to detail navigation.
     */
    protected final String tabType;
    /**
     * When true and an item has a title, grid cards show that title with no line limit instead of
     * the two-line title-or-description text.
     */
    private final boolean compactTitle;
    /**
     * getItemViewType reads this on every call, but getLayoutHelper only reads it when the base
     * has no helper yet.
     */
    public int viewMode = 1;
    /** The list the adapter serves, set by its screen (1: a category feed). */
    public int from;
    /**
     * Built once in the constructor; only the handler cancels it.
     */
    private final LoadingDialog loadingDialog;
    private boolean selectMode = false;
    private boolean showViewCount = false;
    /**
     * Holds the selected items in tap order, capped at ten by toggleSelection; setSelectedItems
     * replaces it with the caller's list.
     */
    private ArrayList<GaldaTixItem> selectedItems = new ArrayList<>();
    /**
     * Mirrors selectedItems by id so bindGridItem can test membership without scanning the list;
     * both must be updated together or the check marks and the returned selection disagree.
     */
    private final LinkedHashSet<String> selectedIds = new LinkedHashSet<>();
    private SelectionListener selectionListener;
    /**
     * Forwarded to every ActionClickListener so screens opened from a row can return a result to
     * the hosting screen.
     */
    protected ActivityResultLauncher<Intent> launcher;

    /**
     * Receives true each time an item is added and false only when removing an item leaves the
     * selection empty.
     */
    public interface SelectionListener {
        void onSelectionChanged(boolean hasSelection);
    }

    /**
     * Delegates with compactTitle false, so grid cards fall back to the combined title or
     * description text.
     */
    public PribeNexRecyclerAdapter(Activity act, ActivityResultLauncher<Intent> launcher, ArrayList<GaldaTixItem> items, String tabType) {
        this(act, launcher, items, tabType, false);
    }

    /**
     * While set, getItemCount reports zero, so the list shows nothing without dropping its data.
     */
    private boolean listHidden;
    /**
     * Starts true and only affects the feed row divider of position 0.
     */
    private boolean showFirstDivider = true;

    /**
     * With refresh false the new visibility only takes effect at the next notify the caller
     * triggers.
     */
    public void setListVisible(boolean visible, boolean refresh) {
        listHidden = !visible;
        if (refresh) {
            notifyDataSetChanged();
        }
    }

    /**
     * Swaps in the new list and redraws only positions pos through the end. With 20 items and pos
     * 15, positions 15 to 19 (a count of 5) are rebound. When pos is at or past the size, or items
     * is null, the list is still replaced but nothing is notified.
     */
    public void updateItemsFrom(ArrayList<GaldaTixItem> items, int pos) {
        dataList = items;
        if (items != null && pos < items.size()) {
            notifyItemRangeChanged(pos, dataList.size() - pos);
        }

    }

    /**
     * Builds a helper only when the base returns none, then stores it with setLayoutHelper. Grid
     * mode gets a two-column GridLayoutHelper with a 6dp gap and 6dp padding on the left, right
     * and bottom over the dm_bg colour; any other mode gets a plain single-column
     * LinearLayoutHelper.
     */
    @Override
    public com.alibaba.android.vlayout.LayoutHelper getLayoutHelper() {
        com.alibaba.android.vlayout.LayoutHelper helper = super.getLayoutHelper();

        if (helper == null) {
            if (viewMode == 1) {
                int space = DensityUtil.dp2px(6.0F);
                GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2, -1, space);

                gridLayoutHelper.setPadding(space, 0, space, space);
                gridLayoutHelper.setBgColor(context.getResources().getColor(R.color.dm_bg));

                helper = gridLayoutHelper;

            } else {

                helper = new LinearLayoutHelper();

            }

            setLayoutHelper(helper);
        }
        return helper;
    }

    /**
     * When the activity is hosted inside a parent activity, the loading dialog is created on the
     * parent, which owns the window the dialog attaches to.
     */
    public PribeNexRecyclerAdapter(Activity activity, ActivityResultLauncher<Intent> launcher, ArrayList<GaldaTixItem> items, String tabType, final boolean compactTitle) {
        super(activity, items);
        this.activity = activity;
        this.tabType = tabType;
        this.compactTitle = compactTitle;
        this.launcher = launcher;

        if (activity.getParent() != null) {
            loadingDialog = LoadingDialog.create(activity.getParent());
        } else {
            loadingDialog = LoadingDialog.create(activity);
        }
        loadingDialog.setMessage("loading...");
    }

    /**
     * Header 0 and footer 2 are also matched as raw numbers in onViewAttachedToWindow, so changing
     * either value means updating that check too.
     */
    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_NORMAL = 1;
    private static final int ITEM_VIEW_TYPE_FOOTER = 2;
    private static final int ITEM_VIEW_TYPE_FEED = 3;

    /**
     * Hiding the list masks the base count completely, including any header or footer row.
     */
    @Override
    public int getItemCount() {
        if (listHidden) return 0;
        return super.getItemCount();
    }

    /**
     * The header check wins at position 0 and the footer check at the last position; every other
     * position is typed by viewMode alone. With a header, three items and a visible footer, the
     * count is taken from the base, position 0 is the header, the last position is the footer, and
     * the rows between are grid (viewMode 1) or feed (any other value).
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            if (headerView != null) {
                return ITEM_VIEW_TYPE_HEADER;
            }
        }
        if (position == (getItemCount() - 1)) {
            if (isLoadingMore || (footerView != null && showFooter)) {
                return ITEM_VIEW_TYPE_FOOTER;
            }
        }

        if (viewMode == 1) {
            return ITEM_VIEW_TYPE_NORMAL;
        } else {
            return ITEM_VIEW_TYPE_FEED;
        }
    }

    /**
     * Grid and footer rows go to the base with the raw position. Feed rows are bound here with the
     * header offset removed, so with a header, position 3 reads dataList index 2. Header rows are
     * not bound here.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        int dataPos = headerView == null ? position : position - 1;
        if (viewType == ITEM_VIEW_TYPE_NORMAL || viewType == ITEM_VIEW_TYPE_FOOTER) {
            super.onBindViewHolder(holder, position);
        } else if (viewType == ITEM_VIEW_TYPE_FEED) {
            bindNormalItem((NormalItemViewHolder) holder, dataPos);
        }

    }

    /**
     * The footer code is handed to the base as its own TYPE_FOOTER so the base builds the footer
     * holder. The feed type gets a NormalItemViewHolder, and every other type goes to the base,
     * which builds grid cards from getItemLayoutId and createItemViewHolder.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_VIEW_TYPE_FEED) {
            return new NormalItemViewHolder(context, parent);
        }
        if (viewType == ITEM_VIEW_TYPE_FOOTER) {
            return super.onCreateViewHolder(parent, TYPE_FOOTER);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    /**
     * An index outside dataList is caught and reported to Crashlytics with the whole list
     * serialised as JSON, and the row is hidden instead of crashing. Each optional part of the row
     * is explicitly shown or hidden on every bind, because holders are recycled and would
     * otherwise keep the previous item's state.
     */
    protected void bindNormalItem(NormalItemViewHolder holder, int position) {

        GaldaTixItem item = null;
        try {
            item = dataList.get(position);
        } catch (Exception e) {

            Throwable exception = new Throwable("article data:" + JSON.toJSONString(dataList));
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
        if (item == null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }

        // The divider is dropped only for the first row and only when showFirstDivider is false;
        // every other row shows it.
        if (holder.divider != null) {
            holder.divider.setVisibility(!showFirstDivider && position == 0 ? View.GONE : View.VISIBLE);
        }

        holder.itemView.setVisibility(View.VISIBLE);

        if (holder.matchTagText != null && holder.matchTagExtraView != null) {
            // The match tag line appears only on the follow tab, when the item has a match tag and
            // AppConfig.showMatchTag is on. Its prefix text depends on whether the tag type is
            // "brand", followed by the tag rendered as a coloured icon span that opens the tag
            // detail when tapped.
            if ("follow".equals(tabType)) {
                BrotherTag tag = item.getMatchTag();
                boolean matchTagVisible = tag != null && AppConfig.showMatchTag;

                if (matchTagVisible) {
                    holder.matchTagText.setVisibility(View.VISIBLE);
                    holder.matchTagExtraView.setVisibility(View.GONE);

                    SpannableStringBuilder builder = new SpannableStringBuilder();

                    builder.append("brand".equals(tag.getType()) ? "来自您关注的品牌 " : "来自您关注的话题 ");
                    builder.append(TagItem.getTagTextViewIcon(context, tag, R.color.color_2092EA));

                    holder.matchTagText.setText(builder);

                    holder.matchTagText.setOnClickListener(v -> openTagDetail(tag, v));

                } else {
                    holder.matchTagText.setVisibility(View.GONE);
                    holder.matchTagExtraView.setVisibility(View.GONE);
                }

            } else {
                holder.matchTagText.setVisibility(View.GONE);
                holder.matchTagExtraView.setVisibility(View.GONE);
            }

        }

        // Time formatting follows the same language switch that bindItemStats uses for its
        // fallback labels.
        holder.timeText.setText(DateFormatter.formatTime(item.getPublishedTime(), SettingsUtil.isComNewsChEnabled()));

        UserInfo user = item.getAuthor();
        if (user != null) {
            boolean showFollow_Potential = false;
            //不显示自己的关注按钮，推荐页也不显示
            if (UserSession.isLoggedIn() && user.getId().equals(UserSession.getCurrentUserId())) {
                showFollow_Potential = false;//标识是自己
            } else {
                if (!"recommend".equals(tabType)) {
                    showFollow_Potential = true;
                }
            }

            holder.nameText.setText(user.getName());
            holder.avatarView.setUser(user);
            if (showFollow_Potential && AppConfig.showFollowButton) {
                holder.followButton.setVisibility(View.VISIBLE);
                // The clicked flag lives on the item, so a follow tap survives recycling:
                // markUserClicked sets it and rebinds the button, and later binds pass it back in
                // here.
                holder.followButton.bindUser(user, item.isUserClicked());

                GaldaTixItem clickedItem = item;
                holder.followButton.setOnClickListener(new FollowClickListener(context, user, () -> markUserClicked(clickedItem, holder, user)));

            } else {
                holder.followButton.setVisibility(View.GONE);
            }

            // One listener is shared by the activity medal strip; it prefers the user's own medal
            // scheme.
            View.OnClickListener openMedalScheme = v -> onMedalClick(user, v);

            ArrayList<AchievementMedal> medalList = user.getAchievementMedalsAdornList();

            // Only the first adorning medal is shown, as text; an empty list hides the text and
            // clears it.
            AchievementMedal medal = medalList.size() > 0 ? medalList.get(0) : null;
            if (medal != null) {
                holder.medalText.setVisibility(View.VISIBLE);
                holder.medalText.setText(medal.medalName);
            } else {
                holder.medalText.setVisibility(View.GONE);
                holder.medalText.setText("");
            }
            ArrayList<AchievementMedal> activityMedals = user.getActivityMedalsAdornList();
            if (!activityMedals.isEmpty()) {
                holder.activityMedalLayout.setVisibility(View.VISIBLE);
                holder.activityMedalLayout.setOnClickListener(openMedalScheme);
                // Old icons are removed before adding new ones because the layout is reused across
                // rows. Each medal becomes a 20dp square icon with a 5dp left margin, and each
                // icon sits in its own try so one bad medal does not stop the rest.
                holder.activityMedalLayout.removeAllViews();

                int count = activityMedals.size();
                for (int i = 0; i < count; i++) {
                    try {
                        AchievementMedal activityMedal = activityMedals.get(i);
                        ImageView iv = new ImageView(context);
                        int size = ScreenUtil.dp2px(context, 20.0F);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                        params.leftMargin = ScreenUtil.dp2px(context, 5.0F);
                        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        holder.activityMedalLayout.addView(iv, params);
                        ImageLoader.displayIcon(context, iv, activityMedal.miniIconUrl3x);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } else {
                holder.activityMedalLayout.setVisibility(View.GONE);
            }
        } else {
            holder.followButton.setVisibility(View.GONE);
            holder.nameText.setText("");
            holder.avatarView.setUser(null);
            holder.medalText.setVisibility(View.GONE);
            holder.medalText.setText("");
            holder.activityMedalLayout.setVisibility(View.GONE);
        }

        String desc = item.getDescription();
        if (!TextUtils.isEmpty(desc)) {
            holder.descriptionText.setVisibility(View.VISIBLE);
            // drop blank lines
            desc = String.format("%s", desc.replaceAll("(?m)^\\s*$" + "(\\n|\\r\\n)", ""));
            holder.descriptionText.setText(desc);
        } else {
            holder.descriptionText.setVisibility(View.GONE);
        }

        String title = item.getTitle();
        // Posts get a one-line title and a two-line description. Other items with a title show two
        // title lines and hide the description even if one was set visible above. Without a title
        // the description may use three lines.
        if (!TextUtils.isEmpty(title)) {
            holder.titleText.setVisibility(View.VISIBLE);
            holder.titleText.setText(title);
            if (item.isPost()) {
                holder.titleText.setMaxLines(1);
                holder.descriptionText.setMaxLines(2);
            } else {
                holder.titleText.setMaxLines(2);
                holder.descriptionText.setVisibility(View.GONE);
            }
        } else {
            holder.titleText.setVisibility(View.GONE);
            holder.descriptionText.setMaxLines(3);
        }

        // Reset on every bind; only the three-or-more branch shows it, with the full image count
        // even though at most three images are drawn.
        holder.imageCountLayout.setVisibility(View.GONE);
        // Horizontal space reserved beside the images; every image width below is taken from the
        // screen width minus this.
        int leftSpace = DensityUtil.dp2px(30.0F);

        if ("guide".equals(item.contentType)) {
            holder.guideLabel.setVisibility(View.VISIBLE);
            holder.firstImage.setVisibility(View.VISIBLE);
            holder.secondImage.setVisibility(View.GONE);
            holder.thirdImage.setVisibility(View.GONE);
            // Guide items show one wide cover at a 178:100 aspect. With 990px of usable width the
            // height is 990*100/178 = 556 after integer division.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.firstImage.getLayoutParams();
            params.width = App.screenWidth - leftSpace;
            params.height = (App.screenWidth - leftSpace) * 100 / 178;
            String url = null;
            if (item.image != null && !TextUtils.isEmpty(item.image.getUrl())) {
                url = ImageUrlUtil.resize(item.image.getUrl(), 1080, 0, ImageUrlUtil.MODE_COVER);
            }
            ImageLoader.display(context, R.drawable.image_placeholder_f6f5f4, holder.firstImage, url);

        } else {
            holder.guideLabel.setVisibility(View.GONE);
            if (item.getImages() != null && item.getImages().size() > 0) {
                int size = item.getImages().size();
                // A single image keeps its aspect within a 200dp box. If dp2px(200) gives 600 and
                // a 1000x1500 image gives scale 1.5, the result is 600x900. A 1600x900 image gives
                // scale 0.5625, height 600 and width 1067; if the usable width were 990, the width
                // is capped at 990 and the height recomputed as 557. Missing dimensions fall back
                // to a square of min(usable width, 200dp).
                if (size == 1) {//only one picture
                    holder.firstImage.setVisibility(View.VISIBLE);
                    holder.secondImage.setVisibility(View.GONE);
                    holder.thirdImage.setVisibility(View.GONE);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.firstImage.getLayoutParams();
                    PribeNexImage image = item.getImages().get(0);
                    if (image.getHeight() == 0 || image.getWidth() == 0) {
                        params.height = params.width = Math.min(App.screenWidth - leftSpace, DensityUtil.dp2px(200.0F));
                    } else {
                        float scale = (float) image.getHeight() / (float) image.getWidth();
                        if (scale > 1) {
                            params.width = DensityUtil.dp2px(200.0F);
                            params.height = Math.round(scale * params.width);
                        } else {
                            params.height = DensityUtil.dp2px(200.0F);
                            params.width = Math.round(params.height / scale);
                            if (params.width > (App.screenWidth - leftSpace)) {
                                params.width = App.screenWidth - leftSpace;
                                params.height = Math.round(params.width * scale);
                            }
                        }
                    }

                    String url = ImageUrlUtil.resize(image.getUrl(), 1080, 0, ImageUrlUtil.MODE_COVER);
                    ImageLoader.display(context, R.drawable.dealmoonshow_d, holder.firstImage, url);
                } else if (size == 2) {
                    // Two square thumbnails share the usable width minus 6dp, which is made up of
                    // the 3dp right margin on the first and the 3dp left margin on the second.
                    // With a 1080px screen and 3x density, (1080 - (90 + 18)) / 2 = 486px each.
                    int width_first3 = (App.screenWidth - (leftSpace + DensityUtil.dp2px(6.0F))) / 2;
                    holder.firstImage.setVisibility(View.VISIBLE);
                    holder.secondImage.setVisibility(View.VISIBLE);
                    holder.thirdImage.setVisibility(View.GONE);
                    PribeNexImage image = item.getImages().get(0);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.firstImage.getLayoutParams();
                    params.width = width_first3;
                    params.height = width_first3;
                    params.rightMargin = DensityUtil.dp2px(3.0F);

                    String url = ImageUrlUtil.resize(image.getUrl(), 640, 0, ImageUrlUtil.MODE_COVER);
                    ImageLoader.display(context, R.drawable.dealmoonshow_d, holder.firstImage, url);


                    image = item.getImages().get(1);

                    params = (LinearLayout.LayoutParams) holder.secondImage.getLayoutParams();
                    params.width = width_first3;
                    params.height = width_first3;
                    params.leftMargin = DensityUtil.dp2px(3.0F);

                    url = ImageUrlUtil.resize(image.getUrl(), 640, 0, ImageUrlUtil.MODE_COVER);
                    ImageLoader.display(context, R.drawable.dealmoonshow_d, holder.secondImage, url);
                } else {
                    holder.imageCountLayout.setVisibility(View.VISIBLE);
                    holder.imageCountText.setText(String.valueOf(size));

                    holder.firstImage.setVisibility(View.VISIBLE);
                    holder.secondImage.setVisibility(View.VISIBLE);
                    holder.thirdImage.setVisibility(View.VISIBLE);

                    // Three squares share the usable width minus 12dp, the sum of the four 3dp
                    // inner margins. On the same 1080px, 3x screen, (1080 - (90 + 36)) / 3 = 318px
                    // each. Only images 0 to 2 are loaded, at the smaller 480px request size.
                    int width_first3 = (App.screenWidth - (leftSpace + DensityUtil.dp2px(12.0F))) / 3;
                    PribeNexImage image = item.getImages().get(0);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.firstImage.getLayoutParams();
                    params.width = width_first3;
                    params.height = width_first3;
                    params.rightMargin = DensityUtil.dp2px(3.0F);

                    String url = ImageUrlUtil.resize(image.getUrl(), 480, 0, ImageUrlUtil.MODE_COVER);
                    ImageLoader.display(context, R.drawable.dealmoonshow_d, holder.firstImage, url);

                    image = item.getImages().get(1);

                    params = (LinearLayout.LayoutParams) holder.secondImage.getLayoutParams();
                    params.width = width_first3;
                    params.height = width_first3;
                    params.leftMargin = DensityUtil.dp2px(3.0F);
                    params.rightMargin = DensityUtil.dp2px(3.0F);

                    url = ImageUrlUtil.resize(image.getUrl(), 480, 0, ImageUrlUtil.MODE_COVER);
                    ImageLoader.display(context, R.drawable.dealmoonshow_d, holder.secondImage, url);

                    image = item.getImages().get(2);

                    params = (LinearLayout.LayoutParams) holder.thirdImage.getLayoutParams();
                    params.width = width_first3;
                    params.height = width_first3;
                    params.leftMargin = DensityUtil.dp2px(3.0F);

                    url = ImageUrlUtil.resize(image.getUrl(), 480, 0, ImageUrlUtil.MODE_COVER);
                    ImageLoader.display(context, R.drawable.dealmoonshow_d, holder.thirdImage, url);
                }
            } else {
                holder.firstImage.setVisibility(View.GONE);
                holder.secondImage.setVisibility(View.GONE);
                holder.thirdImage.setVisibility(View.GONE);
            }
        }

        // The product badge shows how many entries getSp holds and is hidden when it is null or
        // empty.
        if (item.getSp() != null && item.getSp().size() > 0) {
            holder.productLayout.setVisibility(View.VISIBLE);
            holder.productCountText.setText(String.valueOf(item.getSp().size()));
        } else {
            holder.productLayout.setVisibility(View.GONE);
        }

        bindItemStats(item, holder);
    }

    /**
     * Static because it touches only its arguments; rebinding right after setting the flag updates
     * the button without a full row refresh.
     */
    private static void markUserClicked(GaldaTixItem item, NormalItemViewHolder holder, UserInfo user) {
        item.setUserClicked(true);
        holder.followButton.bindUser(user, item.isUserClicked());
    }

    /**
     * Uses the user's medal scheme when present, otherwise the medal URL from settings opened as a
     * web page with an empty title, and does nothing when neither is set.
     */
    private void onMedalClick(UserInfo user, View v) {
        if (user.getMedalScheme() != null && !TextUtils.isEmpty(user.getMedalScheme().scheme)) {
            Navigator.openScheme(context, user.getMedalScheme().scheme);
        } else {
            String url = SettingsUtil.getMedalUrl();
            if (TextUtils.isEmpty(url)) {
                return;
            }

            Navigator.openWebPage("", url, context);
        }
    }

    /**
     * Counts above zero show as formatted numbers; zero or below shows a Chinese or English label
     * chosen by SettingsUtil.isComNewsChEnabled. Share is hidden entirely when the item cannot be
     * shared.
     */
    private void bindItemStats(GaldaTixItem item, NormalItemViewHolder holder) {
        holder.likeText.setChecked(item.getIsLike());

        if (item.getCanShare()) {
            holder.shareText.setVisibility(View.VISIBLE);
            if (item.getShareUserCount() > 0) {
                holder.shareText.setText(NumberFormatter.format(item.getShareUserCount()));
            } else {
                holder.shareText.setText(
                        SettingsUtil.isComNewsChEnabled()
                        ? "分享"
                        : "Share"
                );
            }
        } else {
            holder.shareText.setVisibility(View.GONE);
        }

        if (item.getCommentNum() > 0) {
            holder.commentText.setText(NumberFormatter.format(item.getCommentNum()));
        } else {
            holder.commentText.setText(
                    SettingsUtil.isComNewsChEnabled()
                    ? "评论"
                    : "Comment"
            );
        }

        if (item.getLikeNum() > 0) {
            holder.likeText.setText(NumberFormatter.format(item.getLikeNum()));
        } else {
            holder.likeText.setText(
                    SettingsUtil.isComNewsChEnabled()
                    ? "喜欢"
                    : "Like"
            );
        }

        if(item.getAuthor() != null) {
            holder.levelLayout.setVisibility(View.VISIBLE);
            holder.levelText.setText(item.getAuthor().getLevel());
        }else {
            holder.levelLayout.setVisibility(View.GONE);
        }

        // One ActionClickListener per bind serves the content area, the share and comment buttons,
        // the location view and, when AppConfig.imageClickEnabled is on, the image container; the
        // like button gets its own LikeClickListener.
        ActionClickListener listener = new ActionClickListener(item, activity, tabType, getActionHelper(), launcher);
        holder.contentView.setOnClickListener(listener);
        if (AppConfig.imageClickEnabled) {
            holder.imageContainer.setOnClickListener(listener);
        }
        holder.shareText.setOnClickListener(listener);
        holder.commentText.setOnClickListener(listener);
        holder.likeText.setOnClickListener(new LikeClickListener(activity, item, holder, tabType));


        if (holder.geoAddressView != null) {
            GeoAddress geo = item.getGeoAddressInfo();
            if (geo != null) {
                holder.geoAddressView.setVisibility(View.VISIBLE);
                holder.geoAddressView.bindLocation(geo);
                holder.geoAddressView.setOnClickListener(listener);
            } else {
                holder.geoAddressView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Called by the base for grid rows; the holder is always the PostGridViewHolder built by
     * createItemViewHolder.
     */
    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGridItem((PostGridViewHolder) holder, position);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(View itemView) {
        return new PostGridViewHolder(itemView);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.griditem_sub_pribenex_item;
    }

    /**
     * Under a StaggeredGridLayoutManager, header (type 0) and footer (type 2) rows are stretched
     * across all columns. The value read here is the view type, not a position. Any failure while
     * adjusting the layout params is swallowed.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        try {
            if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                int pos = holder.getItemViewType();
                if (pos == 0 || pos == 2) {
                    StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                    lp.setFullSpan(true);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the live list, not a copy, so callers see later toggles and any change they make
     * affects the adapter's selection.
     */
    public ArrayList<GaldaTixItem> getSelectedItems() {
        return selectedItems;
    }

    /**
     * The adapter keeps the caller's list, and the ids are added to selectedIds so the check marks
     * appear on the next bind.
     */
    public void setSelectedItems(ArrayList<GaldaTixItem> selectedItems) {
        this.selectedItems = selectedItems;
        for (GaldaTixItem galdaTixItem : selectedItems) {
            selectedIds.add(galdaTixItem.getId());
        }
    }


    /**
     * In select mode every card shows a check icon, and a tap toggles selection instead of opening
     * the item. Outside select mode the tap opens the detail and the like area gets its listener.
     * Items with state code 13 or 4 hide the like control.
     */
    private void bindGridItem(PostGridViewHolder holder, int position) {
        final GaldaTixItem item = dataList.get(position);
        if (item != null) {
            holder.itemView.setVisibility(View.VISIBLE);
            if (selectMode) {
                holder.checkIcon.setVisibility(View.VISIBLE);
                if (selectedIds.contains(item.getId())) {
                    holder.selectedMask.setVisibility(View.VISIBLE);
                    holder.checkIcon.setImageResource(R.drawable.article_addpost_check);
                } else {
                    holder.selectedMask.setVisibility(View.GONE);
                    holder.checkIcon.setImageResource(R.drawable.article_addpost_uncheck);
                }
                holder.itemView.setOnClickListener(v -> toggleSelection(item, holder, v));
            } else {
                holder.checkIcon.setVisibility(View.GONE);
                holder.selectedMask.setVisibility(View.GONE);
            }

            holder.labelView.setVisibility(View.GONE);
            if (item.getStateCode() == 13 || item.getStateCode() == 4) {
                holder.likeText.setVisibility(View.GONE);
            } else {
                holder.likeText.setVisibility(View.VISIBLE);
                holder.likeText.setChecked(item.getIsLike());

                if (item.getLikeNum() > 0) {
                    holder.likeText.setText(NumberFormatter.format(item.getLikeNum()));
                } else {
                    holder.likeText.setText("");
                }
            }

            // Only guides get a type icon; posts and any other type use INVISIBLE rather than
            // GONE, so the icon's space is kept and cards stay aligned.
            if ("guide".equals(item.contentType)) {
                holder.typeIcon.setVisibility(View.VISIBLE);
                holder.typeIcon.setImageResource(R.drawable.icon_article_type);
            } else if ("post".equals(item.contentType)) {
                holder.typeIcon.setVisibility(View.INVISIBLE);
            } else {
                holder.typeIcon.setVisibility(View.INVISIBLE);
            }

            if (item.getSp() != null && item.getSp().size() > 0) {
                holder.productLayout.setVisibility(View.VISIBLE);
                holder.productCountText.setText(String.valueOf(item.getSp().size()));
            } else {
                holder.productLayout.setVisibility(View.GONE);
            }

            // Guide covers use a fixed 0.75 ratio; other items use the first image's height/width,
            // defaulting to 1.0 when either dimension is zero. When setRatio returns true the
            // placeholder is set and the load is posted to the view's queue; otherwise the image
            // is displayed at once.
            if ("guide".equals(item.contentType)) {
                if (item.image != null && !TextUtils.isEmpty(item.image.getUrl())) {
                    holder.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    final String url = ImageUrlUtil.resize(item.image.getUrl(), 640, 0, ImageUrlUtil.MODE_COVER);

                    if (holder.coverImage.setRatio(0.75F)) {
                        holder.coverImage.setImageResource(R.drawable.dealmoonshow_d);
                        holder.coverImage.post(() -> loadGridCover(holder, url));
                    } else {
                        ImageLoader.display(context, R.drawable.dealmoonshow_d, holder.coverImage, url);
                    }
                } else {
                    holder.coverImage.setImageResource(R.drawable.deal_placeholder);
                }
            } else {
                if (item.getImages() != null && item.getImages().size() > 0 && item.getImages().get(0) != null && !TextUtils.isEmpty(item.getImages().get(0).getUrl())) {
                    PribeNexImage image = item.getImages().get(0);
                    float scale = 1.0F;
                    if (image.getWidth() != 0 && image.getHeight() != 0) {
                        scale = (float) image.getHeight() / (float) image.getWidth();
                    }
                    holder.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    final String url = ImageUrlUtil.resize(item.getImages().get(0).getUrl(), 640, 0, ImageUrlUtil.MODE_COVER);
                    if (holder.coverImage.setRatio(scale)) {
                        holder.coverImage.setImageResource(R.drawable.dealmoonshow_d);
                        holder.coverImage.post(() -> loadGridCoverRetry(holder, url));
                    } else {
                        ImageLoader.display(context, R.drawable.dealmoonshow_d, holder.coverImage, url);
                    }
                } else {
                    holder.coverImage.setImageResource(R.drawable.deal_placeholder);
                }
            }
            holder.viewCountText.setVisibility(View.GONE);
            // The view count shows only for posts, outside select mode and when showViewCount is
            // on; a negative count is shown as 0.
            if ("post".equals(item.contentType) && !selectMode && showViewCount) {
                holder.viewCountText.setVisibility(View.VISIBLE);
                int viewNum = Math.max(item.getViewNum(), 0);
                String viewStr = NumberFormatter.format(viewNum);
                holder.viewCountText.setText(viewStr);
            }
            // compactTitle with a non-empty title shows that title uncapped. Otherwise
            // ActionDialogUtil.getDisplayText builds the text from the title and description,
            // limited to two lines.
            if (compactTitle && !TextUtils.isEmpty(item.title)) {
                holder.titleText.setText(item.title);
                holder.titleText.setMaxLines(Integer.MAX_VALUE);
            } else {
                holder.titleText.setText(ActionDialogUtil.getDisplayText(item.title, item.getDescription()));
                holder.titleText.setMaxLines(2);
            }
            UserInfo author = item.getAuthor();
            holder.avatarView.setUser(author);
            holder.authorNameText.setText(author != null ? author.getName() : "");

            if (!selectMode) {
                holder.itemView.setOnClickListener(v -> handleGridClick(position, item, v));
                holder.likeLayout.setOnClickListener(new LikeClickListener(activity, item, holder, tabType));
            }

        } else {
            holder.itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Adding is refused silently once ten items are selected. Before adding, the item's imgs list
     * is replaced with one entry carrying the first image's URL. An exception anywhere in the add
     * is printed and leaves the selection and the card unchanged. On removal, the listener hears
     * false only when the list becomes empty.
     */
    private void toggleSelection(GaldaTixItem item, PostGridViewHolder holder, View v) {
        if (!selectedIds.contains(item.getId())) {
            try {
                if (selectedItems.size() < 10) {
                    if (item.getImages().size() > 0) {
                        List<PribeNexImageItem> imgs = new ArrayList<>();
                        if (item.getImages() != null && item.getImages().size() > 0) {
                            PribeNexImageItem msi = new PribeNexImageItem();
                            msi.setUrl(item.getImages().get(0).getUrl());
                            imgs.add(msi);
                        } else {
                            PribeNexImageItem msi = new PribeNexImageItem();
                            imgs.add(msi);
                        }
                        item.setImgs(imgs);
                    }
                    selectedItems.add(item);
                    selectedIds.add(item.getId());
                    if (selectionListener != null) {
                        selectionListener.onSelectionChanged(true);
                    }
                    holder.selectedMask.setVisibility(View.VISIBLE);
                    holder.checkIcon.setImageResource(R.drawable.article_addpost_check);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            selectedItems.remove(item);
            if (selectedItems.size() <= 0) {
                if (selectionListener != null) selectionListener.onSelectionChanged(false);
            }
            selectedIds.remove(item.getId());
            holder.selectedMask.setVisibility(View.GONE);
            holder.checkIcon.setImageResource(R.drawable.article_addpost_uncheck);
        }
    }

    /**
     * Runs later from the view's queue, so it first checks that the activity is still alive before
     * loading into its views.
     */
    private void loadGridCover(PostGridViewHolder holder, String url) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            ImageLoader.load(activity, R.drawable.dealmoonshow_d, holder.coverImage, url);
        }
    }

    private void loadGridCoverRetry(PostGridViewHolder holder, String url) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            ImageLoader.load(activity, R.drawable.dealmoonshow_d, holder.coverImage, url);
        }
    }

    /**
     * Order matters to listeners: the item listener fires first, then the detail screen opens,
     * then the tracker is told the position.
     */
    private void handleGridClick(int position, GaldaTixItem item, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position, item);
        }
        openDetail(item);
        if (dmItemClickListener != null) {
            dmItemClickListener.onItemClick(position);
        }
    }

    /**
     * Replaces the list without any notify call; the caller must refresh the adapter afterwards.
     */
    public void setItems(ArrayList<GaldaTixItem> items) {
        this.dataList = items;
    }

    public ShareData getActionHelper() {
        return actionHelper;
    }

    /**
     * Failures change no rows.
     */
    @Override
    public void onFailure(Object error, Object tag) {
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onError(Object error) {
    }

    /**
     * resultMap is the request tag passed through handleFavoriteResult and is read as a HashMap
     * keyed by API name. A returned PribeNex under "api_add_favorite" gains one favorite and is
     * marked favorite; one under "api_del_favorite" loses one and is unmarked. The what=1 message
     * then makes the handler close the dialog and redraw the whole list.
     */
    @Override
    public void onSuccessOnUi(Object response, Object resultMap) {
        if (resultMap == null) {
            return;
        }

        Message msg = handler.obtainMessage(1);

        UserProfile profile = new UserInfo();
        profile.setId(UserSession.getUserId(context));
        profile.setAvatar(UserSession.getAvatar(context));
        profile.setName(UserSession.getUserName(context));


        HashMap result = (HashMap)resultMap;


        if(result.get("api_add_favorite")!=null){
            PribeNex post = (PribeNex)result.get("api_add_favorite");
            if(post!=null){
                // Counts are adjusted locally by one on the returned PribeNex rather than
                // reloaded.
                post.setFavoriteNum(post.getFavoriteNum()+1);
                post.setIsFavorite(true);
            }
        }
        if(result.get("api_del_favorite")!=null){
            PribeNex post = (PribeNex)result.get("api_del_favorite");
            if( post!=null){
                post.setFavoriteNum(post.getFavoriteNum()-1);
                post.setIsFavorite(false);
            }
        }

        handler.sendMessage(msg);
    }

    /**
     * Called with the adapter position and the tapped item before the detail screen opens.
     */
    @FunctionalInterface
    public interface ItemClickListener {
        void onItemClick(int position, Object item);
    }

    /**
     * Set only through setOnItemClickListener; may stay null, which handleGridClick allows.
     */
    private ItemClickListener itemClickListener;

    /** Told the position of a tapped post, after the detail opens (click tracking). */
    @FunctionalInterface
    public interface TrackerListener {
        void onItemClick(int position);
    }

    private TrackerListener dmItemClickListener;

    public void setTrackerListener(TrackerListener listener) {
        this.dmItemClickListener = listener;
    }
    /**
     * A single ShareData is shared by every ActionClickListener this adapter creates.
     */
    private final ShareData actionHelper = new ShareData();


    /**
     * Passes tabType along so the detail screen knows which list it came from.
     */
    private void openDetail(final GaldaTixItem tempItem) {
        Navigator.openPribeNex(activity, tempItem, tabType);
    }

    /**
     * Opens the tag detail by the tag's title, with null as the third argument.
     */
    private void openTagDetail(BrotherTag tag, View view) {
        Navigator.openTagDetail(activity, tag.getTitle(), null);
    }


    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (loadingDialog != null) {
                loadingDialog.setCancelable(true);
                loadingDialog.cancel();
            }

            if (msg.what == 2 && (msg.arg1 >= 0 && msg.arg1 < getItemCount())) {
                notifyItemChanged(msg.arg1);
            } else {
                notifyDataSetChanged();
            }


        }
    };

    /**
     * May be called off the UI thread, so the work is moved onto it, and it is skipped once the
     * activity is finishing or destroyed to avoid touching dead views.
     */
    @Override
    public void onSuccess(Object result, Object tag) {
        if (activity != null && !activity.isFinishing() && !ActivityUtil.isDestroyed(activity)) {
            activity.runOnUiThread(() -> handleFavoriteResult(result, tag));
        }
    }

    /**
     * The request tag becomes onSuccessOnUi's resultMap, which is where the favorite results are
     * looked up.
     */
    private void handleFavoriteResult(Object result, Object tag) {
        onSuccessOnUi(result, tag);
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    /**
     * Takes effect on the next bind; nothing is notified here.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    /** List mode binds full-width feed rows; otherwise the two-column grid (viewMode 1). */
    public void setListMode(boolean listMode) {
        viewMode = listMode ? 0 : 1;
    }

    /**
     * Takes effect on the next bind and only for posts outside select mode.
     */
    public void setShowViewCount(boolean showViewCount) {
        this.showViewCount = showViewCount;
    }
}
