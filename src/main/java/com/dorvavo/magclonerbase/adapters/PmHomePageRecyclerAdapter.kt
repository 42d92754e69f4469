/*
 * Turns HomeViewItem rows into home screen views. It picks the view class by each row's layoutType
 * and fills it from the row's data. updateArray swaps in a copy of a new list and redraws every
 * row.
 */
package com.dorvavo.magclonerbase.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.beckett.beckbasketball.R
import com.dorvavo.models.Issue
import com.dorvavo.models.Magazine
import com.dorvavo.pocketmags.views.PmHomepageCardBase
import com.dorvavo.pocketmags.views.PmHomepageLatestIssues
import io.swagger.client.models.PackageAppData

/** Home rows by layout type: 5 register card, 10 Plus card, 7 latest issues, else title over item names (1 adds the category). */
class PmHomePageRecyclerAdapter(private val context: Context?, items: List<HomeViewItem<*>>, private val fragment: Fragment) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * A copy, so later changes to the caller's list do not reach the adapter without a notify.
     */
    private var items = ArrayList(items)

    @SuppressLint("NotifyDataSetChanged")
    fun updateArray(items: List<HomeViewItem<*>>) {
        this.items = ArrayList(items)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].layoutType

    /**
     * viewType here is the row's layoutType from getItemViewType, not HomeViewItem.viewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        when (viewType) {
            5, 10 -> PmHomepageCardBase(context!!)
            7 -> PmHomepageLatestIssues(context!!)
            else -> TextView(context)
        }
    ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // A card whose item is PackageAppData shows its name and description with the plus_view
        // button; any other card shows the register text with sign_in. A text row lists the title,
        // then the category name for layout 1 only, then each Issue or Magazine name, skipping
        // nulls. E.g. title News with issues A and B reads News, A, B on three lines.
        when (val view = holder.itemView) {
            is PmHomepageCardBase -> (item.item as? PackageAppData)?.let { view.bind("${it.name}\n${it.description}", R.string.plus_view, item.listener) }
                ?: view.bind(fragment.getString(R.string.register_card), R.string.sign_in, item.listener)
            is PmHomepageLatestIssues -> view.bind(item.title, item.array.filterIsInstance<Issue>())
            is TextView -> view.text = (listOf(item.title, item.category?.takeIf { item.layoutType == 1 }?.name) + item.array.map {
                (it as? Issue)?.name ?: (it as? Magazine)?.name
            }).filterNotNull().joinToString("\n")
        }
    }
}
