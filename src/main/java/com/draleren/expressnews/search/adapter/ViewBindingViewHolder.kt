/*
 * Holds a generated ViewBinding and hands its root view to RecyclerView.
 */
package com.draleren.expressnews.search.adapter

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

class ViewBindingViewHolder<T : ViewBinding>(viewBinding: T) : RecyclerView.ViewHolder(viewBinding.root) {
    val binding: T = viewBinding
}
