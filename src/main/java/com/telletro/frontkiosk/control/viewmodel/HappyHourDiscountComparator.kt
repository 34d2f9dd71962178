package com.telletro.frontkiosk.control.viewmodel

import com.evrivex.clientlib.entity.HappyHourSettingEntity
import com.telletro.frontkiosk.util.CommonUtil
import java.math.BigDecimal

/**
 * Orders happy hour settings by discount rate, highest first; a missing rate counts as 0.
 **/
class HappyHourDiscountComparator<T> : Comparator<HappyHourSettingEntity> {

    /**
     * Arguments are swapped so larger rates sort first; BigDecimal compares numerically, so "1.0"
     * equals "1", and non-numeric text throws.
     */
    override fun compare(first: HappyHourSettingEntity, second: HappyHourSettingEntity) =
            compareValues(
                    BigDecimal(CommonUtil.checkNull(second.discountRate, "0")),
                    BigDecimal(CommonUtil.checkNull(first.discountRate, "0"))
            )

}
