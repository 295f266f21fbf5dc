/*
 * A mutable place lookup answer: a status, and a result with a level string and a location whose
 * latitude and longitude start at zero.
 */
package com.drarotix.tqlhl.model.bean

class AddressBean {
    var status = 0
    var result: ResultBean? = null

    class ResultBean {
        var level: String? = null
        var location = LocationBean()

        class LocationBean {
            var lat = 0.0
            var lng = 0.0
        }
    }
}
