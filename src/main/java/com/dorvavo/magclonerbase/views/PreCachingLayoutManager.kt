/*
 * A vertical linear layout manager that asks for extra layout space at both ends.
 */
package com.dorvavo.magclonerbase.views

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Lays out a screen's height of rows beyond each edge, so rows are ready before they scroll in. */
class PreCachingLayoutManager(private val context: Context?) : LinearLayoutManager(context) {
    override fun calculateExtraLayoutSpace(state: RecyclerView.State, extraLayoutSpace: IntArray) {
        // Both slots, start and end, get the display height; e.g. a 2400-pixel-tall screen lays
        // out up to 2400 px beyond each edge. With no context the value is 0, so no extra space is
        // added.
        extraLayoutSpace.fill(context?.resources?.displayMetrics?.heightPixels ?: 0)
    }
}
