/*
 * Two StateFlows hold the current pages, exposed read-only; the app starts on Connect with Ad as
 * the inner page. isInHomePage reads both: top Setting with inner Home counts as home, Order with
 * Nav does not.
 */
package com.telletro.frontkiosk.ui.base.route

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** The page MainPage shows. */
enum class TopRoute { Connect, Order, Setting }

/** The page OrderPage shows: the idle ad, the order-mode choice, or the menu. */
enum class SecondaryRoute { Ad, Nav, Home }

object RouteModel {
    private val _topRouteState = MutableStateFlow(TopRoute.Connect)
    val topRouteState: StateFlow<TopRoute> = _topRouteState.asStateFlow()

    private val _secondaryRouteState = MutableStateFlow(SecondaryRoute.Ad)
    val secondaryRouteState: StateFlow<SecondaryRoute> = _secondaryRouteState.asStateFlow()

    /**
     * Any inner navigation also switches the top page to Order.
     */
    fun navigate(route: SecondaryRoute) {
        _topRouteState.value = TopRoute.Order
        _secondaryRouteState.value = route
    }

    /** Back to the ordering route, on its idle ad page. */
    fun backOrder() = navigate(SecondaryRoute.Ad)

    /**
     * Only the top page changes; the inner page is kept until the next navigate.
     */
    fun disConnect() {
        _topRouteState.value = TopRoute.Connect
    }

    fun openSetting() {
        _topRouteState.value = TopRoute.Setting
    }

    /** The idle ad page, or any page outside ordering, counts as home. */
    fun isInHomePage(): Boolean =
        _topRouteState.value != TopRoute.Order || _secondaryRouteState.value == SecondaryRoute.Ad
}
