/*
 * Shows a fixed Amazon-search label in the full-width entry layout; the item's data is never read.
 */
package provider

import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import common.ItemPair
import de.com.belvonor.android.R

/** The full-width row (10103) after an even number of suggested keywords: search Amazon. */
class CorrectionTitleProvider : BaseItemProvider<ItemPair<Int, *>, BaseViewHolder>() {

    override fun viewType(): Int = 10103

    /**
     * Uses the same layout as the 10104 empty-result row, but with a fixed string instead of a
     * formatted one.
     */
    override fun layout(): Int = R.layout.search_correction_entry_item

    override fun convert(helper: BaseViewHolder, data: ItemPair<Int, *>, position: Int) {
        helper.getView<TextView>(R.id.title).setText(R.string.search_correction_amazon)
    }
}
