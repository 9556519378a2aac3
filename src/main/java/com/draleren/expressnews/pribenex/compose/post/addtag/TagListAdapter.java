/*
 * Shows a list of TagItem as rows that display each tag's title, and caches a view holder in each
 * row's tag so that recycled rows skip the findViewById lookup. The list passed in is kept by
 * reference, so the owner edits it and then notifies the adapter. The TagType picks the row
 * layout.
 */
package com.draleren.expressnews.pribenex.compose.post.addtag;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import de.com.belvonor.android.R;

import tag.TagItem;
import java.util.List;

import adapter.BaseListAdapter;

public class TagListAdapter extends BaseListAdapter<TagItem> {

	private TagType tagType = TagType.SearchResultTag;

	@Override
	protected void onDataChanged() {

	}

	public TagListAdapter(Context context, int resource, List<TagItem> list, TagType type) {
		super(context, resource);
		// Stores the caller's list, not a copy.
		this.list = list;
		this.tagType = type;
	}

	@Override
	protected View getView(int position, View convertView) {
		View rowView = convertView;
		ViewHolder viewHolder;
		if (rowView == null) {
			// Selected, recent and hot tags use the grid item layout; search results use the list
			// item layout.
			if (tagType == TagType.SelectedTag || tagType == TagType.RecentTag || tagType == TagType.HotTag) {
				rowView = inflateView(R.layout.pribenex_grid_item_tag);
			} else {
				rowView = inflateView(R.layout.pribenex_list_item_tag);
			}
			viewHolder = (ViewHolder) createViewHolder(rowView);
			rowView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) rowView.getTag();
		}
		// A failure while binding is printed, and the row is returned without new content.
		try {
			TagItem info = list.get(position);
			bindViewHolder(viewHolder, info);
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}
		return rowView;
	}

	protected Object createViewHolder(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.titleView = convertView.findViewById(R.id.item_title);
		return viewHolder;
	}

	protected void bindViewHolder(Object holder, Object item) {
		ViewHolder viewHolder = (ViewHolder) holder;
		TagItem info = (TagItem) item;
		viewHolder.titleView.setText(info.getTitle());
	}

	public enum TagType {
		SearchResultTag,
		SelectedTag,
		RecentTag,
		HotTag;
	}


	static class ViewHolder {

		TextView titleView;
	}

}
