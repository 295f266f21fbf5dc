/*
 * Runs in this order: start the server, point baseUrl at its port, build the activity, settle for
 * about 3 s, then print the texts, write the PNG and stop the server.
 */
package com.drarotix.tqlhl

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.drarotix.tqlhl.qqweather.QQWeatherViewModel
import com.drarotix.tqlhl.ui.MainActivity
import com.elmemex.cleaning.ui.activity.CleanActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import weatherserver.WeatherServer
import java.io.File
import java.time.Duration

/**
 * The app's start under Robolectric, its host here; not a test (Surefire runs it only when named):
 * `mvn -q test -Dtest=RunApp [-Dplace=江苏,南京[,county]] [-Dplaces=FILE] [-Dclean]` serves FILE with
 * the stand-in weather server on 127.0.0.1, opens the launcher activity for the place (or CleanActivity),
 * lets the screen load, prints the texts that it shows and saves target/screenshot.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RunApp {
    @Test
    fun run() {
        // Port 0 lets the server choose a free port, and the port actually bound is returned.
        val port = WeatherServer.start(0, System.getProperty("places", "stubs/weather_places.json"))
        QQWeatherViewModel.baseUrl = "http://127.0.0.1:$port/"
        // Missing parts become null extras: -Dplace=浙江 sends no city, so MainActivity falls back
        // to 南京.
        val place = System.getProperty("place", "江苏,南京").split(",")
        // Only the property's presence matters; any value, even an empty one, opens CleanActivity.
        val screen = if (System.getProperty("clean") != null) CleanActivity::class.java else MainActivity::class.java
        val intent = Intent(RuntimeEnvironment.getApplication(), screen)
            .putExtra("province", place[0]).putExtra("city", place.getOrNull(1)).putExtra("county", place.getOrNull(2))
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(screen as Class<Activity>, intent).setup().get()
        // Runs thirty rounds of 100 ms. idleFor advances the main looper's clock and runs due
        // tasks, while the real sleep gives the IO thread time to reach the server.
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
        }
        val root = activity.window.decorView
        printTexts(root)
        // The bitmap takes the decor view's laid-out size; NATIVE graphics mode makes draw produce
        // real pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: target/screenshot.png")
        WeatherServer.stop()
    }

    private fun printTexts(view: View) {
        // Anything that isn't VISIBLE hides its whole subtree, so GONE and INVISIBLE branches
        // print nothing.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
