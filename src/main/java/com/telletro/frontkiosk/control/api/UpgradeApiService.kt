/*
 * The upgrade check and download. getLatestVersion sends the package name and the installed
 * versionCode as query parameters, and download is marked @Streaming, so the body is read as it
 * arrives rather than buffered whole.
 */
package com.telletro.frontkiosk.control.api

import com.telletro.frontkiosk.control.viewmodel.UpgradeDetail
import com.telletro.frontkiosk.transfer.http.HttpResult
import com.telletro.frontkiosk.transfer.http.retrofit.HttpManager
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

/** The cloud API of the app upgrade (About page). */
interface UpgradeApiService {

    /** The newest release of the app [packageName]; [versionCode] is the one installed. */
    @GET("app/version/latest")
    suspend fun getLatestVersion(
        @Query("packageName") packageName: String,
        @Query("versionCode") versionCode: Long,
    ): HttpResult<UpgradeDetail>

    /** The package at [url] (absolute, or relative to the base URL); throws when it cannot be had. */
    @Streaming
    @GET
    suspend fun download(@Url url: String): ResponseBody

    companion object {
        /**
         * Builds the implementation through HttpManager.create, as OrderApiService does.
         */
        fun newInstance(): UpgradeApiService = HttpManager.create(UpgradeApiService::class.java)
    }
}
