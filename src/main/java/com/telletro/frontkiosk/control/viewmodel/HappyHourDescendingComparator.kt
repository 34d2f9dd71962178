/*
 * Orders happy-hour settings so that the highest discount rate comes first.
 */
package com.telletro.frontkiosk.control.viewmodel

import com.evrivex.clientlib.entity.HappyHourSettingEntity
import com.telletro.frontkiosk.util.CommonUtil

import java.math.BigDecimal

class HappyHourDescendingComparator : Comparator<HappyHourSettingEntity> {
    override fun compare(o1: HappyHourSettingEntity, o2: HappyHourSettingEntity): Int {
        // The arguments are swapped to sort in descending order. With rates 0.8 and 0.5, this
        // computes compareValues(0.5, 0.8) < 0, so 0.8 sorts first; "0" is passed as the fallback.
        return compareValues(
            BigDecimal(CommonUtil.checkNull(o2.discountRate, "0")),
            BigDecimal(CommonUtil.checkNull(o1.discountRate, "0"))
        )
    }

}
