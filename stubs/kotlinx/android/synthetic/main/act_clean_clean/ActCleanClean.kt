// Stand-in for the view properties the Kotlin Android Extensions plugin would generate for
// layout act_clean_clean (no such plugin for Maven): the ones CleanActivity uses.
package kotlinx.android.synthetic.main.act_clean_clean

import android.app.Activity
import android.view.View
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.recyclerview.widget.RecyclerView
import com.elmemex.cleaning.R

/**
 * Looks the view up again on every access, without the plugin's cache, and throws on a missing id
 * where the plugin yields null.
 */
private fun <T : View> Activity.v(id: Int) = findViewById<T>(id)!!

val Activity.numberText get() = v<TextView>(R.id.numberText)
val Activity.unitText get() = v<TextView>(R.id.unitText)
val Activity.appBarLayout get() = v<View>(R.id.appBarLayout)
val Activity.cleanActionBar get() = v<View>(R.id.cleanActionBar)
val Activity.repetitionFileViewSwitcher get() = v<ViewSwitcher>(R.id.repetitionFileViewSwitcher)
val Activity.repetitionFileViewSwitcher2 get() = v<ViewSwitcher>(R.id.repetitionFileViewSwitcher2)
val Activity.repetitionFileViewSwitcher3 get() = v<ViewSwitcher>(R.id.repetitionFileViewSwitcher3)
val Activity.repetitionFileViewSwitcher4 get() = v<ViewSwitcher>(R.id.repetitionFileViewSwitcher4)
val Activity.repetitionFileViewSwitcher5 get() = v<ViewSwitcher>(R.id.repetitionFileViewSwitcher5)
val Activity.viewSwitcher get() = v<ViewSwitcher>(R.id.viewSwitcher)
val Activity.recyclerView get() = v<RecyclerView>(R.id.recyclerView)
val Activity.clean get() = v<TextView>(R.id.clean)
val Activity.goBack get() = v<View>(R.id.goBack)
