/*
 * Reads and clears the signed-in account in shared preferences. userDetails reads both keys afresh
 * on each access, and missing keys become empty strings.
 */
package com.dorvavo.core

import android.content.SharedPreferences
import javax.inject.Inject

class UserDetails(val username: String, val userGuid: String)

/** The signed-in account, kept in the app's preferences; no user guid means signed out. */
class AccountData @Inject constructor(private val preferences: SharedPreferences) {
    val userDetails get() = UserDetails(preferences.getString(USERNAME, "")!!, preferences.getString(USER_GUID, "")!!)

    fun shouldShowLoginOption() = userDetails.userGuid.isEmpty()

    /**
     * Removes only the two account keys. apply writes to disk later, but reads made right after
     * already see the change.
     */
    fun clear() = preferences.edit().remove(USERNAME).remove(USER_GUID).apply()

    companion object {
        const val USERNAME = "username"
        const val USER_GUID = "userGuid"
    }
}
