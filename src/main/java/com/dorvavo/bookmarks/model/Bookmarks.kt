/*
 * Bookmark models: the server's page bookmarks, their grouping per issue, and that grouping paired
 * with its issue.
 */
package com.dorvavo.bookmarks.model

import com.dorvavo.models.Issue

/** One bookmarked page of an issue, as the web API stores it. */
class PageBookmark(val issueId: Int = 0, val page: Int = 0, val titleName: String = "", val issue: Issue? = null)

/** The bookmarks of one issue. */
class IssueBookmark(val titleName: String, val pageBookmarks: List<PageBookmark>)

/**
 * issue is null when the bookmarks came without one; views then fall back to titleName.
 */
class UiIssueBookmark(val issueBookmark: IssueBookmark, val issue: Issue?)
