package com.draleren.expressnews.push.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.product.ProductDetail2
import de.com.belvonor.android.R
import image.ImageLoader
import listener.OnItemClickListener

/**
 * The horizontal row of single products a pushed deal matched: image, title and price of each; a
 * tap hands the product to the listener.
 */
class PushMessageSpAdapter(private val context: Context) : RecyclerView.Adapter<PushMessageSpAdapter.SpHolder>() {

    private val products = ArrayList<ProductDetail2>()
    private var listener: OnItemClickListener? = null

    /** The matched products; tips, the matched subscription words, are shown by the row's source label. */
    fun updateData(sps: List<ProductDetail2>, tips: List<String>?) {
        products.clear()
        products.addAll(sps)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpHolder =
        SpHolder(LayoutInflater.from(context).inflate(R.layout.item_push_message_sp, parent, false))

    override fun onBindViewHolder(holder: SpHolder, position: Int) {
        val product = products[position]
        ImageLoader.loadWithPlaceholder(context, R.drawable.deal_placeholder, holder.image, product.imgUrl)
        holder.title.text = product.getDisplayTitle()
        holder.price.text = product.discountPrice
        holder.itemView.setOnClickListener { listener?.onItemClick(holder.bindingAdapterPosition, product) }
    }

    override fun getItemCount(): Int = products.size

    class SpHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById<ImageView>(R.id.sp_image)!!
        val title: TextView = view.findViewById<TextView>(R.id.sp_title)!!
        val price: TextView = view.findViewById<TextView>(R.id.sp_price)!!
    }
}
