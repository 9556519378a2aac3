/*
 * Lists RuleStore entries by name and marks the chosen one with a check image, judged against the
 * storeId given at construction. Taps pass the row's position and store to mOnItemClickListener,
 * which must be assigned before the first tap. Since storeId is fixed, showing a different choice
 * needs a new adapter.
 */
package com.draleren.expressnews.push.rule

import listener.OnItemClickListener
import com.CalleTo.CalleTo.ProtocalProcess.Model.Store.RuleStore
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvonor.android.databinding.ItemBrandStoreBinding
import com.draleren.expressnews.kotlin.business.databinding.DataBindingViewHolder
import com.draleren.expressnews.kotlin.utils.setTextOrEmpty
import com.draleren.expressnews.kotlin.utils.hide
import com.draleren.expressnews.kotlin.utils.setAlphaClick
import com.draleren.expressnews.kotlin.utils.show
import de.com.belvonor.android.R

class StoreListAdapter(
    private val storeId: String,
    private val ruleStores: MutableList<RuleStore>?
) : BaseQuickAdapter<RuleStore, DataBindingViewHolder>(
    R.layout.item_brand_store, ruleStores
) {

    var mOnItemClickListener: OnItemClickListener? = null

    override fun convert(holder: DataBindingViewHolder, item: RuleStore?) {
        val binding = holder.binding as ItemBrandStoreBinding? ?: return

        if (item == null) return

        with(binding) {
            storeName.setTextOrEmpty(item.name)

            with(imgSelect) {

                // With a non-empty storeId the mark follows id equality; with an empty one it goes
                // to the entry named "全部" instead.
                if (storeId.isNotEmpty()) {
                    if (storeId == item.id) {
                        show()
                    } else {
                        hide()
                    }
                } else {
                    if (item.name == "全部") {
                        show()
                    } else {
                        hide()
                    }
                }
            }

            root.setAlphaClick {
                mOnItemClickListener!!.onItemClick(holder.bindingAdapterPosition, item)
            }
        }
    }
}
