/*
 * Extension helpers that answer subscription questions from a GetSubscriptionsValue.
 * getAllSubscriptions is the shared source: on every call it merges the offerable regular and
 * all-access entries into a new sorted list, and the best, longest, button-text and has checks
 * each rebuild that list. Validity combines the live flags with expiryDate, which picks the later
 * of an Android millisecond timestamp and an Apple date string.
 */
package com.dorvavo.models.extensions

import androidx.annotation.StringRes
import com.beckett.beckbasketball.R
import com.dorvavo.magclonerbase.purchasing.SubscriptionPricing
import com.dorvavo.models.GetSubscriptionsValue
import com.dorvavo.models.Issue
import com.dorvavo.models.comparators.SubscriptionSorter
import com.dorvavo.models.v5.SubsInfoAppData
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date

fun GetSubscriptionsValue.hasValidSubscription() = this.hasValidSubscription(Date())

/**
 * True when a subscription is active or subscriptions remain. Otherwise it is true only when the
 * derived expiry date lies after the given moment.
 */
private fun GetSubscriptionsValue.hasValidSubscription(sometimeAfter: Date): Boolean {
    if (hasActiveSubscription || this.subsRemaining > 0) {
        return true
    }

    if (this.expiryDate != null && this.expiryDate!!.after(sometimeAfter)) {
        return true
    }

    return false
}


@Suppress("unused")
fun GetSubscriptionsValue.getAllSubscriptions(): ArrayList<SubsInfoAppData> {
    val allSubscriptions = ArrayList<SubsInfoAppData>()

    // Regular entries must be both enabled and auto-renewable, while the all-access entries below
    // only need to be enabled.
    listSubsInfoAppData?.let {
        allSubscriptions.addAll(
            listSubsInfoAppData!!
                .filter { it.enabled && it.isAutorenewable }
        )
    }

    listAllAccessSubsInfoAppData?.let {
        allSubscriptions.addAll(
            listAllAccessSubsInfoAppData!!
                .filter { it.enabled }
        )
    }

    //Now sort the combined list
    Collections.sort(allSubscriptions, SubscriptionSorter())

    return allSubscriptions
}


@Suppress("unused")
fun GetSubscriptionsValue.getBestSubscription(subscriptionPricing: SubscriptionPricing, issue: Issue?): SubsInfoAppData? {
    var bestSubscription: SubsInfoAppData? = null
    var bestSaving = 0

    // The first entry is taken whatever its saving. Later ones replace it only with a strictly
    // higher percent, so ties keep the earlier entry in sorter order. Issue must be non-null once
    // any entry exists.
    getAllSubscriptions().forEach {
        when {
            bestSubscription == null -> {
                bestSubscription = it
                bestSaving = subscriptionPricing.getSavingPercent(it, issue!!, this.frequency)
            }

            subscriptionPricing.getSavingPercent(it, issue!!, this.frequency) > bestSaving -> {
                bestSubscription = it
                bestSaving = subscriptionPricing.getSavingPercent(it, issue, this.frequency)
            }
        }
    }
    return bestSubscription
}

val GetSubscriptionsValue.expiryDate: Date?
    get() {
        // The Android value is read as epoch milliseconds.
        val androidExpiryDate = if (androidAutorenewableExpiryTime != null) Date(androidAutorenewableExpiryTime!!) else null

        // The Apple date is only consulted when there is no current Android expiry
        val appleExpiryDate =
            if ((androidExpiryDate == null || androidExpiryDate.before(Date())) && appleAutoRenewableExpiryDate != null) {
                try {
                    SimpleDateFormat("yyyy-MM-dd").parse(appleAutoRenewableExpiryDate)
                } catch (e: ParseException) {
                    // An unparseable Apple date makes the whole getter return null, even when an
                    // Android date was read.
                    return null
                }
            } else {
                null
            }

        // Returns whichever date is later. For example, an Android date already past and an Apple
        // date next month yields the Apple date.
        return if (androidExpiryDate == null) {
            appleExpiryDate
        } else if (appleExpiryDate == null) {
            androidExpiryDate
        } else if (androidExpiryDate.after(appleExpiryDate)) {
            androidExpiryDate
        } else {
            appleExpiryDate
        }
    }

@Suppress("unused")
fun GetSubscriptionsValue.getLongestSubscription(): SubsInfoAppData? {
    // Starts from the first sorted entry, so at least one enabled subscription is expected. Later
    // entries win only with strictly more months.
    var longestSubs = getAllSubscriptions()[0]

    for (subs in getAllSubscriptions()) {
        if (subs.numberOfMonths > longestSubs.numberOfMonths) {
            longestSubs = subs
        }
    }

    return longestSubs
}

@StringRes
fun GetSubscriptionsValue.getSubButtonText(): Int {
    // The order sets the priority: a free trial outranks an introductory offer. Only when neither
    // exists does the offer count choose between the plural and singular text.
    return when {
        this.hasFreeTrial()            -> R.string.subscriptions_free_trial
        this.hasIntroductoryOffer()    -> R.string.subscriptions_introductory_offer
        getAllSubscriptions().size > 1 -> R.string.subscriptions_view_offers
        else                           -> R.string.subscriptions_view_offer
    }
}

@Suppress("unused")
fun GetSubscriptionsValue.hasAllAccessSubs(): Boolean {
    return if (getAllSubscriptions().isNotEmpty()) {
        for (subs in getAllSubscriptions()) {
            if (subs.isAllAccess) {
                return true
            }
        }
        false
    } else {
        false
    }
}

@Suppress("unused")
fun GetSubscriptionsValue.hasFreeTrial(): Boolean {
    for (subs in getAllSubscriptions()) {
        if (subs.hasFreeTrial()) {
            return true
        }
    }
    return false
}

@Suppress("unused")
fun GetSubscriptionsValue.hasIntroductoryOffer(): Boolean {
    for (subs in getAllSubscriptions()) {
        if (subs.hasIntroductoryOffer()) {
            return true
        }
    }
    return false
}

@Suppress("unused")
fun GetSubscriptionsValue.hasOnlyAllAccessSubs(): Boolean {
    // True only when the list is non-empty and every entry is all-access.
    return if (hasAllAccessSubs() && getAllSubscriptions().isNotEmpty()) {
        for (subs in getAllSubscriptions()) {
            if (!subs.isAllAccess) {
                return false
            }
        }
        true
    } else {
        false
    }
}
