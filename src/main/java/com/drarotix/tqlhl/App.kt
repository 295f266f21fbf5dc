/*
 * Stores the running Application in BaseConstant at start-up, so code without a Context can reach
 * it.
 */
package com.drarotix.tqlhl

import android.app.Application
import com.example.module_tool.base.BaseConstant

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        BaseConstant.application = this
    }
}
