/*
 * Binds a decoded cover bitmap to a row. A null bitmap clears the image, and an item view that is
 * not an ImageView fails the cast.
 */
package com.dorvavo.mcdonalds.ui.homepage.adpater

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

/** An issue cover; the item view is the cover's ImageView. */
class IssueViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun loadIssue(bitmap: Bitmap?) = (itemView as ImageView).setImageBitmap(bitmap)
}
