/*
 * Defines one section of the sectioned adapter that lists a single issue's page bookmarks under a
 * header. Rows come from the bookmark's sorted page list, which is re-sorted on every count, bind
 * and click. When there are no pages, the library shows the empty layout with a "no bookmarks"
 * message. Taps on a row or on its toggle go to the BookmarksCallback together with the page
 * bookmark at that row.
 */
package com.dorvavo.bookmarks.ui.bookmarkFragment.sections

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.beckett.beckbasketball.R as AppR
import com.jfc.component_views.viewholders.ErrorViewHolder
import com.jfc.component_views.viewholders.HeaderViewHolder
import com.dorvavo.bookmarks.model.UiIssueBookmark
import com.dorvavo.bookmarks.model.extensions.GetPageBookmarksSorted
import com.dorvavo.bookmarks.ui.bookmarkFragment.BookmarksCallback
import com.dorvavo.core.R
import com.dorvavo.magclonerbase.viewholders.BookmarkViewHolder
import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters

class BookmarksSection(
    private val callback: BookmarksCallback,
    private val uiIssueBookmark: UiIssueBookmark?,
    private val headerText: String

) : Section(
    SectionParameters.builder()
        .headerResourceId(R.layout.view_section_header)
        .itemResourceId(AppR.layout.card_bookmark)
        .emptyResourceId(R.layout.view_error)
        .build()

) {


    /**
     * A null uiIssueBookmark or page list counts as 0, so the empty view shows; three bookmarked
     * pages give three rows.
     */
    override fun getContentItemsTotal(): Int {
        uiIssueBookmark?.issueBookmark?.GetPageBookmarksSorted()?.let {
            return it.size
        }
        return 0
    }

    override fun getEmptyViewHolder(view: View?): RecyclerView.ViewHolder {
        // The library passes the view it inflated from the layouts given to SectionParameters, so
        // the !! assumes it is never null.
        return ErrorViewHolder(view!!)
    }

    override fun onBindEmptyViewHolder(holder: RecyclerView.ViewHolder?) {
        (holder as? ErrorViewHolder)?.bind(AppR.drawable.ic_bookmark, AppR.string.bookmarks_none)
    }

    override fun getHeaderViewHolder(view: View?): RecyclerView.ViewHolder {
        return HeaderViewHolder(view!!)
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder?) {
        (holder as? HeaderViewHolder)?.bind(headerText)
    }

    override fun getItemViewHolder(view: View?): RecyclerView.ViewHolder {
        return BookmarkViewHolder(view!!)
    }

    /**
     * position is the index within this section, starting at 0 and independent of the header, into
     * the sorted list. The !! holds because rows exist only when getContentItemsTotal is above 0,
     * which requires a non-null uiIssueBookmark. Both listeners capture the position from this
     * bind.
     */
    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {

        (holder as? BookmarkViewHolder)?.bind(uiIssueBookmark!!,
            uiIssueBookmark.issueBookmark.GetPageBookmarksSorted()[position])

        (holder as? BookmarkViewHolder)?.itemView?.setOnClickListener {
            callback.onClickItem(uiIssueBookmark!!,
                uiIssueBookmark.issueBookmark.GetPageBookmarksSorted()[position])
        }

        (holder as? BookmarkViewHolder)?.binding?.cardBookmarkToggle?.setOnClickListener { _ ->
            callback.onClickToggle(uiIssueBookmark!!, uiIssueBookmark.issueBookmark.GetPageBookmarksSorted()[position])
        }

    }

}
