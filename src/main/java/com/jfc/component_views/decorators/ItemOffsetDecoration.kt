/*
 * Each item gets its own margin, so neighbours end up two offsets apart while the list edges get
 * one; for example, an offset of 8 leaves 16 pixels between items.
 */
package com.jfc.component_views.decorators

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Leaves the same offset in pixels on every side of each item. */
class ItemOffsetDecoration(private val offset: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) =
        outRect.set(offset, offset, offset, offset)
}
