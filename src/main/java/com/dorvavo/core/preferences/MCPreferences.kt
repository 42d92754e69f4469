/*
 * Keeps two one-way flags in the shared preferences: welcome tour seen and rating done. Both start
 * false, and the setters only ever set them to true.
 */
package com.dorvavo.core.preferences

import android.content.SharedPreferences
import javax.inject.Inject

class MCPreferences @Inject constructor(private val preferences: SharedPreferences) {
    fun seenWelcomeTour() = preferences.getBoolean("seenWelcomeTour", false)

    fun setSeenWelcomeTour() = preferences.edit().putBoolean("seenWelcomeTour", true).apply()

    /** The rating popup is due until the user has rated the app or said no thanks. */
    fun ratingDue() = !preferences.getBoolean("ratingDone", false)

    fun setRatingDone() = preferences.edit().putBoolean("ratingDone", true).apply()
}
