package com.melderix.arabicmap

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import billing.BillingProcessor
import com.melderix.arabicmap.atoz.AtoZActivity

/**
 * The launcher: creates the billing client that AZListAdapter asks, opens the A–Z screen and
 * finishes, so that Back from the list leaves the app.
 */
class MainActivity : AppCompatActivity() {
    companion object {
        lateinit var bp: BillingProcessor
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bp = BillingProcessor()
        startActivity(Intent(this, AtoZActivity::class.java))
        finish()
    }
}
