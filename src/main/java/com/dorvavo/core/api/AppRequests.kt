/*
 * Fetches issue and magazine lists from named web API endpoints and keeps each answer in memory.
 * Each public method builds a Retrofit call from a list name and a query. request then either
 * answers at once from the cache, keyed by the call's full URL, or enqueues the call, stores the
 * body and answers with a copy. Results reach callers only through the success and failure
 * lambdas.
 */
package com.dorvavo.core.api

import com.dorvavo.core.AccountData
import com.dorvavo.models.Issue
import com.dorvavo.models.Magazine
import javax.inject.Inject
import javax.inject.Singleton
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.QueryMap

/** The app's web API: each named list arrives as a JSON array of the entries that match the query. */
interface AppApi {
    @GET("{list}")
    fun getIssues(@Path("list") list: String, @QueryMap query: Map<String, String>): Call<ArrayList<Issue>>

    @GET("{list}")
    fun getMagazines(@Path("list") list: String, @QueryMap query: Map<String, String>): Call<ArrayList<Magazine>>
}

/**
 * Wraps a list for success callbacks; request always passes a non-null copy.
 */
class ValueResponse<T>(val value: ArrayList<T>?)

typealias Success<T> = (ValueResponse<T>) -> Unit
typealias Failure = (Throwable) -> Unit

/** The app's requests. Each answer is kept by its URL and handed out again, as a copy, until a request asks for forceRefresh. */
@Singleton
class AppRequests @Inject constructor(private val api: AppApi, private val accountData: AccountData) {
    /**
     * Keyed by request URL, so the same list with other query values gets its own entry. Values
     * are stored as lists of any element type and cast back in request.
     */
    private val cache = HashMap<String, ArrayList<*>>()
    /**
     * Read on every call, so after an account change the URL differs and the cache gives a
     * separate entry.
     */
    private val user get() = mapOf("userGuid" to accountData.userDetails.userGuid)

    fun getUserLatestIssues(success: Success<Issue>, failure: Failure, forceRefresh: Boolean) =
        request(api.getIssues("userLatestIssues", user), success, failure, forceRefresh)

    /**
     * Numbers are sent as query strings; e.g. count 10 and days 7 give
     * latestEpubs?count=10&days=7.
     */
    fun getLatestEpubs(count: Int, days: Int, success: Success<Issue>, failure: Failure, forceRefresh: Boolean) =
        request(api.getIssues("latestEpubs", mapOf("count" to "$count", "days" to "$days")), success, failure, forceRefresh)

    fun getTopSubscriptions(success: Success<Magazine>, failure: Failure, forceRefresh: Boolean) =
        request(api.getMagazines("topSubscriptions", emptyMap()), success, failure, forceRefresh)

    fun getUserRecommendedTitles(success: Success<Magazine>, failure: Failure, forceRefresh: Boolean) =
        request(api.getMagazines("recommendedTitles", user), success, failure, forceRefresh)

    fun getFeaturedIssues(success: Success<Issue>, failure: Failure, forceRefresh: Boolean) =
        request(api.getIssues("featuredIssues", emptyMap()), success, failure, forceRefresh)

    fun getTopCategoryIssues(categoryId: Int, offset: Int, count: Int, days: Int, success: Success<Issue>, failure: Failure, forceRefresh: Boolean) =
        request(api.getIssues("categoryIssues", mapOf("categoryId" to "$categoryId", "offset" to "$offset", "count" to "$count", "days" to "$days")), success, failure, forceRefresh)

    @Suppress("UNCHECKED_CAST")
    private fun <T> request(call: Call<ArrayList<T>>, success: Success<T>, failure: Failure, forceRefresh: Boolean) {
        // The built request's URL holds the path and the query, so it identifies the answer;
        // building it sends nothing. The cast below is unchecked and relies on each URL always
        // returning one element type. A cache hit is handed out as a copy.
        val key = call.request().url().toString()
        val cached = cache[key] as ArrayList<T>?
        if (cached != null && !forceRefresh) return success(ValueResponse(ArrayList(cached)))
        // Reached on a cache miss or with forceRefresh; a forced refresh that fails keeps the old
        // cached entry.
        call.enqueue(object : Callback<ArrayList<T>> {
            override fun onResponse(call: Call<ArrayList<T>>, response: Response<ArrayList<T>>) {
                val body = response.body()
                // An error status or a missing body is reported as an HttpException and leaves the
                // cache untouched.
                if (!response.isSuccessful || body == null) return failure(HttpException(response))
                cache[key] = body
                // The cache keeps the body itself and callers only ever get copies, so their
                // changes never reach the cache.
                success(ValueResponse(ArrayList(body)))
            }

            override fun onFailure(call: Call<ArrayList<T>>, t: Throwable) = failure(t)
        })
    }
}
