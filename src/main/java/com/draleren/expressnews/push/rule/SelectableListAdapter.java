/*
 * Backs a multi-select list of CategoryItem2 rows and keeps the picked ids in selectedIds. Each
 * row tap goes through toggleItem, which updates selectedIds and redraws. bindViewHolder marks a
 * row selected when its id is in the set, and when the set is empty it marks only the row whose id
 * is empty. Callers seed the selection with setSelectedIds and read it back with getSelectedIds.
 */
package com.draleren.expressnews.push.rule;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import adapter.BaseListAdapter;

import category.CategoryItem2;

import com.draleren.expressnews.more.set.SettingsUtil;

import de.com.belvonor.android.R;

import java.util.ArrayList;
import java.util.List;

public class SelectableListAdapter extends BaseListAdapter<CategoryItem2> {

    /**
     * Picked ids in tap order; when empty, the empty-id row alone shows as selected.
     */
    private final ArrayList<String> selectedIds = new ArrayList<>();

    static class ItemViewHolder {
        RelativeLayout container;
        TextView nameView;

        ImageView selectIcon;
    }

    public SelectableListAdapter(Context context, int listView, List<CategoryItem2> list) {
        super(context, listView);
        this.list = list;
    }

    /**
     * Example: starting from ["a"], tapping "b" gives ["a","b"], tapping "a" then gives ["b"], and
     * tapping the empty-id row gives [].
     */
    private void toggleItem(CategoryItem2 item, View v) {
        String id = item.getId();
        // An empty id stands for "all" and clears the selection
        if (TextUtils.isEmpty(id)) {
            this.selectedIds.clear();
        } else if (this.selectedIds.contains(id)) {
            this.selectedIds.remove(id);
        } else {
            this.selectedIds.add(id);
        }
        notifyDataSetChanged();
    }

    @Override
    protected View getView(int position, View view) {
        ItemViewHolder viewHolder;
        // Rows are recycled: a new view stores its holder as the tag, and a reused view gets the
        // holder back from the tag.
        if (view == null) {
            view = this.inflateView(R.layout.news_list_item_base_layout);
            viewHolder = (ItemViewHolder)createViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder)view.getTag();
        }

        bindViewHolder(viewHolder, this.list.get(position));
        return view;
    }

    /**
     * The given list is copied, and null clears the selection. No redraw is requested here, so
     * rows change on their next bind.
     */
    public void setSelectedIds(ArrayList<String> selectedIds) {
        this.selectedIds.clear();
        if (selectedIds != null) {
            this.selectedIds.addAll(selectedIds);
        }
    }

    protected Object createViewHolder(View view) {
        ItemViewHolder viewHolder = new ItemViewHolder();
        viewHolder.container = (RelativeLayout) view.findViewById(R.id.rl_item);
        viewHolder.nameView = (TextView) view.findViewById(R.id.item_name);
        viewHolder.selectIcon = (ImageView)view.findViewById(R.id.select_icon);
        return viewHolder;
    }

    protected void bindViewHolder(Object holder, Object data) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        CategoryItem2 item = (CategoryItem2) data;
        // The label comes from getCn when the Chinese news setting is on for this context,
        // otherwise from getEn.
        if (SettingsUtil.isComNewsChEnabledForContext(context)) {
            viewHolder.nameView.setText(item.getCn());
        } else {
            viewHolder.nameView.setText(item.getEn());
        }

        // The item id is looked up as stored and also lowercased, so stored ids match in either
        // form. The id must be non-null whenever something is selected.
        if (this.selectedIds.size() > 0) {
            viewHolder.selectIcon.setSelected(this.selectedIds.contains(item.getId())
                    || this.selectedIds.contains(item.getId().toLowerCase()));
        } else {
            viewHolder.selectIcon.setSelected(TextUtils.isEmpty(item.getId()));
        }

        // The listener is set again on each bind, so it toggles whichever item is currently bound
        // to the row.
        viewHolder.container.setOnClickListener((view) -> {
            this.toggleItem(item, view);
        });
    }

    public ArrayList<String> getSelectedIds() {
        // Returns the adapter's own list, not a copy, so a caller that edits it changes the
        // selection.
        return this.selectedIds;
    }
}
