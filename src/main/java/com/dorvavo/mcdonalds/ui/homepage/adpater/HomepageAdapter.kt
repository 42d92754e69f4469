/*
 * Shows one cover image per issue in a RecyclerView. Each bind builds the low-resolution image
 * path for the row's issue at index 0, decodes that file to a bitmap and passes it to the holder.
 * Taps on a row go to issueClickListener with that row's issue.
 */
package com.dorvavo.mcdonalds.ui.homepage.adpater

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.beckett.beckbasketball.R
import com.dorvavo.core.utils.FilePathBuilder
import com.dorvavo.magclonerreader.downloaders.image.BinToBitmap
import com.dorvavo.models.Issue
import com.dorvavo.models.utils.PathBuilderBase
import java.io.File

class HomepageAdapter(
    private val issues: ArrayList<Issue>,
    private val layoutInflater: LayoutInflater,
    private val filePathBuilder: FilePathBuilder,
    private val binToBitmap: BinToBitmap
) : RecyclerView.Adapter<IssueViewHolder>() {

    /**
     * Must be assigned before any row is tapped, because reading it while unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var issueClickListener: IssueClickListener

    override fun onBindViewHolder(holder: IssueViewHolder, position: Int) {
        val issue = issues[position]

        val path =
            filePathBuilder.getImagePath(issue, PathBuilderBase.FOLDER.LOW, 0)
        val file = File(path)
        val bitmap: Bitmap? = binToBitmap.decode(file, 1)

        // A null bitmap clears the image, so a recycled holder drops the cover it showed before.
        holder.loadIssue(bitmap)

        // The lambda captures the issue from this bind, and each rebind replaces it, so a recycled
        // row reports its current issue.
        holder.itemView.setOnClickListener {
            issueClickListener.onIssueClick(issue)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IssueViewHolder {
        val view = layoutInflater.inflate(R.layout.mcd_item_issue, parent, false)
        return IssueViewHolder(view)
    }

    override fun getItemCount(): Int {
        return issues.size
    }

    fun interface IssueClickListener {
        fun onIssueClick(issue: Issue)
    }
}
