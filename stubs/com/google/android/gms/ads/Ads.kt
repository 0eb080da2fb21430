// Stand-in for the mobile ads SDK, which no registry here serves: only the members the app calls.
// loadAd reports onAdLoaded a second later on the main thread, as a network load would, and the
// AdView shows a plain placeholder of its size: a grey box with the word "Ad".
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.TextView

open class AdListener {
    open fun onAdLoaded() {}
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField val MEDIUM_RECTANGLE = AdSize(300, 250)
    }
}

class AdView(context: Context) : TextView(context) {
    private var listener: AdListener? = null

    init {
        text = "Ad"
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.DKGRAY)
    }

    /** The unit id names no ad here. */
    fun setAdUnitId(adUnitId: String) {}

    fun setAdSize(adSize: AdSize) {
        val density = resources.displayMetrics.density
        setWidth((adSize.width * density).toInt())
        setHeight((adSize.height * density).toInt())
    }

    fun setAdListener(listener: AdListener) {
        this.listener = listener
    }

    fun loadAd(request: AdRequest) {
        Handler(Looper.getMainLooper()).postDelayed({ listener?.onAdLoaded() }, 1000)
    }
}
