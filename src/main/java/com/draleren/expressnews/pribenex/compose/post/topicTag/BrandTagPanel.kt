/*
 * Builds a strip of brand tags that starts hidden and is shown only while there are brands to
 * list. inflateView creates the layout once and connects the clear button and tag taps to the
 * registered listener. updateBrands fills the tag cloud with brand titles and shows or hides the
 * strip. Call updateBrands after inflateView: before that, rootView and tagCloud are null, so the
 * call only stores the list. The listener can be set at any time, because each callback reads it
 * when it fires.
 */
package com.draleren.expressnews.pribenex.compose.post.topicTag

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import brandmodel.Brand
import com.draleren.expressnews.pribenex.view.TagCloudLayout
import de.com.belvonor.android.R

class BrandTagPanel(private val mContext: Context) {
    private var rootView: View? = null
    private var clearButton: ImageView? = null
    private var tagCloud: TagCloudLayout? = null
    /**
     * Tag indices are looked up in this list; updateBrands replaces it and may set it to null.
     */
    private var brands: ArrayList<Brand>? = ArrayList<Brand>()

    interface OnItemDelListener {
        fun onClear()
        fun onTagClick(position: Int, item: Any?)
    }

    private var itemDelListener: OnItemDelListener? = null

    /**
     * Titles keep the list order, so tag i in the cloud matches brands[i].
     */
    private fun toTitles(brands: ArrayList<Brand>): ArrayList<CharSequence> {
        return ArrayList<CharSequence>().also {
            for (brand in brands) {
                it.add(brand.title)
            }
        }
    }

    fun inflateView(parentView: ViewGroup): View? {
        // Inflated only on the first call; later calls return the same view and ignore the new
        // parent.
        if(rootView == null) {
            rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_choice_brand_tag, parentView, false)
            rootView?.also {
                // Stays hidden until updateBrands receives a non-empty list.
                it.visibility = View.GONE
                clearButton = it.findViewById<ImageView>(R.id.btn_clear)!!.also {
                    it.setOnClickListener {
                        itemDelListener?.onClear()
                    }
                }
                tagCloud = it.findViewById<TagCloudLayout>(R.id.cloud_tips)!!.also { cloud ->
                    cloud.setOnTagClickListener(object : TagCloudLayout.OnTagClickListener {
                        override fun onTagClick(index: Int) {
                            // A tap is forwarded only when a listener is set and the current list
                            // is non-empty; the tapped index reads the matching entry of that
                            // list.
                            itemDelListener?.let { listener ->
                                brands?.takeIf { items -> items.isNotEmpty() }?.also { items ->
                                    listener.onTagClick(index, items[index])
                                }
                            }
                        }

                        // Cancel events are ignored.
                        override fun onTagCancel(index: Int) {}
                    })
                }
            }
        }
        return rootView
    }

    fun updateBrands(brands: ArrayList<Brand>?) {
        this.brands = brands
        // A null or empty list hides the strip but leaves the cloud's previous tags in place.
        if (brands.isNullOrEmpty()) {
            rootView?.visibility = View.GONE
        } else {
            val list = toTitles(brands)
            tagCloud?.setCharSequenceTags(list)
            rootView?.visibility = View.VISIBLE
        }
    }

    fun setOnItemDelListener(listener: OnItemDelListener?) {
        this.itemDelListener = listener
    }
}
