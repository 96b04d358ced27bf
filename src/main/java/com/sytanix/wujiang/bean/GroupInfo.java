package com.sytanix.wujiang.bean;

/**
 * 部门信息（RegisterActivity 只声明了此类型的列表）
 */
public class GroupInfo {
}
