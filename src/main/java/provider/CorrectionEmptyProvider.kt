package provider

import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import common.ItemPair
import de.com.belvonor.android.R

/**
 * The row (10104) shown when a search found nothing and nothing is suggested: search Amazon for
 * the kind of content named in the item (e.g. "单品").
 */
class CorrectionEmptyProvider : BaseItemProvider<ItemPair<Int, *>, BaseViewHolder>() {

    override fun viewType(): Int = 10104

    override fun layout(): Int = R.layout.search_correction_entry_item

    override fun convert(helper: BaseViewHolder, data: ItemPair<Int, *>, position: Int) {
        helper.getView<TextView>(R.id.title).text =
            mContext.getString(R.string.search_correction_empty, data.second?.toString().orEmpty())
    }
}
