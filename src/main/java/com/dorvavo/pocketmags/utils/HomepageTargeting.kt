/*
 * Decides whether home screen cards show, based on account state.
 */
package com.dorvavo.pocketmags.utils

import com.dorvavo.core.AccountData
import javax.inject.Inject

class HomepageTargeting @Inject constructor(private val accountData: AccountData) {
    /** The register card is for signed-out users. */
    fun showRegisterCard() = accountData.shouldShowLoginOption()
}
