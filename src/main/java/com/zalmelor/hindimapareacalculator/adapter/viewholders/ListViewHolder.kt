/*
 * Holds a place row whose txtTitle view the adapter fills with the place name.
 */
package com.zalmelor.hindimapareacalculator.adapter.viewholders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melderix.arabicmap.R

class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var title: TextView = itemView.findViewById(R.id.txtTitle)
}
