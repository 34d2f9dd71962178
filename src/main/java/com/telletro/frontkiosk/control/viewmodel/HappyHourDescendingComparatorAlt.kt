/*
 * Sorts happy-hour settings by discount rate, largest first, using the same rule as the non-Alt
 * comparator.
 */
package com.telletro.frontkiosk.control.viewmodel

import com.evrivex.clientlib.entity.HappyHourSettingEntity
import com.telletro.frontkiosk.util.CommonUtil

import java.math.BigDecimal

class HappyHourDescendingComparatorAlt : Comparator<HappyHourSettingEntity> {
    override fun compare(o1: HappyHourSettingEntity, o2: HappyHourSettingEntity): Int {
        // BigDecimal comparison ignores scale, so "1.0" and "1.00" tie at 0. A rate string that is
        // not numeric makes the BigDecimal constructor throw NumberFormatException.
        return compareValues(
            BigDecimal(CommonUtil.checkNull(o2.discountRate, "0")),
            BigDecimal(CommonUtil.checkNull(o1.discountRate, "0"))
        )
    }

}
