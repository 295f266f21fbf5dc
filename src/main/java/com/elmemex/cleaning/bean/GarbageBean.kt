/*
 * Models found junk as a tree. A bean per app holds junk paths, and each path holds its files.
 * GarbageSectionData groups beans under a TitleBean_Group header, whose isCheck decides the
 * section's initial tick.
 */
package com.elmemex.cleaning.bean

import android.graphics.drawable.Drawable
import com.example.module_tool.base.SectionData
import java.io.File

/** One app's junk (or one APK), a row. Equality is identity, so distinct beans stay apart. */
class GarbageBean(val packageName: String?, val appName: String?) {
    val items = ArrayList<GarbageItemBean>()
    var icon: Drawable? = null
    /**
     * fileSize is recomputed from the files' current lengths on every read, and a file that no
     * longer exists reports 0, so sizes fall after cleaning.
     */
    val fileSize get() = items.sumOf { item -> item.files.sumOf { it.length() } }

    fun addItem(item: GarbageItemBean) = items.add(item)
}

/** One junk path and the files found under it. */
class GarbageItemBean(val path: String, val des: String) {
    val files = ArrayList<File>()

    fun addFile(file: File) = files.add(file)
}

class GarbageSectionData<G> : SectionData<G, GarbageBean>() {
    fun addItem(item: GarbageBean) = itemData.add(item)
}

class TitleBean_Group {
    var isCheck = false
    var title: String? = null
}
