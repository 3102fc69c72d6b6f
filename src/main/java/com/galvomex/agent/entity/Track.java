/*
 * List of track entries, each with an int id and string type, datetime, content, star rating and
 * agent.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class Track {

    public List<Data> data;

    public static class Data {
        public int id;
        public String type;
        public String datetime;
        public String content;
        public String star;
        public String agent;
    }
}
