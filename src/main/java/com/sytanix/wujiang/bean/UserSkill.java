/*
 * One ability item: its name, the score reached and the score required, both scores as doubles,
 * all read-only.
 */
package com.sytanix.wujiang.bean;

/**
 * 个人能力项
 */
public class UserSkill {

    private String SkillName;
    private double SkillValue;
    private double RequiredValue;

    public String getSkillName() {
        return SkillName;
    }

    public double getSkillValue() {
        return SkillValue;
    }

    public double getRequiredValue() {
        return RequiredValue;
    }
}
