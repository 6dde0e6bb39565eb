/*
 * Success flag plus error code and message: the no-argument constructor means success, and the
 * two-argument one means failure.
 */
package cn.com.qj.bff.core.bean;

/** 返回前端的结果 */
public class HtmlJsonReBean {
	public static final String ERRORCODE = "error";
	private boolean success = true;
	private String errorCode;
	private String msg;

	public HtmlJsonReBean() {
	}

	public HtmlJsonReBean(String errorCode, String msg) {
		this.success = false;
		this.errorCode = errorCode;
		this.msg = msg;
	}

	public boolean isSuccess() {
		return success;
	}
}
