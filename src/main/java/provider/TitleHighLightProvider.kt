package provider

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.mb.library.utils.text.TextHighLightUtils
import common.ItemPair
import de.com.belvonor.android.R
import listener.TitleHighLightClickListener

/**
 * The title row (10105) over the search corrections. Its item holds a second pair: the title's
 * kind (101 no result, 102 suggestions, 103 corrected word with suggestions, 104 corrected word
 * alone) and the corrected word, which is highlighted and searched when the title is tapped.
 */
class TitleHighLightProvider : BaseItemProvider<ItemPair<Int, *>, BaseViewHolder>() {

    private var mOnTitleHighLightClickListener: TitleHighLightClickListener? = null

    fun setMOnTitleHighLightClickListener(listener: TitleHighLightClickListener?) {
        mOnTitleHighLightClickListener = listener
    }

    override fun viewType(): Int = 10105

    override fun layout(): Int = R.layout.search_correction_title_item

    override fun convert(helper: BaseViewHolder, data: ItemPair<Int, *>, position: Int) {
        val titleView = helper.getView<TextView>(R.id.title)
        val inner = data.second as? ItemPair<*, *>
        val word = inner?.second?.toString().orEmpty()
        val text = when (inner?.first) {
            102 -> mContext.getString(R.string.search_correction_suggest)
            103 -> mContext.getString(R.string.search_correction_word, word)
            104 -> mContext.getString(R.string.search_correction_no_result_word, word)
            else -> mContext.getString(R.string.search_correction_no_result)
        }
        titleView.text = TextHighLightUtils.highLight(text, word, ContextCompat.getColor(mContext, R.color.search_correction_highlight), false)
        titleView.setOnClickListener {
            if (word.isNotEmpty()) {
                mOnTitleHighLightClickListener?.onClick(word)
            }
        }
    }
}
