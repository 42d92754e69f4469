/*
 * Holds a debug flag that displayWelcomeScreen simply reports.
 */
package com.dorvavo.core.debugTools

object DebugSetup {
    /** Debug switch that shows the welcome tour on every start; off. */
    var forceWelcomeScreen = false

    fun displayWelcomeScreen() = forceWelcomeScreen
}
