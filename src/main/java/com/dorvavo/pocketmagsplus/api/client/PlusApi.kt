/*
 * The Retrofit interface for Plus: one GET for the category list and one for a package by id, each
 * returning a Call that is not yet run.
 */
package com.dorvavo.pocketmagsplus.api.client

import io.swagger.client.models.CategoryAppData
import io.swagger.client.models.PackageAppData
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface PlusApi {
    @GET("categories")
    fun getCategories(): Call<List<CategoryAppData>>

    @GET("packages/{id}")
    fun getTitles(@Path("id") packageId: Int): Call<PackageAppData>
}
