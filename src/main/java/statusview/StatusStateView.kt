package statusview

/** A view that shows one state of a list at a time: loading, an error, or the content. */
interface StatusStateView {

    val state: Int

    fun showLoading()

    fun showError(errCode: Int, errMsg: String)

    fun showContent()
}
