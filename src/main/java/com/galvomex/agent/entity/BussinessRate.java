package com.galvomex.agent.entity;

/**
 * merchant_rate
 */
public class BussinessRate extends BaseEntity {

    /**
     * Rates stay text with their percent sign, for example 1%, and are not parsed here.
     */
    public UserRate data;

    public static class UserRate{
//        stl": "1%新房商学院立项签约分佣",
        public String stl;
//        "skl": "1%新房商学院开课收款分佣",
        public String skl;
//        "ltl": "1%二手房商学长立项签约分佣",
        public String ltl;
//        "dkl": "1%二手房商学长开课收款分佣"
        public String dkl;
    }
}
