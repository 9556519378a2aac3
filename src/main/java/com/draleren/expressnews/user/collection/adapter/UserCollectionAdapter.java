/*
 * Binds each entry of the base class's dataList to a CollectionViewHolder row and turns taps into
 * selection changes that the base class keeps. bindContent picks the row's content: a deal first,
 * then an sp entry, then a post, guide or disclosure. The row's controls then follow the modes:
 * select marks in edit or select mode, a delete button only when neither mode is on, and a drag
 * handle whenever an edit listener is set. Dragging reorders dataList in place and reports start
 * and end to the edit listener.
 */
package com.draleren.expressnews.user.collection.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Deal;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.draleren.expressnews.dataengine.user.model.CollectionItem;
import com.draleren.expressnews.dataengine.user.model.CollectionRequestItem;
import com.draleren.expressnews.user.CollectionViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;

import java.util.ArrayList;
import java.util.List;

import app.product.ProductDetail2;
import de.com.belvonor.android.R;
import favorites.FavoritesEditListener;
import image.ImageLoader;

/**
 * The list form of a user's collection (all entries, or the deals): one row per entry with its
 * image, title and subtitle. In edit mode rows carry a select mark; in select mode a tap selects;
 * on the collection edit page rows can be dragged to sort them. Rows fall into sections by the day
 * they were collected.
 */
public class UserCollectionAdapter extends UserCollectionBaseAdapter implements DraggableItemAdapter<CollectionViewHolder> {
    private final Context context;
    private final LayoutInflater inflater;
    /** Whether the entries' own types (deal, product, guide...) are shown on the rows. */
    private final boolean resolveVisible;
    /** Whether a row can be deleted by swiping out its delete button. */
    private final boolean deletable;
    /**
     * Like edit mode, this shows select marks and makes taps toggle selection, but it leaves long
     * presses working. Leaving it keeps the selection, while leaving edit mode clears it.
     */
    private boolean selectMode;
    /**
     * When set, rows show a drag handle and can be dragged; when null, dragging is refused.
     */
    private FavoritesEditListener editListener;

    public UserCollectionAdapter(Context context, boolean resolveVisible, int collectionType, boolean deletable,
                                 OnItemLongClickListener longClickListener, SelectionListener selectionListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.resolveVisible = resolveVisible;
        this.collectionType = collectionType;
        this.deletable = deletable;
        this.longClickListener = longClickListener;
        this.selectionListener = selectionListener;
        // Stable ids come from getItemId, so RecyclerView can match rows across
        // notifyDataSetChanged.
        setHasStableIds(true);
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    public void setEditListener(FavoritesEditListener editListener) {
        this.editListener = editListener;
    }

    /** The section of the entry at position: the day it was collected ("" when there is none). */
    public String getSectionName(int position) {
        if (position < 0 || position >= dataList.size() || dataList.get(position) == null) {
            return "";
        }
        long time = dataList.get(position).getTime();
        if (time <= 0) {
            return "";
        }
        // Values below 100,000,000,000 are taken as seconds and converted to milliseconds, so
        // 1,500,000 becomes 1,500,000,000. Larger values are used as milliseconds already.
        long millis = time < 100_000_000_000L ? time * 1000L : time;
        return DateUtils.formatDateTime(context, millis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
    }

    /** The selected entries in the order of the list. */
    public List<CollectionRequestItem> getSelectedItems() {
        List<CollectionRequestItem> items = new ArrayList<>();
        for (CollectionItem entry : dataList) {
            if (entry == null) {
                continue;
            }
            // Entries are matched by the type and content id of their request item, so a selection
            // made through setItems for content that is not in the list is not returned.
            CollectionRequestItem item = toRequestItem(entry);
            if (isItemSelected(item.getDataType(), item.getCollectionId())) {
                items.add(item);
            }
        }
        return items;
    }

    @Override
    public long getItemId(int position) {
        CollectionItem entry = dataList.get(position);
        // The id is the hash of the entry's id, or the row's position when there is no id.
        return entry == null || entry.getId() == null ? position : entry.getId().hashCode();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CollectionViewHolder(inflater.inflate(R.layout.item_user_collection, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        CollectionViewHolder holder = (CollectionViewHolder) viewHolder;
        CollectionItem entry = dataList.get(position);
        if (entry == null) {
            return;
        }
        bindContent(holder, entry);
        CollectionRequestItem requestItem = toRequestItem(entry);
        boolean selected = isItemSelected(requestItem.getDataType(), requestItem.getCollectionId());
        // The mark shows in either mode and follows the selection map. The drag handle depends
        // only on the edit listener.
        holder.selectIndicator.setVisibility(isEditMode || selectMode ? View.VISIBLE : View.GONE);
        holder.selectIndicator.setSelected(selected);
        holder.dragIndicator.setVisibility(editListener != null ? View.VISIBLE : View.GONE);
        // Delete appears only when deletable is true and neither mode is on. It reports the
        // entry's data type and the content id from the request item, not the entry's own id.
        holder.deleteText.setVisibility(deletable && !isEditMode && !selectMode ? View.VISIBLE : View.GONE);
        holder.deleteText.setOnClickListener(v -> {
            if (onItemDelListener != null) {
                onItemDelListener.onItemDel(holder.getBindingAdapterPosition(), entry.getDataType(), requestItem.getCollectionId());
            }
        });
        holder.itemView.setOnClickListener(v -> {
            // Outside both modes a tap does nothing here. Inside either mode it flips the
            // selection, which tells the selection listener only when the map actually changed,
            // then redraws this row so the mark follows.
            if (isEditMode || selectMode) {
                if (isItemSelected(requestItem.getDataType(), requestItem.getCollectionId())) {
                    unselectCollection(entry);
                } else {
                    selectCollection(entry);
                }
                notifyItemChanged(holder.getBindingAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            // Returning false in edit mode leaves the long press unconsumed.
            if (longClickListener != null && !isEditMode) {
                longClickListener.onItemLongClick(requestItem);
                return true;
            }
            return false;
        });
    }

    private void bindContent(CollectionViewHolder holder, CollectionItem entry) {
        String title = null;
        String subtitle = null;
        String image = null;
        String tag = null;
        Deal deal = entry.getDeal();
        ProductDetail2 sp = entry.getSp();
        // A post takes precedence over a guide, and a guide over a disclosure.
        GaldaTixItem article = entry.getPost() != null ? entry.getPost()
                : entry.getGuide() != null ? entry.getGuide() : entry.getDisclosures();
        // Holders are recycled, so the deal-only fields are cleared first; only the deal branch
        // fills them again.
        holder.itemListPrice.setText(null);
        holder.itemSource.setText(null);
        holder.favoriteNum.setText(null);
        holder.commentNum.setText(null);
        if (deal != null) {
            title = !TextUtils.isEmpty(deal.fullTitle) ? deal.fullTitle : deal.title;
            subtitle = deal.subTitle;
            image = deal.imgUrl;
            tag = "折扣";
            holder.itemListPrice.setText(deal.listPrice);
            holder.itemSource.setText(deal.store);
            holder.favoriteNum.setText(deal.favNums);
            holder.commentNum.setText(deal.nComment);
            // Only the string "1" marks a deal as expired; any other value hides the icon.
            holder.expiredIcon.setVisibility("1".equals(deal.isExpired) ? View.VISIBLE : View.GONE);
        } else if (sp != null) {
            title = !TextUtils.isEmpty(sp.titleCn) ? sp.titleCn : sp.titleEn;
            image = sp.imgUrl;
            tag = "单品";
            holder.expiredIcon.setVisibility(View.GONE);
        } else if (article != null) {
            title = article.getTitle();
            subtitle = article.getDescription();
            image = article.getImages() != null && !article.getImages().isEmpty() ? article.getImages().get(0).getUrl() : null;
            // The tag follows the entry's data type, not which article field was set. Any type
            // other than post or guide gets the third tag.
            tag = "post".equals(entry.getDataType()) ? "晒货" : "guide".equals(entry.getDataType()) ? "攻略" : "爆料";
            holder.expiredIcon.setVisibility(View.GONE);
        }
        holder.itemTitle.setText(title);
        holder.itemSubtitle.setText(subtitle);
        // The subtitle row hides when the subtitle is empty, which is always the case for sp
        // entries.
        holder.subtitleLayout.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
        holder.itemTag.setText(tag);
        // tag stays null when the entry has no deal, sp or article, so the tag view is hidden then
        // even with resolveVisible on.
        holder.itemTag.setVisibility(resolveVisible && tag != null ? View.VISIBLE : View.GONE);
        ImageLoader.load(context, R.drawable.deal_placeholder_rectangle, holder.itemImage, image);
    }

    @Override
    public boolean onCheckCanStartDrag(@NonNull CollectionViewHolder holder, int position, int x, int y) {
        return editListener != null;
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(@NonNull CollectionViewHolder holder, int position) {
        return null;
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        // The move is a remove followed by an insert: in [A,B,C,D,E], moving 1 to 3 gives
        // [A,C,D,B,E].
        if (fromPosition != toPosition) {
            dataList.add(toPosition, dataList.remove(fromPosition));
        }
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        return true;
    }

    @Override
    public void onItemDragStarted(int position) {
        if (editListener != null) {
            editListener.onEditStart();
        }
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
        // All rows are redrawn once the drag ends, and then the edit listener hears onEditEnd,
        // which pairs with onEditStart from onItemDragStarted.
        notifyDataSetChanged();
        if (editListener != null) {
            editListener.onEditEnd();
        }
    }
}
