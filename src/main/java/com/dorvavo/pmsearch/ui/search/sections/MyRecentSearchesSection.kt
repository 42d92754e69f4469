/*
 * Supplies one section to a sectioned RecyclerView adapter. The section has a header showing the
 * recent-searches title and one row per search history item, each row showing its search text.
 * Tapping a row hands that item to the section click listener.
 */
package com.dorvavo.pmsearch.ui.search.sections

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jfc.component_views.viewholders.HeaderViewHolder
import com.jfc.component_views.viewholders.RecentSearchesViewHolder
import com.dorvavo.core.R
import com.dorvavo.pmsearch.model.SearchHistoryItem
import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters

class MyRecentSearchesSection(
    var searchHistoryItems: ArrayList<SearchHistoryItem>,
    private val onSectionClickListener: OnSectionClickListener
) : Section(SectionParameters.builder()
                 .headerResourceId(R.layout.view_section_header)
                 .itemResourceId(R.layout.view_recent_searches)
                 .build()
) {

    override fun getContentItemsTotal(): Int{
        return searchHistoryItems.size
    }

    /**
     * The header and row holders wrap views inflated from the layouts set in SectionParameters
     * above, and a null view fails the non-null assertion.
     */
    override fun getHeaderViewHolder(view: View?): RecyclerView.ViewHolder {
        return HeaderViewHolder(view!!)
    }

    override fun getItemViewHolder(view: View?): RecyclerView.ViewHolder {
        return RecentSearchesViewHolder(view!!)
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder?) {
        (holder as? HeaderViewHolder)?.bind(com.beckett.beckbasketball.R.string.search_header_recent)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // Position counts from the start of this section's items, not from the start of the whole
        // adapter.
        val item = searchHistoryItems[position]
        (holder as? RecentSearchesViewHolder)?.bind(item.searchText)
        (holder as? RecentSearchesViewHolder)?.itemView?.setOnClickListener {
            onSectionClickListener.onRecentSearchPress(item)
        }
    }
}
