/*
 * Settings response with an if_only flag, a list of strings under data, and key/value pairs under
 * only_search_types shaped like KeySetting's OnlyType.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class OnlyMoreSetting  extends BaseEntity {

    public boolean if_only;
    public List<String> data;
    public List<OnlySearchTypes> only_search_types;

    public static class OnlySearchTypes{
        public String key;
        public String value;
    }
}
