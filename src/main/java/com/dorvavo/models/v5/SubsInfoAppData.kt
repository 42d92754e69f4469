/*
 * Holds one subscription option: its flags, length in months, price, trial days and an optional
 * introductory price, with two checks derived from them.
 */
package com.dorvavo.models.v5

class SubsInfoAppData(
    var enabled: Boolean = false,
    var isAutorenewable: Boolean = false,
    var isAllAccess: Boolean = false,
    var numberOfMonths: Int = 0,
    var price: Double = 0.0,
    var freeTrialDays: Int = 0,
    var introductoryPrice: Double? = null
) {
    fun hasFreeTrial() = freeTrialDays > 0

    fun hasIntroductoryOffer() = introductoryPrice != null
}
