package provider

import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import common.ItemPair
import de.com.belvonor.android.R

/** The cell (10102) that fills the last half row after an odd number of suggested keywords: search Amazon. */
class CorrectionHotProvider : BaseItemProvider<ItemPair<Int, *>, BaseViewHolder>() {

    override fun viewType(): Int = 10102

    override fun layout(): Int = R.layout.search_correction_word_item

    override fun convert(helper: BaseViewHolder, data: ItemPair<Int, *>, position: Int) {
        helper.getView<TextView>(R.id.keyword).setText(R.string.search_correction_amazon)
    }
}
