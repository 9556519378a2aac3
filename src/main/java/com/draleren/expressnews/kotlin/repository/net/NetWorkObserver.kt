/*
 * Forwards each Boolean connectivity value from LiveData to callback, which must be assigned
 * before the first change arrives.
 */
package com.draleren.expressnews.kotlin.repository.net

import androidx.lifecycle.Observer

class NetWorkObserver<T>: Observer<Boolean> {

    lateinit var callback: (netWorkState: Boolean) -> Unit

    fun dispatchChanged(data: Boolean){
        callback(data)
    }

    override fun onChanged(t: Boolean) {
        dispatchChanged(t)
    }
}
