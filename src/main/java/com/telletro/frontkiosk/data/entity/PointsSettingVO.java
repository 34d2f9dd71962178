package com.telletro.frontkiosk.data.entity;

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
     * spend (cents) that earns one point
     */
    public long earnNum;

    public boolean isPointsEnable() {
        return pointsEnable == 1;
    }

    public boolean isPointsObtainEnable() {
        return pointsObtainEnable == 1;
    }
}
