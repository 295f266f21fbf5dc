/*
 * Writes booleans to the sp preferences file. getInstance returns a fresh object without state on
 * each call, and apply saves in the background.
 */
package com.example.module_tool.utils

import android.content.Context
import com.example.module_tool.base.BaseConstant

/** The app's SharedPreferences file "sp". */
class SPUtil {
    fun putBoolean(key: String, value: Boolean) =
        BaseConstant.application.getSharedPreferences("sp", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply()

    companion object {
        fun getInstance() = SPUtil()
    }
}
