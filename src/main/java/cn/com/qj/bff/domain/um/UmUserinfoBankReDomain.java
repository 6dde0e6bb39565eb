package cn.com.qj.bff.domain.um;

public class UmUserinfoBankReDomain extends UmUserinfoBankDomain {
	/** 0 保存 2 开户失败 3 开户成功 4 已签协议 */
	private Integer dataState;

	public Integer getDataState() {
		return dataState;
	}
}
