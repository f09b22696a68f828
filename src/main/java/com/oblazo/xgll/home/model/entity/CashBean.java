/*
 * Holds one apply record, as its applyState comment calls it: business details, reason, amount,
 * target account, state, denial reason and serial number. It also keeps the IP and terminal data
 * of the request and who handled it. Each setter stores its argument unchanged with no validation,
 * each getter returns it as stored, and toString prints every field. Fields not set by the caller
 * keep Java's defaults of zero and null.
 */
package com.oblazo.xgll.home.model.entity;

public class CashBean {

	private int ataId;
	/**
	 * Kept as a String next to the int ataId; nothing here ties the two together.
	 */
	private String ataNumber;
	private int busiId;
	private String busiName;
	private int busiType;
	private String reason;
	/**
	 * Float, so amounts such as 0.1 are stored only approximately and sums may drift.
	 */
	private float money;
	/**
	 * Account kept as a String, so leading zeros or letters survive, while accountType below is a
	 * bare int code with no constants here.
	 */
	private String account;
	private int accountType;
	/** 申请状态 */
	private int applyState;
	private String denyReason;
	private String serialNumber;
	/**
	 * Stored as given; no format check applies to the address.
	 */
	private String ip;
	/**
	 * A long here, while optTime further down is an int.
	 */
	private long createTime;
	/** 操作终端 */
	private int optTerminal;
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
	private int optBy;
	private int optTime;

	public int getAtaId() {
		return ataId;
	}

	public void setAtaId(int ataId) {
		this.ataId = ataId;
	}

	public String getAtaNumber() {
		return ataNumber;
	}

	public void setAtaNumber(String ataNumber) {
		this.ataNumber = ataNumber;
	}

	public int getBusiId() {
		return busiId;
	}

	public void setBusiId(int busiId) {
		this.busiId = busiId;
	}

	public String getBusiName() {
		return busiName;
	}

	public void setBusiName(String busiName) {
		this.busiName = busiName;
	}

	public int getBusiType() {
		return busiType;
	}

	public void setBusiType(int busiType) {
		this.busiType = busiType;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public int getApplyState() {
		return applyState;
	}

	public void setApplyState(int applyState) {
		this.applyState = applyState;
	}

	public String getDenyReason() {
		return denyReason;
	}

	public void setDenyReason(String denyReason) {
		this.denyReason = denyReason;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getOptTerminal() {
		return optTerminal;
	}

	public void setOptTerminal(int optTerminal) {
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

	public int getOptBy() {
		return optBy;
	}

	public void setOptBy(int optBy) {
		this.optBy = optBy;
	}

	public int getOptTime() {
		return optTime;
	}

	public void setOptTime(int optTime) {
		this.optTime = optTime;
	}

	/**
	 * @see Object#toString()
	 */
	@Override
	public String toString() {
		// Lists every field, account and IP included, so logging the bean writes those values as
		// well.
		return "CashBean [ataId=" + ataId + ", ataNumber=" + ataNumber
				+ ", busiId=" + busiId + ", busiName=" + busiName
				+ ", busiType=" + busiType + ", reason=" + reason + ", money="
				+ money + ", account=" + account + ", accountType="
				+ accountType + ", applyState=" + applyState + ", denyReason="
				+ denyReason + ", serialNumber=" + serialNumber + ", ip=" + ip
				+ ", createTime=" + createTime + ", optTerminal=" + optTerminal
				+ ", terminalDevice=" + terminalDevice + ", terminalFactory="
				+ terminalFactory + ", terminalSn=" + terminalSn + ", browser="
				+ browser + ", resolution=" + resolution + ", optBy=" + optBy
				+ ", optTime=" + optTime + "]";
	}

}
