package com.draleren.expressnews.kotlin.repository.net

import androidx.lifecycle.MutableLiveData

/** The device's connection state (true: connected), as NetWorkStatusReceiver last heard it. */
object NetWorkLiveData : MutableLiveData<Boolean>() {

    fun updateNetworkState(connected: Boolean) {
        // The receiver runs on the main thread; postValue also serves a caller on another thread.
        postValue(connected)
    }
}
