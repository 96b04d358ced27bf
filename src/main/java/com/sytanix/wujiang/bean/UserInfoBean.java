/*
 * Carries one user's profile and study-progress figures as plain mutable fields. Each field has a
 * getter and setter that only read or assign it, with no validation, conversion or derived values,
 * so whatever a caller stores comes back unchanged. Most figures, credits included, are kept as
 * text; only GroupId and TotalUserCount are ints and PassFlag is a boolean. toString joins all the
 * fields into one line in declaration order.
 */
package com.sytanix.wujiang.bean;

/**
 * No constructor is declared, so the implicit no-argument one leaves every String null, both ints
 * 0 and PassFlag false until a setter runs.
 */
public class UserInfoBean {
    private String Username;//真实姓名
    private String UserAccount;//用户账号
    private String Roles;
    /**
     * Portal and PortalName, like Grade/GradeName and Degree/DegreeName, are set independently;
     * nothing here keeps a name in step with its value.
     */
    private String Portal;
    private String PortalName;
    private String GroupName;//群组
    /**
     * An int, unlike the text fields around it, so it can never be null.
     */
    private int GroupId;//用户群组所属id
    private String Grade;//用户级别
    private String GradeName;//用户级别 名称
    private String UserZW;//用户职务
    private String Mobile;//电话
    private String Tel;//电话
    private String Email;//邮箱
    private String DepartmentName;//部门名称
    private String Birthday;//生日
    private String Sex;//性别
    private String Nation;//民族
    private String Degree;//学历
    private String DegreeName;//学历名称
    /**
     * Stored as text even though it holds an id, so it is kept exactly as given; for example "007"
     * stays "007" rather than becoming 7.
     */
    private String ExamCredit;//学分规则id
    private String IdCard;//身份证
    private String Party;//政治面貌
    /**
     * Credits are stored as strings, so arithmetic needs parsing first: for example, joining
     * RequiredCredit "4" and ElectiveCredit "2" as strings gives "42", not 6.
     */
    private String TotalCredit;//学分
    private String Result;//成绩
    private String Learncount;//学习任务完成情况
    private String ScoreRank;//个人当前学分在单位内的名次排名
    private String NeedCredit;//个人当前年度内还需完成的学分
    /**
     * NeedRequiredCredit, RequiredCredit and ElectiveCredit are separate fields; no setter derives
     * one from another, so callers must keep them consistent.
     */
    private String NeedRequiredCredit;//个人未完成的学习任务年度内必修学分
    private String RequiredCredit;//已完成的学习任务年度内必修学分
    private String ElectiveCredit;//已完成年度内选修学分
    /**
     * Being a String rather than a boolean, it must be tested by text comparison, e.g.
     * "true".equals(getIsFirstLogin()), which also gives false when the field is null.
     */
    private String IsFirstLogin;//是否初次登录“true”-是,“false”-否
    private String PcCredit;//个人年度内PC端获得的学分
    private String MobileCredit;//个人年度内手机端获得的学分
    /**
     * Defaults to 0 until setTotalUserCount runs.
     */
    private int TotalUserCount;//登录用户所在组织单位总人数
    private String TrainningCredit;//面授学分
    /**
     * A primitive, so a user never given a value reads as not passed (false).
     */
    private boolean PassFlag;//是否合格
    private String MonthRequiredCredit;//月度内应完成的必修学分
    private String MonthCredit;//月度内已完成的学分
    private String TodayCredit;//当天已完成的学分
    /**
     * Kept as text, so a count must be parsed before it can be used as a number.
     */
    private String Cion;//每日学习金币数量

    public String getMonthRequiredCredit() {
        return MonthRequiredCredit;
    }

    public void setMonthRequiredCredit(String monthRequiredCredit) {
        // A bare field name works here because the capitalised field differs from the lowercase
        // parameter.
        MonthRequiredCredit = monthRequiredCredit;
    }

    public String getTodayCredit() {
        return TodayCredit;
    }

    public void setTodayCredit(String todayCredit) {
        TodayCredit = todayCredit;
    }

    public String getMonthCredit() {
        return MonthCredit;
    }

    public void setMonthCredit(String monthCredit) {
        MonthCredit = monthCredit;
    }

    /**
     * The boolean getter takes the is prefix, so JavaBeans-style tools see a property named
     * passFlag.
     */
    public boolean isPassFlag() {
        return PassFlag;
    }

    public void setPassFlag(boolean passFlag) {
        PassFlag = passFlag;
    }

    public String getUsername() {
        return Username;
    }

    public String getExamCredit() {
        return ExamCredit;
    }

    public void setExamCredit(String examCredit) {
        ExamCredit = examCredit;
    }

    public void setUsername(String Username) {
        // Here this. is required: the parameter has the field's exact name and would shadow it, so
        // without the prefix the line would assign the parameter to itself and leave the field
        // unchanged.
        this.Username = Username;
    }

    public String getUserAccount() {
        return UserAccount;
    }

    public void setUserAccount(String UserAccount) {
        this.UserAccount = UserAccount;
    }

    public String getRoles() {
        return Roles;
    }

    public void setRoles(String Roles) {
        this.Roles = Roles;
    }

    public String getPortal() {
        return Portal;
    }

    public void setPortal(String Portal) {
        this.Portal = Portal;
    }

    public String getPortalName() {
        return PortalName;
    }

    public void setPortalName(String PortalName) {
        this.PortalName = PortalName;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String GroupName) {
        this.GroupName = GroupName;
    }

    /**
     * Gives 0 for a bean filled without a group id, so 0 can't be told apart from a real group 0
     * here.
     */
    public int getGroupId() {
        return GroupId;
    }

    public void setGroupId(int GroupId) {
        this.GroupId = GroupId;
    }

    public String getGrade() {
        return Grade;
    }

    public void setGrade(String Grade) {
        this.Grade = Grade;
    }

    public String getGradeName() {
        return GradeName;
    }

    public void setGradeName(String GradeName) {
        this.GradeName = GradeName;
    }

    public String getUserZW() {
        return UserZW;
    }

    public void setUserZW(String UserZW) {
        this.UserZW = UserZW;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String Tel) {
        this.Tel = Tel;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public String getDepartmentName() {
        return DepartmentName;
    }

    public void setDepartmentName(String DepartmentName) {
        this.DepartmentName = DepartmentName;
    }

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String Birthday) {
        this.Birthday = Birthday;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String Sex) {
        this.Sex = Sex;
    }

    public String getNation() {
        return Nation;
    }

    public void setNation(String Nation) {
        this.Nation = Nation;
    }

    public String getDegree() {
        return Degree;
    }

    public void setDegree(String Degree) {
        this.Degree = Degree;
    }

    public String getDegreeName() {
        return DegreeName;
    }

    public void setDegreeName(String DegreeName) {
        this.DegreeName = DegreeName;
    }

    public String getIdCard() {
        return IdCard;
    }

    public void setIdCard(String IdCard) {
        this.IdCard = IdCard;
    }

    public String getParty() {
        return Party;
    }

    public void setParty(String Party) {
        this.Party = Party;
    }

    public String getTotalCredit() {
        return TotalCredit;
    }

    public void setTotalCredit(String TotalCredit) {
        this.TotalCredit = TotalCredit;
    }

    public String getResult() {
        return Result;
    }

    public void setResult(String Result) {
        this.Result = Result;
    }

    public String getLearncount() {
        return Learncount;
    }

    public void setLearncount(String Learncount) {
        this.Learncount = Learncount;
    }

    public String getScoreRank() {
        return ScoreRank;
    }

    public void setScoreRank(String ScoreRank) {
        this.ScoreRank = ScoreRank;
    }

    public String getNeedCredit() {
        return NeedCredit;
    }

    public void setNeedCredit(String NeedCredit) {
        this.NeedCredit = NeedCredit;
    }

    public String getNeedRequiredCredit() {
        return NeedRequiredCredit;
    }

    public void setNeedRequiredCredit(String NeedRequiredCredit) {
        this.NeedRequiredCredit = NeedRequiredCredit;
    }

    public String getRequiredCredit() {
        return RequiredCredit;
    }

    public void setRequiredCredit(String RequiredCredit) {
        this.RequiredCredit = RequiredCredit;
    }

    public String getElectiveCredit() {
        return ElectiveCredit;
    }

    public void setElectiveCredit(String ElectiveCredit) {
        this.ElectiveCredit = ElectiveCredit;
    }

    /**
     * Returns the raw text, or null if it was never set; no conversion to boolean happens here.
     */
    public String getIsFirstLogin() {
        return IsFirstLogin;
    }

    public void setIsFirstLogin(String IsFirstLogin) {
        this.IsFirstLogin = IsFirstLogin;
    }

    public String getPcCredit() {
        return PcCredit;
    }

    public void setPcCredit(String PcCredit) {
        this.PcCredit = PcCredit;
    }

    public String getMobileCredit() {
        return MobileCredit;
    }

    public void setMobileCredit(String MobileCredit) {
        this.MobileCredit = MobileCredit;
    }

    public int getTotalUserCount() {
        return TotalUserCount;
    }

    /**
     * Accepts any int, negative included; there is no range check.
     */
    public void setTotalUserCount(int TotalUserCount) {
        this.TotalUserCount = TotalUserCount;
    }

    public String getTrainningCredit() {
        return TrainningCredit;
    }

    public void setTrainningCredit(String trainningCredit) {
        TrainningCredit = trainningCredit;
    }

    public String getCion() {
        return Cion;
    }

    public void setCion(String cion) {
        Cion = cion;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and an unset one prints as 'null', while GroupId,
        // TotalUserCount and PassFlag print unquoted; e.g. a fresh object starts
        // UserInfoBean{Username='null', UserAccount='null' and shows GroupId=0 and PassFlag=false.
        return "UserInfoBean{" +
                "Username='" + Username + '\'' +
                ", UserAccount='" + UserAccount + '\'' +
                ", Roles='" + Roles + '\'' +
                ", Portal='" + Portal + '\'' +
                ", PortalName='" + PortalName + '\'' +
                ", GroupName='" + GroupName + '\'' +
                ", GroupId=" + GroupId +
                ", Grade='" + Grade + '\'' +
                ", GradeName='" + GradeName + '\'' +
                ", UserZW='" + UserZW + '\'' +
                ", Mobile='" + Mobile + '\'' +
                ", Tel='" + Tel + '\'' +
                ", Email='" + Email + '\'' +
                ", DepartmentName='" + DepartmentName + '\'' +
                ", Birthday='" + Birthday + '\'' +
                ", Sex='" + Sex + '\'' +
                ", Nation='" + Nation + '\'' +
                ", Degree='" + Degree + '\'' +
                ", DegreeName='" + DegreeName + '\'' +
                ", ExamCredit='" + ExamCredit + '\'' +
                ", IdCard='" + IdCard + '\'' +
                ", Party='" + Party + '\'' +
                ", TotalCredit='" + TotalCredit + '\'' +
                ", Result='" + Result + '\'' +
                ", Learncount='" + Learncount + '\'' +
                ", ScoreRank='" + ScoreRank + '\'' +
                ", NeedCredit='" + NeedCredit + '\'' +
                ", NeedRequiredCredit='" + NeedRequiredCredit + '\'' +
                ", RequiredCredit='" + RequiredCredit + '\'' +
                ", ElectiveCredit='" + ElectiveCredit + '\'' +
                ", IsFirstLogin='" + IsFirstLogin + '\'' +
                ", PcCredit='" + PcCredit + '\'' +
                ", MobileCredit='" + MobileCredit + '\'' +
                ", TotalUserCount=" + TotalUserCount +
                ", TrainningCredit='" + TrainningCredit + '\'' +
                ", PassFlag=" + PassFlag +
                ", MonthRequiredCredit='" + MonthRequiredCredit + '\'' +
                ", MonthCredit='" + MonthCredit + '\'' +
                ", TodayCredit='" + TodayCredit + '\'' +
                ", Cion='" + Cion + '\'' +
                '}';
    }
}
