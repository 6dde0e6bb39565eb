/*
 * One user's funding-channel account record exchanged with the platform; the subclass
 * UmUserinfoBankReDomain adds its data state.
 */
package cn.com.qj.bff.domain.um;

import java.util.Date;

/** 用户资金通道开户 */
public class UmUserinfoBankDomain {
	private Integer userinfoBankId;
	/** 用户代码 */
	private String userinfoCode;
	/** 子账户 */
	private String userinfoBankOcode;
	/**
	 * Second sub-account: the test stores the channel's commonSubAcctNo here and merSubAcctNo in
	 * userinfoBankOcode.
	 */
	private String userinfoBankOcode1;
	/** 开户时间 */
	private Date userinfoBankDate;
	/** 开户失败原因 */
	private String memo;
	private String channelCode;
	private String tenantCode;

	public Integer getUserinfoBankId() {
		return userinfoBankId;
	}

	public String getUserinfoCode() {
		return userinfoCode;
	}

	public String getUserinfoBankOcode() {
		return userinfoBankOcode;
	}

	public String getUserinfoBankOcode1() {
		return userinfoBankOcode1;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}
}
