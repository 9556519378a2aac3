package imageconfig

import android.content.Context

/**
 * The pixel size requested for primary pictures (the big picture of a deal, a post or a banner): as wide as the screen's shorter side.
 * Set once at start (App.onCreate) from the screen.
 */
class PrimaryImageConfig private constructor() {

    companion object {

        @JvmStatic
        var imageSize = 0
            private set

        fun init(context: Context) {
            val metrics = context.resources.displayMetrics
            imageSize = minOf(metrics.widthPixels, metrics.heightPixels)
        }
    }
}
