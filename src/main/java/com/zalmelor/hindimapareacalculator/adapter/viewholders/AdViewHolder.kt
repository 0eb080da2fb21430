/*
 * Holds a banner row whose ad_holder layout receives an AdView when the adapter binds it.
 */
package com.zalmelor.hindimapareacalculator.adapter.viewholders

import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.melderix.arabicmap.R

class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    internal val relativeLayout: RelativeLayout = itemView.findViewById(R.id.ad_holder)
}
