/*
 * Hosts the home screen's fragments in the activity's content view and handles its menu. Bookmarks
 * is pushed onto the back stack, Account opens its own activity, and the PmPlusCallback reloads
 * home in Plus mode.
 */
package com.dorvavo.magclonerbase.ui.activities.home.pocketmags

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.beckett.beckbasketball.R
import com.dorvavo.bookmarks.ui.bookmarkFragment.BookmarksFragment
import com.dorvavo.core.ui.BaseActivity
import com.dorvavo.pocketmagsplus.main.PmPlusCallback
import com.dorvavo.ui.pocketmags.home.FragmentPmHome
import com.dorvavo.ui.shared.preferences.account.PMAccountActivity

/** The launcher: the home screen, with Bookmarks and Account in its menu. */
class HomePmBaseActivity : BaseActivity(), PmPlusCallback {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on a fresh start; after recreation the fragment manager restores the shown fragment
        // itself.
        if (savedInstanceState == null) show(FragmentPmHome.newInstance(false), false)
    }

    private fun show(fragment: Fragment, addToBackStack: Boolean) {
        // replace removes whatever fragment was shown in the content view.
        val transaction = supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment)
        // Only Bookmarks is stacked, so Back returns from it to home; home itself is never
        // stacked.
        if (addToBackStack) transaction.addToBackStack(null)
        transaction.commit()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.home, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        R.id.bookmarks -> true.also { show(BookmarksFragment(), true) }
        R.id.account -> true.also { startActivity(Intent(this, PMAccountActivity::class.java)) }
        else -> super.onOptionsItemSelected(item)
    }

    /** The home screen, reloaded, is where the app offers Plus. */
    override fun loadPmPlus() = show(FragmentPmHome.newInstance(true), false)
}
