/*
 * Drives the bookmarks screen. The view attaches, start shows the spinner, and each onResume asks
 * the server for the user's bookmarks and groups them by issue into one adapter section each. The
 * finished adapter goes to the view, which asks getSpanSize to lay cards two to a row. Taps come
 * back through BookmarksCallback. Callbacks can arrive after the view is gone, so every view call
 * is null-safe and onDestroy drops the reference.
 */
package com.dorvavo.bookmarks.ui.bookmarkFragment

import android.content.Context
import com.beckett.beckbasketball.R
import com.dorvavo.bookmarks.model.IssueBookmark
import com.dorvavo.bookmarks.model.PageBookmark
import com.dorvavo.bookmarks.model.UiIssueBookmark
import com.dorvavo.bookmarks.ui.bookmarkFragment.sections.BookmarksSection
import com.dorvavo.core.AccountData
import com.dorvavo.core.api.UserService
import com.dorvavo.models.Issue
import com.dorvavo.pocketmagsplus.user.PlusUser
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import javax.inject.Inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The presenter passes itself to each BookmarksSection as this callback.
 */
interface BookmarksCallback {
    fun onClickItem(uiIssueBookmark: UiIssueBookmark, pageBookmark: PageBookmark)

    fun onClickToggle(uiIssueBookmark: UiIssueBookmark, pageBookmark: PageBookmark)
}

/** Loads the signed-in user's bookmarks into one section per issue, and handles their taps. */
class BookmarksPresenter @Inject constructor(
    private val context: Context,
    private val userService: UserService,
    private val accountData: AccountData,
    private val plusUser: PlusUser
) : BookmarksCallback {
    interface View {
        fun setAdapter(adapter: SectionedRecyclerViewAdapter)

        fun showLoading(show: Boolean)

        fun readIssue(issue: Issue, startPage: Int)

        fun showPlusExpired()

        fun readPlusIssue(uiIssueBookmark: UiIssueBookmark, startPage: Int)
    }

    val spanCount = 2
    private var view: View? = null
    /**
     * A successful load replaces this adapter with a new one, so the view must use the one given
     * to setAdapter. getSpanSize always reads the current one.
     */
    private var adapter = SectionedRecyclerViewAdapter()

    fun attachView(view: View) {
        this.view = view
    }

    fun start() = view?.showLoading(true)

    fun onResume() = loadBookmarks()

    fun onDestroy() {
        view = null
    }

    /** Headers and empty views take the grid's width, bookmark cards one column. */
    fun getSpanSize(position: Int) =
        if (adapter.getSectionItemViewType(position) == SectionedRecyclerViewAdapter.VIEW_TYPE_ITEM_LOADED) 1 else spanCount

    /** A failed load keeps the bookmarks shown before. */
    fun loadBookmarks() {
        userService.getBookmarks(accountData.userDetails.userGuid).enqueue(object : Callback<List<PageBookmark>> {
            override fun onResponse(call: Call<List<PageBookmark>>, response: Response<List<PageBookmark>>) {
                val bookmarks = response.body()
                if (response.isSuccessful && bookmarks != null) {
                    adapter = SectionedRecyclerViewAdapter()
                    // groupBy keeps the order in which each issueId first appears, so sections
                    // follow the server's order, and every group has at least one page, so
                    // pages[0] exists. E.g. (issue 3, p2), (4, p1), (3, p7) give section 3 [p2,
                    // p7], then 4 [p1].
                    for (pages in bookmarks.groupBy { it.issueId }.values) {
                        // The issue and the title name come from the group's first page only.
                        val issue = pages[0].issue
                        val uiIssueBookmark = UiIssueBookmark(IssueBookmark(pages[0].titleName, pages), issue)
                        // The header is the issue's name, or the first page's titleName when there
                        // is no issue or no name.
                        adapter.addSection(BookmarksSection(this@BookmarksPresenter, uiIssueBookmark, issue?.name ?: pages[0].titleName))
                    }
                    // An empty list still gets one section, with no bookmark data and headed by
                    // the bookmarks string, so the screen is not left blank.
                    if (bookmarks.isEmpty()) adapter.addSection(BookmarksSection(this@BookmarksPresenter, null, context.getString(R.string.bookmarks)))
                }
                // Also runs when the response was an error or had no body, ending the spinner
                // either way.
                show()
            }

            override fun onFailure(call: Call<List<PageBookmark>>, t: Throwable) = show()
        })
    }

    private fun show() {
        view?.showLoading(false)
        view?.setAdapter(adapter)
    }

    /**
     * Bookmarks without an issue do nothing. Non-Plus issues open directly. Plus issues open only
     * while the Plus user is active; otherwise the view shows the expired notice.
     */
    override fun onClickItem(uiIssueBookmark: UiIssueBookmark, pageBookmark: PageBookmark) {
        val issue = uiIssueBookmark.issue ?: return
        when {
            !issue.isPlus -> view?.readIssue(issue, pageBookmark.page)
            plusUser.isActive -> view?.readPlusIssue(uiIssueBookmark, pageBookmark.page)
            else -> view?.showPlusExpired()
        }
    }

    /** Removes the page bookmark on the server, then shows the server's bookmarks again. */
    override fun onClickToggle(uiIssueBookmark: UiIssueBookmark, pageBookmark: PageBookmark) {
        userService.deleteBookmark(accountData.userDetails.userGuid, pageBookmark.issueId, pageBookmark.page).enqueue(object : Callback<Void> {
            // Reloads whether or not the delete succeeded, so the list shows what the server now
            // holds.
            override fun onResponse(call: Call<Void>, response: Response<Void>) = loadBookmarks()

            override fun onFailure(call: Call<Void>, t: Throwable) = loadBookmarks()
        })
    }
}
