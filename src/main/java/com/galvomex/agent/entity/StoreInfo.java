/*
 * Response holding one store's id, name, address and double coordinates. One Source type of sale
 * and rent counts is reused for both the source and client tallies.
 */
package com.galvomex.agent.entity;

public class StoreInfo extends BaseEntity {

  public Data data;

  public static class Data {

    public int id;
    public String name;
    public String address;
    public double longitude;
    public double latitude;
    public Source source;
    public Source client;

    public static class Source {

      public int sale;
      public int rent;
    }
  }
}
