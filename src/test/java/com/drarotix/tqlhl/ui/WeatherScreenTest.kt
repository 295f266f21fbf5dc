/*
 * Drives the weather screen against a local server: each test starts it, opens MainActivity for 江苏
 * 南京, and polls until the fragment shows data. The tests cover the first load, a pull-to-refresh
 * whose setCaiyunCall callback receives the view model, and a refresh with the server stopped
 * after an earlier load filled the cache.
 */
package com.drarotix.tqlhl.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.drarotix.tqlhl.qqweather.QQWeatherViewModel
import com.drarotix.tqlhl.ui.custom.mj15day.ZzWeatherView
import com.drarotix.tqlhl.ui.fragment.CurrentCityFragment
import com.tiantian.tianqi.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import weatherserver.WeatherServer
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class WeatherScreenTest {
    @Before
    fun startServer() {
        // The server must run and baseUrl must be set before any activity is built, because the
        // fragment requests data as soon as its view exists.
        QQWeatherViewModel.baseUrl = "http://127.0.0.1:${WeatherServer.start()}/"
    }

    @After
    fun stopServer() = WeatherServer.stop()

    private fun open(): CurrentCityFragment {
        val intent = Intent().putExtra("province", "江苏").putExtra("city", "南京")
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // setup() drives the activity to resumed, and by then exactly one fragment is expected.
        return activity.supportFragmentManager.fragments.single() as CurrentCityFragment
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // Each round runs posted main-thread work, then sleeps so the IO thread can finish its
            // request; after 10 s the check fails.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun <T : View> CurrentCityFragment.v(id: Int) = requireView().findViewById<T>(id)!!

    private fun CurrentCityFragment.text(id: Int) = v<TextView>(id).text.toString()

    @Test
    fun requestDataShowsTheServersWeather() {
        val f = open()
        waitFor { f.text(R.id.tv_home_team).isNotEmpty() }
        // stubs/weather_places.json: 南京 now 18° 多云; its Monday-to-Sunday pattern
        val week = listOf("晴", "多云", "小雨", "阴", "晴", "中雨", "多云")
        assertEquals("18°", f.text(R.id.tv_home_team))
        assertEquals("多云", f.text(R.id.tv_home_wea))
        assertEquals("明天", f.text(R.id.tv_tomorrow_day_hint))
        // java.time numbers Monday 1, so minus one indexes the list: if tomorrow is Wednesday, 3 −
        // 1 = 2 gives 小雨.
        assertEquals(week[LocalDate.now().plusDays(1).dayOfWeek.value - 1], f.text(R.id.tv_tomorrow_wea))
        // Expects one column per forecast day in the served answer.
        assertEquals(8, f.v<ZzWeatherView>(R.id.weather15_view).childCount)
        assertNotNull(f.v<ImageView>(R.id.iv_wea).drawable)
    }

    @Test
    fun pullToRefreshReportsSuccessAndHandsTheViewModelToTheCall() {
        val f = open()
        var called: QQWeatherViewModel? = null
        var succeeded = false
        f.kt.setCaiyunCall { called = it }
        f.kt.pullToRefresh(successAction = { succeeded = true })
        waitFor { succeeded && called != null }
        // Asserts the same instance, not an equal one: the callback gets the fragment's own view
        // model.
        assertSame(f.kt.getViewModel(), called)
    }

    @Test
    fun pullToRefreshWithServerDownShowsCachedWeatherAndFails() {
        val first = open()
        waitFor { first.text(R.id.tv_home_team).isNotEmpty() }
        // The first open has already written its answer to WeatherCache, which outlives the
        // activity.
        WeatherServer.stop()
        // The new activity's fetch now fails, so the screen can only show the stored answer.
        val f = open()
        var failed = false
        f.kt.pullToRefresh(successAction = { error("server is down") }, failAction = { failed = true })
        waitFor { failed }
        // The stored value still shows even though the fetch failed.
        assertEquals("18°", f.text(R.id.tv_home_team))
    }
}
