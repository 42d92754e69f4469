/*
 * One in-memory Plus flag, shared through the singleton; nothing here stores it.
 */
package com.dorvavo.pocketmagsplus.user

import javax.inject.Inject
import javax.inject.Singleton

/** The user's Plus subscription, a paid one: inactive until it is bought. */
@Singleton
class PlusUser @Inject constructor() {
    var isActive = false
}
