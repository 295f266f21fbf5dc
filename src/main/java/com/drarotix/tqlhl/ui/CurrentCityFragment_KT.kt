/*
 * Builds and refreshes the weather screen of a CurrentCityFragment for one city. The city arrives
 * as a CityCacheBean serialised to JSON in the fragment arguments by getInstance, and cacheBean
 * reads it back. That bean keys a QQWeatherViewModel scoped to the fragment. pullToRefresh and
 * requestData load weather in the fragment's lifecycleScope, fall back to useCache when loading
 * yields nothing, and then call refreshView. refreshView notifies the optional QQWeatherDataCall
 * and writes view-model data into the fragment's views.
 */
package com.drarotix.tqlhl.ui

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.drarotix.tqlhl.db.newcache.bean.CityCacheBean
import com.drarotix.tqlhl.qqweather.QQWeatherViewModel
import com.drarotix.tqlhl.qqweather.getAliasOrWeek
import com.drarotix.tqlhl.qqweather.getDayWeather
import com.drarotix.tqlhl.qqweather.getDayWindPower
import com.drarotix.tqlhl.qqweather.getForecast_24h
import com.drarotix.tqlhl.qqweather.getMaxDegree
import com.drarotix.tqlhl.qqweather.getMinDegree
import com.drarotix.tqlhl.qqweather.getNightWeather
import com.drarotix.tqlhl.qqweather.getNightWindDirection
import com.drarotix.tqlhl.qqweather.getWeatherIcon
import com.drarotix.tqlhl.qqweather.getWeek
import com.drarotix.tqlhl.ui.custom.mj15day.AirLevel
import com.drarotix.tqlhl.ui.custom.mj15day.WeatherModel
import com.drarotix.tqlhl.ui.custom.mj15day.ZzWeatherView
import com.drarotix.tqlhl.ui.fragment.CurrentCityFragment
import com.tiantian.tianqi.R
import kotlinx.coroutines.launch

class CurrentCityFragment_KT(val fragment: CurrentCityFragment) {

    private var qqWeatherDataCall: QQWeatherDataCall? = null

    /**
     * Parsed once on first access from the JSON that getInstance stored; Gson returns null when
     * the argument string is missing, so every caller treats the bean as nullable.
     */
    val cacheBean: CityCacheBean? by lazy {
        Gson().fromJson(
            fragment.arguments?.getString(CITY_DATA_KEY),
            CityCacheBean::class.java
        )
    }

    /**
     * The unchecked cast in the factory is needed because create must return the generic T.
     */
    @Suppress("UNCHECKED_CAST")
    fun getViewModel(): QQWeatherViewModel? {
        val province = cacheBean?.province
        val city = cacheBean?.city
        val county = cacheBean?.county
        // 有地址信息再解析
        return if (province != null && city != null) {
            // The key is province + city + county, so repeated calls for the same city get the
            // same stored instance from the fragment's ViewModelStore. A null county is appended
            // as the text "null": province "A", city "B" and no county give the key "ABnull".
            ViewModelProvider(
                fragment,
                object : ViewModelProvider.Factory {
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        return QQWeatherViewModel(province, city, county) as T
                    }
                }
            )[(province + city + county), QQWeatherViewModel::class.java]
        } else {
            null
        }
    }

    /**
     * Success means loadingWeather returned a non-null value. successAction runs before the views
     * are redrawn, while failAction runs only after the cached data has been shown.
     */
    fun pullToRefresh(
        successAction: (() -> Unit)? = null,
        failAction: (() -> Unit)? = null
    ) {
        fragment.lifecycleScope.launch {
            // 下拉刷新 能请求到数据才当做成功处理，否则从缓存中取数据并提示失败
            val result = getViewModel()?.loadingWeather()?.getOrNull()
            if (result != null) {
                successAction?.invoke()
                refreshView(fragment)
            } else {
                // Also reached when there is no view model; useCache is then skipped and
                // refreshView returns at once.
                getViewModel()?.useCache()
                refreshView(fragment)
                failAction?.invoke()
            }

        }
    }

    /**
     * Same load-or-cache flow as pullToRefresh, but with no callbacks.
     */
    fun requestData() {
        fragment.lifecycleScope.launch {
            val result = getViewModel()?.loadingWeather()?.getOrNull()
            if (result != null) {
                refreshView(fragment)
            } else {
                getViewModel()?.useCache()
                refreshView(fragment)
            }
        }
    }

    /**
     * Keeps one callback only; a later call replaces the earlier one.
     */
    fun setCaiyunCall(qqWeatherDataCall: QQWeatherDataCall) {
        this.qqWeatherDataCall = qqWeatherDataCall
    }

    /**
     * Returns without touching views if the bean lacks a province or city. Each lookup goes
     * through view?, so nothing is written once the fragment's view is gone. The callback runs
     * before any view is updated.
     */
    private fun refreshView(currentFragment: CurrentCityFragment) {
        val viewModel = getViewModel() ?: return
        qqWeatherDataCall?.call(viewModel)

        /*顶部部分-Start*/
        // 绿区部分
        currentFragment.view?.findViewById<TextView>(R.id.tv_home_aqi_value)?.text =
            viewModel.adapterData.aqiName
        currentFragment.view?.findViewById<TextView>(R.id.tv_home_windy)?.text =
            viewModel.adapterData.windDirection + viewModel.adapterData.windPower + "级"
        currentFragment.view?.findViewById<TextView>(R.id.tv_home_hum)?.text =
            "湿度" + viewModel.adapterData.humidity + "%"
        // 舒适度
        currentFragment.view?.findViewById<TextView>(R.id.tv_home_comfor)?.text =
            "舒适度:" + viewModel.adapterData.comfort
        // 紫外线强度
        currentFragment.view?.findViewById<TextView>(R.id.tv_home_zwx)?.text =
            "紫外线强度:" + viewModel.adapterData.ultraviolet

        // 大字体部分
        currentFragment.view?.findViewById<TextView>(R.id.tv_home_team)?.text =
            viewModel.adapterData.degree + "°"
        currentFragment.view?.findViewById<TextView>(R.id.tv_home_wea)?.text =
            viewModel.adapterData.weather
        /*顶部部分-End*/

        /*生活指数-Start*/
        currentFragment.view?.findViewById<TextView>(R.id.ultravioletValue)?.text =
            viewModel.adapterData.ultraviolet
        currentFragment.view?.findViewById<TextView>(R.id.comfortValue)?.text =
            viewModel.adapterData.comfort
        currentFragment.view?.findViewById<TextView>(R.id.carWashingValue)?.text =
            viewModel.adapterData.carwash
        currentFragment.view?.findViewById<TextView>(R.id.coldRiskValue)?.text =
            viewModel.adapterData.chill
        /*生活指数-End*/

        /*今天、昨天、明天 天气预报-Start*/
        val today_forecast_24h = viewModel.oriData?.getForecast_24h(
            1,
        )
        // The numeric argument selects the entry; these calls pass 1 and 2. When the result is
        // null, the min/max concatenations below render as "null/null".
        val tomorrow_forecast_24h = viewModel.oriData?.getForecast_24h(
            2,
        )
        // 今天
        currentFragment.view?.findViewById<TextView>(R.id.tv_low_high)?.text =
            (today_forecast_24h?.getMinDegree() + "/" + today_forecast_24h?.getMaxDegree())
        // 昨天-预留
        currentFragment.view?.findViewById<TextView>(R.id.tv_yes_day_hint)?.text =
            today_forecast_24h?.getAliasOrWeek()
        currentFragment.view?.findViewById<TextView>(R.id.tv_yes_team)?.text =
            (today_forecast_24h?.getMinDegree() + "/" + today_forecast_24h?.getMaxDegree())
        currentFragment.view?.findViewById<TextView>(R.id.tv_yes_week_hint)?.text =
            today_forecast_24h?.getWeek()
        currentFragment.view?.findViewById<TextView>(R.id.tv_yes_wea)?.text =
            today_forecast_24h?.getDayWeather()
        // 明天
        currentFragment.view?.findViewById<TextView>(R.id.tv_tomorrow_day_hint)?.text =
            tomorrow_forecast_24h?.getAliasOrWeek()
        currentFragment.view?.findViewById<TextView>(R.id.tv_tomorrow_team)?.text =
            (tomorrow_forecast_24h?.getMinDegree() + "/" + tomorrow_forecast_24h?.getMaxDegree())
        currentFragment.view?.findViewById<TextView>(R.id.tv_tomorrow_week_hint)?.text =
            tomorrow_forecast_24h?.getWeek()
        currentFragment.view?.findViewById<TextView>(R.id.tv_tomorrow_wea)?.text =
            tomorrow_forecast_24h?.getDayWeather()
        /*今天、昨天、明天 天气预报-End*/

        // 逐日天气预报
        currentFragment.view?.findViewById<ZzWeatherView>(R.id.weather15_view)
            ?.setList(viewModel.adapterData.forecast_24h?.map {
                // Degrees that don't parse as integers become 0: a max degree of "" gives dayTemp
                // 0.
                WeatherModel().apply {
                    dayTemp = it.getMaxDegree().toIntOrNull() ?: 0
                    nightTemp = it.getMinDegree().toIntOrNull() ?: 0
                    dayWeather = it.getDayWeather()
                    nightWeather = it.getNightWeather()
                    // Keeps only the last five characters of the time string.
                    date = it.time.takeLast(5)
                    week = it.getAliasOrWeek()
                    dayPic = it.getWeatherIcon(true)
                    nightPic = it.getWeatherIcon(false)
                    windOrientation = it.getNightWindDirection()
                    windLevel = it.getDayWindPower() + "级"
                    airLevel = AirLevel.POISONOUS
                }
            })

        // An empty or null hourly list leaves the current icon unchanged.
        viewModel.adapterData.forecast_1h?.firstOrNull()?.also {
            val weaResId = it.getWeatherIcon()
            currentFragment.view?.findViewById<ImageView>(R.id.iv_wea)
                ?.setImageResource(weaResId)
        }
    }

    companion object {
        private const val CITY_DATA_KEY = "city_key"
        /**
         * Stores the bean as JSON in the arguments Bundle, so cacheBean can rebuild it from the
         * same key when the fragment is recreated.
         */
        fun getInstance(cacheBean: CityCacheBean): CurrentCityFragment {
            val fragment = CurrentCityFragment()
            val bundle = Bundle()
            bundle.putString(
                CITY_DATA_KEY,
                Gson().toJson(cacheBean)
            )
            fragment.arguments = bundle
            return fragment
        }
    }


    /**
     * A fun interface, so callers can pass a lambda to setCaiyunCall.
     */
    fun interface QQWeatherDataCall {
        fun call(viewModel: QQWeatherViewModel)
    }
}
