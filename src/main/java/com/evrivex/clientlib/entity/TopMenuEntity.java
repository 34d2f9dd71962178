/*
 * A top-menu tab with its sale-time rules; with the field defaults, a menu whose rules are never
 * set sells all day.
 */
package com.evrivex.clientlib.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A top menu (a tab of the order page, e.g. Lunch, Drinks); its categories name it by pid ==
 * categoryId. The sale-time fields work as in CategoryEntity.
 */
public class TopMenuEntity implements Serializable {
    public String categoryId;
    public String name;
    /**
     * 中文名称
     */
    public String cnName = "";

    /**
     * The window list, null until set; with the default limitType of 1 it is not used, per
     * limitType's rule.
     */
    public List<WeekDayTimeLimitBean> weekAvailableTimeVO;
    /**
     * 1: sold all day; otherwise only inside weekAvailableTimeVO
     */
    public int limitType = 1;
    /**
     * 2: windows set per week day; otherwise the windows apply to every day
     */
    public int availableType = 3;
    public int allowPosOrderOffSaleTime = 1;

    public TopMenuEntity() {
    }
}
