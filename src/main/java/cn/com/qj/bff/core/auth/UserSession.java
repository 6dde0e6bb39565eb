/*
 * Serializable session value carrying the signed-in user's code, stored under its class name.
 */
package cn.com.qj.bff.core.auth;

import java.io.Serializable;

/** 登录用户 */
public class UserSession implements Serializable {
	private String userCode;

	public UserSession(String userCode) {
		this.userCode = userCode;
	}
}
