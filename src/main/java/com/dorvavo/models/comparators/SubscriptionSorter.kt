/*
 * Orders subscriptions by length in months; e.g. 12, 1 and 6 sort as 1, 6, 12.
 */
package com.dorvavo.models.comparators

import com.dorvavo.models.v5.SubsInfoAppData

/** Shortest subscription first; equal lengths keep their order. */
class SubscriptionSorter : Comparator<SubsInfoAppData> {
    override fun compare(a: SubsInfoAppData, b: SubsInfoAppData) = a.numberOfMonths.compareTo(b.numberOfMonths)
}
