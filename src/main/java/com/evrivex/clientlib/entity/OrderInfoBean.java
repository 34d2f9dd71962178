/*
 * A plain decoded order with its lines and their chosen attributes. All money stays as decimal
 * text, so amounts must be parsed before any sum, and amount texts that are never set read "0".
 */
package com.evrivex.clientlib.entity;

import java.io.Serializable;
import java.util.List;

/**
 * An order as the store host stores and returns it (order/create, order/query/...). Amounts are
 * decimal texts such as "12.50".
 */
public class OrderInfoBean implements Serializable {
    public String orderId;
    public String orderNo;
    /**
     * DineMethod.method: 1 dine in, 2 take out
     */
    public int type;
    /**
     * epoch millis
     */
    public long payTime;
    /**
     * goods total before tax, tips and fees
     */
    public String price = "0";
    public String totalPrice = "0";
    public String taxPrice = "0";
    /**
     * A worked sum under actualPrice's rule: price "12.50", taxPrice "1.10", tipPrice "2.00" and
     * no fees give actualPrice "15.60".
     */
    public String tipPrice = "0";
    /**
     * amount paid: price + tax + fees + tips
     */
    public String actualPrice = "0";
    public String payMethodTitle = "";
    public String note = "";
    /**
     * The order's lines; this is null until set, not an empty list.
     */
    public List<OrderGoodsBean> list;

    public OrderInfoBean() {
    }

    /**
     * A line of the order.
     */
    public static class OrderGoodsBean implements Serializable {
        public String goodsId;
        public String name;
        public String skuName = "";
        /**
         * unit price
         */
        public String price = "0";
        /**
         * A plain int count for this line; sumPrice is a separate text and nothing here computes
         * it.
         */
        public int quantity;
        public String sumPrice = "0";
        public List<OrderGoodsAttrBean> attrEntityList;

        public OrderGoodsBean() {
        }
    }

    /**
     * A chosen attribute of an order line and how many of it.
     */
    public static class OrderGoodsAttrBean implements Serializable {
        public String name;
        /**
         * How many of this attribute the line carries, counted apart from the line's quantity.
         */
        public int num;

        public OrderGoodsAttrBean() {
        }
    }
}
