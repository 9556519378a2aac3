/*
 * Puts a suggested keyword into the shared word-cell layout, reading it from the second value of
 * the item's pair.
 */
package provider

import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.draleren.expressnews.dataengine.search.model.SuggestionModel
import common.ItemPair
import de.com.belvonor.android.R

/** A suggested keyword cell (10101) of the search corrections; its item holds the SuggestionModel. */
class CorrectionSpellProvider : BaseItemProvider<ItemPair<Int, *>, BaseViewHolder>() {

    override fun viewType(): Int = 10101

    override fun layout(): Int = R.layout.search_correction_word_item

    override fun convert(helper: BaseViewHolder, data: ItemPair<Int, *>, position: Int) {
        // When the second value is null or not a SuggestionModel, the cast gives null and the
        // keyword cell shows no text.
        helper.getView<TextView>(R.id.keyword).text = (data.second as? SuggestionModel)?.keyword
    }
}
