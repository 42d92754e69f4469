/*
 * Tests the home screen end to end under Robolectric with a stub server: row order and content,
 * pull to refresh, the welcome tour, the register and Plus cards, failed loads, the three outcomes
 * of the rating popup, and the last read issue on resume. The fixture feeds every row, and the
 * helpers launch the activity, read rows as text, press dialog buttons, trigger a refresh and pop
 * started intents.
 */
package com.dorvavo

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.beckett.beckbasketball.R
import com.dorvavo.base.application.BaseApplication
import com.dorvavo.core.utils.FilePathBuilder
import com.dorvavo.magclonerbase.account.LoginActivity
import com.dorvavo.magclonerbase.ui.activities.home.pocketmags.HomePmBaseActivity
import com.dorvavo.models.Issue
import com.dorvavo.models.utils.PathBuilderBase
import com.dorvavo.pocketmags.ui.activities.OnboardingActivity
import com.google.gson.JsonParser
import com.dorvavo.temp.FileTools
import com.dorvavo.ui.pocketmags.home.FragmentPmHome
import java.io.File
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * Issue JSON whose title id equals its id, with a category and a country that default to 0 and
     * GB.
     */
    private fun issue(id: Int, category: Int = 0, country: String = "GB") = """{"id":$id,"name":"I$id","titleId":$id,"categoryId":$category,"country":"$country"}"""
    /**
     * Cars holds four GB issues and one US issue, Boats two, and category 1036 three; the expected
     * rows show neither Boats nor 1036.
     */
    private val data = """{"userLatestIssues":[{"userGuid":"u1","id":1,"name":"I1","titleId":1},${issue(2)},${issue(3)}],
        "latestEpubs":[${issue(4)}],"topSubscriptions":[{"id":1,"name":"M1"}],"recommendedTitles":[{"id":2,"name":"M2","userGuid":"u1"}],
        "categories":[{"id":1036,"name":"Hidden"},{"id":5,"name":"Cars"},{"id":6,"name":"Boats"}],"packages":[{"id":1,"name":"Plus","description":"All"}],
        "categoryIssues":[${(10..13).joinToString { issue(it, 5) }},${issue(14, 5, "US")},${issue(20, 6)},${issue(21, 6)},${(30..32).joinToString { issue(it, 1036) }}]}"""
    private val server = startServer(data)
    private val store = server.second
    /**
     * Calling its onCreate again starts the app afresh, which the rating tests treat as the next
     * start.
     */
    private val app = RuntimeEnvironment.getApplication() as BaseApplication

    @After
    fun stop() = server.first.stop()

    private fun launch() = Robolectric.buildActivity(HomePmBaseActivity::class.java).setup()
    /**
     * Tests read rows only after all seven have loaded.
     */
    private fun loaded() = launch().get().apply { waitFor { rows().size == 7 } }
    private val Activity.home get() = (this as HomePmBaseActivity).supportFragmentManager.fragments.first() as FragmentPmHome
    private fun Activity.rows() = rows(home.binding.recyclerview)
    /**
     * Finds the first row whose text starts with the given words; tests then press its children 1
     * and 2 as the action and hide buttons.
     */
    private fun Activity.row(start: String) = views(home.binding.recyclerview).first { text(it).startsWith(start) } as ViewGroup
    /**
     * Takes the listener from the layout's mListener field by reflection and calls onRefresh, as a
     * swipe would.
     */
    private fun Activity.refresh() = (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        .get(home.binding.swipeRefreshLayout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    /**
     * Each call consumes one started intent and returns its class name, or null when none is left.
     */
    private fun Activity.started() = shadowOf(this).nextStartedActivity?.component?.className
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    /**
     * Idles the main looper after the click, so the work posted by the button runs before the next
     * step.
     */
    private fun press(button: Int) = dialog().getButton(button).performClick().also { shadowOf(Looper.getMainLooper()).idle() }

    @Test
    fun startShowsSortedRowsUnderTheActionBar() {
        signIn("u1", "ann")
        val activity = loaded()
        val rows = activity.rows()
        // Signed in as u1, the first three rows are the latest issues, u1's recommendation and the
        // Plus card.
        assertEquals(listOf("My latest issues\nI1\nI2\nI3", "Recommended for you\nM2", "Plus\nAll\nView Plus\nHide"), rows.take(3))
        assertEquals(listOf("Featured magazine\nCars\nI14", "Latest ePubs\nI4", "Top subscriptions\nM1"), rows.drop(4))
        // The fourth row is Cars and shows three distinct issues out of I10 to I13.
        assertEquals("Cars", rows[3].lines()[0])
        assertEquals(3, rows[3].lines().filter { it.matches(Regex("I1[0-3]")) }.distinct().size)
        assertEquals("Newsstand", activity.supportActionBar!!.title)
        // Masking with the logo flag checks that one bit, whatever other display options are set.
        assertEquals(ActionBar.DISPLAY_USE_LOGO, activity.supportActionBar!!.displayOptions and ActionBar.DISPLAY_USE_LOGO)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.empty_view)!!.visibility)
    }

    @Test
    fun pullToRefreshSkipsTheCachedAnswers() {
        signIn("u1", "ann")
        val activity = loaded()
        // M3 is added on the server after the first load, so the row expected by the wait can only
        // come from a request that does not reuse the earlier answer.
        synchronized(store) { store.getAsJsonArray("topSubscriptions").add(JsonParser.parseString("""{"id":3,"name":"M3"}""")) }
        activity.refresh()
        waitFor { activity.rows().lastOrNull() == "Top subscriptions\nM1\nM3" }
    }

    @Test
    fun welcomeTourOpensOnceForSignedOutUsers() {
        // Signed out, the tour opens on the first launch but not on the second.
        assertEquals(OnboardingActivity::class.java.name, launch().get().started())
        assertNotEquals(OnboardingActivity::class.java.name, launch().get().started())
    }

    @Test
    fun registerCardSignsInAndHides() {
        val activity = loaded()
        // Consumes the tour intent from this signed-out launch, so the next check sees the login
        // screen.
        activity.started()
        val card = activity.row("Register")
        card.getChildAt(1).performClick()
        assertEquals(LoginActivity::class.java.name, activity.started())
        card.getChildAt(2).performClick()
        // Hiding the card removes it, leaving six rows.
        assertEquals(6, activity.rows().size)
    }

    @Test
    fun plusCardSignsInAndLeavesActivePlusUsers() {
        signIn("u1", "ann")
        val activity = loaded()
        val card = activity.row("Plus")
        card.getChildAt(1).performClick()
        assertEquals(LoginActivity::class.java.name, activity.started())
        card.getChildAt(2).performClick()
        assertEquals(6, activity.rows().size)
        // After a refresh, an active Plus user gets no Plus card.
        activity.home.plusUser.isActive = true
        activity.refresh()
        waitFor { activity.rows().size == 6 && activity.rows().none { it.startsWith("Plus") } }
    }

    @Test
    fun failedRequestsEndTheLoading() {
        // With the server stopped, every request fails, and the empty view must still end up gone.
        server.first.stop()
        val view = launch().get().findViewById<View>(R.id.empty_view)!!
        waitFor { view.visibility == View.GONE }
    }

    @Test
    fun highRatingAsksForAStoreReviewOnce() {
        signIn("u1", "ann")
        // Five stars leads to the store page for this app's package.
        assertEquals("market://details?id=com.beckett.beckbasketball", rate(5))
        assertNoPopupAtTheNextStart()
    }

    @Test
    fun notNowAsksAgainAtTheNextStartAndLowRatingSendsFeedback() {
        signIn("u1", "ann")
        launch()
        // The neutral button of the star dialog is not now.
        press(AlertDialog.BUTTON_NEUTRAL)
        val asked = dialog()
        launch()
        // A relaunch within the same app run shows no new dialog, so the latest dialog is still
        // the one already asked.
        assertSame(asked, dialog())
        // After a fresh app start the rating is asked again, and two stars then opens mail for
        // feedback.
        app.onCreate()
        assertEquals("mailto:support@example.com", rate(2))
        assertNoPopupAtTheNextStart()
    }

    @Test
    fun noThanksNeverAsksAgain() {
        signIn("u1", "ann")
        launch()
        press(AlertDialog.BUTTON_NEGATIVE)
        assertNoPopupAtTheNextStart()
    }

    private fun rate(stars: Int): String? {
        val activity = launch().get()
        // Rows are indexed from 0, so the row index is the star count minus 1; the positive button
        // that follows is either the store review or send.
        dialog().listView.performItemClick(null, stars - 1, 0)
        press(AlertDialog.BUTTON_POSITIVE)
        // The data URI of the intent started by that button: the store page or the mail address.
        return shadowOf(activity).nextStartedActivity.dataString
    }

    private fun assertNoPopupAtTheNextStart() {
        // Passes when a fresh app start and launch show no dialog newer than the last one.
        val last = dialog()
        app.onCreate()
        launch()
        assertSame(last, dialog())
    }

    @Test
    fun resumePutsTheLastReadIssueFirstWithItsDownloadState() {
        signIn("u1", "ann")
        val controller = launch()
        val activity = controller.get()
        waitFor { activity.rows().size == 7 }
        val issue = Issue(3, "I3", 3)
        // Saves I3 as the last read issue and creates its page 0 image, so it counts as
        // downloaded.
        FileTools(activity).setLastReadIssue(issue)
        File(FilePathBuilder(activity).getImagePath(issue, PathBuilderBase.FOLDER.LOW, 0)).apply { parentFile!!.mkdirs() }.writeText("")
        // Pausing and resuming moves I3 to the front of the latest row and marks it as downloaded.
        controller.pause().resume()
        assertEquals("My latest issues\nI3 ✓ downloaded\nI1\nI2", activity.rows()[0])
        // This request and result code pair, given to the home fragment, must open the login
        // screen.
        activity.home.onActivityResult(6001, 6004, null)
        assertEquals(LoginActivity::class.java.name, activity.started())
    }
}
