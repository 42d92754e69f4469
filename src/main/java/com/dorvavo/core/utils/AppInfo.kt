/*
 * Reads build settings from resources once, at construction: the all-titles flag, the title guid
 * and the platform string.
 */
package com.dorvavo.core.utils

import android.content.Context
import com.dorvavo.core.R
import javax.inject.Inject

class AppInfo @Inject constructor(context: Context) {
    /** The all-titles app, as opposed to a single title's app. */
    val isPocketmagsApp = context.resources.getBoolean(R.bool.is_pocketmags_app)
    val titleGuid: String = context.getString(R.string.title_guid)
    val platform: String = context.getString(R.string.platform)
}
