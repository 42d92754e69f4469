/*
 * Data models for issues, magazines and a title's subscription state, with a default for every
 * field.
 */
package com.dorvavo.models

/** An issue of a magazine title; issues are the same issue when their ids match. */
class Issue(
    val id: Int = 0,
    val name: String? = null,
    val titleId: Int = 0,
    val country: String? = null,
    val price: Double = 0.0,
    val customOnly: Boolean = false,
    val isPlus: Boolean = false
) {
    /**
     * Only id counts, so two Issue objects that share an id but differ in name or price are equal,
     * and a set keeps just one of them.
     */
    override fun equals(other: Any?) = other is Issue && other.id == id

    override fun hashCode() = id
}

/**
 * Magazine keeps identity equality, unlike Issue.
 */
class Magazine(val id: Int = 0, val name: String? = null)

/** A title's subscription state for the user and the subscriptions on offer. */
class GetSubscriptionsValue(
    var hasActiveSubscription: Boolean = false,
    var subsRemaining: Int = 0,
    /** Issues a year, used to price a subscription against single issues. */
    var frequency: Int = 0,
    /** Epoch milliseconds. */
    var androidAutorenewableExpiryTime: Long? = null,
    /** yyyy-MM-dd. */
    var appleAutoRenewableExpiryDate: String? = null,
    var listSubsInfoAppData: List<com.dorvavo.models.v5.SubsInfoAppData>? = null,
    var listAllAccessSubsInfoAppData: List<com.dorvavo.models.v5.SubsInfoAppData>? = null
)
