/*
 * Shows one page bookmark on a card. It formats the bookmark_page string with the issue name, or
 * with the bookmark's titleName when there is no issue or no name, and with the page number.
 */
package com.dorvavo.magclonerbase.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.beckett.beckbasketball.R
import com.dorvavo.bookmarks.model.PageBookmark
import com.dorvavo.bookmarks.model.UiIssueBookmark
import com.dorvavo.magclonerbase.databinding.CardBookmarkBinding

class BookmarkViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val binding = CardBookmarkBinding.bind(view)

    fun bind(uiIssueBookmark: UiIssueBookmark, pageBookmark: PageBookmark) {
        val name = uiIssueBookmark.issue?.name ?: uiIssueBookmark.issueBookmark.titleName
        binding.cardBookmarkPage.text = itemView.context.getString(R.string.bookmark_page, name, pageBookmark.page)
    }
}
