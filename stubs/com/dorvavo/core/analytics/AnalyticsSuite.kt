/* Stand-in for the analytics service (outside this app): logs each event. */
package com.dorvavo.core.analytics

import android.util.Log
import javax.inject.Inject

class AnalyticsSuite @Inject constructor() {
    fun logEvent(name: String) {
        Log.i("Analytics", name)
    }
}
