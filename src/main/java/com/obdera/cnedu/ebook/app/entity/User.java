/*
 * Holds one locally stored account. setUserPsw and setPassword write the same password field, and
 * userId can be set but not read here.
 */
package com.obdera.cnedu.ebook.app.entity;

/**
 * 本地保存的账号（USER表）
 */
public class User {

	private String userId;
	private String userName;
	/** 密码，存储时为加密后的值 */
	private String password;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserPsw(String userPsw) {
		this.password = userPsw;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
