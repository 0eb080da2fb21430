package com.melderix.arabicmap

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import androidx.core.content.ContextCompat

/**
 * Checks device connectivity
 *
 * @return True if device is online, false otherwise
 */
@Suppress("DEPRECATION")
fun Context.isOnline(): Boolean {
    val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // From M on, only a cellular or Wi-Fi transport counts, so any other active network reports
    // offline.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val network = cm.activeNetwork ?: return false
        val networkCapabilities = cm.getNetworkCapabilities(network) ?: return false
        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || networkCapabilities.hasTransport(
            NetworkCapabilities.TRANSPORT_WIFI
        )
    } else {
        // Older releases also count a network that is still connecting as online.
        val ni = cm.activeNetworkInfo
        ni != null && ni.isConnectedOrConnecting
    }
}

/**
 * Checks if any package is installed
 *
 * @param packageName Package name to check if installed
 * @return True if package installed, false otherwise
 */
fun Context.isAppInstalled(packageName: String): Boolean {
    // getPackageInfo throws NameNotFoundException for a package that is not installed, which maps
    // to false.
    return try {
        packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}

/**
 * Accent color from the app resources
 */
val Context.accentColor: Int
    get() = ContextCompat.getColor(this, R.color.colorAccent)
