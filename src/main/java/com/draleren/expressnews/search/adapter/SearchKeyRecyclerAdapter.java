/*
 * Adapts a list of TopicMessage entries into search rows for a RecyclerView, with one of two
 * layouts chosen by whether the first entry carries the history flag. In history mode the first
 * entry may be a title row, matched against the labels "历史搜索" or "最近搜索", and getItemCount reserves
 * one row past the shown entries. That row holds either a "show all" control (collapsed) or a
 * "clear history" control (expanded), and bindItemView picks each row's role from its position and
 * that count. Outside history mode each entry binds either as a local result with logo, tag chips
 * and address, or as a plain text row. Deleting and clearing update stored history through
 * AppStartupHelper for search types 1 to 5, or report to the SearchKeyListener for types 6 and 7,
 * and then change the shared mList and notify. The history flags are read from the data only in
 * refreshHistoryState, so refresh() must run after the list is filled before history rows appear.
 */
package com.draleren.expressnews.search.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import listener.DmItemClickListener;

import history.AppStartupHelper;

import com.google.android.flexbox.FlexboxLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.mb.library.app.App;
import com.mb.library.ui.adapter.BaseRecyclerAdapter;
import com.draleren.expressnews.more.set.SettingsUtil;

import de.com.belvonor.android.R;

import app.feed.TopicMessage;

import dialog.ConfirmDialog;

import app.util.DensityUtil;

import image.ImageLoader;
import image.ImageUrlUtil;

import java.util.ArrayList;

/**
 * Every bound holder is cast to SearchKeyViewHolder, so rows must come from createItemViewHolder
 * and the layout returned by getLayoutId.
 */
public class SearchKeyRecyclerAdapter extends BaseRecyclerAdapter<TopicMessage> {

    /**
     * Receives the bind position, unchanged, from every row tap except the delete icons and the
     * tips-row controls.
     */
    private DmItemClickListener mOnItemClickListener;

    /**
     * Gets "" when the whole history is cleared (search types 6 and 7, or the recent-mode
     * delete-all dialog) and an entry id when a single entry is removed in types 6 and 7.
     */
    private SearchKeyListener historyListener;

    /**
     * In collapsed history mode, the number of rows shown before the extra "show all" row. It
     * starts at 3 and becomes 4 when the first entry is the "历史搜索" history title.
     */
    private int maxVisiableCount = 3;
    /**
     * Set only by applyDefaultStyle and cleared by onExpandClicked; while true in expanded mode,
     * getItemCount caps the list at DEFAULT_HISTORY_SHOW_ITEM_COUNT entries.
     */
    private boolean fullHistory = false;

    private int DEFAULT_HISTORY_SHOW_ITEM_COUNT = 6;//默认展示数量
    private boolean isShowAll = false;//是否展示全部（默认展示部分）
    private boolean isHistory = false;//是否为搜索历史列表
    private Activity mActivity;

    /**
     * Selects which stored history AppStartupHelper clears or edits (1 to 5), or routes the change
     * to historyListener (6 and 7); any other value only changes the in-memory list.
     */
    private int mSearchType = 0;

    /**
     * -1 by default; set to 0, and never reset, once the first entry is the "最近搜索" history title.
     * It switches rows to the recent-search styling and makes the title's delete icon delete
     * everything.
     */
    private int mRecentMode = -1;
    /**
     * Display density, used to turn the 16dp tag chip size into pixels.
     */
    private float mScreenScale = 1;
    /**
     * Gates the divider under the title row; changed only by setHistoryEnabled.
     */
    private boolean isOnHistoryCache = true;

    /**
     * isHistory is not set here, so until refresh() runs every row binds through the non-history
     * branch and getItemCount returns just the list size plus the header.
     */
    public SearchKeyRecyclerAdapter(Context ctx, ArrayList<TopicMessage> list, int searchType) {
        super(ctx, list);
        // An Activity is required because tag chips are inflated from mActivity and ConfirmDialog
        // is built on it.
        if (ctx instanceof Activity) {
            mActivity = (Activity) ctx;
            mScreenScale = ctx.getResources().getDisplayMetrics().density;
        } else {
            throw new AndroidRuntimeException(SearchKeyRecyclerAdapter.class.getSimpleName() + " unsupport non Activity context");
        }
        // A null list counts as empty, so neither title check below touches it.
        int listCount = list != null ? list.size() : 0;
        // The label is read from the passed list but the history flag from mList, so both must
        // hold the same first entry for the check to mean one thing.
        if ((listCount > 0) && "历史搜索".equals(list.get(0).getStr()) && mList.get(0).getHistorylist()) {
            maxVisiableCount = 4;
        }
        // Recent mode starts expanded, so the collapsed "show all" layout is never used for it.
        if ((listCount > 0) && "最近搜索".equals(list.get(0).getStr()) && mList.get(0).getHistorylist()) {
            mRecentMode = 0;
            isShowAll = true;
        }
        mSearchType = searchType;
    }

    /**
     * Clears fullHistory so the next getItemCount no longer caps the list at six, and swaps the
     * title row's expand text back to the delete icon before the full rebind.
     */
    private void onExpandClicked(SearchKeyViewHolder vh, View view) {
        fullHistory = false;
        vh.historyDel.setVisibility(View.VISIBLE);
        vh.tvExpandMore.setVisibility(View.GONE);
        notifyDataSetChanged();
    }

    /**
     * Runs from the clear row's label.
     */
    private void onClearHistoryClicked(View view) {
        //单独清除全部历史记录
        if (mSearchType == 1) {
            AppStartupHelper.clearSearchHistory(mContext, 1);
        } else if (mSearchType == 2) {
            AppStartupHelper.clearSearchHistory(mContext, 2);
        } else if (mSearchType == 3) {
            AppStartupHelper.clearSearchHistory(mContext, 3);
        } else if (mSearchType == 4) {
            AppStartupHelper.clearSearchHistory(mContext, 4);
        } else if (mSearchType == 5) {
            AppStartupHelper.clearSearchHistory(mContext, 5);
        } else if (mSearchType == 6) {
            if (historyListener != null) {
                historyListener.onKeyChosen("");
            }
        } else if (mSearchType == 7) {
            if (historyListener != null){
                historyListener.onKeyChosen("");
            }
        }
        // The list is emptied for every search type, even one not handled above, so getItemCount
        // drops to the header count (0 or 1).
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * Each click handler below forwards the position captured when the row was bound.
     */
    private void onHistoryItemClicked(int position, View view) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onDmItemClick(position);
        }
    }

    private void onTipItemClicked(int position, View view) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onDmItemClick(position);
        }
    }

    /**
     * Never turned back off, so once tapped the adapter stays expanded. The rebind turns the "show
     * all" row into the clear row and shows every entry.
     */
    private void onAllDataClicked(View view) {
        isShowAll = true;
        notifyDataSetChanged();
    }

    private void onSearchItemClicked(int position, View view) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onDmItemClick(position);
        }
    }

    private void onLocalItemClicked(int position, View view) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onDmItemClick(position);
        }
    }

    private void onSimpleItemClicked(int position, View view) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onDmItemClick(position);
        }
    }

    /**
     * Builds each row from isHistory, isShowAll, fullHistory and the current item count, so any
     * change to those fields needs a notify before it shows.
     */
    @Override
    protected void bindItemView(final RecyclerView.ViewHolder viewHolder, final int position) {
        // Holders are recycled between title, entry and tips rows, so text size, colour, weight,
        // paddings and the divider are reset first; otherwise a title's 13sp grey or bold style
        // would leak into an entry row.
        SearchKeyViewHolder vh = (SearchKeyViewHolder) viewHolder;
        vh.itemLine.setVisibility(View.VISIBLE);
        vh.itemName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        vh.itemName.setTextColor(mContext.getResources().getColor(R.color
                .dm_black));
        vh.itemName.getPaint().setFakeBoldText(false);
        vh.historyDel.setPadding((int) (App.density * 12), (int) (App.density * 12), (int) (App.density * 12), (int) (App.density * 12));
        vh.itemName.setPadding((int) (App.density * 2), 0, 0, 0);
        if (isHistory) {
            vh.itemLayoutLocal.setVisibility(View.GONE);
            vh.historyTime.setVisibility(View.VISIBLE);
            vh.itemMore.setVisibility(View.GONE);
            // Whatever this sets is overwritten by the check below, which also accepts the "最近搜索"
            // label.
            if (isOnHistoryCache && position == 0 && "历史搜索".equals(this.mList.get(0).getStr())) {
                vh.itemMainLine.setVisibility(View.VISIBLE);
            } else {
                vh.itemMainLine.setVisibility(View.GONE);
            }
            // Net effect: the main divider shows only on position 0, with isOnHistoryCache on and
            // either title label first.
            if (isOnHistoryCache && position == 0 && ("最近搜索".equals(this.mList.get(0).getStr()) || "历史搜索".equals(this.mList.get(0).getStr()))) {
                vh.itemMainLine.setVisibility(View.VISIBLE);
            } else {
                vh.itemMainLine.setVisibility(View.GONE);
            }
            // Expanded layout: title at 0, entries after it, and the clear row last. With no
            // header and 5 entries, not capped, getItemCount is 6, so position 5 is the clear row.
            // With fullHistory and 9 entries the count is 7, so positions 0 to 5 are entries and 6
            // is the clear row.
            if (isShowAll) {
                int titleLayout = this.mHeaderView != null ? 1 : 0;
                vh.tvExpandMore.setVisibility(View.GONE);
                //历史记录头部
                if (position == 0 && "历史搜索".equals(this.mList.get(0).getStr())) {
                    //历史记录
                    vh.itemLayout.setVisibility(View.VISIBLE);
                    // History title: small grey label with a 10dp top gap and no icons or divider.
                    vh.tipsLayout.setVisibility(View.GONE);
                    vh.itemLine.setVisibility(View.GONE);
                    ViewGroup.MarginLayoutParams itemParams = (ViewGroup.MarginLayoutParams) vh.itemLayout.getLayoutParams();
                    if (itemParams != null) {
                        itemParams.topMargin = DensityUtil.dp2px(10);
                        vh.itemLayout.setLayoutParams(itemParams);
                    }
                    ViewGroup.MarginLayoutParams nameParams = (ViewGroup.MarginLayoutParams) vh.itemName.getLayoutParams();
                    if (nameParams != null) {
                        nameParams.topMargin = DensityUtil.dp2px(4);
                        nameParams.bottomMargin = DensityUtil.dp2px(4);
                        nameParams.leftMargin = DensityUtil.dp2px(6);
                        vh.itemName.setLayoutParams(nameParams);
                    }
                    vh.itemName.setText(this.mList.get(position).getStr());
                    vh.itemName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    vh.itemName.setTextColor(mContext.getResources().getColor(R.color
                            .dm_gary));
                    vh.historyDel.setVisibility(View.GONE);
                    vh.historyTime.setVisibility(View.GONE);
                } else if (position == 0 && "最近搜索".equals(this.mList.get(0).getStr())) {
                    //最近搜索
                    vh.itemLine.setVisibility(View.GONE);
                    // Recent title: 15sp bold label, header icon, and a delete icon that
                    // ItemDeleteListener turns into delete-all because its position is 0 in recent
                    // mode.
                    ViewGroup.MarginLayoutParams itemParams = (ViewGroup.MarginLayoutParams) vh.itemLayout.getLayoutParams();
                    if (itemParams != null) {
                        itemParams.topMargin = DensityUtil.dp2px(10);
                        vh.itemLayout.setLayoutParams(itemParams);
                    }
                    ViewGroup.MarginLayoutParams nameParams = (ViewGroup.MarginLayoutParams) vh.itemName.getLayoutParams();
                    if (nameParams != null) {
                        nameParams.topMargin = DensityUtil.dp2px(4);
                        nameParams.bottomMargin = DensityUtil.dp2px(4);
                        nameParams.leftMargin = DensityUtil.dp2px(6);
                        vh.itemName.setLayoutParams(nameParams);
                    }
                    vh.itemName.setText(this.mList.get(position).getStr());
                    vh.itemName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    vh.itemName.setTextColor(mContext.getResources().getColor(R.color
                            .dm_black_more));
                    vh.itemName.getPaint().setFakeBoldText(true);
                    vh.itemName.setPadding(0, 0, 0, 0);
                    vh.historyDel.setImageResource(R.drawable.search_history_del);
                    vh.historyDel.setPadding((int) (App.density * 10), (int) (App.density * 10), (int) (App.density * 10), (int) (App.density * 10));
                    vh.historyTime.setImageResource(R.drawable.icon_search_title_history);
                    vh.historyTime.setVisibility(View.VISIBLE);
                    // With fullHistory and more than six entries the icon gives way to the expand
                    // control. For example, 9 entries gives 6 < 9, so the expand control shows; 5
                    // entries keeps the delete icon.
                    if (fullHistory) {
                        if (DEFAULT_HISTORY_SHOW_ITEM_COUNT >= this.mList.size()) {
                            vh.historyDel.setVisibility(View.VISIBLE);
                            vh.tvExpandMore.setVisibility(View.GONE);
                        } else {
                            vh.historyDel.setVisibility(View.GONE);
                            vh.tvExpandMore.setVisibility(View.VISIBLE);
                        }
                    } else {
                        vh.historyDel.setVisibility(View.VISIBLE);
                        vh.tvExpandMore.setVisibility(View.GONE);
                    }
                    vh.tvExpandMore.setOnClickListener(v -> onExpandClicked(vh, v));
                } else if (position == getItemCount() - 1 - titleLayout) {
                    // In recent mode the tips row also drops its history icon, mark text and
                    // divider, and the name padding moves to 16dp.
                    if (mRecentMode == 0) {
                        vh.historyDel.setImageResource(R.drawable.history_searchitem_delete);
                        vh.historyDel.setPadding((int) (App.density * 12), (int) (App.density * 12), (int) (App.density * 12), (int) (App.density * 12));
                        vh.historyTime.setVisibility(View.GONE);
                        vh.itemMark.setVisibility(View.GONE);
                        vh.itemLine.setVisibility(View.GONE);
                        vh.itemName.setPadding((int) (App.density * 16), 0, 0, 0);
                    }
                    //清除历史记录按钮
                    vh.itemLayout.setVisibility(View.GONE);
                    // itemMark is the clickable "clear" label, shown in Chinese or English by the
                    // language setting.
                    vh.tipsLayout.setVisibility(View.VISIBLE);
                    vh.itemMark.setText(SettingsUtil.isComNewsChEnabledForContext(mContext) ? "清除历史记录" : "Clear");
                    vh.itemMark.setTextColor(mContext.getResources().getColor(R.color.pribenex_search_add_text));
                    vh.itemMark.setOnClickListener(this::onClearHistoryClicked);
                } else {
                    // Ordinary entry row: no top gap, and 10dp above and below the name.
                    vh.itemLayout.setVisibility(View.VISIBLE);
                    vh.tipsLayout.setVisibility(View.GONE);
                    ViewGroup.MarginLayoutParams itemParams = (ViewGroup.MarginLayoutParams) vh.itemLayout.getLayoutParams();
                    if (itemParams != null) {
                        itemParams.topMargin = 0;
                        vh.itemLayout.setLayoutParams(itemParams);
                    }
                    ViewGroup.MarginLayoutParams nameParams = (ViewGroup.MarginLayoutParams) vh.itemName.getLayoutParams();
                    if (nameParams != null) {
                        nameParams.topMargin = DensityUtil.dp2px(10);
                        nameParams.bottomMargin = DensityUtil.dp2px(10);
                        nameParams.leftMargin = DensityUtil.dp2px(8);
                        vh.itemName.setLayoutParams(nameParams);
                    }
                    // A failing bind is printed and skipped, leaving the recycled row with
                    // whatever the reset above set.
                    try {
                        bindItemData(vh, this.mList.get(position));
                        if (mRecentMode == 0) {
                            vh.historyDel.setImageResource(R.drawable.history_searchitem_delete);
                            vh.historyDel.setPadding((int) (App.density * 12), (int) (App.density * 12), (int) (App.density * 12), (int) (App.density * 12));
                            vh.historyTime.setVisibility(View.GONE);
                            vh.itemMark.setVisibility(View.GONE);
                            vh.itemLine.setVisibility(View.GONE);
                            vh.itemName.setPadding((int) (App.density * 12), 0, 0, 0);
                        }
                        vh.itemLayout.setOnClickListener(v -> onHistoryItemClicked(position, v));
                        if (position < this.mList.size()) {
                            vh.historyDel.setOnClickListener(new ItemDeleteListener(position));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // The title is drawn only when at least one more row follows it.
                boolean needShowTitle = position == 0 && getItemCount() > 1 && "历史搜索".equals(this.mList.get(position).getStr());
                if (needShowTitle) {
                    vh.itemLine.setVisibility(View.GONE);
                    vh.itemName.setText(this.mList.get(position).getStr());
                    vh.itemName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    vh.itemName.setTextColor(mContext.getResources().getColor(R.color
                            .dm_gary));
                    vh.historyDel.setVisibility(View.GONE);
                    vh.historyTime.setVisibility(View.GONE);
                } else {
                    // The whole list fits, so every row is an entry and no "show all" row is
                    // added.
                    if (getItemCount() <= maxVisiableCount) {
                        vh.itemLayout.setVisibility(View.VISIBLE);
                        vh.tipsLayout.setVisibility(View.GONE);
                        try {
                            bindItemData(vh, this.mList.get(position));
                            vh.itemLayout.setOnClickListener(v -> onTipItemClicked(position, v));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        //最后一条展示查看全部按钮
                        int kk = getItemCount();
                        // In this branch getItemCount is maxVisiableCount + 1 + header. With
                        // maxVisiableCount 4, no header and 7 entries the count is 5: positions 1
                        // to 3 are entries and position 4 becomes "show all". With
                        // maxVisiableCount 3 and 4 entries the count is 4, but 4 is not > 4, so
                        // position 3 binds as a normal entry.
                        int titleLayout = this.mHeaderView != null ? 1 : 0;
                        // The second half of the OR already covers the first, so the test reduces
                        // to last row with more than four entries.
                        if (("历史搜索".equals(this.mList.get(0).getStr()) && position == kk - 1 - titleLayout && this.mList.size() > 4) ||
                                position == kk - 1 - titleLayout && this.mList.size() > 4) {
                            vh.itemLayout.setVisibility(View.GONE);
                            vh.tipsLayout.setVisibility(View.VISIBLE);
                            vh.itemMark.setText(SettingsUtil.isComNewsChEnabledForContext(mContext) ? "查看更多历史" : "All Data");
                            vh.itemMark.setTextColor(mContext.getResources().getColor(R.color.color_c7c7cd));
                            vh.itemMark.setOnClickListener(this::onAllDataClicked);
                        } else {
                            vh.itemLayout.setVisibility(View.VISIBLE);
                            vh.tipsLayout.setVisibility(View.GONE);
                            try {
                                bindItemData(vh, this.mList.get(position));
                                vh.itemLayout.setOnClickListener(v -> onSearchItemClicked(position, v));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            // Positions past the end of mList get no delete listener, which keeps
            // mList.get(position) inside ItemDeleteListener in range.
            if (position < this.mList.size()) {
                vh.historyDel.setOnClickListener(new ItemDeleteListener(position));
            }
        } else {
            // Non-history rows never show the tips row or the title divider.
            vh.tipsLayout.setVisibility(View.GONE);
            vh.itemMainLine.setVisibility(View.GONE);
            vh.itemLine.setVisibility(View.VISIBLE);
            TopicMessage config = this.mList.get(position);
            // An attached object marks a local result, drawn in the separate local layout.
            if (config.getObject() != null) {
                vh.itemLayoutLocal.setVisibility(View.VISIBLE);
                vh.itemLayout.setVisibility(View.GONE);
                // imgLogo stays null when the entry has no logo, and the placeholder resource is
                // passed alongside it.
                String imgLogo = null;
                if (!TextUtils.isEmpty(config.getObject().getLogo())) {
                    // Requests the logo scaled to 120 in crop mode.
                    imgLogo = ImageUrlUtil.buildImageUrl(config.getObject().getLogo(), 120, ImageUrlUtil.MODE_CROP);
                }
                ImageLoader.loadImage(mContext, R.drawable.deal_placeholder, vh.imageLogoLocal, imgLogo);
                vh.userName.setText(config.getStr());
                if (config.getTags() != null && config.getTags().size() > 0) {
                    vh.itemLocalTagsLayout.setVisibility(View.VISIBLE);
                    // Old chips are removed first because the holder may be recycled with chips
                    // from another entry.
                    vh.itemLocalTagsLayout.removeAllViews();
                    for(String tag : config.getTags()){
                        // Only layouts whose root is a TextView become chips; anything else is
                        // skipped silently.
                        View childView = LayoutInflater.from(mActivity).inflate(R.layout.local_search_list_tag_item, null);
                        if(childView instanceof TextView){
                            TextView tagTV = (TextView) childView;
                            tagTV.setText(tag);
                            // Chips are square, 16dp on each side, e.g. 48px when density is 3.
                            int len = (int) (16 * mScreenScale);
                            FlexboxLayout.LayoutParams flp = new FlexboxLayout.LayoutParams(len,len);
                            vh.itemLocalTagsLayout.addView(tagTV, flp);
                        }
                    }
                } else {
                    vh.itemLocalTagsLayout.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(config.getObject().getAddress())) {
                    vh.textAddressLocal.setVisibility(View.VISIBLE);
                    vh.textAddressLocal.setText(config.getObject().getAddress());
                } else {
                    vh.textAddressLocal.setVisibility(View.GONE);
                }

                vh.itemLayoutLocal.setOnClickListener(v -> onLocalItemClicked(position, v));
            } else {
                // Plain text row: every history-only icon is hidden and itemLayout is used instead
                // of the local layout.
                vh.itemLayoutLocal.setVisibility(View.GONE);
                vh.historyTime.setVisibility(View.GONE);
                vh.historyDel.setVisibility(View.GONE);
                vh.itemMore.setVisibility(View.GONE);
                vh.itemLayout.setVisibility(View.VISIBLE);
                try {
                    bindItemData(vh, this.mList.get(position));
                    vh.itemLayout.setOnClickListener(v -> onSimpleItemClicked(position, v));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * holder must be a SearchKeyViewHolder and object a TopicMessage, or the casts throw; callers
     * catch this and print it. Sets the name and tag chips, and shows the delete icon only for
     * entries flagged as history.
     */
    protected void bindItemData(Object holder, Object object) {
        SearchKeyViewHolder vh = (SearchKeyViewHolder) holder;
        TopicMessage bean = (TopicMessage) object;
        vh.itemName.setText(bean.getStr());
        if (bean.getTags() != null && bean.getTags().size() > 0) {
            vh.itemTagsLayout.setVisibility(View.VISIBLE);
            vh.itemTagsLayout.removeAllViews();
            for(String tag : bean.getTags()){
                View childView = LayoutInflater.from(mActivity).inflate(R.layout.local_search_list_tag_item, null);
                if(childView instanceof TextView){
                    TextView tagTV = (TextView) childView;
                    tagTV.setText(tag);
                    int len = (int) (16* mScreenScale);
                    FlexboxLayout.LayoutParams flp = new FlexboxLayout.LayoutParams(len,len);
                    vh.itemTagsLayout.addView(tagTV, flp);
                }
            }
        } else {
            vh.itemTagsLayout.setVisibility(View.GONE);
        }

        // This visibility replaces what bindItemView set before the call, so history entries keep
        // their delete icon.
        if (bean.getHistorylist()) {
            vh.historyDel.setVisibility(View.VISIBLE);
        } else {
            vh.historyDel.setVisibility(View.GONE);
        }
    }

    /**
     * Derives the mode from the first entry. maxVisiableCount, mRecentMode and isShowAll are only
     * ever raised here, never reset. An empty list leaves isHistory as it was, which is harmless
     * because getItemCount then returns only the header count.
     */
    public void refreshHistoryState() {
        if (mList != null) {
            if (mList.size() > 0) {
                if (mList.get(0).getHistorylist()) {
                    isHistory = true;
                } else {
                    isHistory = false;
                }
                // Same title rules the constructor applies, now gated on the flag just read.
                if (mList.size() > 0 && "历史搜索".equals(mList.get(0).getStr()) && isHistory) {
                    maxVisiableCount = 4;
                }
                if (mList.size() > 0 && "最近搜索".equals(mList.get(0).getStr()) && isHistory) {
                    mRecentMode = 0;
                    isShowAll = true;
                }
            }
        }
        // Any exception from the notification is printed rather than passed on.
        try {
            notifyDataSetChanged();
        } catch (Exception jjj) {
            jjj.printStackTrace();
        }
    }

    /**
     * titlle is 1 when a header view is set. History rows add one extra row for the tips control:
     * collapsed with maxVisiableCount 3 and 10 entries gives 4; expanded and uncapped gives 11;
     * expanded with fullHistory gives 7.
     */
    @Override
    public int getItemCount() {
        int titlle = this.mHeaderView != null ? 1 : 0;
        // An empty list leaves only the header, or nothing.
        if (mList == null || mList.size() == 0) {
            return titlle;
        }
        if (isHistory) {
            if (isShowAll) {
                if (!fullHistory) {
                    return mList.size() + 1 + titlle;
                } else {
                    // Six or fewer entries are all shown even with the cap on.
                    if (mList.size() <= DEFAULT_HISTORY_SHOW_ITEM_COUNT) {
                        return mList.size() + 1 + titlle;
                    } else {
                        return DEFAULT_HISTORY_SHOW_ITEM_COUNT + 1 + titlle;
                    }
                }
            } else {
                if (mList.size() > maxVisiableCount) {
                    return maxVisiableCount + 1 + titlle;
                } else {
                    return mList.size() + titlle;
                }
            }
        } else {
            // Non-history lists have no extra row.
            return mList.size() + titlle;
        }

    }

    /**
     * Type 0 is the header at position 0, type 1 every other row, including the history tips row,
     * and type 3 any row while the list is empty.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0 && this.mHeaderView != null) {
            return 0;
        } else {
            if (mList.size() > 0) {
                return 1;
            } else {
                return 3;
            }
        }
    }

    /**
     * Only type 1 rows are bound through the base class; header and placeholder rows are left as
     * created. Bind failures are printed, not thrown.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == 1) {
            try {
                super.onBindViewHolder(holder, position);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // A header is tried here and, on failure, once more below.
        if (type == 0) {
            try {
                return super.onCreateViewHolder(viewGroup, type);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        //类型0创建失败时会再尝试一次
        if (type == 0 || type == 1) {
            try {
                return super.onCreateViewHolder(viewGroup, type);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Placeholder for type 3 or any failed creation: an empty view with zero minimum height.
        View view = new View(mContext);
        view.setMinimumHeight(0);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.belvonor_search_key_adpter_layout;
    }

    public void refresh() {
        refreshHistoryState();
    }

    /**
     * Supplies the holder type that bindItemView and bindItemData cast to.
     */
    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(View v) {
        return new SearchKeyViewHolder(v);
    }


    /**
     * Looks up every child view once per inflated row, so binding never has to search the layout
     * again.
     */
    static class SearchKeyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        RelativeLayout tipsLayout;
        TextView itemName;
        TextView itemMark;
        ImageView historyDel;
        ImageView itemMore;
        View itemLine;
        View itemMainLine;
        ImageView historyTime;
        FlexboxLayout itemTagsLayout;

        View itemLayoutLocal;
        TextView userName;
        FlexboxLayout itemLocalTagsLayout;
        TextView textAddressLocal;
        RoundedImageView imageLogoLocal;
        TextView tvExpandMore;

        public SearchKeyViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout);
            tipsLayout = itemView.findViewById(R.id.tips_layout);
            itemName = itemView.findViewById(R.id.item_name);
            itemMark = itemView.findViewById(R.id.item_mark);
            historyDel = itemView.findViewById(R.id.history_del);
            itemMore = itemView.findViewById(R.id.item_more);
            itemLine = itemView.findViewById(R.id.item_line);
            itemMainLine = itemView.findViewById(R.id.item_main_line);
            historyTime = itemView.findViewById(R.id.history_time);
            itemLayoutLocal = itemView.findViewById(R.id.item_layout_local);
            userName = itemView.findViewById(R.id.user_name);
            itemLocalTagsLayout = itemView.findViewById(R.id.item_local_tags_layout);
            textAddressLocal = itemView.findViewById(R.id.text_address_local);
            imageLogoLocal = itemView.findViewById(R.id.image_logo_local);
            itemTagsLayout = itemView.findViewById(R.id.item_tags_layout);
            tvExpandMore = itemView.findViewById(R.id.tv_expand_more);
        }
    }

    /**
     * position is fixed when the row is bound; every change below notifies the adapter, which
     * rebinds the rows and gives them fresh listeners.
     */
    class ItemDeleteListener implements View.OnClickListener {
        int position;

        ItemDeleteListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Delete-all needs recent mode, the title row and a set historyListener; without the
            // listener the tap does nothing.
            if (mRecentMode == 0 && position == 0) {
                if (historyListener != null) {
                    // Dialog text follows the same language setting as the row labels.
                    final ConfirmDialog confirmDialog = new ConfirmDialog(mActivity);
                    confirmDialog.build();
                    if (SettingsUtil.isComNewsChEnabledForContext(mActivity)) {
                        confirmDialog.setMessage("确定全部删除吗？");
                        confirmDialog.setNegativeButtonText("取消");
                        confirmDialog.setPositiveButtonText("删除");
                    } else {
                        confirmDialog.setMessage("Are you sure to delete all of them?");
                        confirmDialog.setNegativeButtonText("Cancel");
                        confirmDialog.setPositiveButtonText("Delete");
                    }
                    confirmDialog.show();
                    // Cancel only closes the dialog.
                    confirmDialog.setOnNegativeClickListener(view -> dismissDialog(confirmDialog, view));
                    // Confirming reports "" to the listener and empties the list here; stored
                    // history is not touched on this path.
                    confirmDialog.setOnPositiveClickListener(view -> {
                        dismissDialog(confirmDialog, view);
                        historyListener.onKeyChosen("");
                        mList.clear();
                        notifyDataSetChanged();
                    });
                }
            } else {
                // Types 1 to 5 remove the stored entry by its text, while types 6 and 7 pass its
                // id to the listener instead.
                if (mSearchType == 1) {
                    AppStartupHelper.removeSearchHistory(mList.get(position).getStr(), mContext, 1);
                } else if (mSearchType == 2) {
                    AppStartupHelper.removeSearchHistory(mList.get(position).getStr(), mContext, 2);
                } else if (mSearchType == 3) {
                    AppStartupHelper.removeSearchHistory(mList.get(position).getStr(), mContext, 3);
                } else if (mSearchType == 4) {
                    AppStartupHelper.removeSearchHistory(mList.get(position).getStr(), mContext, 4);
                } else if (mSearchType == 5) {
                    AppStartupHelper.removeSearchHistory(mList.get(position).getStr(), mContext, 5);
                } else if (mSearchType == 6) {
                    if (historyListener != null){
                        historyListener.onKeyChosen(mList.get(position).getId());
                    }
                } else if (mSearchType == 7) {
                    if (historyListener != null){
                        historyListener.onKeyChosen(mList.get(position).getId());
                    }
                }
                // Removes by index, so later entries shift up one place.
                mList.remove(position);
                // A title left with no entries is dropped too: deleting "a" from ["最近搜索", "a"]
                // leaves only the title, which is cleared, so only the header count remains.
                if (mList.size() == 1 && "历史搜索".equals(mList.get(0).getStr())) {
                    mList.clear();
                }
                if (mList.size() == 1 && "最近搜索".equals(mList.get(0).getStr())) {
                    mList.clear();
                }
                notifyDataSetChanged();
            }

        }

        private void dismissDialog(ConfirmDialog confirmDialog, View view){
            confirmDialog.dismiss();
        }
    }

    public void setOnDmItemClickListener(DmItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }


    /**
     * The flag only controls the title divider. isShowAll is forced on and never turned off, so
     * the collapsed layout, and with it maxVisiableCount, stop having any effect.
     */
    public void setHistoryEnabled(boolean disEnabled) {
        isOnHistoryCache = disEnabled;
        isShowAll = true;
        maxVisiableCount = mList != null ? mList.size() : 0;
    }

    /**
     * key is "" for clear-all or the removed entry's id.
     */
    public interface SearchKeyListener {
        void onKeyChosen(String key);
    }

    /**
     * The default history style: the list is cut to DEFAULT_HISTORY_SHOW_ITEM_COUNT entries and the
     * title row offers the expand control (see getItemCount and the title row's binding).
     */
    public void applyDefaultStyle() {
        // Does not notify on its own; the cap shows on the next getItemCount after some notify,
        // and only in expanded history mode.
        fullHistory = true;
    }

    /**
     * Search types 6 and 7, and recent-mode delete-all, report changes only through this listener;
     * without it they update just the in-memory list, or do nothing.
     */
    public void setHistoryListener(SearchKeyListener listener) {
        this.historyListener = listener;
    }
}
