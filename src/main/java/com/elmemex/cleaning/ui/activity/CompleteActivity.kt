/*
 * Shows one centred line reporting how many bytes were cleaned.
 */
package com.elmemex.cleaning.ui.activity

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.elmemex.cleaning.R
import com.elmemex.cleaning.utils.getSizeString

/** After cleaning: the size cleaned, from the Long extra "size_key". */
class CompleteActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            gravity = Gravity.CENTER
            // A missing extra reads as 0. The size fills the cleaned string, so in the tests 9000
            // bytes become 已清理9.00 kB.
            text = getString(R.string.cleaned, intent.getLongExtra("size_key", 0).getSizeString())
        })
    }
}
