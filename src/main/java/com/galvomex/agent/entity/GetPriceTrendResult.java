/*
 * Holds two price series, wt_price and cj_price, each split into sale and rent lists of points
 * with a price and a date_value. Sale and Rent are shared by both series. In the sample each point
 * carries either price or date_value, so a missing price reads as 0.0 and a missing date_value as
 * null.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetPriceTrendResult extends BaseEntity {

    /**
     * wt_price : {"sale":[{"price":20000},{"price":22361},{"price":22417},{"price":22400},{"price":0},{"price":0},{"price":22226},{"price":22256},{"price":0},{"price":25441},{"price":0},{"price":0}],"rent":[{"price":0},{"price":0},{"price":0},{"price":0},{"date_value":"2017年07月"},{"price":0},{"date_value":"2017年08月"},{"price":0},{"date_value":"2017年09月"},{"date_value":"2017年10月"},{"date_value":"2017年11月"},{"price":0}]}
     * cj_price : {"sale":[{"price":48839},{"price":49016},{"price":51433},{"price":51937},{"date_value":"2017年09月"},{"price":50000},{"date_value":"2017年08月"},{"price":51059},{"price":53688},{"price":48955},{"date_value":"2017年10月"},{"price":0}],"rent":[{"price":0},{"price":0},{"price":0},{"price":0},{"date_value":"2017年07月"},{"price":0},{"date_value":"2017年08月"},{"price":0},{"price":0},{"date_value":"2017年10月"},{"date_value":"2017年11月"},{"price":0}]}
     */

    @SerializedName("wt_price")
    public WtPrice wtPrice;
    @SerializedName("cj_price")
    public CjPrice cjPrice;

    public static class WtPrice {
        @SerializedName("sale")
        public List<Sale> sales;
        @SerializedName("rent")
        public List<Rent> rents;
    }

    public static class CjPrice {
        @SerializedName("sale")
        public List<Sale> sales;
        @SerializedName("rent")
        public List<Rent> rents;
    }

    public static class Sale {
        /**
         * price : 20000
         * date_value : 2017年07月
         */
        @SerializedName("price")
        public float price;
        @SerializedName("date_value")
        public String dateValue;

        /**
         * Builds a point from a price alone, leaving dateValue null. Gson does not call this
         * constructor; since Sale has no no-argument constructor, Gson allocates instances without
         * running any constructor.
         */
        public Sale(float price) {
            this.price = price;
        }
    }

    /**
     * Rent declares no constructor, so its default no-argument constructor is used.
     */
    public static class Rent {
        /**
         * price : 0.0
         * date_value : 2017年09月
         */
        @SerializedName("price")
        public float price;
        @SerializedName("date_value")
        public String dateValue;
    }
}
