/*
 * Tests the account screen under Robolectric against a stub server holding one user, ann, whose
 * guid is u1. It covers the shown details, the contact and up actions, logout, and deletion with
 * its no-network, success and error paths. Small helpers sign in, open the screen and read the
 * latest dialog.
 */
package com.dorvavo

import android.app.Activity
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.beckett.beckbasketball.R
import com.dorvavo.ui.shared.preferences.account.PMAccountActivity
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own server; second is the JSON
     * store the server changes, which the delete test inspects.
     */
    private val s = startServer("""{"users":[{"userGuid":"u1","username":"ann"}]}""")
    @After fun stop() = s.first.stop()

    /**
     * Signs in before building the activity, so the screen opens for guid g; u2 has no user on the
     * server.
     */
    private fun open(g: String = "u1") = signIn(g, "ann").let { Robolectric.buildActivity(PMAccountActivity::class.java).setup().get() }
    private fun Activity.click(id: Int) = findViewById<View>(id)!!.performClick()
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    private fun msg() = text(dialog().findViewById<View>(android.R.id.message)!!)
    /**
     * Signed out means the app preferences are empty and the screen is finishing.
     */
    private fun Activity.out() = getSharedPreferences("app", 0).all.isEmpty() && isFinishing
    private fun Activity.tapDelete() {
        click(R.id.button_delete)
        assertEquals(getString(R.string.delete_account_dialog_message), msg())
        dialog().getButton(BUTTON_POSITIVE).performClick()
    }

    @Test fun showsContactAndUp() {
        val a = open()
        assertTrue(text(a.findViewById(android.R.id.content)!!).startsWith("ann\nu1\n"))
        a.click(R.id.text_view_contact)
        shadowOf(a).nextStartedActivity.run { assertEquals(Intent.ACTION_SENDTO to "mailto:" + a.getString(R.string.support_email), action to dataString) }
        shadowOf(a).clickMenuItem(android.R.id.home)
        assertTrue(a.isFinishing)
    }

    @Test fun logout() {
        val a = open()
        a.click(R.id.button_logout)
        assertTrue(a.out() && shadowOf(a).resultCode == Activity.RESULT_OK)
    }

    @Test fun delete() {
        val a = open()
        val cm = a.getSystemService(ConnectivityManager::class.java)!!
        val net = cm.activeNetworkInfo
        // With no active network, delete stops at the no-internet dialog, and the u1 check below
        // shows that the server was not reached.
        shadowOf(cm).setActiveNetworkInfo(null)
        a.click(R.id.button_delete)
        assertEquals(a.getString(R.string.dialog_no_internet), msg())
        shadowOf(cm).setActiveNetworkInfo(net)
        assertTrue("u1" in s.second.toString())
        a.tapDelete()
        waitFor { a.out() }
        assertFalse("u1" in s.second.toString())
        // u2 is not on the server, so the deletion fails and the generic error dialog shows.
        open("u2").tapDelete()
        waitFor { msg() == a.getString(R.string.generic_error) }
        // The dialog shown just before the error dialog must already be closed.
        assertFalse(ShadowDialog.getShownDialogs().let { it[it.size - 2] }.isShowing)
    }
}
