package com.dorvavo.pocketmags.views

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import com.beckett.beckbasketball.R
import com.dorvavo.core.utils.FilePathBuilder
import com.dorvavo.models.Issue
import com.dorvavo.models.utils.PathBuilderBase
import java.io.File

/** The user's latest issues: the row's title over the issues' names, each marked once downloaded. */
class PmHomepageLatestIssues(context: Context) : AppCompatTextView(context) {
    private var title: String? = null
    private var issues = emptyList<Issue>()
    private val downloaded = HashSet<Int>()

    fun bind(title: String?, issues: List<Issue>) {
        this.title = title
        this.issues = issues
        issues.forEach { updateDownloadStatus(it.id) }
        show()
    }

    /** An issue counts as downloaded once its first page is on the device. */
    fun updateDownloadStatus(issueId: Int) {
        val issue = issues.firstOrNull { it.id == issueId } ?: return
        if (File(FilePathBuilder(context).getImagePath(issue, PathBuilderBase.FOLDER.LOW, 0)).exists()) downloaded.add(issueId) else downloaded.remove(issueId)
        show()
    }

    private fun show() {
        text = (listOf(title) + issues.map { if (it.id in downloaded) context.getString(R.string.downloaded, it.name) else it.name }).filterNotNull().joinToString("\n")
    }
}
