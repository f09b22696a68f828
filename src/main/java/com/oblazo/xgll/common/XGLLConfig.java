/*
 * Holds the app-wide configuration as public static fields: server endpoint URLs, device facts and
 * storage paths, which other code reads directly. The URL constants are built once, when the class
 * loads, from a base address taken from the xgll.web system property or a built-in default.
 * Constructing an instance with a Context fills in the runtime part. It picks external or internal
 * storage for the app folder, creates that folder and its cache subfolder, reads device identity
 * and screen metrics, and opens the shared preferences. Until the constructor has run, PATH and
 * CACHE are empty and the device and preference fields are null or zero.
 */
package com.oblazo.xgll.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.oblazo.kernel.config.GBBaseConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends GBBaseConfig and answers its path and debug queries from the static state set up here.
 * Because all of that state is static, every instance sees the same values, and a later
 * construction overwrites PATH and CACHE for every reader.
 */
public class XGLLConfig extends GBBaseConfig {
	/**
	 * Read from the platform build info once, when the class is loaded, and not refreshed
	 * afterwards.
	 */
	public static String PHONE_MODEL = android.os.Build.MODEL;
	public static String PHONE_BRAND = android.os.Build.BRAND;
	public static String VERSION = "1.0";
	public static int SDK_INT = Build.VERSION.SDK_INT;
	public static int TERMINAL_TYPE = 2;
	public static String BROWSER = "android";

	/**
	 * Assigned by init and empty strings until an instance is constructed, so getAppPath and
	 * getAppCachePath return empty strings before that.
	 */
	public static String PATH = "";
	public static String CACHE = "";
	public static String FILE_ROOT = "";
	
	//功能访问路径
	//正式
	public static String WEB = System.getProperty("xgll.web", "http://203.0.113.10:8081/ClientServer/");	//设置 xgll.web 时指向本机的后台替身
	
	/**
	 * Both aliases copy WEB's value during class initialisation. WEB must stay declared above
	 * every field that concatenates it, or the initialisers will not compile. Assigning WEB,
	 * WEB_ROOT or NOTE_ROOT later does not change any URL already built.
	 */
	public static String WEB_ROOT = WEB;
	public static String NOTE_ROOT = WEB;
	
	/**
	 * Some URLs use WEB and others use WEB_ROOT as the prefix, but both hold the same string. For
	 * a base B this gives B + "userProtol.html" here and B + "admin/tpUser/login.do" on the next
	 * line.
	 */
	public static String USER_DEAL = WEB + "userProtol.html";
	public static String LOGIN = WEB_ROOT + "admin/tpUser/login.do";	//登录
	/**
	 * Reads xgll.web again rather than comparing WEB with its default. When the property is unset,
	 * the lookup goes to an external phone-segment service. When it is set, it goes to the same
	 * page name on the configured base. Callers append the phone number after the trailing tel=
	 * parameter.
	 */
	public static String GET_HOME_LOC = System.getProperty("xgll.web") == null ? "http://tcc.taobao.com/cc/json/mobile_tel_segment.htm?tel=" : WEB + "mobile_tel_segment.htm?tel=";
	public static String GET_USER_MONEY = WEB_ROOT + "admin/tpUser/getUserCenterInfo.do";	//个人中心
	
	/**
	 * Each endpoint below is the base plus a fixed server path, so moving the server only needs
	 * the base to change.
	 */
	public static String GET_RECOMMEND = WEB_ROOT + "recommend/v1/list.do";		//获取推荐列表
	public static String GET_THEMELIST = WEB_ROOT + "tpBusiSubject/getTpBusiSubjectList.do";	//获取主题专题
	public static String GET_THEMEGOOD = WEB_ROOT + "tpBusiSubgoods/getTpBusiSubgoodsList.do";	//获取专题商品
	public static String GET_THEMECOMMENT = WEB_ROOT + "tpSubjectReview/getTpSubjectReviewList.do";	//获取专题评论回复
	public static String PRAISE_THEME = WEB_ROOT + "tpSubjectParise/saveTpSubjectParise.do";	//点赞专题
	public static String COMMENT_THEME = WEB_ROOT + "tpSubjectReview/saveTpSubjectReview.do";	//评论专题
	
	public static String GET_NEARSPOT = WEB_ROOT + "tpScenicInfo/getTpScenicInfoListByDistance.do";	//获取附近景点
	public static String GET_HOTSPOT = WEB_ROOT + "tpScenicInfo/getTpScenicInfoListByLevel.do";	//获取热门景点
	public static String GET_SPOTBYID = WEB_ROOT + "tpScenicInfo/getTpScenicInfoList.do";	//根据ID获取景点信息
	
	public static String GET_KINDLIST = WEB_ROOT + "tpGoodssort/getTpGoodssortList.do";		//获取商品种类
	public static String GET_SPOTGOOD = WEB_ROOT + "tpScenicGoods/getTpScenicGoodsList.do";		//获取景点商品
	public static String GET_TRAVELLIST = WEB_ROOT + "tpScenicTravel/getTpScenicByScenicId.do";		//获取游记信息
	public static String PRAISE_TRAVEL = WEB_ROOT + "tpTravelParise/saveTpTravelParise.do";		//点赞游记
	public static String GET_TTAVELCOMMENT = WEB_ROOT + "tpTravelReview/getTpTravelReviewList.do";	//获取游记评论回复
	public static String COMMENT_TRAVEL = WEB_ROOT + "tpTravelReview/saveTpTravelReview.do";		//评论游记
	public static String AGAINST_TRAVEL_COMMENT = WEB_ROOT + "tpTravelReview/updateTpTravelReview.do";	//举报游记评论
	
	/**
	 * Share links end with an open query parameter, and the id is joined by plain concatenation.
	 * For subject id 42 the link is THEME_SHARE_URL + "42".
	 */
	public static String THEME_SHARE_URL = WEB_ROOT + "tpBusiSubject/shareSubject.do?tbsId=";	//专题分享地址
	public static String TRAVEL_SHARE_URL = WEB_ROOT + "tpScenicTravel/shareTravel.do?travelId=";	//游记分享地址
	public static String BUY_NOTE = NOTE_ROOT + "buyCatch.html";	//购买提示
	public static String THEME_SHARE_NUM = WEB_ROOT + "tpBusiSubject/updateSubjectShare.do";	//上传主题分享信息
	public static String TRAVEL_SHARE_NUM = WEB_ROOT + "tpScenicTravel/updateTravelShare.do";	//上传游记分享信息
	public static String PRAISE_THEME_COMMENT = WEB_ROOT + "tpSubjectreviewParise/saveTpSubjectreviewParise.do";	//点赞专题评论
	
	public static String GET_TIME_TICKET_LIST = WEB_ROOT + "tpTimelineGift/getTpTimelineGiftList.do";	//现时劵列表
	public static String GET_TIME_TICKET_ACTIVITY_EXPLAIN = WEB_ROOT + "tpTimelineVoucher/getTpTimelineContent.do";	//现时劵抢购说明
	public static String GRAB_TIME_TICKET = WEB_ROOT + "tpTimelineGift/saveSnatchTpTimelineGift.do";	//抢现时劵
	
	public static String GET_SIGN_IN_STATE_AND_POINT = WEB_ROOT + "admin/tpUser/getUserIntegral.do";	//签到状态和积分
	public static String SIGN_IN = WEB_ROOT + "tpUserSignin/saveSigninTpUserSignin.do";	//签到
	public static String GET_SIGN_IN_TICKET_LIST = WEB_ROOT + "tpSigninGift/getCanChangeTpTicketList.do";	//签到兑换券列表
	public static String POINT_EXCHANGE = WEB_ROOT + "tpSigninGift/saveChangeTpTicket.do";	//积分兑换
	public static String GET_EXCHANGE_RECORDER_LIST = WEB_ROOT + "tpUserIntegral/getChangeTpUserIntegralList.do";	//获取兑换记录
	
	public static String GET_BOUTIQUE_POSTMARK_LIST = WEB_ROOT + "tpPostmark/getTpPostmarkList.do";		//获取精选邮票
	public static String GET_COMMON_POSTMARK_LIST = WEB_ROOT + "tpPostmark/getCommonTpPostmarkList.do";	//获取通用邮票
	public static String GET_MODEL_LIST = WEB_ROOT + "tpPostcardFormwork/getTpPostcardFormworkList.do";	//获取模板
	public static String SAVE_POSTCARD = WEB_ROOT + "tpUserPostcardbak/saveTpUserPostcardbak.do";		//保存草稿
	public static String REFUSE_POSTCARD = WEB_ROOT + "tpUserPostcard/updateTpUserPostcard.do";		//退回明信片文件
	public static String SEND_POSTCARD = WEB_ROOT + "tpUserPostcard/saveTpUserPostcard.do";		 		//寄送明信片
	public static String VIDEO_UPLOAD = WEB_ROOT + "tpUserFilelist/saveTpUserFilelist.do";			//存储上传的视频和图片
	public static String SET_POSTCARD_CHECKED = WEB_ROOT + "tpUserPostcard/updateTpUserPostcardRead.do";		//设置已读
	
	public static String GET_CAN_SEND_ORDER_LIST = WEB_ROOT + "tpUserOrder/getTpUserOrderListBySelf.do";//获取可寄送的订单
	public static String GET_PRESENR_LIST_OF_POSTCARD = WEB_ROOT + "tpPostcardOrderpro/getTpPostcardOrderproList.do";	//获取可兑换的礼物列表
	public static String DRAW_PRESENT = WEB_ROOT + "tpUserPostcard/saveCardGoods.do";	//礼物配送
	
	public static String GET_PICTURE_ONLINE = WEB_ROOT + "tpPhotos/getTpPhotoSortList.do";	//在线图库种类
	public static String GET_PICTURE_ONLINE_DETAIL = WEB_ROOT + "tpPhotos/getOnlineTpPhotosListBySortId.do";	//在线图库详情
	
	public static String GET_COOPERATIVE_ENTERPRISE_COUPON = WEB_ROOT + "tpCompanyFavorable/getTpCompanyFavorableById.do";		//获取合作企业优惠券
	public static String GET_COOPERATIVE_ENTERPRISE = WEB_ROOT + "tpExtensionCompany/getTpExtensionCompanyById.do";		//获取合作企业
	
	public static String REGISTER_CHECK_PHONE_NUM = WEB_ROOT + "/system/register.check.phone.num";	//发送手机验证码
	public static String RECALL_POSTCARD = WEB_ROOT + "tpUserPostcard/reBackcardById.do";		//召回明信片
	public static String SHARE_POSTCARD = WEB_ROOT + "tpPostcardShare/saveTpPostcardShare.do";	//明信片信息上传
	public static String DELETE_POSTCARD = WEB_ROOT + "tpUserPostcard/deleteTpUserPostcard.do";		//删除明信片
	
	public static String GET_MESSAGE_AND_DYNAMIC_COUNT = WEB_ROOT + "tpTimePine/getPineMessageAndFrendsTrends.do";	//获取时光派动态和消息条数
	public static String SET_TIMEPAIR_EADED = WEB_ROOT + "tpTimePine/updatePineMessageAndFrendsTrendsHasReaded.do";	//设置时光派动态和消息已读
	public static String GET_TIME_PAI = WEB_ROOT + "tpTimePine/getFindTimeAndCopyTime.do";		//获取时光派动态信息
	public static String PRAISE_TIME_PAI = WEB_ROOT + "tpPineReview/tpTimePineParise.do";	//点赞时光派
	public static String COMMENT_TIME_PAI = WEB_ROOT + "tpPineReview/tpTimePineReview.do";	//评论时光派
	public static String DELETE_TIME_PAI = WEB_ROOT + "tpTimePine/deleteTpTimePine.do";		//删除时光派
	public static String ADD_USER_TO_MY_CONNECT = WEB_ROOT + "tpUserContact/saveTpUserContactById.do";		//添加好友
	public static String JUDGE_USER_IS_MY_FRIEND = WEB_ROOT + "tpUserContact/getTpUserContactByUserId.do";	//判断是否是我的好友
	public static String PHOTO_UPLOAD = WEB_ROOT + "tpPhotos/saveUpLoadTpPhotos.do";	//图片上传
	public static String PUBLISH_POST = WEB_ROOT + "tpTimePine/saveTpTimePine.do";		//发表动态
	public static String GET_FRIEND_TIME_PAI = WEB_ROOT + "tpTimePine/getTpTimePineByFrendsId.do";	//获取好友动态信息
	public static String CREATE_TRAVEL = WEB_ROOT + "tpTimePine/saveTpTimePineByTravel.do";	//生成旅游动态
	
	/**
	 * Like the other share links, these end in a parameter name and an equals sign, and the caller
	 * appends the id.
	 */
	public static String CARD_SHARE_URL = WEB_ROOT + "tpPostcardShare/getTpPostcardShare.do?tpsId=";	//明信片分享链接
	public static String TIMEPAI_TRAVEL_SHARE_URL = WEB_ROOT + "tpScenicTravel/getContent.do?travelId=";//旅游动态分享链接
	
	public static String GET_RECOMM_SNOW = WEB_ROOT + "tpScenicTravelSelection/v1/selectionlist.do";		//获取精选雪球
	public static String COLLECT_GOOD = WEB_ROOT + "tpGoods/updateGoodsCollection.do";	//商品收藏
	public static String GOOD_IS_COLLECT = WEB_ROOT + "tpGoods/getGoodsCollectionByGoodsId.do";		//判断商品是否被收藏
	public static String GET_GOODINFO = WEB_ROOT + "tpGoods/getTpGoodsById.do";		//获取商品具体信息
	public static String GET_TRAVEL = WEB_ROOT + "tpScenicTravel/getNewContent.do";	//获取最新游记
	public static String ADD_COLLECTION = WEB_ROOT + "tpCollection/v1/saveTpCollection.do";	//添加收藏
	public static String CANCEL_COLLECTION = WEB_ROOT + "tpCollection/deleteTpCollection.do";	//取消收藏
	public static String STORYPLACE = WEB_ROOT + "tpScenicInfo/v1/getStoryPlaceByScenicInfo.do";	//获取故事列表和附近地点列表
	
	public static String GET_LIKEGOOD = WEB_ROOT + "tpGoods/getGuessGoodsList.do";	//获取猜你喜欢商品
	public static String GET_GOODCOMMENT = WEB_ROOT + "tpGoodsReview/getTpGoodsReviewList.do";	//获取商品评论回复信息
	
	public static String ADD_CART = WEB_ROOT + "tpUserCart/saveTpUserCart.do";	//加入购物车
	public static String PAY_NOW = WEB_ROOT + "tpUserSplitorder/saveOrderPayNow.do";	//立即购买
	public static String GET_CART = WEB_ROOT + "tpUserCart/getTpUserCartList.do";	//获取购物车
	public static String MODIFY_CARTCOUNT = WEB_ROOT + "tpUserCart/updateTpUserCart.do";	//修改购物车数量
	public static String DELETE_FROMCART = WEB_ROOT + "tpUserCart/deleteTpUserCart.do";		//删除购物车商品
	public static String SUB_ORDER = WEB_ROOT + "tpUserSplitorder/saveUserOrder.do";		//提交订单
	
	public static String GET_ONEKEY = WEB_ROOT + "tpPostcard/getTpPostcardList.do";			//获取一键赏明信片
	
	public static String GET_SHOPINFO = WEB_ROOT + "tpBusiness/getTpBusinessById.do";		//获取店铺信息
	public static String GET_SHOPGOOD = WEB_ROOT + "tpGoods/getTpGoodsListByType.do";		//获取店铺商品信息
	public static String GET_SEARCHGOOD = WEB_ROOT + "tpGoods/getTpGoodsList.do";			// 搜索商品
	public static String GET_CITYLIST = WEB_ROOT + "tpCityInfo/getTpCityInfoList.do";	//获取城市信息
	
	public static String PAY_WITH_BALANCE = WEB_ROOT + "tpUserSplitorder/saveOrderPay.do";	//账户余额支付
	
	public static String GET_MY_BALANCE = WEB_ROOT + "admin/tpUser/getUserMoney.do";		//获取我的余额
	
	public static String GET_PAY_ORDERLIST = WEB_ROOT + "tpUserSplitorder/getTpUserSplitorderListById.do";	//获取拆分订单列表
	
	/*********登录注册流程********************/
	public static String REGISTER_MESSAGE_SEND_I_CODE = WEB_ROOT + "admin/tpPhoneVerifycode/saveTpPhoneVerifycode.do";
	/**
	 * Registration uses three endpoints in sequence. The one above sends the verification code,
	 * this one checks the code, and the next one submits the account details.
	 */
	public static String PHONEVERIFYCODE = WEB_ROOT + "admin/tpPhoneVerifycode/vercode.do";// 验证验证码是否正确
	public static String EXTRA_MESSAGE_DO_REGISTER = WEB_ROOT + "admin/tpUser/register.do";// 第三步提交信息注册
	/******************************************************************/
	
	public static String REGET_PWD_CHECK_NUM_ICODE_MATCH = WEB_ROOT + "sytem/reget.pwd.phone.icode.match";
	public static String RESET_PWD = WEB_ROOT + "admin/tpUser/updatePassword.do";	//重置密码
	public static String LOGIN_RESET_PWD = WEB_ROOT + "admin/tpUser/updatePass.do";	//登陆中重设密码
	public static String RESET_PERSONAL_DETAIL = WEB_ROOT + "admin/tpUser/updateUserInfo.do";// 登录后修改用户信息
	
	public static String LOGIN_RESET_BADDING_PHONE = WEB_ROOT + "admin/tpUser/updatePhone.do";// 登录里修改绑定手机
	
	public static String LOGIN_GET_CASH = WEB_ROOT + "admin/tpUser/saveTpAtApply.do";// 提交提现申请
	public static String LOGIN_GET_VOUCHER_LIST = WEB_ROOT + "admin/tpUserVoucher/getTpUserVoucherList.do";// 获取会员购物券列表
	public static String LOGIN_GET_ACCOUNT_TRACE_LIST = WEB_ROOT + "admin/tpUserTradingdetail/getTpUserTradingdetailList.do";// 获取会员账户明细列表
	public static String LOGIN_GET_CASH_TRACE_LIST = WEB_ROOT + "admin/tpUser/getTpAtApplyList.do";// 获取提现明细
	public static String LOGIN_GET_CASH_LIST = WEB_ROOT + "system/reset.pwd";		//获取提现账号信息
	public static String LOGIN_GET_POSTCARD_LIST = WEB_ROOT + "tpUserPostcard/getTpUserPostcardList.do";		//返回我的明信片列表
	
	public static String GET_GOOD_NEAR_LANDMARK_LIST = WEB_ROOT + "tpGoods/getTpPostMarkList.do";			//返回附近地标
	public static String GET_GOOD_NEAR_GOOD_LIST = WEB_ROOT + "tpGoods/getTpGoodsListByMark.do";			//返回附近商品
	
	public static String LOGIN_GET_CONNCECT_LIST = WEB_ROOT + "tpUserContact/getTpUserContactList.do";// 取回我的联系人列表
	public static String LOGIN_DELETE_CONNECT_DETAIL = WEB_ROOT + "tpUserContact/deleteTpUserContact.do";// 删除联系人的一条或者多条信息详情
	public static String LOGIN_CONNECT_DETAIL_SEND = WEB_ROOT + "tpUserContact/getTpUserContactComm.do";// 联系人详细信息从本机上传到网络获取
	public static String LOGIN_POST_LOCAL_CONNECT_TO_NET = WEB_ROOT + "tpUserContact/saveTpUserContact.do";// 上传本地联系人到服务器
	public static String LOGIN_SERACH_CONNECT = WEB_ROOT + "tpUserContact/getTpUserContactListByPhone.do";// 联系人搜搜功能
	/**
	 * Same path as LOGIN_POST_LOCAL_CONNECT_TO_NET, so adding one contact and uploading the local
	 * contacts reach the same server endpoint.
	 */
	public static String LOGIN_GET_DIY_ADD = WEB_ROOT + "tpUserContact/saveTpUserContact.do";// 添加联系人
	public static String LOGIN_CONNECT_DETAIL_SET_REMARK = WEB_ROOT + "tpUserContact/updateTpUserContact.do";// 联系人详情里面设置备注
	public static String GET_CONNECT_DETAIL_FROM_ID = WEB_ROOT + "tpUserContact/getTpUserContactById.do";// 从联系人id获取联系人详情信息
	
	public static String GET_SPLAH_PHOTO = WEB_ROOT + "tpAppPhoto/getTpAppPhotoListByType.do";//获取启动页照片
	
	public static String GET_MEDRAFT = WEB_ROOT + "tpUserPostcardbak/getTpUserPostcardbakList.do";	//获取草稿箱
	
	public static String GET_NOT_FINISH_ORDER_LIST = WEB_ROOT + "tpUserSplitorder/getTpUserSplitorderList.do";	//获取未完成拆单订单
	public static String GET_FINISH_ORDER_LIST = WEB_ROOT + "tpUserOrder/getTpUserOrderList.do";	//获取完成订单
	public static String CANCEL_ORDER = WEB_ROOT + "tpUserSplitorder/saveOrderCancle.do";	//取消拆分订单
	public static String DEIETE_ORDER = WEB_ROOT + "tpUserSplitorder/deleteTpUserSplitorder.do";//删除拆分订单
	public static String EXCHANGE_GOOD = WEB_ROOT + "tpUserOrder/updateTpUserOrder.do";
	public static String EXCHANGE_VOUCHER = WEB_ROOT + "tpUserOrder/deleteTpUserOrder.do";
	
	public static String SUB_ADVICE = WEB_ROOT + "tpAdvice/saveTpAdvice.do";		//提交用户反馈
	
	public static String CHECK_UPDATE = WEB_ROOT + "admin/tpUser/checkUpdate.do";	//检查更新
	
	public static String GET_POSTLIST = WEB_ROOT + "tpUserOrder/getSendOrderList.do";	//获取可以邮寄的订单
	public static String GET_MY_COLLECTION = WEB_ROOT + "tpCollection/v1/getTpCollectionList.do";	//获取我的收藏
	public static String CONFIRM_GOODS = WEB_ROOT + "tpUserOrder/updateOrderOver.do";	//确认收货
	public static String GET_POSTDETAIL = WEB_ROOT + "tpUserOrder/getTpUserOrderById.do";	//获取邮寄信息
	public static String COMMENT_GOOD = WEB_ROOT + "tpGoodsReview/saveTpGoodsReview.do";		//评论商品
	public static String DELETE_DRAFT = WEB_ROOT + "tpUserPostcardbak/deleteTpUserPostcardbakById.do";	//删除草稿箱
	
	public static String GET_GIFT_RECORD = WEB_ROOT + "tpUserPostcard/getTpUserPostcardList.do";	//获取送礼记录
	
	public static String GET_ORDER_DETAIL = WEB_ROOT + "tpUserOrder/getTpUserOrderList.do";	//获取订单详情
	
	/**
	 * Two ways to fetch the same token: one keyed by a phone serial, the other by user id.
	 * getPhoneSN below builds such a serial string from device identifiers.
	 */
	public static String GET_RONGYUN_TOKEN_BY_PHONE_SN = WEB_ROOT + "tpUserToken/saveTpUserToken.do";//获取融云token;
	public static String GET_RONGYUN_TOKEN_BY_USER_ID = WEB_ROOT + "tpUserToken/getTpUserTokenByUserId.do";//获取融云token;

	/**
	 * One preferences handle and one editor for the file named xgll. initSharedPreferences creates
	 * them lazily and they are kept for the life of the process, so later constructions reuse
	 * them.
	 */
	public static SharedPreferences.Editor editor;
	public static SharedPreferences sharedPreferences;
	/**
	 * Device identity. PHONE_ID comes from the telephony service, PHONE_SYSTEM is the Android ID
	 * from settings, and PHONE_SN is the two joined. All three stay null until getPhoneSN has run.
	 */
	public static String PHONE_ID;
	public static String PHONE_SYSTEM;
	public static String PHONE_SN;
	/**
	 * Screen density factor, and a width-then-height pixel string built from DM by loadPhoneInfo.
	 */
	public static float PHONE_DENSITY;
	public static String PHONE_RESOLUTION;
	public static DisplayMetrics DM;
	public static List<Activity> mStack = new ArrayList<Activity>();
	
	/**
	 * Runs the whole setup synchronously on the calling thread. An instance must be built with a
	 * Context before any code reads the path, device or preference fields.
	 */
	public XGLLConfig(Context context){
		init(context);
	}

	/**
	 * 初始化APP资源存放路径
	 */
	private void init(Context context) {
		// External storage is chosen only when it is both mounted and writable. Otherwise the
		// app's private files directory is used, which needs no storage permission.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && Environment.getExternalStorageDirectory().canWrite()) {
			File sdCardDir = Environment.getExternalStorageDirectory();
			// With an external root of /storage/emulated/0, PATH becomes
			// /storage/emulated/0/XGLL/.
			PATH = sdCardDir.getPath() + "/XGLL/";
		} else {
			PATH = context.getFilesDir().getPath() + "/XGLL/";
		}
		
		// CACHE is derived from PATH, so it has to be set after the branch above has chosen the
		// root.
		CACHE = PATH + "/cache/";	//cache路径
		// initPath reads both PATH and CACHE, so it must come after they are assigned. The device
		// and preference steps do not depend on the paths.
		initPath();
		loadPhoneInfo(context);
		initSharedPreferences(context);
	}
	
	/**
	 * mkdirs also creates missing parent folders. Each folder is created only when it does not
	 * already exist, so repeated constructions leave existing files in place.
	 */
	private static void initPath(){
		// 创建App根目录
		File file = new File(PATH);
		if (!file.exists()) {
			file.mkdirs();
		}
		// 创建App缓存目录
		file = new File(CACHE);
		if (!file.exists()) {
			file.mkdirs();
		}
	}
	
	/**
	 * Overrides the base configuration's flag and returns true on every call.
	 */
	@Override
	public boolean isDebug(){
		return true;
	}

	/**
	 * Returns the static PATH chosen by init, or an empty string if no instance has been
	 * constructed yet.
	 */
	@Override
	public String getAppPath() {
		return PATH;
	}

	/**
	 * Returns the cache folder derived from PATH, with the same empty-string result before
	 * construction.
	 */
	@Override
	public String getAppCachePath() {
		return CACHE;
	}
	
	/**
	 * getPhoneSN is called only for its side effect of filling PHONE_ID, PHONE_SYSTEM and
	 * PHONE_SN, and its return value is dropped.
	 */
	private static void loadPhoneInfo(Context context){
		getPhoneSN(context);
		DM = context.getResources().getDisplayMetrics();
		PHONE_DENSITY = DM.density;
		// For a 1080 by 1920 screen this yields the string "1080 1920", a single space between
		// width and height.
		PHONE_RESOLUTION = DM.widthPixels + " " + DM.heightPixels;
	}
	
	/**
	 * Computes the identifier once and caches it in PHONE_SN, recomputing only while PHONE_SN is
	 * null or empty. Because it is public and static, it can be called before or without
	 * constructing the config.
	 */
	public static String getPhoneSN(Context context){
		if(PHONE_SN == null || "".equals(PHONE_SN)){
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId throws SecurityException when the phone-state permission is not granted.
			// The id then falls back to an empty string so the serial is still built from the
			// Android ID.
			try {
				PHONE_ID = tm.getDeviceId(); // 获得手机序列号
			} catch (SecurityException e) {
				PHONE_ID = "";
			}
			// Resolves through the application context's content resolver, so the result does not
			// depend on which Activity or Service was passed in.
			PHONE_SYSTEM = Settings.System.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);    // 获取Android id
			// Plain string concatenation. With PHONE_ID empty and an Android ID of abc123,
			// PHONE_SN is abc123.
			PHONE_SN = PHONE_ID + PHONE_SYSTEM;
		}
		return PHONE_SN;
	}
	
	/**
	 * Because of the null checks, only the first Context passed in decides which preferences
	 * object is used. The editor is created once from it and shared, so edits from different
	 * callers go through the same Editor object.
	 */
	private static void initSharedPreferences(Context context){
		if(sharedPreferences == null){
			sharedPreferences = context.getSharedPreferences("xgll", Context.MODE_PRIVATE);
		}
		if(editor == null){
			editor = sharedPreferences.edit();
		}
		
	}

}
