/*
 * Answers whether the device currently has an active network that reports internet capability. It
 * returns false when the connectivity service, the active network or its capabilities are missing,
 * and also when any exception is thrown along the way.
 */
package com.galdadex.offline.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

object NetworkUtil {
    /** True when the active network reports internet capability. */
    fun isInternetAvailable(context: Context): Boolean {
        return try {
            // The application context is used so the lookup does not depend on the caller's
            // context type. A failed cast also returns false.
            val manager = context.applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
            val network = manager.activeNetwork ?: return false
            val capabilities = manager.getNetworkCapabilities(network) ?: return false
            // This capability says the network is meant to reach the internet; it is not the
            // separate validated capability, so a network behind a login page can still pass.
            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        } catch (_: Exception) {
            false
        }
    }
}
