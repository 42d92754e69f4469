/*
 * Stand-in for the sectioned RecyclerView adapter library (not served by any registry here):
 * only what the app calls. Each section shows its header when it has a header layout, then its
 * items, or its empty view when it has no items and an empty layout.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** A section's layouts; builder() starts with none, and each call gives the parameters with one more. */
data class SectionParameters(val headerResourceId: Int? = null, val itemResourceId: Int = 0, val emptyResourceId: Int? = null) {
    fun headerResourceId(id: Int) = copy(headerResourceId = id)

    fun itemResourceId(id: Int) = copy(itemResourceId = id)

    fun emptyResourceId(id: Int) = copy(emptyResourceId = id)

    fun build() = this

    companion object {
        @JvmStatic
        fun builder() = SectionParameters()
    }
}

abstract class Section(val sectionParameters: SectionParameters) {
    abstract fun getContentItemsTotal(): Int

    abstract fun getItemViewHolder(view: View?): RecyclerView.ViewHolder

    abstract fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int)

    open fun getHeaderViewHolder(view: View?): RecyclerView.ViewHolder = object : RecyclerView.ViewHolder(view!!) {}

    open fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder?) {}

    open fun getEmptyViewHolder(view: View?): RecyclerView.ViewHolder = object : RecyclerView.ViewHolder(view!!) {}

    open fun onBindEmptyViewHolder(holder: RecyclerView.ViewHolder?) {}

    internal val headerRows get() = if (sectionParameters.headerResourceId != null) 1 else 0

    /**
     * The library shows the empty view only when the section's state is set to EMPTY; this stub
     * shows it whenever getContentItemsTotal() is 0 and an empty layout is set, and has no footer,
     * loading or failed rows.
     */
    internal val contentRows get() = getContentItemsTotal().let { if (it == 0 && sectionParameters.emptyResourceId != null) 1 else it }
}

class SectionedRecyclerViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val sections = ArrayList<Section>()

    fun addSection(section: Section) {
        sections.add(section)
    }

    /** The section index, the view type and the item index within the section at an adapter position. */
    private fun locate(position: Int): Triple<Int, Int, Int> {
        var rest = position
        for ((index, section) in sections.withIndex()) {
            val rows = section.headerRows + section.contentRows
            if (rest >= rows) {
                rest -= rows
                continue
            }
            val item = rest - section.headerRows
            val type = when {
                item < 0 -> VIEW_TYPE_HEADER
                section.getContentItemsTotal() == 0 -> VIEW_TYPE_EMPTY
                else -> VIEW_TYPE_ITEM_LOADED
            }
            return Triple(index, type, item)
        }
        throw IndexOutOfBoundsException("No row at $position")
    }

    fun getSectionItemViewType(position: Int) = locate(position).second

    override fun getItemCount() = sections.sumOf { it.headerRows + it.contentRows }

    override fun getItemViewType(position: Int) = locate(position).let { it.first * 3 + it.second }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val section = sections[viewType / 3]
        val parameters = section.sectionParameters
        val (layout, holder) = when (viewType % 3) {
            VIEW_TYPE_HEADER -> parameters.headerResourceId!! to section::getHeaderViewHolder
            VIEW_TYPE_EMPTY -> parameters.emptyResourceId!! to section::getEmptyViewHolder
            else -> parameters.itemResourceId to section::getItemViewHolder
        }
        return holder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val (index, type, item) = locate(position)
        when (type) {
            VIEW_TYPE_HEADER -> sections[index].onBindHeaderViewHolder(holder)
            VIEW_TYPE_EMPTY -> sections[index].onBindEmptyViewHolder(holder)
            else -> sections[index].onBindItemViewHolder(holder, item)
        }
    }

    companion object {
        /**
         * The library numbers these 0, 2 and 5 among six types and packs the section index times
         * six; here there are three, packed by three.
         */
        const val VIEW_TYPE_HEADER = 0
        const val VIEW_TYPE_ITEM_LOADED = 1
        const val VIEW_TYPE_EMPTY = 2
    }
}
