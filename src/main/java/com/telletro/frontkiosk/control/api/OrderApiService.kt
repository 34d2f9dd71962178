package com.telletro.frontkiosk.control.api

import com.telletro.frontkiosk.data.entity.MerchantInfoBean
import com.telletro.frontkiosk.data.entity.UpsellSettings
import com.telletro.frontkiosk.data.entity.online.OnlineMealVO
import com.telletro.frontkiosk.transfer.http.HttpResult
import com.telletro.frontkiosk.transfer.http.request.ReqGetUpsellMenu
import com.telletro.frontkiosk.transfer.http.retrofit.HttpManager
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** The cloud API of the ordering screens. A failed call answers a failed HttpResult, never throws. */
interface OrderApiService {

    /** The merchant (cloud side) of the shop. */
    @GET("merchant/{shopId}")
    suspend fun getMerchant(@Path("shopId") shopId: String): HttpResult<MerchantInfoBean>

    /** The shop's upsell switches. */
    @GET("upsell/settings/{shopId}")
    suspend fun getUpsellSetting(@Path("shopId") shopId: String): HttpResult<UpsellSettings>

    /** The goods to suggest for the cart. */
    @POST("upsell/menu")
    suspend fun getUpsellMenu(@Body menu: ReqGetUpsellMenu): HttpResult<List<OnlineMealVO>>

    companion object {
        fun newInstance(): OrderApiService = HttpManager.create(OrderApiService::class.java)
    }
}
