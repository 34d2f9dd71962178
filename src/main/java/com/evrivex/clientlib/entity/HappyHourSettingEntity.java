/*
 * A decoded happy-hour rule: the scene type picks the whole shop, categories or single goods, and
 * the channel, week-day, date and daily-window lists limit when it applies. Int flags read 0 and
 * lists read null until set.
 */
package com.evrivex.clientlib.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A happy-hour activity of the shop: a discount on the whole order, on categories or on single
 * goods, on some channels, week days and daily windows between startDay and endDay.
 */
public class HappyHourSettingEntity implements Serializable {
    public String id;
    public String zhName;
    public String enName;
    /**
     * 0: in use; anything else: deleted
     */
    public int isDeleted;
    /**
     * 1: switched on
     */
    public int activityEnable;
    /**
     * 1: everyone; 2: members only
     */
    public int activityCrowd;
    /**
     * 1: whole shop; 2: the categories in chosenNameVOs; 3: the goods in chosenNameVOs
     */
    public int activitySceneType;
    public List<ChosenNameVO> chosenNameVOs;
    /**
     * percent taken off, e.g. "20" for 20 % off
     */
    public String discountRate;
    /**
     * first and last day (date texts in the shop's zone); endDay is unused when alwaysEnable is 1
     */
    public String startDay;
    public String endDay;
    /**
     * An int flag, not a boolean; the note on startDay ties the value 1 to ignoring endDay, and an
     * unset field reads 0.
     */
    public int alwaysEnable;
    /**
     * channels the activity runs on: 5 pad/POS, 6 kiosk
     */
    public List<Integer> activityChannelsJson;
    /**
     * ISO week days, Monday = 1 ... Sunday = 7
     */
    public List<Integer> activityWeeksJson;
    /**
     * Only the hour and minute of each window's start and end count, so the same window repeats on
     * every allowed week day.
     */
    public List<ActivityTimeBean> activityTimesJson;

    public HappyHourSettingEntity() {
    }

    /**
     * A category or goods an activity applies to (its categoryId or goodsId).
     */
    public static class ChosenNameVO implements Serializable {
        /**
         * Holds a categoryId or a goodsId, as the class note says; which one depends on the owning
         * activity's activitySceneType.
         */
        public String id;
        public String name;

        public ChosenNameVO() {
        }
    }
}
