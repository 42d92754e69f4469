/*
 * Opens the user's e-mail app with a message to the support_email address, prefilled with text,
 * which is empty by default.
 */
package com.dorvavo.magclonerbase.mcutils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.beckett.beckbasketball.R
import javax.inject.Inject

class MCHelp @Inject constructor() {
    /** Opens an e-mail to the support address. */
    fun sendHelpEmail(activity: Activity, text: String = "") = activity.startActivity(
        Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.support_email))).putExtra(Intent.EXTRA_TEXT, text)
    )
}
