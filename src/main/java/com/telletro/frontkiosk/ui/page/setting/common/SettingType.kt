/*
 * Keys one settings sheet per value, with None standing for no open sheet, so a single state picks
 * what to draw.
 */
package com.telletro.frontkiosk.ui.page.setting.common

/** The panel the settings page's bottom sheet shows: the row last tapped, or none. */
enum class SettingType {
    None,
    SetPayDevice,
    SetOrderMode,
    SetReceiptMethod,
    SetBanner,
    SetBusinessTime,
    SetCustomerOrder,
    SetNumberTag,
    SetMemberLoginMode,
}
