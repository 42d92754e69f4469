/*
 * Test helpers that serve parsed JSON from ApiServer on the base URL's port, store a signed-in
 * user, pump the main looper until answers arrive, and flatten a RecyclerView's rows into text;
 * startServer returns the same JsonObject the server reads and changes.
 */
package com.dorvavo

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beckett.beckbasketball.R
import com.dorvavo.core.AccountData
import com.dorvavo.server.ApiServer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.URL
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the stubs web API server on the base URL's port, holding the given data. */
fun startServer(json: String): Pair<ApiServer, JsonObject> {
    val data = JsonParser.parseString(json).asJsonObject
    // The port is taken from the base_url resource, so the app's requests reach this server.
    return ApiServer(URL(RuntimeEnvironment.getApplication().getString(R.string.base_url)).port, data) to data
}

/**
 * commit writes synchronously, so the user is stored before the test goes on.
 */
fun signIn(userGuid: String, username: String) = RuntimeEnvironment.getApplication().getSharedPreferences("app", 0).edit()
    .putString(AccountData.USER_GUID, userGuid).putString(AccountData.USERNAME, username).commit()

/** Runs the main looper until the condition holds: server answers reach it from other threads. */
fun waitFor(condition: () -> Boolean) {
    // About three seconds in all: 300 rounds of idling the looper, checking, then sleeping 10 ms.
    repeat(300) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(10)
    }
    throw AssertionError("timed out")
}

/** The list's rows as its adapter renders them, and as their texts, line by line. */
fun views(recycler: RecyclerView): List<View> {
    val adapter = recycler.adapter ?: return emptyList()
    // Builds and binds a new holder per position, so every row renders without layout or
    // scrolling.
    return (0 until adapter.itemCount).map { adapter.createViewHolder(recycler, adapter.getItemViewType(it)).apply { adapter.bindViewHolder(this, it) }.itemView }
}

fun rows(recycler: RecyclerView) = views(recycler).map(::text)

/**
 * A row holding texts "A", "" and "B" gives "A\nB", because empty texts are dropped.
 */
fun text(view: View): String = when (view) {
    is TextView -> view.text.toString()
    is ViewGroup -> (0 until view.childCount).map { text(view.getChildAt(it)) }.filter { it.isNotEmpty() }.joinToString("\n")
    else -> ""
}
