/*
 * Looks up coordinates for city names from a bundled JSON asset. The asset is parsed into an
 * in-memory list the first time either public method runs. Matching is by substring in both
 * directions against each entry's name, in asset order. getCityLocation wraps the first match in
 * an AddressBean with status 0, the entry name as level, and its lat/lng; when nothing matches it
 * falls back to the first loaded entry. filterCity keeps the picker cities that match any entry.
 */
package com.drarotix.tqlhl

import android.util.Log

import com.example.module_tool.base.BaseConstant
import com.drarotix.tqlhl.model.bean.AddressBean
import com.zaaach.citypicker.model.City

import java.io.InputStreamReader

import org.json.JSONArray

object CityLocation {
    /**
     * Filled by initCity and only read afterwards; an empty list is what triggers loading.
     */
    private val cityListInfo = arrayListOf<CityInfo>()

    class CityInfo(val city: String, val lat: Double, val lng: Double)

    private fun initCity() {
        if (cityListInfo.isEmpty()) {
            val resources = BaseConstant.application.resources
            val stream = resources.assets.open("city_location.json")
            val s = InputStreamReader(stream).use {
                it.readText()
            }
            val jsonArray = JSONArray(s)
            val length = jsonArray.length()
            for (i in 0 until length) {
                val jsonObject = jsonArray.getJSONObject(i)
                val city = jsonObject.getString("n")
                val g = jsonObject.getString("g")
                val lists = g.split(",")
                // For a g value such as "30.5,114.3|2", lat is 30.5 from the first comma part and
                // lng is 114.3 from the last part cut at "|". A non-numeric part returns from
                // initCity altogether, keeping the entries already added. If any were kept, later
                // calls skip loading; otherwise they try again.
                val lat = lists.firstOrNull()?.toDoubleOrNull() ?: return
                val lngs = lists.last()
                val lngFS = lngs.split("|")
                val lng = lngFS.firstOrNull()?.toDoubleOrNull() ?: return
                val cityInfo = CityInfo(city, lat, lng)
                cityListInfo.add(cityInfo)
            }
        }
    }


    fun getCityLocation(city: String): AddressBean? {
        initCity()
        cityListInfo.forEach {
            val searchCity = it.city
            // A query of "Wuhan City" matches an entry "Wuhan", and the reverse also matches. An
            // empty query matches the first entry, because every string contains the empty string.
            if (city.contains(searchCity) || searchCity.contains(city)) {
                Log.i("myLog", "找到了该城市")
                val lat = it.lat
                val lng = it.lng
                return AddressBean().apply {
                    status = 0
                    result = AddressBean.ResultBean().apply {
                        location = AddressBean.ResultBean.LocationBean()
                        level = searchCity
                        location.lat = lat
                        location.lng = lng
                    }
                }
            }
        }

        return AddressBean().apply {
            status = 0
            result = AddressBean.ResultBean().apply {
                location = AddressBean.ResultBean.LocationBean()
                level = cityListInfo.firstOrNull()?.city
                // The return inside apply leaves getCityLocation itself, so null comes back only
                // when the list is empty.
                location.lat = cityListInfo.firstOrNull()?.lat ?: return null
                location.lng = cityListInfo.firstOrNull()?.lng ?: return null
            }
        }
    }


    fun filterCity(citys: List<City>): List<City> {
        initCity()
        val filterList = mutableListOf<City>()
        citys.forEach {
            val find = cityListInfo.find { x ->
                val s = x.city
                // Uses the same two-way containment test as getCityLocation; input order is kept
                // and unmatched cities are dropped.
                s.contains(it.name) || it.name.contains(s)
            }
            if (find != null) {
                filterList.add(it)
            }
        }
        return filterList
    }
}
