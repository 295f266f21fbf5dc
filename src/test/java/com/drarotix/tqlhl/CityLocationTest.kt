/*
 * Checks CityLocation lookups under Robolectric. A name ending in 市 finds its city's level and
 * coordinates, and an unknown name falls back to the first entry. filterCity keeps the listed
 * names in input order.
 */
package com.drarotix.tqlhl

import com.zaaach.citypicker.model.City
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CityLocationTest {
    @Test
    fun getCityLocationFindsTheCityOrFallsBackToTheFirst() {
        val nanjing = CityLocation.getCityLocation("南京市")!!.result!!
        assertEquals("南京", nanjing.level)
        // A delta of 0.0 demands exact equality of the doubles.
        assertEquals(32.06, nanjing.location.lat, 0.0)
        assertEquals(118.79, nanjing.location.lng, 0.0)
        val fallback = CityLocation.getCityLocation("纽约")!!.result!!
        assertEquals("北京", fallback.level)
        assertEquals(39.90, fallback.location.lat, 0.0)
    }

    @Test
    fun filterCityLoadsTheCitiesAndKeepsListedOnesInOrder() {
        (CityLocation::class.java.getDeclaredField("cityListInfo").apply { isAccessible = true }.get(null) as ArrayList<*>).clear()
        val kept = CityLocation.filterCity(listOf(City("深圳"), City("纽约"), City("南京市"), City("京")))
        assertEquals(listOf("深圳", "南京市", "京"), kept.map { it.name })
    }
}
