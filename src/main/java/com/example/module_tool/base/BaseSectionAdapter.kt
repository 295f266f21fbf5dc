/*
 * Flattens sections into one RecyclerView list of header and item rows, optionally preceded by a
 * single top view, and keeps a set of ticked headers and items. A position maps to a row after
 * subtracting the top count. Each bind wires the row's check box to that set, then reports the
 * change to the ItemSelectListener, if one is set.
 */
package com.example.module_tool.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.example.module_tool.R

/** Rows of sections (a header, then its items) below an optional [topView]; it keeps which are checked. */
abstract class BaseSectionAdapter<G, S>(list: List<SectionData<G, S>>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface ItemSelectListener<G, S> {
        fun onClickSubItem(treeData: SectionData<G, S>, subItem: S)
        fun onSelectHeader(isSelect: Boolean, treeData: SectionData<G, S>)
        fun onSelectSubItem(isSelect: Boolean, treeData: SectionData<G, S>, subItem: S)
    }

    private var listener: ItemSelectListener<G, S>? = null
    /**
     * Holds section objects for headers and item objects for items, matched by their equals, so
     * two equal items share one tick.
     */
    private val checked = HashSet<Any?>()
    protected var topView: View? = null
    // item null marks a section's header row
    private val rows = list.flatMap { s -> listOf(s to null) + s.itemData.map { s to it } }
    /**
     * top is 1 with a topView and 0 otherwise; with a topView, position 3 binds rows[2].
     */
    private val top get() = if (topView == null) 0 else 1

    /** A row's layout; it holds a check box with the id checkBox. */
    abstract val rowLayout: Int
    abstract fun bindHeader(view: View, section: SectionData<G, S>)
    abstract fun bindItem(view: View, item: S)

    fun setItemSelectListener(l: ItemSelectListener<G, S>) = run { listener = l }

    protected fun check(section: SectionData<G, S>, isSelect: Boolean) {
        // Adds or removes the section together with all its items; it redraws nothing, so callers
        // refresh the list themselves.
        section.itemData.plus(section).let { if (isSelect) checked.addAll(it) else checked.removeAll(it) }
    }

    override fun getItemCount() = rows.size + top

    override fun getItemViewType(position: Int) = if (position < top) 0 else 1

    /**
     * View type 0 reuses the single topView instance, which exists whenever type 0 is reported.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        if (viewType == 0) topView!! else LayoutInflater.from(parent.context).inflate(rowLayout, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position < top) return
        val (section, item) = rows[position - top]
        val view = holder.itemView
        val box = view.findViewById<CompoundButton>(R.id.checkBox)!!
        // Headers look up the section object, and items look up the item itself.
        box.isChecked = (item ?: section) in checked
        if (item == null) {
            bindHeader(view, section)
            box.setOnClickListener {
                // isChecked has already toggled when the click arrives, so it holds the new state;
                // notifyDataSetChanged then redraws the item boxes to match.
                check(section, box.isChecked)
                notifyDataSetChanged()
                listener?.onSelectHeader(box.isChecked, section)
            }
        } else {
            bindItem(view, item)
            // Tapping the row body only reports the click; ticking goes through the box alone.
            view.setOnClickListener { listener?.onClickSubItem(section, item) }
            box.setOnClickListener {
                // Only the item's own tick changes; the header's entry stays as it was.
                if (box.isChecked) checked.add(item) else checked.remove(item)
                listener?.onSelectSubItem(box.isChecked, section, item)
            }
        }
    }
}

/** One section: its header data and its items. */
open class SectionData<G, S> {
    var groupData: G? = null
    val itemData = ArrayList<S>()
}
