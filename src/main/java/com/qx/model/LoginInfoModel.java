/*
 * Holds the last login answer in static fields shared across screens.
 */
package com.qx.model;

/**
 * 登录结果：LoginTask 填写，登录后各界面静态读取
 */
public class LoginInfoModel {
	public static String resultCode;
	public static String status;
	public static String userId;
	public static String userName;
}
