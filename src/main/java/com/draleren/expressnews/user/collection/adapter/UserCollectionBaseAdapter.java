package com.draleren.expressnews.user.collection.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.draleren.expressnews.dataengine.user.model.CollectionItem;
import com.draleren.expressnews.dataengine.user.model.CollectionRequestItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Base of the lists of a user's collection (products, posts and guides, deals, disclosures). It
 * holds the entries and, in edit mode, the selection: entries are selected by their content's
 * type and id, and every change goes to the selection listener as a request item, the form the
 * collection requests take.
 */
public abstract class UserCollectionBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** A long press on an entry, or the edit button (with no entry). */
    public interface OnItemLongClickListener {
        void onItemLongClick(CollectionRequestItem item);

        default void onEditRequested(CollectionRequestItem item) {
            onItemLongClick(item);
        }
    }

    public interface LongClickListener extends OnItemLongClickListener {
    }

    /** An entry was selected or unselected in edit mode. Each change stands under two names. */
    public interface SelectionListener {
        default void onItemSelected(CollectionRequestItem item) {
            onItemChecked(item);
        }

        default void onItemChecked(CollectionRequestItem item) {
        }

        default void onItemUnselected(CollectionRequestItem item) {
            onItemUnchecked(item);
        }

        default void onItemUnchecked(CollectionRequestItem item) {
        }
    }

    public interface SelectStateListener extends SelectionListener {
    }

    public interface OnSelectStateChangeListener extends SelectStateListener {
    }

    public interface OnDataSelectStateChangeListener extends SelectStateListener {
    }

    /** A request to delete the entry at position from the collection. */
    public interface OnItemDelListener {
        void onItemDel(int position, String dataType, String collectionId);
    }

    protected final List<CollectionItem> dataList = new ArrayList<>();
    protected final HashMap<String, CollectionRequestItem> selectedMap = new HashMap<>();
    /** Which collection list this is: 1 deals, 2 disclosures, 3 products, 4 posts and guides. */
    protected int collectionType;
    protected boolean isEditMode;
    protected OnItemLongClickListener longClickListener;
    protected SelectionListener selectionListener;
    protected OnItemDelListener onItemDelListener;

    /**
     * The request item of an entry: the id of what it collects (a post's, guide's, product's,
     * deal's or disclosure's) and its data type.
     */
    public static CollectionRequestItem toRequestItem(CollectionItem item) {
        String type = item.getDataType();
        String id = item.getId();
        if ("post".equals(type) && item.getPost() != null) {
            id = item.getPost().getId();
        } else if ("guide".equals(type) && item.getGuide() != null) {
            id = item.getGuide().getId();
        } else if ("sp".equals(type) && item.getSp() != null) {
            id = item.getSp().spId;
        } else if ("deal".equals(type) && item.getDeal() != null) {
            id = item.getDeal().dealId;
        } else if (item.getDisclosures() != null) {
            id = item.getDisclosures().getId();
        }
        return buildRequestItem(type, id);
    }

    protected static CollectionRequestItem buildRequestItem(String type, String id) {
        CollectionRequestItem requestItem = new CollectionRequestItem();
        requestItem.setDataType(type);
        requestItem.setCollectionId(id);
        return requestItem;
    }

    private static String keyOf(String type, String id) {
        return type + ":" + id;
    }

    private static String keyOf(CollectionRequestItem item) {
        return keyOf(item.getDataType(), item.getCollectionId());
    }

    public void setEditMode(boolean editMode) {
        if (isEditMode != editMode) {
            isEditMode = editMode;
            if (!editMode) {
                selectedMap.clear();
            }
            notifyDataSetChanged();
        }
    }

    public void setOnItemDelListener(OnItemDelListener listener) {
        this.onItemDelListener = listener;
    }

    public void replaceData(List<CollectionItem> items) {
        // The list given may be the caller's own list, so it is copied before clearing.
        List<CollectionItem> copy = items == null ? new ArrayList<>() : new ArrayList<>(items);
        dataList.clear();
        dataList.addAll(copy);
        notifyDataSetChanged();
    }

    public void addData(List<CollectionItem> items) {
        if (items != null && !items.isEmpty()) {
            int start = dataList.size();
            dataList.addAll(items);
            notifyItemRangeInserted(start, items.size());
        }
    }

    /** Takes the given entries as the selection, e.g. to restore it. */
    public void setItems(List<CollectionRequestItem> items) {
        selectedMap.clear();
        if (items != null) {
            for (CollectionRequestItem item : items) {
                selectedMap.put(keyOf(item), item);
            }
        }
        notifyDataSetChanged();
    }

    /** Drops the entries matching the request items, and their selection. */
    public void removeItems(List<CollectionRequestItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        for (Iterator<CollectionItem> iterator = dataList.iterator(); iterator.hasNext(); ) {
            CollectionItem entry = iterator.next();
            if (entry != null && items.contains(toRequestItem(entry))) {
                iterator.remove();
            }
        }
        for (CollectionRequestItem item : items) {
            selectedMap.remove(keyOf(item));
        }
        notifyDataSetChanged();
    }

    public HashMap<String, CollectionRequestItem> getSelectedMap() {
        return selectedMap;
    }

    /** True when every entry is selected (and there is at least one). */
    public boolean isSelectAll() {
        if (dataList.isEmpty()) {
            return false;
        }
        for (CollectionItem entry : dataList) {
            if (entry != null && !selectedMap.containsKey(keyOf(toRequestItem(entry)))) {
                return false;
            }
        }
        return true;
    }

    public void setAllSelected(boolean selectAll) {
        for (CollectionItem entry : dataList) {
            if (entry == null) {
                continue;
            }
            CollectionRequestItem item = toRequestItem(entry);
            if (selectAll) {
                select(item);
            } else {
                unselect(item);
            }
        }
        notifyDataSetChanged();
    }

    protected boolean isItemSelected(String type, String id) {
        return selectedMap.containsKey(keyOf(type, id));
    }

    protected void selectItem(String type, String id) {
        select(buildRequestItem(type, id));
    }

    protected void unselectItem(String type, String id) {
        unselect(buildRequestItem(type, id));
    }

    protected void selectCollection(CollectionItem entry) {
        select(toRequestItem(entry));
    }

    protected void unselectCollection(CollectionItem entry) {
        unselect(toRequestItem(entry));
    }

    private void select(CollectionRequestItem item) {
        if (selectedMap.put(keyOf(item), item) == null && selectionListener != null) {
            selectionListener.onItemSelected(item);
        }
    }

    private void unselect(CollectionRequestItem item) {
        if (selectedMap.remove(keyOf(item)) != null && selectionListener != null) {
            selectionListener.onItemUnselected(item);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /** Lets go of the listeners when the list's page goes away. */
    public void onDestroy() {
        longClickListener = null;
        selectionListener = null;
        onItemDelListener = null;
    }
}
