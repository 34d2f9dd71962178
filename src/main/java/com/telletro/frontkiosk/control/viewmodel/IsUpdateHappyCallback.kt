package com.telletro.frontkiosk.control.viewmodel

import com.evrivex.clientlib.entity.HappyHourSettingEntity

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class IsUpdateHappyCallback(private val ctx: Continuation<Boolean>) : (error: Throwable?, response: List<HappyHourSettingEntity>?) -> Unit {
    override fun invoke(error: Throwable?, response: List<HappyHourSettingEntity>?) {
        // A null error means success whatever the response. Invoke only once, because a
        // continuation resumes only once.
        if (error == null) {
            ctx.resume(true)
        } else {
            ctx.resumeWithException(error)
        }
    }
}
