/*
 * One ranking row: a Name and its Value, both held as strings, so ordering by Value as a number
 * needs a parse first.
 */
package com.sytanix.wujiang.bean;

/**
 * 排行项
 */
public class RankInfo {

    private String Name;
    private String Value;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }
}
