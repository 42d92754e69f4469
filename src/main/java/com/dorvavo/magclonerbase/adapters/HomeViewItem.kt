/*
 * One home screen row's data for PmHomePageRecyclerAdapter. Rows sort, compare and hash by
 * viewType alone; category and listener are set after construction.
 */
package com.dorvavo.magclonerbase.adapters

import com.dorvavo.pocketmags.views.PmHomepageCardBase
import io.swagger.client.models.CategoryAppData

/**
 * One row of the home screen: a list (array) or a single item, shown with the row layout
 * layoutType. viewType is the row's sort index and its identity.
 */
class HomeViewItem<T>(array: ArrayList<T>?, val viewType: Int, val title: String?, val layoutType: Int) : Comparable<HomeViewItem<*>> {
    /**
     * Never null: a missing list becomes an empty one, so the adapter can map it without checks.
     */
    val array: ArrayList<T> = array ?: ArrayList()
    var item: T? = null
        private set
    var category: CategoryAppData? = null
        private set
    var listener: PmHomepageCardBase.CardListener? = null
        private set

    /**
     * The cast null selects the primary constructor, so a single-item row still has an empty
     * array.
     */
    constructor(item: T?, viewType: Int, title: String?, layoutType: Int) : this(null as ArrayList<T>?, viewType, title, layoutType) {
        this.item = item
    }

    constructor(viewType: Int, layoutType: Int) : this(null as ArrayList<T>?, viewType, null, layoutType)

    fun setCategory(category: CategoryAppData) {
        this.category = category
    }

    fun setRegisterListener(listener: PmHomepageCardBase.CardListener) {
        this.listener = listener
    }

    override fun compareTo(other: HomeViewItem<*>) = viewType.compareTo(other.viewType)

    /**
     * Two rows with the same viewType are equal whatever their data, so sets and distinct keep one
     * row per viewType.
     */
    override fun equals(other: Any?) = other is HomeViewItem<*> && other.viewType == viewType

    override fun hashCode() = viewType
}
