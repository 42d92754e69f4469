/*
 * Starts the reader for an issue from a registered fragment. setCallback must run first.
 * StartReadMagazine records the issue as last read, then launches the reader with the issue name,
 * start page and toolbar colour as extras.
 */
package com.dorvavo.core.reader

import android.content.Intent
import android.os.Bundle
import androidx.annotation.ColorInt
import androidx.fragment.app.Fragment
import com.dorvavo.magclonerreader.ReaderActivity
import com.dorvavo.models.Issue
import com.dorvavo.temp.FileTools
import javax.inject.Inject

/** Opens issues in the reader from the fragment set as callback, and keeps the last issue read. */
class StartReadMagazineUtil @Inject constructor(private val fileTools: FileTools) {
    private var fragment: Fragment? = null

    fun setCallback(fragment: Fragment) {
        this.fragment = fragment
    }

    @Suppress("FunctionName", "DEPRECATION")
    fun StartReadMagazine(issue: Issue, options: Bundle?, @ColorInt toolbarColour: Int, startPage: Int, requestCode: Int) {
        // Does nothing until setCallback has supplied a fragment; only then is the issue stored as
        // last read.
        val fragment = fragment ?: return
        fileTools.setLastReadIssue(issue)
        val intent = Intent(fragment.requireContext(), ReaderActivity::class.java).putExtra(ReaderActivity.ISSUE_NAME, issue.name)
            .putExtra(ReaderActivity.PAGE, startPage).putExtra(ReaderActivity.COLOUR, toolbarColour)
        // Started for a result, so the fragment gets requestCode back in onActivityResult; options
        // may be null.
        fragment.startActivityForResult(intent, requestCode, options)
    }
}
