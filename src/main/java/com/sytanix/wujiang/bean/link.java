/*
 * One home-page carousel entry: an Icon, a target Url, a display Name and a Type whose values are
 * the AppConstants Link constants.
 */
package com.sytanix.wujiang.bean;

/**
 * 首页轮播图链接
 */
public class link {

    private String Icon;
    private String Url;
    private String Type; // AppConstants.Link_*
    private String Name;

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    /**
     * Returned as stored; nothing here limits it to the listed constants.
     */
    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
