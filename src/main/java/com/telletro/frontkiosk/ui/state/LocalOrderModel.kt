/*
 * A CompositionLocal for the OrderModel; reading it without a provider throws.
 */
package com.telletro.frontkiosk.ui.state

import androidx.compose.runtime.staticCompositionLocalOf
import com.telletro.frontkiosk.control.viewmodel.OrderModel

/** The one OrderModel, provided by MainActivity. */
val LocalOrderModel = staticCompositionLocalOf<OrderModel> { error("no OrderModel provided") }

/**
 * The same local, exposed as a plain field for Java.
 */
@JvmField
val localOrderModel = LocalOrderModel
