/*
 * Renders a latest-issues row as text in one view. bind stores the title and issues, and every
 * redraw checks the download state on disk again.
 */
package com.dorvavo.pocketmags.views

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import com.beckett.beckbasketball.R
import com.dorvavo.core.utils.FilePathBuilder
import com.dorvavo.models.Issue
import com.dorvavo.models.utils.PathBuilderBase
import java.io.File

/** The user's latest issues: the row's title over the issues' names, each marked once its first page is on the device. */
class PmHomepageLatestIssues(context: Context) : AppCompatTextView(context) {
    private var title: String? = null
    private var issues = emptyList<Issue>()

    fun bind(title: String?, issues: List<Issue>) {
        this.title = title
        this.issues = issues
        show()
    }

    /** Shows the issue's download state again, when the issue is in this row. */
    fun updateDownloadStatus(issueId: Int) {
        // Ids that are not in this row are ignored, which skips a disk check.
        if (issues.any { it.id == issueId }) show()
    }

    private fun show() {
        val paths = FilePathBuilder(context)
        // A null title is dropped by filterNotNull, so the text then starts with the first issue's
        // line.
        text = (listOf(title) + issues.map {
            // An issue counts as downloaded when its LOW-folder image for page 0 exists on disk.
            if (File(paths.getImagePath(it, PathBuilderBase.FOLDER.LOW, 0)).exists()) context.getString(R.string.downloaded, it.name) else it.name
        }).filterNotNull().joinToString("\n")
    }
}
