/*
 * Callback that receives the id of an issue whose download status is to be updated.
 */
package com.dorvavo.magclonerreader.downloaders.interfaces

interface OnUpdateDownloadStatus {
    fun updateDownloadStatus(issueId: Int)
}
