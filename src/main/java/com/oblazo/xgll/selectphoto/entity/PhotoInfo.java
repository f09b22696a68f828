package com.oblazo.xgll.selectphoto.entity;

/**
 * 手机相册里的一张图片：媒体库 id、绝对路径，以及是否被选中。
 */
public class PhotoInfo
{
	private int image_id;
	private String path_absolute;
	private boolean choose;

	public PhotoInfo(int imageId, String pathAbsolute)
	{
		this.image_id = imageId;
		this.path_absolute = pathAbsolute;
	}

	public int getImage_id()
	{
		return image_id;
	}

	public String getPath_absolute()
	{
		return path_absolute;
	}

	public boolean isChoose()
	{
		return choose;
	}

	public void setChoose(boolean choose)
	{
		this.choose = choose;
	}
}
