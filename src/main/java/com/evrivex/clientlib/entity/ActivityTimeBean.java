/*
 * A serializable holder of one daily window's start and end texts; both stay null until set, and
 * nothing here parses them.
 */
package com.evrivex.clientlib.entity;

import java.io.Serializable;

/**
 * A daily window of a marketing activity (happy hour, spend-free). Only the hour and minute of
 * startTime and endTime count; they are date-time texts read in the shop's time zone.
 */
public class ActivityTimeBean implements Serializable {
    public String startTime;
    public String endTime;

    public ActivityTimeBean() {
    }
}
