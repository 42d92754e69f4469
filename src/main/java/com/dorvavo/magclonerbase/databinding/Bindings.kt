/*
 * Ties layouts to typed view references by id, in the way generated view binding does. Each
 * inflate or bind looks its views up once, and callers then use the fields. find asserts non-null,
 * so a missing id fails at once with a NullPointerException.
 */
package com.dorvavo.magclonerbase.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.beckett.beckbasketball.R

// Hand-written view bindings, shaped as view binding generates them.

private fun <T : View> View.find(id: Int): T = findViewById<T>(id)!!

class FragmentGenericRecyclerBinding(val root: View, val recyclerview: RecyclerView, val swiperefreshlayout: SwipeRefreshLayout, val progressbar: ProgressBar) {
    companion object {
        /**
         * parent and attachToParent go straight to LayoutInflater. The root is the inflated view,
         * or the parent itself when attached to a non-null parent.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            inflater.inflate(R.layout.fragment_generic_recycler, parent, attachToParent).let {
                FragmentGenericRecyclerBinding(it, it.find(R.id.recyclerview), it.find(R.id.swiperefreshlayout), it.find(R.id.progressbar))
            }
    }
}

/**
 * Keeps only the empty view's root; it holds no child references.
 */
class ViewLoadingBinding(val root: View)

class FragmentPmHomeBinding(val root: View, val recyclerview: RecyclerView, val swipeRefreshLayout: SwipeRefreshLayout, val emptyView: ViewLoadingBinding) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            inflater.inflate(R.layout.fragment_pm_home, parent, attachToParent).let {
                // The empty view is found by id inside the inflated layout and wrapped, as view
                // binding does for included layouts.
                FragmentPmHomeBinding(it, it.find(R.id.recyclerview), it.find(R.id.swipe_refresh_layout), ViewLoadingBinding(it.find(R.id.empty_view)))
            }
    }
}

class ActivityMyAccountBinding(
    val root: View, val textViewUsername: TextView, val textViewUserguid: TextView, val buttonLogout: Button, val buttonDelete: Button, val textViewContact: TextView
) {
    companion object {
        /**
         * Inflated with no parent; the root is meant to become an activity's content view.
         */
        fun inflate(inflater: LayoutInflater) = inflater.inflate(R.layout.activity_my_account, null, false).let {
            ActivityMyAccountBinding(
                it, it.find(R.id.text_view_username), it.find(R.id.text_view_userguid), it.find(R.id.button_logout),
                it.find(R.id.button_delete), it.find(R.id.text_view_contact)
            )
        }
    }
}

class CardBookmarkBinding(val root: View, val cardBookmarkPage: TextView, val cardBookmarkToggle: View) {
    companion object {
        /**
         * Binds an already inflated card view, such as a view holder's item view, instead of
         * inflating one.
         */
        fun bind(view: View) = CardBookmarkBinding(view, view.find(R.id.card_bookmark_page), view.find(R.id.card_bookmark_toggle))
    }
}
