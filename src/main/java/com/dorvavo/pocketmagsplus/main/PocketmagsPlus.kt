/*
 * Opens Plus issues. readIssue checks the activity and the user's Plus state, then hands the
 * callback an Issue built from the API data and marked as Plus.
 */
package com.dorvavo.pocketmagsplus.main

import android.app.Activity
import androidx.annotation.StringRes
import com.beckett.beckbasketball.R
import com.dorvavo.models.Issue
import com.dorvavo.pocketmagsplus.user.PlusUser
import io.swagger.client.models.IssueAppData
import javax.inject.Inject

interface PmPlusCallback {
    fun loadPmPlus()
}

class PocketmagsPlus @Inject constructor(private val plusUser: PlusUser) {
    interface IssueReadCallback {
        fun readIssue(issue: Issue)

        fun showError(@StringRes errorMsg: Int)
    }

    /** A Plus issue opens for an active Plus user while the activity is open; otherwise Plus has expired. */
    fun readIssue(issue: IssueAppData, titleName: String, callback: IssueReadCallback, activity: Activity) {
        // A finishing activity gets no callback at all, neither an issue nor an error.
        if (activity.isFinishing) return
        if (!plusUser.isActive) return callback.showError(R.string.bookmarks_plus_expired)
        // A missing issue name falls back to the title's name.
        callback.readIssue(Issue(issue.id, issue.name ?: titleName, issue.titleId, isPlus = true))
    }
}
