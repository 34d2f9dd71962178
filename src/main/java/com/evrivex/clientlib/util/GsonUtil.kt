/*
 * Shared Gson entry points, exposed as statics for Java callers.
 */
package com.evrivex.clientlib.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * One shared Gson for the entity library and the kiosk.
 */
object GsonUtil {
    @JvmStatic
    val gson: Gson = Gson()

    @JvmStatic
    fun jsonToString(any: Any?): String = gson.toJson(any)

    @JvmStatic
    fun <T> fromJson(json: String?, type: Type): T? = gson.fromJson<T>(json, type)

    /**
     * getParameterized builds List<clazz> at run time, so elements decode as clazz rather than as
     * generic maps; a null json gives null.
     */
    @JvmStatic
    fun <T> fromJsonList(json: String?, clazz: Class<T>): List<T>? =
        gson.fromJson<List<T>>(json, TypeToken.getParameterized(List::class.java, clazz).type)
}
