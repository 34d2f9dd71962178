/*
 * Each activity registers itself with the default EventBus in onCreate, before its content is set,
 * and unregisters in onDestroy before super runs. EventBus refuses to register a class without
 * @Subscribe methods, so every subclass needs at least one.
 */
package com.telletro.frontkiosk.ui.base

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.fragment.app.FragmentActivity
import org.greenrobot.eventbus.EventBus

/**
 * The kiosk's activity base: shows SetRealContent and receives the EventBus events its
 * subclass subscribes to while it exists.
 */
abstract class BaseProcessingActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        setContent { SetRealContent() }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Composable
    abstract fun SetRealContent()
}
