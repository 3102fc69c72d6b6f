package com.galvomex.agent.entity;

/**
 * Every field is a String, even ids and counts: the sample's community_id 545 is read as "545",
 * and empty values stay "" instead of failing int parsing.
 */
public class AgencyHouse {


    /**
     * unity_id :
     * unity_name :
     * door_id :
     * door_name :
     * floor_id :
     * floor_name :
     * ridgepole_id :
     * ridgepole_name :
     * arch_square :
     * community_id : 545
     * used_square :
     * community_type :
     * arch_type :
     * arch_structure :
     * ownership_year :
     * ownership_type :
     * direction :
     * total_floor :
     * room :
     * hall :
     * toilet :
     * kitchen :
     * balcony :
     * heating_supply :
     * gas_supply :
     * decoration_level :
     * delivery_at :
     * lift_number :
     */

    public String unity_id;
    public String unity_name;
    public String door_id;
    public String door_name;
    public String floor_id;
    public String floor_name;
    public String ridgepole_id;
    public String ridgepole_name;
    public String arch_square;
    public String community_id;
    public String used_square;
    public String community_type;
    public String arch_type;
    public String arch_structure;
    public String ownership_year;
    public String ownership_type;
    public String direction;
    public String total_floor;
    public String room;
    public String hall;
    public String toilet;
    public String kitchen;
    public String balcony;
    public String heating_supply;
    public String gas_supply;
    public String decoration_level;
    /**
     * delivery_at is plain text; no date parsing happens here.
     */
    public String delivery_at;
    public String lift_number;
}
