// Stand-in for City of the CityPicker library, which no registry here serves: the member the app reads.
package com.zaaach.citypicker.model

/**
 * Only the name is kept; the library's City also carries province, pinyin and code.
 */
open class City(var name: String)
