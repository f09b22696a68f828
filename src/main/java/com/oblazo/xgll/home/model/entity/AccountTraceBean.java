/*
 * Holds one account trace entry: ids, a type code, an amount, its creation data and the IP and
 * terminal details of the operation. Each setter stores its argument as given with no checks, each
 * getter returns it unchanged, and toString prints all fields. Unset fields keep Java's defaults
 * of zero and null.
 */
package com.oblazo.xgll.home.model.entity;

public class AccountTraceBean {

	private int tbtId;
	private int userId;
	/**
	 * Plain int code; no constants for its values are defined in this class.
	 */
	private int tbtType;
	/**
	 * Float amount, so decimal values such as 0.1 are held only approximately.
	 */
	private float tbtMoney;
	private int busiId;
	private int createBy;
	/**
	 * Held as a long; this class fixes no unit or time zone for it.
	 */
	private long createTime;
	private String ip;
	private String remark;
	/** 操作终端 */
	private String optTerminal;
	/** 终端设备类型 */
	private String terminalDevice;
	/** 终端厂商 */
	private String terminalFactory;
	/** 终端序列号 */
	private String terminalSn;
	/** 浏览器类型 */
	private String browser;
	/** 分辨率 */
	private String resolution;

	public int getTbtId() {
		return tbtId;
	}

	public void setTbtId(int tbtId) {
		this.tbtId = tbtId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getTbtType() {
		return tbtType;
	}

	public void setTbtType(int tbtType) {
		this.tbtType = tbtType;
	}

	public float getTbtMoney() {
		return tbtMoney;
	}

	public void setTbtMoney(float tbtMoney) {
		this.tbtMoney = tbtMoney;
	}

	public int getBusiId() {
		return busiId;
	}

	public void setBusiId(int busiId) {
		this.busiId = busiId;
	}

	public int getCreateBy() {
		return createBy;
	}

	public void setCreateBy(int createBy) {
		this.createBy = createBy;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getOptTerminal() {
		return optTerminal;
	}

	public void setOptTerminal(String optTerminal) {
		this.optTerminal = optTerminal;
	}

	public String getTerminalDevice() {
		return terminalDevice;
	}

	public void setTerminalDevice(String terminalDevice) {
		this.terminalDevice = terminalDevice;
	}

	public String getTerminalFactory() {
		return terminalFactory;
	}

	public void setTerminalFactory(String terminalFactory) {
		this.terminalFactory = terminalFactory;
	}

	public String getTerminalSn() {
		return terminalSn;
	}

	public void setTerminalSn(String terminalSn) {
		this.terminalSn = terminalSn;
	}

	public String getBrowser() {
		return browser;
	}

	public void setBrowser(String browser) {
		this.browser = browser;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	/**
	 * @see Object#toString()
	 */
	@Override
	public String toString() {
		// Prints every field, IP and terminal serial included, so logging this string writes those
		// values too.
		return "AccountTraceBean [tbtId=" + tbtId + ", userId=" + userId
				+ ", tbtType=" + tbtType + ", tbtMoney=" + tbtMoney
				+ ", busiId=" + busiId + ", createBy=" + createBy
				+ ", createTime=" + createTime + ", ip=" + ip + ", remark="
				+ remark + ", optTerminal=" + optTerminal + ", terminalDevice="
				+ terminalDevice + ", terminalFactory=" + terminalFactory
				+ ", terminalSn=" + terminalSn + ", browser=" + browser
				+ ", resolution=" + resolution + "]";
	}

}
