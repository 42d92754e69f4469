/*
 * Saves and loads the last read issue as Gson JSON in one file in the app's files directory;
 * loading returns null until that file exists.
 */
package com.dorvavo.temp

import android.content.Context
import com.dorvavo.models.Issue
import com.google.gson.Gson
import java.io.File
import javax.inject.Inject

class FileTools @Inject constructor(private val context: Context) {
    private val lastReadIssueFile get() = File(context.filesDir, "last_read_issue.json")

    fun getLastReadIssue(): Issue? = lastReadIssueFile.takeIf { it.exists() }?.let { Gson().fromJson(it.readText(), Issue::class.java) }

    fun setLastReadIssue(issue: Issue) = lastReadIssueFile.writeText(Gson().toJson(issue))
}
