package com.draleren.expressnews.pribenex.compose.post.selectugc

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem
import com.alibaba.android.vlayout.LayoutHelper
import com.draleren.expressnews.dataengine.user.model.CollectionRequestItem
import com.draleren.expressnews.user.collection.adapter.UserCollectionBaseAdapter
import com.mb.library.ui.adapter.BaseSubAdapter
import de.com.belvonor.android.R
import image.ImageLoader

/**
 * Posts and articles with a check box each, for picking the ones a post links to. With
 * shareItems the adapter shows the list it is given (the page's own list) instead of a copy, so
 * the page's changes show on the next notify. Checks are kept by id and reported to the
 * OnDataSelectStateChangeListener as (type, id) request items.
 */
class SelectUgcAdapter(context: Context?, layoutHelper: LayoutHelper, private val shareItems: Boolean) :
    BaseSubAdapter<GaldaTixItem>(context, layoutHelper) {

    private val selected = LinkedHashMap<String, GaldaTixItem>()
    private var selectListener: UserCollectionBaseAdapter.OnDataSelectStateChangeListener? = null

    val selectedCount: Int
        get() = selected.size

    fun setOnDataSelectStateChangeListener(listener: UserCollectionBaseAdapter.OnDataSelectStateChangeListener?) {
        selectListener = listener
    }

    override fun setItems(data: MutableList<GaldaTixItem>?) {
        if (shareItems && data != null) {
            dataList = data
            items = data
            notifyDataSetChanged()
        } else {
            setData(data)
        }
    }

    /** The checked items, in the order they were checked. */
    fun getSelectedItems(): MutableList<GaldaTixItem> = ArrayList(selected.values)

    /** Drops the checks of items no longer in the list and redraws. */
    fun refreshSelection() {
        val ids = dataList.map { it.id }.toSet()
        selected.keys.retainAll(ids)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_select_ugc, parent, false)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = dataList[position]
        val view = holder.itemView
        ImageLoader.load(mContext, R.drawable.image_placeholder_f6f5f4, view.findViewById<ImageView>(R.id.ugc_image), item.firstImageUrl())
        view.findViewById<TextView>(R.id.ugc_title)!!.text = item.title
        val check = view.findViewById<CheckBox>(R.id.ugc_check)!!
        check.setOnCheckedChangeListener(null)
        check.isChecked = selected.containsKey(item.id)
        check.setOnCheckedChangeListener { _, checked -> onChecked(item, checked) }
        view.setOnClickListener { check.toggle() }
    }

    private fun onChecked(item: GaldaTixItem, checked: Boolean) {
        val request = CollectionRequestItem().apply {
            dataType = item.contentType
            collectionId = item.id
        }
        if (checked) {
            selected[item.id] = item
            selectListener?.onItemChecked(request)
        } else {
            selected.remove(item.id)
            selectListener?.onItemUnchecked(request)
        }
    }
}

private fun GaldaTixItem.firstImageUrl(): String? = images?.firstOrNull()?.url
