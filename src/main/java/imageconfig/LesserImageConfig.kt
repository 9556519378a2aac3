package imageconfig

import android.content.Context

/**
 * The pixel size requested for lesser pictures (thumbnails in lists and grids): a third of the screen's shorter side.
 * Set once at start (App.onCreate) from the screen.
 */
class LesserImageConfig private constructor() {

    companion object {

        @JvmStatic
        var imageSize = 0
            private set

        fun init(context: Context) {
            val metrics = context.resources.displayMetrics
            imageSize = minOf(metrics.widthPixels, metrics.heightPixels) / 3
        }
    }
}
