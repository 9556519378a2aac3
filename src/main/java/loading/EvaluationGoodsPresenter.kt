package loading

import android.content.Context
import dialog.LoadingDialog

/** The loading spinner of the evaluation goods page: shown when a full reload starts, closed when it ends. */
class EvaluationGoodsPresenter(context: Context) {

    private val dialog: LoadingDialog by lazy { LoadingDialog.create(context) }

    fun reset() {
        if (!dialog.isShowing) {
            dialog.reset()
            dialog.show()
        }
    }

    fun finishLoading() {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }
}
