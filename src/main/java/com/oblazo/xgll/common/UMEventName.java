package com.oblazo.xgll.common;

/**
 * Event names are sent as plain strings.
 */
public interface UMEventName {

	/**
	 * 进入登录
	 */
	public static final String LOGIN_DETAIL = "login_detail";
	/**
	 * 注册
	 */
	public static final String REGISTER_DETAIL = "register_detail";
	
	/**
	 * 点击首页位置点切换
	 */
	public static final String HOME_LOC_DETAIL = "home_loc_detail";
	/**
	 * 	将明信片发送给他人
	 */
	public static final String MAKE_CARD_SEND = "make_card_send";
	/**
	 * 	明信片所使用模板	
	 */
	public static final String POSTCARD_MODEL_USED_COUNTS = "postcard_model_used_counts";
	/**
	 * 邮戳使用次数
	 */
	public static final String POSTMARK_USED_COUNTS = "postmark_used_counts";
	/**
	 *首页推荐地址点击量
	 */
	public static final String SPOT_ONCLICK = "spot_onclick";
	/**
	 * 	专题页面浏览量
	 */
	public static final String THEME_ONVIEW = "theme_onview";
	/**
	 *专题页面评论量
	 */
	public static final String THEME_COMMENT = "theme_comment";
	/**
	 * 专题页面点赞量
	 */
	public static final String THEME_PRAISE = "theme_praise";
	/**
	 * 地址详情页面点赞量
	 */
	public static final String TRAVEL_ONPRAISE = "travel_onpraise";
	/**
	 * 地址详情页面评论量
	 */
	public static final String TRAVEL_ONCOMMENT = "travel_oncomment";
	/**
	 *  地址详情页面分享量
	 */
	public static final String TRAVEL_ONSHARE = "travel_onshare";
	/**
	 * 商品详情浏览量
	 */
	public static final String GOOD_ONVIEW = "good_onview";
	/**
	 * 商品购买点击量
	 */
	public static final String GOOD_BUY_COUNT = "good_buy_count";
	/**
	 * 商品搜索关键词
	 */
	public static final String GOOD_SEARCH_KEY_WORDS = "good_search_key_words";
	/**
	 * 专题分享量
	 */
	public static final String THEME_SHARE = "theme_share";
	/**
	 * 地址分类点击量
	 */
	public static final String RECOMMEND_KIND = "recommend_kind";
	/**
	 * 附近推荐量
	 */
	public static final String RECOMMEND_NEAR = "recommend_near";
	/**
	 * 主页点击切换地点量
	 */
	public static final String CITY_NAME_ONCLICK = "city_name_onclick";
	/**
	 * 主页地址推荐
	 */
	public static final String MAIN_RECOMMEND = "main_recommend";
}
