package com.oblazo.xgll.home.view;

/**
 * 
 * @ClassName: PhotoUploadEvent
 * @Description:图片上传状态事件
 * 
 */
public class PhotoUploadEvent {
	/**
	 * 单张上传成功
	 */
	public static final int UploadSucess = 1;
	/**
	 * 单张上传失败
	 */
	public static final int UploadFail = 2;
	/**
	 * 所有上传成功
	 */
	public static final int UploadFinalSucess = 3;

	/**
	 * 状态值
	 */
	public int state;
	/**
	 * 状态信息
	 */
	public String msg;
	/**
	 * 上传图片所在位置
	 */
	public int position;

	/**
	 * 
	 * @Title: 构造函数
	 * @Description:
	 * @param @param state
	 * @param @param msg
	 */
	public PhotoUploadEvent(int state, String msg) {
		// Leaves position at 0, which also names the first image. Use the three-argument form when
		// position matters.
		super();
		this.state = state;
		this.msg = msg;
	}

	/**
	 * 
	 * @Title: 构造函数
	 * @Description:
	 * @param @param state
	 * @param @param msg
	 * @param @param position
	 */
	public PhotoUploadEvent(int state, String msg, int position) {
		super();
		this.state = state;
		this.msg = msg;
		this.position = position;
	}
}
