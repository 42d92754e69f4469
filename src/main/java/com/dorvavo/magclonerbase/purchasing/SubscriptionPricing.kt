/*
 * Compares a subscription's price with buying the same issues one at a time.
 */
package com.dorvavo.magclonerbase.purchasing

import com.dorvavo.models.Issue
import com.dorvavo.models.v5.SubsInfoAppData

class SubscriptionPricing {
    /**
     * How much, in whole percent, the subscription saves against buying each issue it covers at the
     * issue's price; frequency is the issues a year. 0 when the issues cost nothing.
     */
    fun getSavingPercent(subs: SubsInfoAppData, issue: Issue, frequency: Int): Int {
        // E.g. issue price 4.0, 12 issues a year and a 6-month subscription give 24.0 for the
        // issues. A subscription costing 18.0 then saves (24 - 18) * 100 / 24 = 25 percent.
        val issuesPrice = issue.price * frequency * subs.numberOfMonths / 12
        return if (issuesPrice <= 0) 0 else ((issuesPrice - subs.price) * 100 / issuesPrice).toInt()
    }
}
