/*
 * Static request readers: the channelCode parameter, which is null if absent, and getRemoteAddr,
 * the immediate peer's address.
 */
package cn.com.qj.bff.interceptor.service;

import javax.servlet.http.HttpServletRequest;

public class BaseInterUtil {

	public static String getChannelCode(HttpServletRequest request) {
		return request.getParameter("channelCode");
	}

	public static String getIpAddress(HttpServletRequest request) {
		return request.getRemoteAddr();
	}
}
