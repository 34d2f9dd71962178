/*
 * Plain fields filled from the cloud API, with checks that turn the 1/0 flags into booleans and
 * compare order amounts with the cent limit.
 */
package com.telletro.frontkiosk.data.entity;

import java.math.BigDecimal;

/**
 * Member points rules of the shop (cloud API). Kotlin reads isPointsEnable both as a property and
 * as a call.
 */
public class PointsSettingVO {
    /**
     * 1: members collect and use points
     */
    public int pointsEnable;
    /**
     * 1: orders earn points
     */
    public int pointsObtainEnable;
    /**
     * 1: points pay part of an order
     */
    public int pointsRedeemEnable;
    /**
     * spend (cents) that earns one point
     */
    public long earnNum;
    /**
     * points that take one dollar off
     */
    public long redeemNum;
    /**
     * goods amount (cents, after discounts, before points) an order needs before points may be used
     */
    public long redeemMinAmount;
    /**
     * 1: points may not be used together with a happy hour / with a coupon
     */
    public int happyHourConflict;
    public int couponConflict;

    /**
     * Any value other than 1, including 0 or 2, reads as off.
     */
    public boolean isPointsEnable() {
        return pointsEnable == 1;
    }

    public boolean isPointsObtainEnable() {
        return pointsObtainEnable == 1;
    }

    public boolean isPointsRedeemEnable() {
        return pointsRedeemEnable == 1;
    }

    /** True when amount (dollars) reaches the least amount for using points. */
    public boolean isMeetAmountLimit(BigDecimal amount) {
        // redeemMinAmount is in cents, so valueOf with scale 2 turns 1500 into 15.00; compareTo
        // ignores scale, so an amount of 15 meets it.
        return amount.compareTo(BigDecimal.valueOf(redeemMinAmount, 2)) >= 0;
    }

    /** True when points may not be used with the order's happy hour or coupon. */
    public boolean isActivitieConflict(boolean isUseHappyHour, boolean isUseCoupon) {
        // Either conflict alone is enough; a flag set for an activity the order does not use has
        // no effect.
        return (happyHourConflict == 1 && isUseHappyHour) || (couponConflict == 1 && isUseCoupon);
    }
}
