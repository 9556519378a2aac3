/*
 * Shows a list of topic tags, with an optional header row, inside a vlayout section, in one of two
 * styles chosen by the constructor. The three-argument constructor gives the "choice" style: rows
 * are tinted, and when selectable a delete icon is shown and row clicks are ignored. The
 * two-argument constructor gives a fixed-height style with type icons, an arrow and dividers. The
 * header takes position 0 only when data exists, so every row position is one past its data index,
 * and both click callbacks report the data index.
 */
package com.draleren.expressnews.pribenex.compose.post.topicTag;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mb.library.app.App;
import com.mb.library.ui.adapter.BaseSubAdapter;
import com.draleren.expressnews.pribenex.compose.editphoto.addtip.holder.MoreTagViewHolder;

import de.com.belvonor.android.R;

import format.NumberFormatter;

import tag.TagItem;

import app.feed.HeaderItem;

public class TopicTagSubAdapter extends BaseSubAdapter<TagItem> {
    /**
     * Null means no header row; the two-argument constructor sets it to null.
     */
    protected HeaderItem headerItem;
    private boolean selectable = false;//是否显示删除按钮
    /**
     * "choice" selects the choice branch in onBindViewHolder; any other value uses the default
     * style.
     */
    private String tagStyle = "choice";

    private LayoutInflater inflater;

    /**
     * The colors are set only by the three-argument constructor and read only in the choice style.
     */
    private int normalColor;
    private int selectedColor;

    /**
     * Row height in pixels, applied only in the default style.
     */
    private int itemHeight = 0;

    private OnItemDelListener itemDelListener;

    public interface OnItemDelListener {
        void onItemDelete(int position, Object data);
    }


    /**
     * Choice style: pad44 row height and blue or dark text colors for selectable or plain rows.
     */
    public TopicTagSubAdapter(Context context, LayoutHelper helper, boolean selectable) {
        super(context, helper);
        this.selectable = selectable;
        tagStyle = "choice";
        itemHeight = mContext.getResources().getDimensionPixelSize(R.dimen.pad44);
        inflater = LayoutInflater.from(mContext);
        selectedColor = mContext.getResources().getColor(R.color.color_2092EA);
        normalColor = mContext.getResources().getColor(R.color.text_color_33);
    }


    /**
     * Default style: pad50 row height, with no header until setHeaderItem is called.
     */
    public TopicTagSubAdapter(Context context, LayoutHelper helper) {
        super(context, helper);
        headerItem = null;
        selectable = false;
        tagStyle = "nomal";
        itemHeight = mContext.getResources().getDimensionPixelSize(R.dimen.pad50);
        inflater = LayoutInflater.from(mContext);
    }

    public void setHeaderItem(HeaderItem headerItem) {
        this.headerItem = headerItem;
    }

    @Override
    public int getItemCount() {
        int size = 0;
        // A hidden section reports no rows at all.
        if (hidden) {
            size = 0;
        } else {
            size = (dataList != null ? dataList.size() : 0);
            // The header is counted only when at least one tag exists; e.g. 3 tags with a header
            // give 4 rows, and 0 tags give 0.
            if (headerItem != null && size > 0) {
                size += 1;//添加一个tab用于头部
            }
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // 24 is the header row type and 59 the tag row type; only position 0 can be a header.
        if (headerItem != null && position == 0) {//显示类型的头部
            return 24;
        } else {
            return 59;
        }
    }


    @Override
    @SuppressLint("RestrictedApi")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = this.getItemViewType(position);
        switch (viewType) {
            case 24:
                if (headerItem != null) {
                    MoreTagViewHolder firstHolder = (MoreTagViewHolder) holder;
                    if (headerItem.resId > 0) {
                        firstHolder.iconView.setVisibility(View.VISIBLE);
                        firstHolder.iconView.setImageResource(headerItem.resId);
                    } else {
                        firstHolder.iconView.setVisibility(View.GONE);
                    }
                    firstHolder.titleView.setText(headerItem.text);
                } else {
                    ((MoreTagViewHolder) holder).titleView.setCompoundDrawables(null, null, null, null);
                    ((MoreTagViewHolder) holder).titleView.setText("");
                }
                break;
            case 59:
                TopicTagViewHolder companiesHolder = (TopicTagViewHolder) holder;
                // The position is shifted past the header; e.g. position 3 with a header reads
                // dataList index 2.
                int index = position;
                if (headerItem != null) {
                    index -= 1;
                }
                TagItem tagItem = dataList.get(index);

                companiesHolder.titleView.setText(tagItem.getTitle());
                int joinNum = tagItem.getJoinNum();

                // Shows the formatted participant count followed by "人参与".
                companiesHolder.joinNumView.setText(String.format("%s人参与", NumberFormatter.format(joinNum)));

                //有融合红包奖金
                companiesHolder.prizeImage.setVisibility(tagItem.isHasPrize() ? View.VISIBLE : View.GONE);

                if (TextUtils.equals(tagStyle, "choice")) {
                    //选择模式 或者 显示模式
                    ColorStateList tintList = null;
                    if (selectable) {
                        //可以删除展示x
                        tintList = ColorStateList.valueOf(selectedColor);
                        companiesHolder.titleView.setTextColor(selectedColor);
                    } else {
                        //不显示x
                        tintList = ColorStateList.valueOf(normalColor);
                        companiesHolder.titleView.setTextColor(normalColor);
                    }
                    // The tint also colors the title's compound drawables, not just its text.
                    companiesHolder.titleView.setSupportCompoundDrawablesTintList(tintList);

                    //参与人数显示
                    companiesHolder.joinNumView.setVisibility((!selectable && joinNum != 0) ? View.VISIBLE : View.GONE);

                    //删除
                    companiesHolder.deleteImage.setVisibility(selectable ? View.VISIBLE : View.GONE);
                    int finalPosition = index;
                    // The delete callback receives the data index, not the adapter position.
                    companiesHolder.deleteImage.setOnClickListener(v -> onDeleteClick(finalPosition, tagItem, v));

                } else {
                    //默认模式
                    ((LinearLayout.LayoutParams) companiesHolder.itemLayout.getLayoutParams()).height = itemHeight;
                    //标记icon
                    int resIcon = TagItem.getResIconForTag(tagItem.getType());
                    // Swaps two tag icons for other variants; every other icon is used as
                    // returned.
                    if (resIcon == R.drawable.svg_ic_tag_brand) {
                        resIcon = R.drawable.svg_ic_tag_brand_crude;
                    } else if (resIcon == R.drawable.svg_ic_tag_topic_crude) {
                        resIcon = R.drawable.svg_ic_tag_topic_fine;
                    }
                    companiesHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(resIcon,0,0,0);

                    //参与人数显示
                    companiesHolder.joinNumView.setVisibility(joinNum == 0 ? View.GONE : View.VISIBLE);
                    //箭头
                    companiesHolder.deleteImage.setVisibility(View.VISIBLE);
                    companiesHolder.deleteImage.setImageResource(R.drawable.ic_arrows_b);
                    // The last row has no divider; getItemCount includes the header, so this
                    // compares adapter positions.
                    if (position == (getItemCount() - 1)) {
                        companiesHolder.dividerView.setVisibility(View.GONE);
                    } else {
                        companiesHolder.dividerView.setVisibility(View.VISIBLE);
                    }
                }

                int finalPosition = index;
                // Row clicks report the data index; onItemClick drops them while selectable.
                companiesHolder.itemView.setOnClickListener(v -> onItemClick(finalPosition, tagItem, v));
                break;
            default:
                break;

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 24:
                View more = inflater.inflate(R.layout.listitem_sub_search_tag_title, parent, false);
                RecyclerView.ViewHolder moreViewHolder = new MoreTagViewHolder(more);
                ViewGroup.LayoutParams params = moreViewHolder.itemView.getLayoutParams();
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) moreViewHolder.itemView.getLayoutParams();
                    // The header margins are 10 dp top and bottom and 15 dp left and right,
                    // applied only when the layout params support margins.
                    margin.topMargin = (int) (App.density * 10);
                    margin.leftMargin = (int) (App.density * 15);
                    margin.rightMargin = (int) (App.density * 15);
                    margin.bottomMargin = (int) (App.density * 10);
                    moreViewHolder.itemView.setLayoutParams(margin);
                }
                return moreViewHolder;
            case 59:
                View companies = inflater.inflate(R.layout.item_topic_tag, parent, false);
                return new TopicTagViewHolder(companies);
            default:
                break;
        }
        // Unknown view types are created by the base class.
        return super.onCreateViewHolder(parent, viewType);
    }

    private void onDeleteClick(int index, TagItem data, View v) {
        // Deletes are reported only in selectable mode and only when a listener is set.
        if (selectable && itemDelListener != null) {
            itemDelListener.onItemDelete(index, data);
        }
    }

    private void onItemClick(int index, TagItem data, View v) {
        if (!selectable && onItemClickListener != null) {
            onItemClickListener.onItemClick(index, data);
        }
    }

    public void setOnItemDelListener(OnItemDelListener listener) {
        this.itemDelListener = listener;
    }


    /**
     * Holds the row's views, looked up once by id when the row is created.
     */
    public class TopicTagViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        AppCompatTextView titleView;
        AppCompatTextView joinNumView;
        ImageView prizeImage;
        ImageView deleteImage;
        View dividerView;

        public TopicTagViewHolder(@NonNull View view) {
            super(view);
            itemLayout = view.findViewById(R.id.ll_item);
            titleView = view.findViewById(R.id.txt_title);//话题标题
            joinNumView = view.findViewById(R.id.txt_view_num);
            prizeImage = view.findViewById(R.id.img_topic_prize);
            deleteImage = view.findViewById(R.id.img_topic_del);
            dividerView = view.findViewById(R.id.divider);
        }
    }
}
