/*
 * Names one place by province, city and an optional county; as a data class, equality compares all
 * three.
 */
package com.drarotix.tqlhl.db.newcache.bean

data class CityCacheBean(val province: String, val city: String, val county: String?)
