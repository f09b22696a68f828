/*
 * Contact record mapped to the connect table through the kernel ORM's @Table annotation, and
 * Serializable so it can be passed between screens. Every field except bp is a plain column. bp is
 * marked @Transient for the ORM and transient for Java serialization, so a deserialized copy has
 * no bitmap.
 */
package com.oblazo.xgll.connect.model.entity;

import android.graphics.Bitmap;

import com.oblazo.kernel.db.annotation.Table;
import com.oblazo.kernel.db.annotation.Transient;
import com.oblazo.xgll.account.model.entity.EntityBase;

import java.io.Serializable;

/**
 * 联系人：联系人列表、通讯录导入和添加联系人时由服务器返回，ConnectModel 按 registId 存在表 connect 里。
 * bp 是通讯录里的头像，只在内存里。
 */
@Table(name="connect")
public class ConnectBean extends EntityBase implements Serializable {

	/**
	 * The version is fixed, so serialized instances stay readable across compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	/** 联系人ID */
	private int contactId;
	/** 联系人注册的用户ID */
	private int registId;
	/** 是否已注册 1是 */
	private int isRegist;
	/** 所属用户ID */
	private int userId;
	/** 姓名 */
	private String contactName;
	/** 备注 */
	private String remark;
	/** 手机号 */
	private String phone;
	/** 头像路径 */
	private String photo;
	/** 通讯录头像的本地路径 */
	private String photoPath;
	/** QQ */
	private String qq;
	/** 新浪微博 */
	private String sinablog;
	/** 地址 */
	private String address;
	/** 性别 0未知 1男 2女 */
	private int sex;
	/** 生日，如 19900512 */
	private int birthday;
	/** 通讯录头像 */
	@Transient
	private transient Bitmap bp;

	/**
	 * contactId, isRegist, userId, sinablog, sex and birthday have getters only; nothing in this
	 * class writes them.
	 */
	public int getContactId() {
		return contactId;
	}

	public int getRegistId() {
		return registId;
	}

	public void setRegistId(int registId) {
		this.registId = registId;
	}

	public int getIsRegist() {
		return isRegist;
	}

	public int getUserId() {
		return userId;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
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

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	/**
	 * photoPath can be set but has no getter in this class.
	 */
	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getSinablog() {
		return sinablog;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getSex() {
		return sex;
	}

	public int getBirthday() {
		return birthday;
	}

	public Bitmap getBp() {
		return bp;
	}

	/**
	 * Holds the bitmap in memory only; a serialized copy comes back with this null.
	 */
	public void setBp(Bitmap bp) {
		this.bp = bp;
	}
}
