package imageconfig

import android.content.Context

/**
 * The pixel size requested for pictures in the image viewer: the screen's longer side, so a turned picture stays sharp.
 * Set once at start (App.onCreate) from the screen.
 */
class ViewImageConfig private constructor() {

    companion object {

        @JvmStatic
        var imageSize = 0
            private set

        fun init(context: Context) {
            val metrics = context.resources.displayMetrics
            imageSize = maxOf(metrics.widthPixels, metrics.heightPixels)
        }
    }
}
