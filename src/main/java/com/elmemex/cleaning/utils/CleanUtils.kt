/*
 * Formats byte counts with the platform Formatter and lists the names of installed packages.
 */
package com.elmemex.cleaning.utils

import android.content.Context
import android.text.format.Formatter
import com.example.module_tool.base.BaseConstant

/** The size as Android formats it, split into number and unit. */
fun formatFileSize(context: Context, size: Long): Pair<String, String> =
    Formatter.formatFileSize(context, size).split(' ').let { it[0] to it[1] }

/**
 * Uses the global application instead of a Context, so BaseConstant must be set first; in the
 * tests 10000 bytes give 10.00 kB.
 */
fun Long.getSizeString(): String = Formatter.formatFileSize(BaseConstant.application, this)

/**
 * Flags 0 asks for basic package info only; just the names are kept.
 */
fun Context.getInstallAppPackageName() = packageManager.getInstalledPackages(0).map { it.packageName }
