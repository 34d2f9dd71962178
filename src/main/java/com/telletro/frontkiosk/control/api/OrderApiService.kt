/*
 * A Retrofit interface whose suspend methods map to cloud endpoints relative to HttpManager's base
 * URL. @Path values fill URL segments, @Query values are appended as parameters, and @Body objects
 * are sent as the request body. sendCaptcha, login, register and settleMemberOrder share
 * ReqMember, and each reads the fields its comment names.
 */
package com.telletro.frontkiosk.control.api

import com.telletro.frontkiosk.data.entity.AllCouponsPageVo
import com.telletro.frontkiosk.data.entity.MemberInfoVo
import com.telletro.frontkiosk.data.entity.MerchantInfoBean
import com.telletro.frontkiosk.data.entity.PointsSettingVO
import com.telletro.frontkiosk.data.entity.UpsellSettings
import com.telletro.frontkiosk.data.entity.online.OnlineMealVO
import com.telletro.frontkiosk.transfer.http.HttpResult
import com.telletro.frontkiosk.transfer.http.request.ReqGetUpsellMenu
import com.telletro.frontkiosk.transfer.http.request.ReqMember
import com.telletro.frontkiosk.transfer.http.retrofit.HttpManager
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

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

    /** Sends a login code to [ReqMember.mobile] (the shop's login asks for it when isLoginCaptcha). */
    @POST("member/captcha")
    suspend fun sendCaptcha(@Body req: ReqMember): HttpResult<Any>

    /** The member of [ReqMember.mobile] ([ReqMember.captcha] checked when given); 404 when none. */
    @POST("member/login")
    suspend fun login(@Body req: ReqMember): HttpResult<MemberInfoVo>

    /** Makes [ReqMember.mobile] a member named [ReqMember.realName]. */
    @POST("member/register")
    suspend fun register(@Body req: ReqMember): HttpResult<MemberInfoVo>

    /**
     * The shop's points settings, fetched by shop id like the merchant and upsell settings; the
     * call needs no member.
     */
    @GET("member/points/setting/{shopId}")
    suspend fun getPointsSetting(@Path("shopId") shopId: String): HttpResult<PointsSettingVO>

    /** The member's coupons not yet used. */
    @GET("member/coupons")
    suspend fun getCoupons(@Query("shopId") shopId: String, @Query("memberId") memberId: String): HttpResult<AllCouponsPageVo>

    /** A paid order of the member: its points used and coupon are spent, its points earned; the member after. */
    @POST("member/order")
    suspend fun settleMemberOrder(@Body req: ReqMember): HttpResult<MemberInfoVo>

    companion object {
        // Builds the Retrofit implementation through HttpManager.create;
        // HttpHelper.getOrderService forwards here, so both return whatever this returns.
        fun newInstance(): OrderApiService = HttpManager.create(OrderApiService::class.java)
    }
}
