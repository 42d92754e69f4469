/*
 * Returns an issue's page bookmarks as a new list in ascending page order.
 */
package com.dorvavo.bookmarks.model.extensions

import com.dorvavo.bookmarks.model.IssueBookmark

@Suppress("FunctionName")
fun IssueBookmark.GetPageBookmarksSorted() = pageBookmarks.sortedBy { it.page }
