package com.galvomex.agent.entity;

public class GetHouseButtonsResult extends BaseEntity {

    public HouseButton data;
}
