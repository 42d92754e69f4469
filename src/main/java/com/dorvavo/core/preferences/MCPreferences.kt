package com.dorvavo.core.preferences

import android.content.SharedPreferences
import javax.inject.Inject

class MCPreferences @Inject constructor(private val preferences: SharedPreferences) {
    fun seenWelcomeTour() = preferences.getBoolean(SEEN_WELCOME_TOUR, false)

    fun setSeenWelcomeTour() = preferences.edit().putBoolean(SEEN_WELCOME_TOUR, true).apply()

    /** The rating popup is due until the user has rated the app or said no thanks. */
    fun ratingDue() = !preferences.getBoolean(RATING_DONE, false)

    fun setRatingDone() = preferences.edit().putBoolean(RATING_DONE, true).apply()

    private companion object {
        const val SEEN_WELCOME_TOUR = "seenWelcomeTour"
        const val RATING_DONE = "ratingDone"
    }
}
