/*
 * Holds the Application for code without a Context; reading it before App.onCreate assigns it
 * throws.
 */
package com.example.module_tool.base

import android.app.Application

object BaseConstant {
    lateinit var application: Application
}
