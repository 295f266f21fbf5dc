/*
 * A fragment inflated from fragment_current_city that calls requestData on the
 * CurrentCityFragment_KT object built with it each time its view is created, including after a
 * recreation.
 */
package com.drarotix.tqlhl.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.drarotix.tqlhl.ui.CurrentCityFragment_KT
import com.tiantian.tianqi.R

/** The weather of one place; made by CurrentCityFragment_KT.getInstance. */
class CurrentCityFragment : Fragment(R.layout.fragment_current_city) {
    val kt = CurrentCityFragment_KT(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        kt.requestData()
    }
}
