/*
 * Profile and progress data for one user: account, identity, contact fields, group and portal, and
 * several credit totals. All twenty-six fields are strings, including counts, credits and flags,
 * so any arithmetic or true/false test needs parsing by the caller. The getters and setters pass
 * values through unchanged. There is no toString, so printing an instance shows only the default
 * Object form.
 */
package com.sytanix.wujiang.bean;

public class UserInfo {

    /**
     * A plain string with no checking or parsing. Its meaning is left to callers that read it.
     */
    private String Result;
    /**
     * RequiredCredit, TotalCredit, NeedCredit and NeedRequiredCredit are separate strings. Nothing
     * here computes one from another, so each is only as current as its last setter call.
     */
    private String RequiredCredit;
    private String TotalCredit;
    private String GroupId;
    private String NeedCredit;
    private String NeedRequiredCredit;
    /**
     * Roles, TotalCredit, ScoreRank, UserAccount and Cion share names with fields in User, but
     * nothing in either class links them. A value moves only when a caller copies it across.
     */
    private String Roles;
    /**
     * A string rather than a boolean. A first-login check must compare its text, and a null value
     * is possible when never set.
     */
    private String IsFirstLogin;
    private String UserAccount;
    private String Mobile;
    private String ScoreRank;
    private String DegreeName;
    private String Sex;
    private String Tel;
    /**
     * The field is Username with a lowercase n, so its accessors are getUsername and setUsername,
     * unlike User's getUserName.
     */
    private String Username;
    private String UserZW;
    private String Birthday;
    private String GradeName;
    private String ElectiveCredit;
    private String GroupName;
    /**
     * PcCredit, MobileCredit and ElectiveCredit are strings as well. Summing them needs each one
     * parsed, and a null or non-numeric value makes that parse fail.
     */
    private String PcCredit;
    private String MobileCredit;
    private String Portal;
    /**
     * A count kept as a string. A value of "120" must be parsed before it can be compared with
     * another number.
     */
    private String TotalUserCount;
    private String PortalName;
    private String Cion; //金币

    public String getUsername() {
        return Username;
    }
    public void setUsername(String username) {
        Username = username;
    }

    public String getUserAccount() {
        return UserAccount;
    }

    public void setUserAccount(String userAccount) {
        UserAccount = userAccount;
    }

    public String getRoles() {
        return Roles;
    }

    public void setRoles(String roles) {
        Roles = roles;
    }

    public String getPortal() {
        return Portal;
    }

    public void setPortal(String portal) {
        Portal = portal;
    }

    public String getTotalUserCount() {
        return TotalUserCount;
    }

    public void setTotalUserCount(String totalUserCount) {
        TotalUserCount = totalUserCount;
    }

    public String getMobileCredit() {
        return MobileCredit;
    }

    public void setMobileCredit(String mobileCredit) {
        MobileCredit = mobileCredit;
    }

    public String getPcCredit() {
        return PcCredit;
    }

    public void setPcCredit(String pcCredit) {
        PcCredit = pcCredit;
    }

    public String getElectiveCredit() {
        return ElectiveCredit;
    }

    public void setElectiveCredit(String electiveCredit) {
        ElectiveCredit = electiveCredit;
    }

    public String getIsFirstLogin() {
        return IsFirstLogin;
    }

    public void setIsFirstLogin(String isFirstLogin) {
        IsFirstLogin = isFirstLogin;
    }

    public String getRequiredCredit() {
        return RequiredCredit;
    }

    public void setRequiredCredit(String requiredCredit) {
        RequiredCredit = requiredCredit;
    }

    public String getNeedRequiredCredit() {
        return NeedRequiredCredit;
    }

    public void setNeedRequiredCredit(String needRequiredCredit) {
        NeedRequiredCredit = needRequiredCredit;
    }

    public String getNeedCredit() {
        return NeedCredit;
    }

    public void setNeedCredit(String needCredit) {
        NeedCredit = needCredit;
    }

    public String getScoreRank() {
        return ScoreRank;
    }

    public void setScoreRank(String scoreRank) {
        ScoreRank = scoreRank;
    }

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
    }

    public String getTotalCredit() {
        return TotalCredit;
    }

    public void setTotalCredit(String totalCredit) {
        TotalCredit = totalCredit;
    }

    public String getDegreeName() {
        return DegreeName;
    }

    public void setDegreeName(String degreeName) {
        DegreeName = degreeName;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String birthday) {
        Birthday = birthday;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public String getUserZW() {
        return UserZW;
    }

    public void setUserZW(String userZW) {
        UserZW = userZW;
    }

    public String getGradeName() {
        return GradeName;
    }

    public void setGradeName(String gradeName) {
        GradeName = gradeName;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String groupId) {
        GroupId = groupId;
    }

    public String getPortalName() {
        return PortalName;
    }

    public void setPortalName(String portalName) {
        PortalName = portalName;
    }

    public String getCion() {
        return Cion;
    }

    /**
     * Stores the coin value as given, with no conversion. It stays null until set.
     */
    public void setCion(String cion) {
        Cion = cion;
    }
}
