/*
 * Opens the login screen from the given activity; a null activity does nothing.
 */
package com.dorvavo.magclonerbase.account

import android.app.Activity
import android.content.Intent

object LoginTools {
    fun showLoginPm(activity: Activity?) {
        activity?.startActivity(Intent(activity, LoginActivity::class.java))
    }
}
