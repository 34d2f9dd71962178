package com.telletro.frontkiosk.ui.page.order.home

import androidx.compose.runtime.MutableState
import com.telletro.frontkiosk.util.payment1.cardpoint.cardinputdevices.IDTechDeviceManager

/**
 * Like ReceiptInputValueUpdater, but skips every edit when the last input came from the IDTech
 * reader.
 */
class BlockInputStringHandler(
    private val valueParser: (String) -> String,
    private val maxValueLength: Int,
    private val value: MutableState<String>,
    private val showInvalid: MutableState<Boolean>,
) : (String) -> Unit {
    override fun invoke(newValue: String) {
        // Ignore text typed in by the IDTech card reader
        if (!IDTechDeviceManager.isLastInputFromIdTech()) {
            val parsedValue = valueParser(newValue)
            // Over-long values are discarded, not truncated.
            if (parsedValue.length <= maxValueLength) {
                value.value = parsedValue
                showInvalid.value = false
            }
        }
    }
}
