/*
 * Finds every .apk file under external storage and describes it. Each entry gets its size, its
 * package and label, an icon held weakly, and whether a package of that name is installed.
 */
package com.elmemex.cleaning.file

import android.graphics.drawable.Drawable
import android.os.Environment
import com.elmemex.cleaning.utils.getInstallAppPackageName
import com.example.module_tool.base.BaseConstant
import java.lang.ref.WeakReference

class ApkFile(val path: String, val fileLength: Long, val packageName: String?, val isInstall: Boolean, val label: String, val icon: WeakReference<Drawable>?)

object FileContainer {
    /** The *.apk files on external storage, found afresh; unreadable ones count as not installed. */
    val apkFileList: List<ApkFile>
        get() {
            val pm = BaseConstant.application.packageManager
            val install = BaseConstant.application.getInstallAppPackageName()
            // Each read of apkFileList walks the whole storage tree again; toList forces the lazy
            // sequence here.
            return Environment.getExternalStorageDirectory().walkTopDown().filter { it.isFile && it.name.endsWith(".apk") }.map { f ->
                val info = pm.getPackageArchiveInfo(f.path, 0)
                // Pointing both source paths at the archive lets loadLabel and loadIcon read its
                // resources.
                val app = info?.applicationInfo?.apply { sourceDir = f.path; publicSourceDir = f.path }
                // An unparsable archive gives a null package, which never matches the installed
                // list, and takes its file name as label: a 4000-byte x.apk of zeros is listed as
                // not installed, labelled x.apk.
                ApkFile(f.path, f.length(), info?.packageName, info?.packageName in install,
                    app?.loadLabel(pm)?.toString() ?: f.name, app?.loadIcon(pm)?.let { WeakReference(it) })
            }.toList()
        }
}
