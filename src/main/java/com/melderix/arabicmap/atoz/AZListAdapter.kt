/*
 * Feeds a RecyclerView from one mixed list of place entries (ListItem) and banner AdView objects,
 * with text search through a Filter. Ads go into the full list one at a time: each successful load
 * puts an AdView at position 15, then 30, and so on, then requests the next one, until the
 * position passes the list end. The filter builds a new list from a snapshot of objects, and
 * publishResults swaps it into itemsFiltered and rebinds every row. View type 1 marks an AdView
 * and 0 anything else, which picks the row layout and holder. Tapping a place opens a map search
 * chosen by the entry's index.
 */
package com.melderix.arabicmap.atoz

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.zalmelor.hindimapareacalculator.adapter.viewholders.AdViewHolder
import com.zalmelor.hindimapareacalculator.adapter.viewholders.ListViewHolder
import com.melderix.arabicmap.MainActivity
import com.melderix.arabicmap.R
import com.melderix.arabicmap.isOnline
import java.util.Locale

class AZListAdapter(context: Context, objects: ArrayList<Any?>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {
    /**
     * Full list including loaded ads; it is the caller's list itself, so inserts here also change
     * the list passed in.
     */
    private var objects: ArrayList<Any?>
    /**
     * Until a non-empty filter runs, both fields hold the same list, so ads inserted into
     * objects also show at once.
     */
    private var itemsFiltered: ArrayList<Any?>

    /**
     * place is the text shown and searched; index is the entry's position in the source array, so
     * the map query still matches after filtering or ad inserts move rows.
     */
    class ListItem(val place: String, val index: Int)

    private val filter: Filter = object : Filter() {
        protected override fun performFiltering(charSequence: CharSequence?): FilterResults {
            var filtered = ArrayList<Any?>()
            // Returning the objects reference itself makes itemsFiltered === objects again, so
            // later ad loads show at once and notify as insertions.
            if (charSequence == null || charSequence == "") {
                // No filter implemented we return all the list
                filtered = objects
            } else {
                // Only the first ad in list order survives a search; with ads at 15 and 30,
                // results keep the one at 15 among the matches.
                var adAdded = false
                // We perform filtering operation
                for (obj in synchronized(objects) { ArrayList(objects) }) {
                    if (obj is ListItem) {
                        // The query is trimmed and lowercased, then matched as a substring, e.g. "
                        // Ab" becomes "ab" and matches "cab".
                        val charSearch = charSequence.toString()
                            .lowercase(Locale.ROOT).trim()
                        val place = obj.place.lowercase(Locale.getDefault())
                        if (place.contains(charSearch)) {
                            filtered.add(obj)
                        }
                    }
                    if (
                        obj is AdView && !adAdded
                    ) {
                        adAdded = true
                        filtered.add(obj)
                    }
                }
            }
            val filterResults = FilterResults()
            filterResults.values = filtered
            return filterResults
        }

        protected override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
            // Positions can change arbitrarily between results, so the whole list is rebound
            // instead of notifying single changes.
            itemsFiltered = filterResults!!.values as ArrayList<Any?>
            notifyDataSetChanged()
        }
    }

    override fun getFilter(): Filter {
        return filter
    }

    /**
     * Stops once index reaches the list size; with 40 places, ads land at 15 (size 41) and 30
     * (size 42), then 45 ends it.
     */
    private fun insertAd(context: Context, index: Int = 15) {
        if (index < objects.size) {
            val adView = AdView(context)
            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE)
            adView.setAdListener(object : AdListener() {
                override fun onAdLoaded() {
                    // Goes into the full list, where the positions count; shown at once unless a
                    // filter is on. The lock keeps a running filter from reading the list mid-insert.
                    synchronized(objects) { objects.add(index, adView) }
                    if (itemsFiltered === objects) notifyItemInserted(index)
                    // The next request starts only after this one loads, so ads load one after
                    // another; a load that never completes ends the chain.
                    insertAd(context, index + 15)
                }
            })
            // Without a load request, onAdLoaded never runs, so no ad is inserted and no later
            // ones are requested.
            if (!MainActivity.bp.isPurchased(context.getString(R.string.productid))) {
                adView.loadAd(AdRequest.Builder().build())
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val rowView: View?
        val viewHolder: RecyclerView.ViewHolder
        // Type 0 gets the place row layout; any other type gets the banner layout.
        if (viewType == 0) {
            rowView = LayoutInflater.from(viewGroup.context).inflate(R.layout.list_adapter, viewGroup, false)
            viewHolder = ListViewHolder(rowView)
        } else {
            rowView = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_adapter_banner, viewGroup, false)
            viewHolder = AdViewHolder(rowView)
        }
        return viewHolder
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val pos = viewHolder.adapterPosition
        val ctx = viewHolder.itemView.context
        try {
            if (viewHolder is ListViewHolder) {
                val mapQueries = ctx.resources.getStringArray(R.array.listname)
                val item = itemsFiltered[pos] as ListItem
                viewHolder.title.text = item.place
                val colorList = ctx.resources.getStringArray(R.array.colorList)
                // Colors cycle by row; with 5 colors, row 7 gets colorList[2]. The row is counted
                // in the filtered list, so colors shift while searching.
                val colorString = colorList[pos % colorList.size]
                val color = Color.parseColor(colorString)
                // mutate gives this row's background its own drawable state, so the tint does not
                // spread to other rows sharing it.
                val drawable: Drawable = viewHolder.itemView.background.mutate()
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
                // The listener captures the item, so the click uses item.index rather than the row
                // position.
                viewHolder.itemView.setOnClickListener { view -> openMap(mapQueries, item, ctx, view) }
            } else {
                val adHolder = viewHolder as AdViewHolder
                val adView = itemsFiltered[adHolder.adapterPosition] as AdView
                val adHolderLayout = adHolder.relativeLayout
                // A view can have only one parent, so the ad is detached from the holder that
                // showed it before before being added here.
                adHolderLayout.removeAllViews()
                if (adView.parent != null) {
                    (adView.parent as ViewGroup).removeAllViews()
                }
                adHolderLayout.addView(adView)
            }
        } catch (ignored: Exception) {
        }
    }

    override fun getItemCount(): Int {
        return itemsFiltered.size
    }

    override fun getItemViewType(position: Int): Int {
        // Must agree with onCreateViewHolder: an AdView yields type 1, which builds an
        // AdViewHolder.
        return if (itemsFiltered[position] is AdView) 1 else 0
    }

    companion object {
        private fun openMap(mapQueries: Array<String>, item: ListItem, context: Context, view: View) {
            // The query text comes from the listname array at the item's index, not its row.
            val gmmIntentUri = Uri.parse("geo:0,0?q=" + mapQueries[item.index])
            // Tries the maps package first, then its MapsActivity by class name, and shows a toast
            // if neither starts or the device is offline.
            if (context.isOnline()) {
                try {
                    val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                    mapIntent.setPackage("com.google.android.apps.maps")
                    context.startActivity(mapIntent)
                } catch (ex: ActivityNotFoundException) {
                    if (context.isOnline()) {
                        try {
                            val mapsActivityIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                            mapsActivityIntent.setClassName(
                                "com.google.android.apps.maps",
                                "com.google.android.maps.MapsActivity"
                            )
                            context.startActivity(mapsActivityIntent)
                        } catch (innerEx: ActivityNotFoundException) {
                            Toast.makeText(
                                context,
                                "الرجاء تثبيت تطبيق الخريطة",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    } else {
                        Toast.makeText(context, "لا يوجد اتصال بالإنترنت!", Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                Toast.makeText(context, "لا يوجد اتصال بالإنترنت!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    init {
        this.objects = objects
        this.itemsFiltered = objects
        // Runs after both lists are set because insertAd reads them.
        insertAd(context)
    }
}
