/*
 * Holds one logged-in user's profile as a row of table user, with an inherited auto id. Most
 * fields have only getters, so once the bean is loaded a caller can change only the user name,
 * nickname, password hash, phone, token, balance and image prefix.
 */
package com.oblazo.xgll.account.model.entity;

import com.oblazo.kernel.db.annotation.Table;

/**
 * 登录用户：登录、注册、修改资料时由服务器返回，Account 存在本地表 user 里。
 * pass 和 filePath 不来自服务器：pass 是密码的MD5，filePath 是图片地址的前缀。
 */
@Table(name="user")
public class UserBean extends EntityBase {

	/** 用户ID */
	private int userId;
	/** 用户名 */
	private String userName;
	/** 昵称 */
	private String nickname;
	/** 密码(MD5) */
	private String pass;
	/** 手机号 */
	private String phone;
	/** 头像路径 */
	private String photo;
	/** 性别 0未知 1男 2女 */
	private int sex;
	/** 生日，如 19900512 */
	private int birthday;
	/** 地址 */
	private String address;
	/** 新浪微博 */
	private String sinablog;
	/** QQ */
	private String qq;
	/** 融云 token */
	private String token;
	/** 余额 */
	private double money;
	/** 图片地址前缀 */
	private String filePath;

	/**
	 * There is no setter, so the user ID cannot be changed through this class once the bean is
	 * filled.
	 */
	public int getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPass() {
		return pass;
	}

	/**
	 * Stores the value unchanged, so callers must pass the hash, not the plain password.
	 */
	public void setPass(String pass) {
		this.pass = pass;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhoto() {
		return photo;
	}

	public int getSex() {
		return sex;
	}

	public int getBirthday() {
		return birthday;
	}

	public String getAddress() {
		return address;
	}

	public String getSinablog() {
		return sinablog;
	}

	public String getQq() {
		return qq;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * The balance can be written here, but this class has no getter for it.
	 */
	public void setMoney(double money) {
		this.money = money;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
