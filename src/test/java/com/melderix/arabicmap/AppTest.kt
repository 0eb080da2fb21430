/*
 * Drives the app under Robolectric from the launcher to the A–Z list and checks the list's
 * contents, row tints, ad rows, search filtering, map launching and two context helpers. Each test
 * calls start() first, which runs the launcher, optionally swaps in a paying billing object, and
 * builds the list screen from the intent the launcher sent. rows() must run before any row is
 * read, because ads and filter results arrive only once the loopers are idled. tap() and search()
 * both end in rows(), so every check sees a settled, fully laid-out list.
 */
package com.melderix.arabicmap

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import billing.BillingProcessor
import com.google.android.gms.ads.AdView
import com.melderix.arabicmap.atoz.AtoZActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AppTest {
    /** Starts the app as Android does: the launcher, then the screen it started. */
    private fun start(paid: Boolean = false): AtoZActivity {
        // setup() runs onCreate, which creates the billing object and starts the list before
        // finishing.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(main.isFinishing)
        if (paid) {
            // Swapped in after the launcher ran but before the list screen is built, so the list's
            // adapter sees this object rather than the one onCreate made.
            MainActivity.bp = object : BillingProcessor() {
                override fun isPurchased(productId: String) = productId == main.getString(R.string.productid)
            }
        }
        // Reuses the exact intent the launcher sent, as Android would deliver it.
        val intent = shadowOf(main).nextStartedActivity
        return Robolectric.buildActivity(AtoZActivity::class.java, intent).setup().get()
    }

    /** Runs what is queued (ad loads, filter results), then lays out every row: "Ad" for an ad row. */
    private fun rows(activity: AtoZActivity): List<String> {
        // Background loopers are idled first so filter results posted from them reach the main
        // queue. Then a minute of main-thread time runs the ad loads, which report a second after
        // loadAd.
        ShadowLooper.getAllLoopers().filter { it != Looper.getMainLooper() }.forEach { shadowOf(it).idle() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        val list = recycler(activity)
        // A 99999-pixel height lays out every row at once; a RecyclerView only creates children
        // for rows inside its bounds.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(99999, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 99999)
        return (0 until list.childCount).map { list.getChildAt(it) }.map { row ->
            if (list.getChildViewHolder(row).itemViewType == 1 && (row as ViewGroup).getChildAt(0) is AdView) "Ad"
            else (row as TextView).text.toString()
        }
    }

    private fun recycler(activity: AtoZActivity) = activity.findViewById<RecyclerView>(R.id.recyclerView)

    private fun places(activity: AtoZActivity) = activity.resources.getStringArray(R.array.listname1).toList()

    private fun search(activity: AtoZActivity, query: String): List<String> {
        val menu = activity.findViewById<Toolbar>(R.id.toolbar).menu
        (menu.findItem(R.id.action_search).actionView as SearchView).setQuery(query, false)
        return rows(activity)
    }

    private fun tap(activity: AtoZActivity, position: Int) {
        rows(activity)
        // findViewHolderForAdapterPosition is only non-null for a laid-out row, hence the rows()
        // call first.
        recycler(activity).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun listShowsEveryPlaceTintedByPositionAndUpCloses() {
        val activity = start()
        assertEquals("جميع الأنواع (أ-ي)", activity.supportActionBar!!.title)
        val rows = rows(activity)
        assertEquals(places(activity), rows.filter { it != "Ad" })
        val colors = activity.resources.getStringArray(R.array.colorList)
        // Position 7 comes before the first ad at 15, so adapter position and place index agree
        // here.
        val row7 = recycler(activity).findViewHolderForAdapterPosition(7)!!.itemView
        assertEquals(PorterDuffColorFilter(Color.parseColor(colors[7 % colors.size]), PorterDuff.Mode.SRC_ATOP), row7.background.colorFilter)
        assertTrue(activity.onSupportNavigateUp())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun unpaidUsersGetAdRowsAt15And30() {
        val activity = start()
        val rows = rows(activity)
        // With 30 or more places, exactly two ad rows sit at positions 15 and 30.
        assertEquals(listOf(15, 30), rows.indices.filter { rows[it] == "Ad" })
        assertEquals(places(activity).size + 2, rows.size)
    }

    @Test
    fun paidUsersGetNoAds() {
        val activity = start(paid = true)
        assertEquals(places(activity), rows(activity))
    }

    @Test
    fun searchFiltersTrimmedKeepsOneAdAndEmptyQueryRestores() {
        val activity = start()
        val full = rows(activity)
        // The surrounding spaces are trimmed, so two places match, and the ad already loaded still
        // follows the short result.
        assertEquals(listOf("حديقة", "حديقة حيوان", "Ad"), search(activity, " حديقة "))
        assertEquals(full, search(activity, ""))
        // Typed before the ads load: an ad scheduled past the short result waits in the full list.
        val early = start()
        assertEquals(listOf("حديقة", "حديقة حيوان"), search(early, " حديقة "))
        assertEquals(full, search(early, ""))
    }

    @Test
    fun tapOpensThePlaceInGoogleMaps() {
        val activity = start()
        tap(activity, 0)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The query text comes from listname, while the visible rows come from listname1.
        assertEquals(Uri.parse("geo:0,0?q=" + activity.resources.getStringArray(R.array.listname)[0]), intent.data)
        assertEquals("com.google.android.apps.maps", intent.`package`)
    }

    @Test
    fun tapFallsBackToMapsActivityThenToastsWhenNoMapsOrOffline() {
        val activity = start()
        // Once activity checking is on, a start that no installed activity resolves fails, so with
        // no maps app the tap shows a toast.
        shadowOf(activity.application).checkActivities(true)
        tap(activity, 1)
        assertEquals("الرجاء تثبيت تطبيق الخريطة", ShadowToast.getTextOfLatestToast())
        val maps = ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity")
        // Reached only by its class name: the filter lacks CATEGORY_DEFAULT, so the package intent finds nothing.
        shadowOf(activity.packageManager).addActivityIfNotPresent(maps)
        shadowOf(activity.packageManager).addIntentFilterForActivity(maps, IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("geo") })
        tap(activity, 1)
        assertEquals(maps, shadowOf(activity).nextStartedActivity.component)
        // An inactive default network makes the tap toast first and start nothing, even though the
        // maps activity is now present.
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setDefaultNetworkActive(false)
        tap(activity, 1)
        assertEquals("لا يوجد اتصال بالإنترنت!", ShadowToast.getTextOfLatestToast())
        // The start recorded at 163 was already taken, so null here means the offline tap started
        // nothing.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun contextHelpers() {
        val activity = start()
        assertTrue(activity.isAppInstalled(activity.packageName))
        assertFalse(activity.isAppInstalled("no.such.app"))
        assertEquals(Color.parseColor("#FF4081"), activity.accentColor)
    }
}
