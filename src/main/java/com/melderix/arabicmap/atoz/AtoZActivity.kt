/*
 * Shows a searchable list of places: builds ListItem entries from a string array, each tagged with
 * its array position, hands them to AZListAdapter, and connects the toolbar search box to the
 * adapter's filter. The query listeners use the lateinit adapter, so onCreate must set it before
 * the menu is created.
 */
package com.melderix.arabicmap.atoz

import android.os.Bundle
import android.view.Menu
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melderix.arabicmap.R

class AtoZActivity : AppCompatActivity() {
    private lateinit var adapter: AZListAdapter

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ato_z)

        val mToolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(mToolbar)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = "جميع الأنواع (أ-ي)"

        // Each entry's index here is later used to look up the listname array, so both arrays must
        // share order and listname must be at least this long.
        val placesList = resources.getStringArray(R.array.listname1)

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)

        val objectList = ArrayList<Any?>()
        // Counts from 0, so the i-th name maps to the i-th map query.
        var index = 0
        for (place in placesList) {
            objectList.add(AZListAdapter.ListItem(place, index))
            index++
        }
        adapter = AZListAdapter(this, objectList)
        recyclerView.adapter = adapter
    }

    public override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.az_search, menu)

        val searchItem = menu!!.findItem(R.id.action_search)

        val searchView = searchItem.actionView as SearchView
        searchView.imeOptions = EditorInfo.IME_ACTION_DONE
        // Both submit and each keystroke filter the list; clearing the text restores the full
        // list, and returning false keeps the SearchView's default handling.
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                adapter.getFilter().filter(query)
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                adapter.getFilter().filter(newText)
                return false
            }
        })
        return true
    }

    public override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * The Up button acts like Back, and true marks it handled.
     */
    public override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
