/*
 * A single-method listener told which recent search was pressed; because it is a fun interface, a
 * lambda can serve as one.
 */
package com.dorvavo.pmsearch.ui.search.sections

import com.dorvavo.pmsearch.model.SearchHistoryItem

fun interface OnSectionClickListener {
    fun onRecentSearchPress(item: SearchHistoryItem)
}
