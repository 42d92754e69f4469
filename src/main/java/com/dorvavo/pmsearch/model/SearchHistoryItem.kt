/*
 * Wraps the text of one recent search so it can be listed and handed to listeners.
 */
package com.dorvavo.pmsearch.model

class SearchHistoryItem(val searchText: String)
