/*
 * Binds each PribeNex post into a RowAdapter row with its image, title and content, and opens the
 * tapped post by its id through Navigator.
 */
package com.draleren.expressnews.dealdetail.adapter;

import android.content.Context;

import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNex;
import com.alibaba.android.vlayout.LayoutHelper;

import java.util.List;

import app.route.Navigator;

/** The posts of a collection's "tag" section (under the category groupName); a tap opens the post. */
public class CollectionPribeNexAdapter extends RowAdapter<PribeNex> {

    public CollectionPribeNexAdapter(Context context, String groupName, LayoutHelper layoutHelper) {
        super(context, layoutHelper);
    }

    public void setPosts(List<PribeNex> posts) {
        setData(posts);
    }

    @Override
    protected void bindRow(RowHolder holder, PribeNex item) {
        // A post without an image object gets a null picture URL instead of a call on null.
        holder.set(item.image == null ? null : item.image.getUrl(), item.getTitle(), item.getContent());
    }

    @Override
    protected void onRowClick(int position, PribeNex item) {
        // The row position plays no part in where the tap goes.
        Navigator.openPost(context, item.getId());
    }
}
