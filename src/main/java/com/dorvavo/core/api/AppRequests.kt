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
import retrofit2.http.Query

/** The app's web API; each list arrives as a JSON array. */
interface AppApi {
    @GET("userLatestIssues")
    fun getUserLatestIssues(@Query("userGuid") userGuid: String): Call<ArrayList<Issue>>

    @GET("latestEpubs")
    fun getLatestEpubs(@Query("count") count: Int, @Query("days") days: Int): Call<ArrayList<Issue>>

    @GET("topSubscriptions")
    fun getTopSubscriptions(): Call<ArrayList<Magazine>>

    @GET("recommendedTitles")
    fun getUserRecommendedTitles(@Query("userGuid") userGuid: String): Call<ArrayList<Magazine>>

    @GET("featuredIssues")
    fun getFeaturedIssues(): Call<ArrayList<Issue>>

    @GET("categoryIssues")
    fun getTopCategoryIssues(@Query("categoryId") categoryId: Int, @Query("offset") offset: Int, @Query("count") count: Int, @Query("days") days: Int): Call<ArrayList<Issue>>
}

class ValueResponse<T>(val value: ArrayList<T>?)

/**
 * The app's requests. Each answer is kept by its URL and handed out again (as a copy) until a
 * request asks for forceRefresh. Callbacks run on the main thread.
 */
@Singleton
class AppRequests @Inject constructor(private val api: AppApi, private val accountData: AccountData) {
    private val cache = HashMap<String, ArrayList<*>>()

    fun getUserLatestIssues(success: (ValueResponse<Issue>) -> Unit, failure: (Throwable) -> Unit, forceRefresh: Boolean) =
        request(api.getUserLatestIssues(accountData.userDetails.userGuid), success, failure, forceRefresh)

    fun getLatestEpubs(count: Int, days: Int, success: (ValueResponse<Issue>) -> Unit, failure: (Throwable) -> Unit, forceRefresh: Boolean) =
        request(api.getLatestEpubs(count, days), success, failure, forceRefresh)

    fun getTopSubscriptions(success: (ValueResponse<Magazine>) -> Unit, failure: (Throwable) -> Unit, forceRefresh: Boolean) =
        request(api.getTopSubscriptions(), success, failure, forceRefresh)

    fun getUserRecommendedTitles(success: (ValueResponse<Magazine>) -> Unit, failure: (Throwable) -> Unit, forceRefresh: Boolean) =
        request(api.getUserRecommendedTitles(accountData.userDetails.userGuid), success, failure, forceRefresh)

    fun getFeaturedIssues(success: (ValueResponse<Issue>) -> Unit, failure: (Throwable) -> Unit, forceRefresh: Boolean) =
        request(api.getFeaturedIssues(), success, failure, forceRefresh)

    fun getTopCategoryIssues(categoryId: Int, offset: Int, count: Int, days: Int, success: (ValueResponse<Issue>) -> Unit, failure: (Throwable) -> Unit, forceRefresh: Boolean) =
        request(api.getTopCategoryIssues(categoryId, offset, count, days), success, failure, forceRefresh)

    @Suppress("UNCHECKED_CAST")
    private fun <T> request(call: Call<ArrayList<T>>, success: (ValueResponse<T>) -> Unit, failure: (Throwable) -> Unit, forceRefresh: Boolean) {
        val key = call.request().url().toString()
        val cached = cache[key] as ArrayList<T>?
        if (cached != null && !forceRefresh) return success(ValueResponse(ArrayList(cached)))
        call.enqueue(object : Callback<ArrayList<T>> {
            override fun onResponse(call: Call<ArrayList<T>>, response: Response<ArrayList<T>>) {
                val body = response.body()
                if (!response.isSuccessful || body == null) return failure(HttpException(response))
                cache[key] = body
                success(ValueResponse(ArrayList(body)))
            }

            override fun onFailure(call: Call<ArrayList<T>>, t: Throwable) = failure(t)
        })
    }
}
