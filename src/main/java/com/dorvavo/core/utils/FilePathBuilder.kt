/*
 * Builds paths under the app's private files directory for stored issue page images. E.g. issue
 * 42, folder LOW, page 3 gives a path ending in issues/42/low/3.bin.
 */
package com.dorvavo.core.utils

import android.content.Context
import com.dorvavo.models.Issue
import com.dorvavo.models.utils.PathBuilderBase
import java.io.File
import javax.inject.Inject

class FilePathBuilder @Inject constructor(private val context: Context) : PathBuilderBase() {
    /** A page image of an issue: files/issues/<issue id>/<folder>/<page>.bin */
    fun getImagePath(issue: Issue, folder: FOLDER, page: Int): String =
        File(context.filesDir, "issues/${issue.id}/${folder.name.lowercase()}/$page.bin").path
}
