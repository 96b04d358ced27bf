/*
 * One work item: an int id, title, description, image, comment and like counts, a creation date,
 * and whether the user has liked it. The counts are ints that default to 0. The like state and the
 * date are strings.
 */
package com.sytanix.wujiang.bean;

/**
 * 作品
 */

public class ProductionBean {
    private int ProductionId; //作品id
    private String ProductionTitle; //作品名称
    private String ProductionContent; //作品描述
    private String ProductionImage;  //作品图片
    /**
     * CommontCount and AssistCount are plain ints that the caller sets. Nothing here increments
     * them or keeps them in step with IsAssist.
     */
    private int CommontCount; //评论数量
    private int AssistCount;  //点赞数量
    private String CreatDate; //创建时间
    /**
     * Kept as a string rather than a boolean. Callers decide a liked state by comparing its text.
     */
    private String IsAssist;  //是否点赞

    public int getProductionId() {
        return ProductionId;
    }

    /**
     * The parameter has the field's name, so this. is what makes the assignment reach the field.
     * Without it, the value would be assigned to the parameter and lost.
     */
    public void setProductionId(int ProductionId) {
        this.ProductionId = ProductionId;
    }

    public String getProductionTitle() {
        return ProductionTitle;
    }

    public void setProductionTitle(String ProductionTitle) {
        this.ProductionTitle = ProductionTitle;
    }

    public String getProductionContent() {
        return ProductionContent;
    }

    public void setProductionContent(String ProductionContent) {
        this.ProductionContent = ProductionContent;
    }

    public String getProductionImage() {
        return ProductionImage;
    }

    public void setProductionImage(String ProductionImage) {
        this.ProductionImage = ProductionImage;
    }

    public int getCommontCount() {
        return CommontCount;
    }

    public void setCommontCount(int commontCount) {
        CommontCount = commontCount;
    }

    public int getAssistCount() {
        return AssistCount;
    }

    public void setAssistCount(int assistCount) {
        AssistCount = assistCount;
    }

    public String getCreatDate() {
        return CreatDate;
    }

    public void setCreatDate(String CreatDate) {
        this.CreatDate = CreatDate;
    }

    public String getIsAssist() {
        return IsAssist;
    }

    /**
     * The parameter name differs from the field's, so the field can be assigned without this.
     */
    public void setIsAssist(String isAssist) {
        IsAssist = isAssist;
    }

}
