/*
 * Runs the junk cleaner on a prepared storage tree. One app is installed and four files of known
 * size are written. The test reads the list, changes ticks and cleans, then checks which files
 * remain, the saved flag and what the completion screen reports.
 */
package com.elmemex.cleaning

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Environment
import android.os.Looper
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.view.*
import android.widget.*
import com.elmemex.cleaning.ui.activity.CleanActivity
import com.elmemex.cleaning.ui.activity.CompleteActivity
import kotlinx.android.synthetic.main.act_clean_clean.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CleanActivityTest {
    // junk of an installed app (1000 B), of a removed one (2000), of an ad SDK (3000), and an APK (4000)
    private val files = listOf("Android/data/com.tencent.mm/cache/a", "Android/data/com.tencent.mobileqq/cache/b", "GDTDOWNLOAD/c", "x.apk")
        .map { File(Environment.getExternalStorageDirectory(), it) }

    private fun waitFor(done: () -> Boolean) {
        // Polls up to 500 rounds of main-looper idling with 20 ms sleeps, about 10 s, then fails
        // if done is still false.
        repeat(500) { if (!done()) shadowOf(Looper.getMainLooper()).idle().also { Thread.sleep(20) } }
        assertTrue(done())
    }

    private fun text(v: View): String =
        if (v is ViewGroup) (0 until v.childCount).joinToString("") { text(v.getChildAt(it)) } else "${(v as? TextView)?.text ?: ""}"

    private fun start(): CleanActivity {
        // Only this package counts as installed, so the second cache path is treated as left
        // behind by a removed app.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm" }
        })
        // Sizes grow with the index: 1000, 2000, 3000 and 4000 bytes, 10000 in all, which shows as
        // 10.00 kB.
        files.forEachIndexed { i, f -> f.parentFile!!.mkdirs(); f.writeBytes(ByteArray(1000 * i + 1000)) }
        return buildActivity(CleanActivity::class.java).setup().get().apply { waitFor { recyclerView.adapter != null } }
    }

    private fun CleanActivity.rows() = recyclerView.run {
        // Measuring and laying out at a fixed 1080×4000 px attaches every row at once, so child
        // index equals row position.
        measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(4000, EXACTLY))
        layout(0, 0, 1080, 4000)
        (0 until childCount).map { getChildAt(it) }
    }

    private fun CleanActivity.box(row: Int) = rows()[row].findViewById<CheckBox>(R.id.checkBox)!!

    @Test
    fun listsJunkAndCleansSelection() {
        val activity = start()
        assertEquals("10.00 kB", "${activity.numberText.text} ${activity.unitText.text}")
        // Row 0 is the top view with no text, and the installed-APK header has no items, so it
        // shows 0 B.
        assertEquals(listOf("", "缓存垃圾1.00 kB", "com.tencent.mm1.00 kB", "广告垃圾3.00 kB", "广点通3.00 kB", "卸载残留2.00 kB",
            "QQ2.00 kB", "已安装的安装包0 B", "未安装的安装包4.00 kB", "x.apk4.00 kB"), activity.rows().map { text(it) })
        // Row 8 is the uninstalled-APK header; ticking it adds its 4000-byte file, which brings
        // the selection to all 10.00 kB, and row 9 follows its header.
        activity.box(8).performClick()
        assertEquals("清理10.00 kB", activity.clean.text)
        assertTrue(activity.box(9).isChecked)
        // Unticking the installed app's 1000-byte cache leaves 9000 bytes, shown as 9.00 kB.
        activity.box(2).performClick()
        assertEquals("清理9.00 kB", activity.clean.text)
        activity.clean.performClick()
        // Polls until the three selected files are gone; the unticked first file must survive.
        waitFor { files.drop(1).none { it.exists() } }
        assertTrue(files[0].exists())
        assertEquals(576, shadowOf(activity).resultCode)
        assertTrue(activity.getSharedPreferences("sp", 0).getBoolean("isclean", false))
        // Builds the completion screen from the intent the cleaner actually started, so it shows
        // the size that was passed.
        val complete = buildActivity(CompleteActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals("已清理9.00 kB", text(complete.findViewById(android.R.id.content)!!))
    }

    @Test
    fun backCloses() = start().run {
        goBack.performClick()
        assertTrue(isFinishing)
    }
}
