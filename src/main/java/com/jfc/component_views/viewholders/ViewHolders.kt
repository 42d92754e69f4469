/*
 * RecyclerView holders that share one base, which casts the item view to TextView. The header,
 * error and recent-search holders differ only in how they bind.
 */
package com.jfc.component_views.viewholders

import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

/** The item view of each holder here is a single TextView. */
open class TextViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Throws at construction if the item view is not a TextView.
     */
    protected val textView = view as TextView
}

class HeaderViewHolder(view: View) : TextViewHolder(view) {
    fun bind(text: String) { textView.text = text }

    fun bind(@StringRes text: Int) = textView.setText(text)
}

class ErrorViewHolder(view: View) : TextViewHolder(view) {
    fun bind(@DrawableRes drawable: Int, @StringRes text: Int) {
        textView.setText(text)
        // The drawable sits above the text; the 0 on the other sides means no drawable there.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0)
    }
}

class RecentSearchesViewHolder(view: View) : TextViewHolder(view) {
    fun bind(text: String) { textView.text = text }
}
