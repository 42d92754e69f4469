/*
 * Tests the bookmarks screen against a stub server holding bookmarks for u1 and u2. It covers the
 * listed headers and cards with their grid spans, opening the reader for normal and Plus issues,
 * and removing a bookmark. open signs in as u1, opens bookmarks from the home menu and waits until
 * the list has an adapter.
 */
package com.dorvavo

import android.graphics.Color
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beckett.beckbasketball.R
import com.dorvavo.bookmarks.ui.bookmarkFragment.BookmarksFragment
import com.dorvavo.magclonerbase.ui.activities.home.pocketmags.HomePmBaseActivity
import com.dorvavo.magclonerreader.ReaderActivity
import com.dorvavo.server.ApiServer
import com.dorvavo.ui.pocketmags.home.FragmentPmHome
import com.google.gson.JsonObject
import org.junit.*
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BookmarksTest {
    lateinit var srv: Pair<ApiServer, JsonObject>
    lateinit var act: HomePmBaseActivity
    lateinit var home: FragmentPmHome
    /**
     * Expected rows for u1: one header per issue, then its bookmarked pages in ascending order,
     * even though the server lists page 5 before page 2; u2's bookmark never appears.
     */
    val all = listOf("Issue 1", "Issue 1, page 2", "Issue 1, page 5", "Issue 2", "Issue 2, page 3")
    val top get() = act.supportFragmentManager.findFragmentById(android.R.id.content)
    val frag get() = top as BookmarksFragment
    val r get() = frag.requireView().findViewById<RecyclerView>(R.id.recyclerview)!!

    /**
     * Builds one bookmark's JSON with its nested issue, named Issue followed by its id.
     */
    fun bm(u: String, id: Int, p: Int, plus: Boolean = false) =
        """{"userGuid":"$u","issueId":$id,"page":$p,"issue":{"id":$id,"name":"Issue $id","isPlus":$plus}}"""

    fun open() {
        srv = startServer("""{"bookmarks":[${bm("u1", 1, 5)},${bm("u1", 1, 2)},${bm("u1", 2, 3, true)},${bm("u2", 3, 1)}]}""")
        signIn("u1", "one")
        act = Robolectric.buildActivity(HomePmBaseActivity::class.java).setup().get()
        home = top as FragmentPmHome
        shadowOf(act).clickMenuItem(R.id.bookmarks)
        waitFor { (top as? BookmarksFragment)?.view != null && r.adapter != null }
    }

    /**
     * Creates and binds a holder for any position, without scrolling, so its item view can be
     * clicked.
     */
    fun card(pos: Int) = r.adapter!!.let { a -> a.createViewHolder(r, a.getItemViewType(pos)).also { a.bindViewHolder(it, pos) } }.itemView

    fun reader(page: Int, colour: Int) = shadowOf(act).nextStartedActivity.run {
        assertEquals("${ReaderActivity::class.java.name} $page $colour", "${component!!.className} ${getIntExtra(ReaderActivity.PAGE, 0)} ${getIntExtra(ReaderActivity.COLOUR, 0)}")
    }

    @After fun stop() = srv.first.stop()

    @Test fun list() {
        open()
        assertEquals(all, rows(r))
        val span = (r.layoutManager as GridLayoutManager).spanSizeLookup
        // On a two-column grid, headers fill both spans and cards take one.
        assertEquals(listOf(2, 1, 1, 2, 1), (0..4).map { span.getSpanSize(it) })
        assertEquals(2, frag.presenter.spanCount)
        // Signing in as a user with no bookmarks and reloading leaves only the header and the
        // empty message.
        signIn("u9", "nine")
        frag.presenter.loadBookmarks()
        waitFor { rows(r).size == 2 }
        assertEquals(listOf("Bookmarks", act.getString(R.string.bookmarks_none)), rows(r))
    }

    @Test fun tap() {
        open()
        card(1).performClick()
        // Issue 1 is not Plus, so it opens at page 2 with the toolbar colour.
        reader(2, act.getColor(R.color.toolbar))
        home.plusUser.isActive = true
        // Issue 2 is Plus; for an active Plus user it opens at page 3 with black as the colour
        // extra.
        card(4).performClick()
        reader(3, Color.BLACK)
        home.plusUser.isActive = false
        // With Plus inactive, a dialog appears instead; pressing its positive button must bring a
        // new home fragment, not the first one.
        card(4).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { top is FragmentPmHome && top !== home }
    }

    @Test fun toggle() {
        open()
        // Turns off the bookmark on Issue 1, page 5.
        card(2).findViewById<View>(R.id.card_bookmark_toggle)!!.performClick()
        waitFor { rows(r).size == 4 }
        assertEquals(all - "Issue 1, page 5", rows(r))
        // The server keeps the remaining bookmarks in their order, u2's included.
        assertEquals(listOf(2, 3, 1), srv.second.getAsJsonArray("bookmarks").map { it.asJsonObject["page"].asInt })
    }
}
