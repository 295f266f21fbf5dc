/*
 * Opens the weather fragment for a place taken from the launch intent.
 */
package com.drarotix.tqlhl.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.drarotix.tqlhl.db.newcache.bean.CityCacheBean

/** Shows the weather of the place named by the extras "province", "city", "county" (default 江苏 南京). */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is added only on first creation. After a recreation the fragment manager
        // restores it, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            val place = CityCacheBean(
                intent.getStringExtra("province") ?: "江苏",
                intent.getStringExtra("city") ?: "南京",
                intent.getStringExtra("county")
            )
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, CurrentCityFragment_KT.getInstance(place)).commit()
        }
    }
}
