/*
 * Retrofit endpoints for per-user calls, each keyed by the user guid as a query parameter:
 * deleting the account for a title and platform, listing bookmarks, and removing one page bookmark
 * by issue id and page number.
 */
package com.dorvavo.core.api

import com.dorvavo.bookmarks.model.PageBookmark
import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Query

interface UserService {
    @DELETE("users")
    fun deleteAccount(@Query("userGuid") userGuid: String, @Query("titleGuid") titleGuid: String, @Query("platform") platform: String): Call<Void>

    @GET("bookmarks")
    fun getBookmarks(@Query("userGuid") userGuid: String): Call<List<PageBookmark>>

    @DELETE("bookmarks")
    fun deleteBookmark(@Query("userGuid") userGuid: String, @Query("issueId") issueId: Int, @Query("page") page: Int): Call<Void>
}
