package com.telletro.frontkiosk.control.viewmodel

import com.telletro.frontkiosk.data.entity.UpsellSettings

internal class UpsellSettingsResultHandler(
    private val model: OrderModel
) : (UpsellSettings) -> Unit {
    /**
     * Forwards the fetched settings unchanged to setUpsellSettingState.
     */
    override fun invoke(result: UpsellSettings) {
        model.setUpsellSettingState(result)
    }
}
