/*
 * Section view showing a horizontal strip of related user posts under a fixed title. setupView
 * builds the inner adapter and list once from the root view. setData later feeds that adapter,
 * hides the content when there is nothing to show and asks the enclosing list adapter to redraw.
 * Clicks from the inner adapter's callback go to the listener set through setOnItemClickListener,
 * which is read at click time and so may be set after setup. The companion's create wraps the view
 * in a UgcViewHolder so an outer adapter can hold it as a row.
 */
package com.draleren.expressnews.search.adapter

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import belvonor.detail.section.BaseAdapterView
import app.callback.Callback
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem
import com.mb.library.ui.adapter.BaseSubAdapter
import com.draleren.expressnews.home.UgcRecommendedAdAdapter
import torleza.DealUgcListImpression

import de.com.belvonor.android.R

class RelatedUgcAdapterView(context: Context, parent: ViewGroup?) :
    BaseAdapterView<ArrayList<GaldaTixItem>>(context, parent) {

    private var recyclerView: RecyclerView? = null
    private var adapter: UgcRecommendedAdAdapter<GaldaTixItem>? = null

    private var impression: DealUgcListImpression? = null
    private var itemClickListener: BaseSubAdapter.OnItemClickListener? = null

    protected override fun setupView(rootView: View) {
        adapter = UgcRecommendedAdAdapter<GaldaTixItem>(context).apply {
            // Only onResult forwards, passing the inner adapter's position and data unchanged;
            // onDone does nothing.
            setOnDmItemClickListener(object : Callback {
                override fun onResult(position: Int, data: Any?) {
                    itemClickListener?.onItemClick(position, data)
                }

                override fun onDone() {

                }
            })
            setShowHeader(false)
        }

        recyclerView = rootView.findViewById<RecyclerView>(R.id.ugc_recycler_view)!!.apply {
            layoutManager = LinearLayoutManager(this@RelatedUgcAdapterView.context).apply { orientation = LinearLayoutManager.HORIZONTAL }
            adapter = this@RelatedUgcAdapterView.adapter
            val offset = this.context.resources.getDimensionPixelSize(R.dimen.dip15)
            // With d the dimension in pixels, the first item gets d on both sides and every item d
            // on its right, so the strip starts and ends d from its edges and items sit d apart.
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    if (parent.getChildAdapterPosition(view) == 0) {
                        outRect.left = offset
                    }
                    outRect.right = offset
                }
            })
        }
        rootView.findViewById<TextView>(androidx.media.R.id.title)!!.apply {
            text = "相关晒晒圈"
            // Clears the drawables on all four sides of the title view.
            setCompoundDrawables(null, null, null, null)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_ad_ugc_layout
    }

    override fun setData(data: ArrayList<GaldaTixItem>?) {
        adapter?.setData(data)
        // Null and empty lists both hide the content.
        val isVisible = !data.isNullOrEmpty()
        setContentVisible(isVisible)
        if (listAdapter != null) {
            // The enclosing adapter is notified through a post to the root view, so it runs after
            // this call returns rather than in the middle of it, and it is skipped while no list
            // adapter is attached.
            rootView.post { refresh(this) }
        }
    }

    fun setImpression(impression: DealUgcListImpression?) {
        // The tracker is tied to the strip's recycler view, which exists only after setupView; a
        // null argument only clears the stored reference.
        impression?.attachRecyclerView(recyclerView)
        impression?.let {
            it.bindImpression()
        }

        this.impression = impression
    }

    fun setOnItemClickListener(itemClickListener: BaseSubAdapter.OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    /**
     * Row holder whose item view is the section's root, with the section reachable through
     * getAdapterView.
     */
    class UgcViewHolder(itemView: View, private val adapterView: RelatedUgcAdapterView?) :
        RecyclerView.ViewHolder(itemView) {

        private val rootView = itemView
        fun getAdapterView(): RelatedUgcAdapterView? {
            return adapterView
        }
    }

    companion object {

        @JvmStatic
        fun create(context: Context, parent: ViewGroup?): UgcViewHolder {
            val holderView = RelatedUgcAdapterView(context, parent)
            return UgcViewHolder(holderView.rootView, holderView)
        }

        private fun refresh(view: RelatedUgcAdapterView) {
            // Redraws every row of the enclosing adapter.
            view.listAdapter.notifyDataSetChanged()
        }
    }
}
