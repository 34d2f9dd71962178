/*
 * Each list getter passes its label to the shared requestList. requestList asks the store host
 * through SendToContentServer and folds link errors, failed answers and null data into one
 * error-or-list callback.
 */
package com.telletro.frontkiosk.control.api

import com.evrivex.clientlib.Constant
import com.evrivex.clientlib.entity.CategoryEntity
import com.evrivex.clientlib.entity.DeviceEntity
import com.evrivex.clientlib.entity.DinnerAreaEntity
import com.evrivex.clientlib.entity.HappyHourSettingEntity
import com.evrivex.clientlib.entity.SpendFreeSettingEntity
import com.evrivex.clientlib.entity.TagEntity
import com.evrivex.clientlib.entity.TopMenuEntity
import com.google.gson.reflect.TypeToken
import com.telletro.frontkiosk.transfer.exception.CustomException
import com.telletro.frontkiosk.transfer.netty.SendToContentServer

/**
 * The store host's lists, asked for by their labels. Each callback gets the error or the list,
 * on the link's background thread.
 */
object NettyApiService {

    fun getTopMenuList(callback: (Throwable?, List<TopMenuEntity>?) -> Unit) =
        requestList(Constant.LABEL_QUERY_TOP_MENU, callback)

    /** Every category with its goods. */
    fun getCategoryList(callback: (Throwable?, List<CategoryEntity>?) -> Unit) =
        requestList(Constant.LABEL_QUERY_CATEGORY_ALL, callback)

    fun getTagList(callback: (Throwable?, List<TagEntity>?) -> Unit) =
        requestList(Constant.LABEL_QUERY_TAG, callback)

    fun getAreaList(callback: (Throwable?, List<DinnerAreaEntity>?) -> Unit) =
        requestList(Constant.LABEL_QUERY_AREA, callback)

    fun getDeviceList(callback: (Throwable?, List<DeviceEntity>?) -> Unit) =
        requestList(Constant.LABEL_SHOP_GET_DEVICE_LIST, callback)

    fun getHappyHourList(callback: (Throwable?, List<HappyHourSettingEntity>?) -> Unit) =
        requestList(Constant.LABEL_SHOP_GET_HAPPY_HOUR_LIST, callback)

    fun getSpendFreeList(callback: (Throwable?, List<SpendFreeSettingEntity>?) -> Unit) =
        requestList(Constant.LABEL_SHOP_GET_SPEND_FREE_LIST, callback)

    /**
     * Inline and reified, so T::class.java is known at each call site; without that the element
     * type would be erased and Gson would decode generic maps instead of entities.
     */
    private inline fun <reified T> requestList(label: String, noinline callback: (Throwable?, List<T>?) -> Unit) {
        val type = TypeToken.getParameterized(List::class.java, T::class.java).type
        // No request parameters are sent; the label alone picks the list.
        SendToContentServer.request<List<T>>(label, emptyMap(), type) { e, answer ->
            when {
                // Order matters here: a link error wins first, then a missing or failed answer,
                // and only after those the data.
                e != null -> callback(e, null)
                // A null answer or any code other than INT_SUCCESS ends here. For example, an
                // INT_FAIL answer with msg "closed" yields a CustomException carrying "closed" and
                // a null list, while a success with null data gets an empty list on the next
                // branch.
                answer?.isSuccess() != true -> callback(CustomException(msg = answer?.msg), null)
                else -> callback(null, answer.data ?: emptyList())
            }
        }
    }
}
