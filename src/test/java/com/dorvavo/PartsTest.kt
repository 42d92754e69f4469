/*
 * Tests single parts with Robolectric and no server: the recent-searches section, the homepage
 * issue adapter's images and clicks, subscription validity and expiry dates, and the subscription
 * list helpers. Short helpers build subscription options and values by position.
 */
package com.dorvavo

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.recyclerview.widget.*
import com.dorvavo.core.utils.FilePathBuilder
import com.dorvavo.magclonerbase.purchasing.SubscriptionPricing
import com.dorvavo.magclonerreader.downloaders.image.BinToBitmap
import com.dorvavo.mcdonalds.ui.homepage.adpater.*
import com.dorvavo.models.*
import com.dorvavo.models.extensions.*
import com.dorvavo.models.utils.PathBuilderBase
import com.dorvavo.models.v5.SubsInfoAppData
import com.dorvavo.pmsearch.model.SearchHistoryItem
import com.dorvavo.pmsearch.ui.search.sections.MyRecentSearchesSection
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PartsTest {
    val ctx = RuntimeEnvironment.getApplication()
    /**
     * Lays the list out 99 by 999 pixels, so its rows are created and can be clicked.
     */
    fun show(a: RecyclerView.Adapter<*>) = RecyclerView(ctx).apply { layoutManager = LinearLayoutManager(ctx); adapter = a; layout(0, 0, 99, 999) }
    /**
     * Builds an autorenewable option that by default is enabled, not all-access, free, and has no
     * trial or introductory price.
     */
    fun s(m: Int, p: Double = 0.0, aa: Boolean = false, on: Boolean = true, ft: Int = 0, ip: Double? = null) = SubsInfoAppData(on, true, aa, m, p, ft, ip)
    /**
     * Splits the options into all-access and the rest and passes them as the last two arguments.
     */
    fun v(vararg l: SubsInfoAppData) = l.partition { it.isAllAccess }.let { (a, o) -> GetSubscriptionsValue(false, 0, 12, null, null, o, a) }
    /**
     * A value with only the two expiry inputs set: a time in milliseconds and an optional date
     * string.
     */
    fun g(a: Long?, ap: String? = null) = GetSubscriptionsValue(false, 0, 0, a, ap)

    @Test fun recentSearches() {
        val items = arrayListOf(SearchHistoryItem("cats"), SearchHistoryItem("dogs"))
        val got = mutableListOf<SearchHistoryItem>()
        val sec = MyRecentSearchesSection(items, got::add)
        val r = show(SectionedRecyclerViewAdapter().apply { addSection(sec) })
        // The section adds its own header above the items.
        assertEquals(listOf("Recent searches", "cats", "dogs"), rows(r))
        // Child 2 is dogs, because the header is child 0.
        r.getChildAt(2).performClick()
        assertEquals(listOf(items[1]), got)
        sec.searchHistoryItems = arrayListOf(items[0])
        // Replacing the list shows at once in the count: the header plus one item.
        assertEquals(2, r.adapter!!.itemCount)
    }

    @Test fun homepage() {
        val issues = arrayListOf(Issue(1), Issue(2))
        val fp = FilePathBuilder(ctx)
        // Only issue 1 gets a page 0 image on disk, a 4 by 4 PNG.
        File(fp.getImagePath(issues[0], PathBuilderBase.FOLDER.LOW, 0)).apply { parentFile!!.mkdirs() }.outputStream()
            .use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val ad = HomepageAdapter(issues, LayoutInflater.from(ctx), fp, BinToBitmap())
        val got = mutableListOf<Issue>()
        ad.issueClickListener = HomepageAdapter.IssueClickListener(got::add)
        val r = show(ad)
        val (a, b) = (0..1).map { r.getChildAt(it) as ImageView }
        // Issue 2 has no file, so its drawable holds no bitmap.
        assertNotNull(a.drawable); assertNull((b.drawable as BitmapDrawable).bitmap)
        a.performClick(); b.performClick()
        assertEquals(issues, got)
        // Rebinding the first holder to position 1 clears its image, so a reused holder keeps no
        // earlier bitmap.
        ad.onBindViewHolder(r.getChildViewHolder(a) as IssueViewHolder, 1)
        assertNull((a.drawable as BitmapDrawable).bitmap)
    }

    @Test fun validityAndExpiry() {
        // d is one day in milliseconds.
        val n = System.currentTimeMillis(); val d = 86_400_000L
        val ok = listOf(GetSubscriptionsValue(true), GetSubscriptionsValue(false, 1), g(n + d), g(n - d), g(null))
        // Valid when the first flag is set, when the second argument is 1, or when the expiry is
        // in the future; a past or null expiry is not valid.
        assertEquals(listOf(true, true, true, false, false), ok.map { it.hasValidSubscription() })
        val f = SimpleDateFormat("yyyy-MM-dd")
        val later = f.format(Date(n + 3 * d))
        val exp = listOf(g(n + d, later), g(null, later), g(n - d, later), g(n - d, f.format(Date(n - 5 * d))), g(n - d, "bad"))
        // Cases in order: a future time wins; a null time uses the string; a past time loses to a
        // later string but beats an earlier one; a past time with an unparsable string gives null.
        assertEquals(listOf(Date(n + d), f.parse(later), f.parse(later), Date(n - d), null), exp.map { it.expiryDate })
    }

    @Test fun subscriptions() {
        val m1 = s(1, 9.0); val m6 = s(6, 30.0); val m12 = s(12, 60.0); val a12 = s(12, 120.0, true)
        val all = v(a12, m12, s(3, on = false), s(2).apply { isAutorenewable = false }, m1, m6, s(24, aa = true, on = false))
        // Disabled and non-autorenewable options drop out; the rest come back ordered by months,
        // with all-access options after the others.
        assertEquals(listOf(m1, m6, m12, a12), all.getAllSubscriptions())
        // At an issue price of 10, the six-month option is the one returned.
        assertSame(m6, all.getBestSubscription(SubscriptionPricing(), Issue(price = 10.0)))
        // Returns m12, not the equally long all-access a12.
        assertSame(m12, all.getLongestSubscription())
        val c = listOf(v(s(1), a12), v(a12), v(s(1)))
        assertEquals(listOf(true, true, false), c.map { it.hasAllAccessSubs() })
        // Only-all-access holds just when no other option exists.
        assertEquals(listOf(false, true, false), c.map { it.hasOnlyAllAccessSubs() })
        val ft = s(2, ft = 7); val ip = s(1, ip = 1.0)
        val t = listOf(v(ip, ft), v(ip, s(2)), v(s(1), s(2)), v(s(1), s(2, on = false, ft = 7, ip = 1.0)))
        // A trial or an introductory offer counts only on an enabled option, so the disabled
        // option that has both counts for neither.
        assertEquals(listOf(true, false, false, false), t.map { it.hasFreeTrial() })
        assertEquals(listOf(true, true, false, false), t.map { it.hasIntroductoryOffer() })
        // The button text follows the same checks: trial first, then the introductory offer, then
        // plural or singular offers by the number of enabled options.
        assertEquals(listOf("Start free trial", "See introductory offer", "View offers", "View offer"), t.map { ctx.getString(it.getSubButtonText()) })
    }
}
