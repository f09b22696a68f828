/*
 * Bridges taps from a web page's script into native screens: each annotated method takes an id or
 * an encoded photo list from the page and opens the matching activity. Detail and story taps need
 * a cached good. While none is set, they record the wanted screen in the flag and request the
 * good's data through the application action "get_travel_detail_goodinfo". The introduce, shop and
 * image taps open their screens directly.
 */
package com.oblazo.xgll.home.controller;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.oblazo.kernel.application.GBApplication;
import com.oblazo.xgll.card.model.entity.Picture;
import com.oblazo.xgll.card.view.PictureDetailActivity;
import com.oblazo.xgll.good.model.entity.Good;
import com.oblazo.xgll.good.view.GoodDetailActivity;
import com.oblazo.xgll.good.view.GoodIntroduceActivity;
import com.oblazo.xgll.good.view.GoodStoryActivity;
import com.oblazo.xgll.good.view.ShopActivity;

import java.net.URLDecoder;
import java.util.ArrayList;

public class TravelDetailJSCallback {

	/**
	 * Activity handed to every screen launcher; kept for the life of this object.
	 */
	private Activity mContext;
	/**
	 * Null until setGood is called, and while null the detail and story taps fetch data instead of
	 * opening a screen.
	 */
	private Good mGood;
	/**
	 * 默认0 查看商品详情，1查看商品故事，2查看推荐理由
	 */
	private int mFlag;

	public TravelDetailJSCallback(Activity context) {
		mContext = context;
	}

	/**
	 * 查看推荐理由
	 * 
	 * @param goodsId
	 */
	@JavascriptInterface
	public void clickOnGoodIntroduce(int goodsId) {
		// Set even though this path needs no fetch, so it overwrites a pending 0 or 1 left by an
		// earlier tap.
		setFlag(2);
		GoodIntroduceActivity.actionView(mContext, goodsId);
	}

	/**
	 * 查看商品详情
	 * 
	 * @param goodsId
	 */
	@JavascriptInterface
	public void clickOnGoodDetail(int goodsId) {
		// Once a good is cached, goodsId is ignored and the cached good is shown, even if the page
		// passes another id.
		if (mGood == null) {
			// Flag 0 marks detail as the wanted screen, which getFlag tells apart from story (1)
			// once the data has been fetched.
			setFlag(0);
			GBApplication.Instance().doAction("get_travel_detail_goodinfo", goodsId);
		} else {
			GoodDetailActivity.actionView(mContext, mGood, false);
		}
	}

	/**
	 * 查看商品故事
	 * 
	 * @param goodsId
	 */
	@JavascriptInterface
	public void clickOnGoodStory(int goodsId) {
		if (mGood == null) {
			setFlag(1);
			GBApplication.Instance().doAction("get_travel_detail_goodinfo", goodsId);
		} else {
			GoodStoryActivity.actionView(mContext, mGood.getGoodsName(),
					mGood.getStory());
		}
	}

	/**
	 * 查看店铺
	 * 
	 * @param busiId
	 */
	@JavascriptInterface
	public void clickOnShop(int busiId) {
		ShopActivity.actionView(mContext, busiId, "");

	}

	/**
	 * 
	 * @param photos
	 *            图片路径，多张以“,”分割
	 */
	@JavascriptInterface
	public void clickShowImage(String photos) {
		try {
			// Decoding comes first, so a comma sent as %2C still splits, e.g. "a.jpg%2Cb.jpg"
			// gives two pictures.
			String ph = URLDecoder.decode(photos, "UTF-8");
			ArrayList<Picture> picList = new ArrayList<Picture>();
			// An empty string yields one Picture with an empty path, and trailing commas are
			// dropped by split.
			String[] ph2 = ph.split(",");
			Picture pic;
			for (String pp : ph2) {
				pic = new Picture();
				pic.setPhtotos(pp);
				picList.add(pic);
			}
			PictureDetailActivity.actionView(mContext, picList, 0, 2, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getFlag() {
		return mFlag;
	}

	public void setFlag(int flag) {
		this.mFlag = flag;
	}

	public void setGood(Good good) {
		this.mGood = good;
	}

}
