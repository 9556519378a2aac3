/*
 * Creates a new UgcKtDataManager on each invocation, so it can serve as a lazy initializer.
 */
package com.draleren.expressnews.pribenex.compose.post.topicTag

import com.draleren.expressnews.dataengine.ugc.UgcKtDataManager

internal object DataManagerProvider : () -> UgcKtDataManager {

    override fun invoke(): UgcKtDataManager {
        return UgcKtDataManager()
    }
}
