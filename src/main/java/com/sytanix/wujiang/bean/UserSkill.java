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

    public void setSkillName(String skillName) {
        SkillName = skillName;
    }

    public double getSkillValue() {
        return SkillValue;
    }

    public void setSkillValue(double skillValue) {
        SkillValue = skillValue;
    }

    public double getRequiredValue() {
        return RequiredValue;
    }

    public void setRequiredValue(double requiredValue) {
        RequiredValue = requiredValue;
    }
}
