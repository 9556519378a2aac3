package filter

import com.draleren.expressnews.kotlin.repository.net.bean.common.SimpleItemMode

/**
 * The filter choices left for the current selection of the evaluation goods page, and how many
 * goods it finds.
 */
class FilterOptions {
    var totalNum: Int? = null
    var categoryList: List<SimpleItemMode>? = null
    var storeList: MutableList<SimpleItemMode> = ArrayList()
    var goodsList: List<SimpleItemMode>? = null
    var goodsIdList: List<String>? = null
}
