package com.calvotro.payment.data.network.service

import com.calvotro.payment.data.network.model.BalanceInquiryRequest
import com.calvotro.payment.data.network.model.BalanceInquiryResponse
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Retrofit service interface for sending card balance inquiry requests.
 *
 * @property postBalanceInquiry Sends a balance inquiry request and returns the response.
 */
interface BalanceInquiryService {

    /**
     * The leading slash makes this path absolute, so Retrofit resolves it against the base URL's
     * host and drops any path there.
     */
    @POST("/v2/merchant/{merchantId}/balance_inquiry")
    suspend fun postBalanceInquiry(
        @Header("X-Clover-Application-Tracker") userAgent: String,
        @Path("merchantId") merchantId: String,
        @Body balanceInquiryRequest: BalanceInquiryRequest
    ): BalanceInquiryResponse

}
