/*
 * Agent contact entry that sorts alphabetically by pinyin. The six-argument constructor derives
 * pinyin from the name through Chinese2Spell and keeps its upper-cased first character as
 * firstLetter, or "#" when that is not A–Z. compareTo places "#" entries after all lettered ones.
 */
package com.galvomex.agent.entity;

import com.galvomex.agent.utils.Chinese2Spell;

public class AgentInfo implements Comparable<AgentInfo> {

    private String name;
    private String pinyin;
    private String firstLetter;
    public String department;//经纪套餐部门
    public String avatar;
    public String role;
    public int id;
    public String mobile;

    public AgentInfo() {
    }

    public AgentInfo(int id, String name, String mobile, String avatar, String role,
                     String department) {
        this.id = id;
        this.name = name;
        this.mobile = mobile;
        this.avatar = avatar;
        this.role = role;
        this.role=role;
        this.department=department;
        pinyin = Chinese2Spell.getPinYin(name);
        // Needs a non-empty pinyin, since substring(0, 1) throws on an empty string. Instances
        // from the no-argument constructor have null pinyin and firstLetter.
        firstLetter = pinyin.substring(0, 1).toUpperCase();

        //firstLetter.matches("[A-Z]") 正则表达式，用来判断一个字符是不是26个字母中的一个
        if (!firstLetter.matches("[A-Z]"))
            firstLetter = "#";

    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    @Override
    public int compareTo(AgentInfo another) {
        // For example, "#" sorts after "Z". Two lettered names compare by pinyin ignoring case, so
        // "li" comes before "Wang".
        if (firstLetter.equals("#") && !another.getFirstLetter().equals("#"))
            return 1;
        else if (!firstLetter.equals("#") && another.getFirstLetter().equals("#"))
            return -1;
        else
            return pinyin.compareToIgnoreCase(another.getPinyin());
    }


}
