/*
 * Runs the rating flow for whichever fragment calls showRatingPopup, keeping that fragment so
 * later steps can reach its context and callback. Outcomes live in two places: a finished rating
 * in preferences, and a postponement in a flag held only as long as this singleton instance.
 */
package com.dorvavo.pocketmags.ui.popups.rating

import android.content.Intent
import android.net.Uri
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.beckett.beckbasketball.R
import com.dorvavo.core.preferences.MCPreferences
import com.dorvavo.magclonerbase.mcutils.MCHelp
import javax.inject.Inject
import javax.inject.Singleton

interface RatingCallback {
    fun onSetRating(rating: Int)

    fun onPressReviewOnStore()

    fun onPressNotNow()

    fun onPressNoThanks()

    fun onPressDone(feedback: String)
}

/**
 * The rating popup. It asks for 1 to 5 stars; 4 or more asks for a store review, less for
 * feedback to the support address. Each answer goes to the fragment's RatingCallback, which hands
 * it back here. Not now waits for the next start of the app; a rating or no thanks ends it.
 */
@Singleton
class DialogRating @Inject constructor(private val preferences: MCPreferences, private val help: MCHelp) {
    /**
     * Set only by not now; while it is true, showRatingPopup returns at once, and nothing here
     * ever clears it for this instance.
     */
    private var postponed = false
    private var fragment: Fragment? = null
    /**
     * Cast on every use, so the fragment given to showRatingPopup must implement RatingCallback;
     * the cast is only checked when a button fires.
     */
    private val callback get() = fragment as RatingCallback

    fun showRatingPopup(fragment: Fragment) {
        // A postponed or not-yet-due rating shows nothing and leaves the stored fragment
        // unchanged.
        if (postponed || !preferences.ratingDue()) return
        this.fragment = fragment
        // List rows are indexed from 0, so tapping the fourth row, index 3, passes rating 4 to the
        // callback.
        AlertDialog.Builder(fragment.requireContext()).setTitle(R.string.rating_title)
            .setItems(arrayOf("★", "★★", "★★★", "★★★★", "★★★★★")) { _, which -> callback.onSetRating(which + 1) }
            .setNeutralButton(R.string.rating_not_now) { _, _ -> callback.onPressNotNow() }
            .setNegativeButton(R.string.rating_no_thanks) { _, _ -> callback.onPressNoThanks() }
            .show()
    }

    fun onSetRating(rating: Int) {
        // Returns without any dialog when no fragment was stored or the fragment has no context.
        val builder = AlertDialog.Builder(fragment?.context ?: return)
        // Ratings of 4 or 5 lead to the store review offer; 1 to 3 lead to the feedback form.
        if (rating >= 4) {
            builder.setMessage(R.string.rating_review).setPositiveButton(R.string.rating_review_ok) { _, _ -> callback.onPressReviewOnStore() }
                .setNeutralButton(R.string.rating_not_now) { _, _ -> callback.onPressNotNow() }
        } else {
            // The field is only read when send is pressed, so the callback gets whatever was typed
            // by then, and an empty string if nothing was.
            val feedback = EditText(builder.context)
            builder.setMessage(R.string.rating_feedback).setView(feedback).setPositiveButton(R.string.send) { _, _ -> callback.onPressDone(feedback.text.toString()) }
        }
        builder.show()
    }

    fun onPressReviewOnStore() {
        // Recorded before the store intent starts, so the rating counts as done whatever happens
        // after leaving the app.
        preferences.setRatingDone()
        // Opens the market page for this app's own package id.
        fragment?.let { it.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + it.requireContext().packageName))) }
    }

    fun onPressNotNow() {
        // Only postpones: preferences are untouched, so the rating is still due for any instance
        // that does not have this flag set.
        postponed = true
    }

    fun onPressNoThanks() = preferences.setRatingDone()

    fun onPressDone(feedback: String) {
        // The rating counts as done even when the fragment has no activity, in which case no email
        // is sent.
        preferences.setRatingDone()
        fragment?.activity?.let { help.sendHelpEmail(it, feedback) }
    }
}
