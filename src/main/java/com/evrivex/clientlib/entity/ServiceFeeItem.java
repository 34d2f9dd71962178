/*
 * A display-only fee row: a name and one preformatted text, so nothing here holds an amount that
 * can be summed.
 */
package com.evrivex.clientlib.entity;

import java.io.Serializable;

/**
 * One service fee of an order, as shown on the confirm page.
 */
public class ServiceFeeItem implements Serializable {
    public String serviceFeeName;
    /**
     * display text of amount and rate, e.g. "$1.20 (10%)"
     */
    public String priceAndRate;

    public ServiceFeeItem() {
    }
}
