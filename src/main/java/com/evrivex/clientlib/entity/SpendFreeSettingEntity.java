/*
 * A decoded spend-free rule with its validity fields and gift rules, plus SpendFreeApply, which
 * tags a cart spec as one rule's gift.
 */
package com.evrivex.clientlib.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A spend-free activity: once the order reaches a rule's minimum spend, one of the rule's goods
 * specs (assIds, SKU ids) is free. Validity fields work as in HappyHourSettingEntity.
 */
public class SpendFreeSettingEntity implements Serializable {
    public String id;
    public String zhName;
    public String enName;
    public int isDeleted;
    public int activityEnable;
    /**
     * 1: everyone; 2: members only
     */
    public int activityCrowd;
    public String startDay;
    public String endDay;
    public int alwaysEnable;
    public List<Integer> activityChannelsJson;
    public List<Integer> activityWeeksJson;
    public List<ActivityTimeBean> activityTimesJson;
    /**
     * Each rule carries its own threshold, so one activity can hold several spend levels, each
     * with its own gift SKUs.
     */
    public List<SpendFreeItemBean> merchantFreeItemRulesList;

    public SpendFreeSettingEntity() {
    }

    /**
     * One rule: spending minimumSpendAmount (cents) frees one of assIds (SKU ids).
     */
    public static class SpendFreeItemBean implements Serializable {
        /**
         * In cents: 2000 is a threshold of 20.00, measured against the decimal amount texts orders
         * use.
         */
        public long minimumSpendAmount;
        /**
         * amount (cents) still to spend for the rule, as the shop reports it
         */
        public long freeRemainder;
        /**
         * SKU ids, the same kind of id as SkuEntity.skuId.
         */
        public List<String> assIds;

        public SpendFreeItemBean() {
        }
    }

    /**
     * Marks a cart spec as the gift of a spend-free rule.
     */
    public static class SpendFreeApply implements Serializable {
        /**
         * The minimumSpendAmount field below is a boxed Long, so unlike the rule's primitive long
         * it can be null.
         */
        public String spendFreeId;
        /**
         * cents
         */
        public Long minimumSpendAmount;
        /**
         * the SKU id the gift uses
         */
        public String specId;
        /**
         * the activity's crowd: 2 means members only
         */
        public int crowd;

        public SpendFreeApply() {
        }
    }
}
