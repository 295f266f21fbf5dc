/*
 * Exercises the two loan dialogs. The method dialog defaults to capital and reports only on
 * confirm. The years dialog reports the wheel's current index on each confirm.
 */
package com.elmemex.main.widget

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.contrarywind.view.WheelView
import com.elmemex.main.bean.RefundMethod
import com.example.module_tool.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RefundDialogsTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own resumed activity.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun refundMethodDialogReportsTheCheckedMethodOnConfirmOnly() {
        val reported = mutableListOf<RefundMethod>()
        val principal = activity.getString(R.string.principal)
        // Three dialogs are shown at once and share one callback, so reported keeps the order of
        // the confirms.
        val dialogs = List(3) { RefundMethodDialog(activity, principal) { reported += it }.apply { show() } }
        assertTrue(dialogs[0].findViewById<RadioButton>(R.id.capital).isChecked)
        dialogs[0].findViewById<View>(R.id.confirm).performClick()
        dialogs[1].findViewById<View>(R.id.interest).performClick()
        assertFalse(dialogs[1].findViewById<RadioButton>(R.id.capital).isChecked)
        dialogs[1].findViewById<View>(R.id.confirm).performClick()
        // Cancel closes the third dialog without reporting.
        dialogs[2].findViewById<View>(R.id.cancel).performClick()
        assertEquals(listOf(RefundMethod.CAPITAL, RefundMethod.INTEREST), reported)
        assertTrue(dialogs.none { it.isShowing })
    }

    @Test
    fun refundYearsDialogReportsTheWheelIndex() {
        val reported = mutableListOf<Int>()
        val years = arrayListOf<Any>("10年", "20年", "30年")
        val dialog = RefundYearsDialog(activity, years, "20年", "贷款年限", 18f) { reported += it }
        dialog.show()
        // Lets the shown dialog lay out, so the wheel has a height for the tap position.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("贷款年限", dialog.findViewById<TextView>(R.id.dialogTitle).text)
        val wheel = dialog.findViewById<WheelView>(R.id.yearWheelView)
        // The initial item 20年 is index 1, so this first confirm reports 1.
        dialog.findViewById<View>(R.id.yearsConfirm).performClick()
        // A tap on the row below the centre moves the wheel one item on.
        val y = wheel.height * 0.7f
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // A down and an up at the same point make a tap, not a drag.
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10f, y, 0))
        }
        dialog.findViewById<View>(R.id.yearsConfirm).performClick()
        // The tap moved the wheel from index 1 to 2, which the second confirm reports.
        assertEquals(listOf(1, 2), reported)
    }
}
