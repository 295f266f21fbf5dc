/*
 * Lists fixed junk locations under external storage, rebuilt from the current storage path on each
 * read. It also walks directories file by file for a scanning callback.
 */
package com.elmemex.cleaning.file

import android.os.Environment
import java.io.File

class ApplicationGarbage(val packageName: String, val path: String, val des: String, val appName: String)

private val sd get() = Environment.getExternalStorageDirectory().absolutePath

/** Known junk paths of apps. */
val applicationGarbagePath
    get() = listOf(
        ApplicationGarbage("com.tencent.mm", "$sd/Android/data/com.tencent.mm/cache", "缓存", "微信"),
        ApplicationGarbage("com.tencent.mobileqq", "$sd/Android/data/com.tencent.mobileqq/cache", "缓存", "QQ"),
    )

/** Known folders of ad SDKs. */
val adGarbagePaths get() = listOf(ApplicationGarbage("com.qq.e", "$sd/GDTDOWNLOAD", "广告缓存", "广点通"))

object FileManager {
    /** Calls [callback] for each file under [files] until it returns false. */
    fun scanDirFile(files: List<File>, callback: (File) -> Boolean) {
        // The return leaves both loops, so a false from callback ends the whole scan, not just the
        // current root; directories are never passed to callback.
        for (root in files) for (file in root.walkTopDown()) if (file.isFile && !callback(file)) return
    }
}
