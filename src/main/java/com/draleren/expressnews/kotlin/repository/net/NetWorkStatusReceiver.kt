/*
 * On a connectivity-change broadcast, reads whether the device is connected and pushes that state
 * into NetWorkLiveData; any other action is ignored.
 */
package com.draleren.expressnews.kotlin.repository.net

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.blankj.utilcode.util.NetworkUtils

class NetWorkStatusReceiver : BroadcastReceiver() {
    companion object {}

    override fun onReceive(context: Context, intent: Intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
            val connected = NetworkUtils.isConnected()
            NetWorkLiveData.updateNetworkState(connected)
        }
    }
}
