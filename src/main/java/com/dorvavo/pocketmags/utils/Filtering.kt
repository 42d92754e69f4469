/*
 * Callers choose which of these filters to run and in what order, and the order matters for
 * removeDuplicateTitles.
 */
package com.dorvavo.pocketmags.utils

import android.content.Context
import com.dorvavo.models.Issue
import java.util.Locale
import javax.inject.Inject

/** Filters that change the given list in place. */
class Filtering @Inject constructor(private val context: Context) {
    /** The device country's issues first; the order is otherwise kept. */
    fun sortIssuesByCountry(issues: ArrayList<Issue>) = issues.sortBy { it.country != Locale.getDefault().country }

    /** Custom-only issues are for tablets: a phone (smallest width under 600dp) drops them. */
    fun removeCustomOnlyIssuesOnPhone(issues: ArrayList<Issue>) {
        if (context.resources.configuration.smallestScreenWidthDp < 600) issues.removeAll { it.customOnly }
    }

    /** Keeps the first issue of each title. */
    fun removeDuplicateTitles(issues: ArrayList<Issue>) {
        // HashSet.add returns false for a title already seen, so retainAll keeps each title's
        // first issue in the current list order; for example, titleIds 7, 9, 7 keep the first two
        // issues.
        val titles = HashSet<Int>()
        issues.retainAll { titles.add(it.titleId) }
    }
}
