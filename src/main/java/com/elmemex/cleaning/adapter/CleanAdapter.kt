/*
 * Binds found junk to BaseSectionAdapter's rows. A header shows a group title with the total size
 * of its beans, and an item shows one bean's name, size and icon. setAdView adds one extra view
 * above all rows and redraws.
 */
package com.elmemex.cleaning.adapter

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elmemex.cleaning.R
import com.elmemex.cleaning.bean.GarbageBean
import com.elmemex.cleaning.bean.GarbageSectionData
import com.elmemex.cleaning.bean.TitleBean_Group
import com.elmemex.cleaning.utils.getSizeString
import com.example.module_tool.base.BaseSectionAdapter
import com.example.module_tool.base.SectionData

/** The junk list; sections whose group isCheck start checked. */
class CleanAdapter(list: List<GarbageSectionData<TitleBean_Group>>) :
    BaseSectionAdapter<TitleBean_Group, GarbageBean>(list) {
    init {
        // This runs before any binding, so sections flagged isCheck show their header and every
        // item ticked from the first draw.
        list.filter { it.groupData?.isCheck == true }.forEach { check(it, true) }
    }

    fun setAdView(view: View) {
        topView = view
        notifyDataSetChanged()
    }

    override val rowLayout = R.layout.item_clean_row

    /** Fills a row; headers have no icon. */
    private fun View.show(name: String?, size: Long, icon: Drawable?) {
        // A null icon hides the image, so only rows given a drawable show one.
        findViewById<ImageView>(R.id.icon)!!.apply { setImageDrawable(icon); visibility = if (icon == null) View.GONE else View.VISIBLE }
        findViewById<TextView>(R.id.name)!!.text = name
        findViewById<TextView>(R.id.size)!!.text = size.getSizeString()
    }

    /**
     * Headers pass no icon, and an empty section sums to 0, which is shown as 0 B.
     */
    override fun bindHeader(view: View, section: SectionData<TitleBean_Group, GarbageBean>) =
        view.show(section.groupData?.title, section.itemData.sumOf { it.fileSize }, null)

    /**
     * Without an app name the package name is shown, and a bean without an icon gets the clean_app
     * drawable.
     */
    override fun bindItem(view: View, item: GarbageBean) =
        view.show(item.appName ?: item.packageName, item.fileSize, item.icon ?: view.context.getDrawable(R.drawable.clean_app))
}
