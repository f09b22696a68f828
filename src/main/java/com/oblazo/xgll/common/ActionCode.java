/*
 * Holds the string keys for the program's API actions; every member is an implicitly public static
 * final String, so code that names an action refers to one of these values and matches it by exact
 * string. The values are mostly lower-case snake case but do not always mirror the constant name
 * (GET_GOODSEARCH is "get_searchgood", GET_MEDRAFT is "get_medraf"), and GET_RECOMM_NEAR_HOT
 * contains upper-case letters, so a case-insensitive or name-derived lookup would miss them. Some
 * keys share a value: LOGIN_RESET_BADDING_PHONE and LONGIN_RESET_PWD are both "login_reset_pwd",
 * and MAKE_VIDEO_DOWNLOAD and VIDEO_DOWNLOAD are both "video_download", so anything that
 * dispatches on the string treats each pair as one action. These are compile-time constants, so
 * their values are copied into each referencing class when it compiles, and changing one here
 * means recompiling those callers.
 */
package com.oblazo.xgll.common;

/**
 * 接口名
 */
public interface ActionCode {
	/**
	 * 检查新版本
	 */
	public static final String CHECK_NEW = "check_new";
	/**
	 * 检查新版本 main check-new
	 */
	public static final String CHECK_NEW_MAIN = "check_new_main";
	/**
	 * 下载apk
	 */
	public static final String DOWNLOAD_APK = "download_apk";
	/**
	 * 保存地址
	 */
	public static final String PATH_DOWNLOAD_APK = "path_download_apk";
	/**
	 * 登录入口
	 */
	public static final String MAIN_LOGIN = "main_login";
	/**
	 * 文件是否存在
	 */
	public static final String FILEIS_EXIST = "file_is_exist";
	/**
	 * 获取文件校验码
	 */
	public static final String GET_FILE_CRC_CODE = "get_file_crc_code";
	/**
	 * 登录
	 */
	public static final String LOGIN = "login";

	/**
	 * 退出账号
	 */
	public static final String LOGIN_OUT = "login_out";
	/**
	 * 修改绑定手机
	 */
	public static final String LOGIN_RESET_BADDING_PHONE = "login_reset_pwd";
	/**
	 * 修改绑定手机--获取验证码
	 */
	public static final String LOGIN_RESET_BADDING_PHONE_GET_CODE = "login_reset_pwd_get_code";
	/**
	 * 修改密码
	 */
	public static final String LONGIN_RESET_PWD = "login_reset_pwd";
	/**
	 * 获取余额
	 */
	public static final String GET_USER_MONEY = "get_user_money";
	/**
	 * 提现
	 */
	public static final String LOGIN_CASH = "login_cash";
	/**
	 * 获取优惠券列表
	 */
	public static final String LOGIN_GET_VOUCHER_LIST = "login_get_voucher_list";
	/**
	 * 获取账户余额明细
	 */
	public static final String LOGIN_GET_ACCOUNT_TRANCE_LIST = "login_account_trace_list";
	/**
	 * 注册
	 */
	public static final String REGISTER = "register";
	/**
	 * 注册-验证手机号是否注册
	 */
	public static final String REGISTER_CHECK_PHONE = "register_check_phone";
	/**
	 * 验证手机号是否注册
	 */
	public static final String RM_REGISTER_CHECK_PHONE = "rm_register_check_phone";
	/**
	 * 验证短信验证码 用于注册
	 */
	public static final String REGISTER_MESSAGE_CONFIRM = "register_message_confirm";
	/**
	 * 修改密码
	 */
	public static final String RESET_PWD = "reset_pwd";
	/**
	 * 重置密码时需要验证手机验证码
	 */
	public static final String REGET_PWD_CHECK_NUM_ICODE = "reget_pwd_check_num_icode";
	/**
	 * 修改个人资料
	 */
	public static final String RESET_PERSONAL_DETAIL = "reset_personal_detail";
	/**
	 * 发送手机验证码
	 */
	public static final String PHONE_VERCODE = "phone_vercode";
	/**
	 * 获取城市列表
	 */
	public static final String GET_CITYLIST = "get_citylist";
	/**
	 * 获取启动页图片
	 */
	public static final String GET_SPLAH_PHOTO = "get_splah_photo";
	/**
	 * 推荐地址
	 */
	public static final String GET_RECOMMEND = "get_recommend";
	/**
	 * 全部地址
	 */
	public static final String GET_ALLSPOT = "get_allspot";
	/**
	 * 获取分类列表
	 */
	public static final String GET_KINDLIST = "get_kindlist";
	/**
	 * 专题列表
	 */
	public static final String GET_THEMELIST = "get_themelist";
	/**
	 * 直播过的时光
	 */
	public static final String GET_SCENIC_TRAVEL = "get_scenic_travel";
	/**
	 * 用户时光
	 */
	public static final String GET_TRAVELLIST = "get_travellist";
	/**
	 * 创建时光
	 */
	public static final String CREATE_TRAVEL = "create_travel";
	/**
	 * 附近的地址
	 */
	public static final String GET_NEARSPOT = "get_nearspot";
	/**
	 * 评论时光拍
	 */
	public static final String COMMENT_TIME_PAI = "comment_time_pai";
	/**
	 * 评论随手拍
	 */
	public static final String COMMENT_COPY_TIME = "comment_copy_time";
	/**
	 * 评论用户随手拍
	 */
	public static final String COMMENT_USER_COPY_TIME = "comment_user_copy_time";
	/**
	 * 热门地址
	 */
	public static final String GET_HOTSPOT = "get_hotspot";
	/**
	 * 专题商品列表
	 */
	public static final String GET_THEMEGOOD = "get_themegood";
	/**
	 * 品牌商家详情
	 */
	public static final String GET_SHOPINFO = "get_shopinfo";
	/**
	 * 推荐地址页面品牌商家
	 */
	public static final String GET_SHOPGOOD = "get_shopgood";
	/**
	 * 专题评论
	 */
	public static final String GET_THEMECOMMENT = "get_themecomment";
	/**
	 * 商品列表
	 */
	public static final String GET_SPOTGOOD = "get_spotgood";
	/**
	 * 商品列表
	 */
	public static final String GET_LIKEGOOD = "get_likegood";
	/**
	 * 品牌商家详情获取商品详情
	 */
	public static final String GET_GOODINFO = "get_goodinfo";
	/**
	 * 根据商品一键送礼ID获取送礼信息
	 */
	public static final String GET_GOODINFO_PRESENT = "get_goodinfo_present";
	/**
	 * 商品点评
	 */
	public static final String GET_GOODCOMMENT = "get_goodcomment";
	/**
	 * 商品搜索
	 */
	public static final String GET_GOODSEARCH = "get_searchgood";
	/**
	 * 商品是否已收藏
	 */
	public static final String GOOD_IS_COLLECT = "good_is_collect";
	/**
	 * 获取一键或者草稿
	 */
	public static final String GET_ONEKEY = "get_onekey";
	/**
	 * 获取草稿
	 */
	public static final String GET_MEDRAFT = "get_medraf";
	/**
	 * 批量删除草稿
	 */
	public static final String DELETE_DRAFT = "delete_draft";
	/**
	 * 获取名片
	 */
	public static final String GET_MYCARD_LIST = "get_mycard_list";
	/**
	 * 添加到购物车
	 */
	public static final String ADD_CART = "add_cart";
	/**
	 * 详情页添加到购物车
	 */
	public static final String DETAIL_ADD_CART = "detail_add_cart";
	/**
	 * 获取购物车
	 */
	public static final String GET_CART = "get_cart";
	/**
	 * 修改购物车数量
	 */
	public static final String MODIFY_CARTNUM = "modify_cartnum";
	/**
	 * 删除购物车
	 */
	public static final String DELETE_FROMCART = "delete_fromcart";
	/**
	 * 提交订单
	 */
	public static final String SUB_ORDER = "sub_order";
	/**
	 * 立即购买
	 */
	public static final String PAY_NOW = "pay_now";
	/**
	 * 选择优惠券
	 */
	public static final String SELECT_VOUCHER = "select_voucher";
	/**
	 * 根据SPILDID查询订单
	 */
	public static final String GET_ORDER_BYSPLITID = "get_order_bysplitid";
	/**
	 * 根据splitID余额支付
	 */
	public static final String PAY_ORDER_BALANCE = "pay_order_balance";
	/**
	 * 根据SPILDID查询订单（提交订单跳转）
	 */
	public static final String GET_ORDER_BYSPLITID_PAY_ORDER = "get_order_bysplitid_pay_order";
	/**
	 * 获取我的收藏列表
	 */
	public static final String GET_MY_COLLECTION = "get_my_collection_list";
	/**
	 * 签到
	 */
	public static final String SIGN_IN = "sign_in";
	/**
	 * 获取签到券列表
	 */
	public static final String GET_SIGN_IN_TICKET_LIST = "get_sign_in_ticket_list";
	/**
	 * 获取可发货订单列表
	 */
	public static final String GET_CAN_SEND_ORDER_LIST = "get_can_send_order_list";
	/**
	 * 获取已完成订单列表
	 */
	public static final String GET_FINISH_ORDER_LIST = "get_finish_order_list";
	/**
	 * 获取未完成订单列表
	 */
	public static final String GET_NOT_FINISH_ORDER_LIST = "get_not_finish_order_list";
	/**
	 * 根据订单ID获取订单详情
	 */
	public static final String GET_ORDER_DETAIL = "get_order_detail";
	/**
	 * 添加新的收件人地址
	 */
	public static final String ADD_RECEIVER = "add_receiver";
	/**
	 * 确认收货
	 */
	public static final String CONFIRM_GOODS = "confirm_goods";
	/**
	 * 取消订单
	 */
	public static final String CANCEL_ORDER = "cancel_order";
	/**
	 * 删除订单
	 */
	public static final String DEIETE_ORDER = "delete_order";
	/**
	 * 订单详情取消订单
	 */
	public static final String CANCEL_ORDER_DETAIL = "cancel_order_detail";
	/**
	 * 订单详情删除订单
	 */
	public static final String DEIETE_ORDER_DETAIL = "delete_order_detail";
	/**
	 * 获取签到状态及积分
	 */
	public static final String GET_SIGN_IN_STATE_AND_POINT = "get_sign_in_state_and_point";
	/**
	 * 积分兑换
	 */
	public static final String POINT_EXCHANGE = "point_exchange";
	/**
	 * 我的时光里主题详情 时光评论
	 */
	public static final String TRAVEL_COMMENT = "travel_comment";
	/**
	 * 我的时光里主题详情 时光点赞
	 */
	public static final String TRAVEL_PRAISE = "travel_praise";
	/**
	 * 我的时光里主题详情 时光分享
	 */
	public static final String TRAVEL_SHARE = "travel_share";
	/**
	 * 主题分享次数
	 */
	public static final String THEME_SHARE_NUM = "theme_share_num";
	/**
	 * 我的时光里主题详情 主题详情点赞
	 */
	public static final String TRAVEL_DETAIL_PRAISE = "travel_detail_praise";
	/**
	 * 我的时光里主题详情 主题详情评论
	 */
	public static final String TRAVEL_DETAIL_COMMENT = "travel_detail_comment";
	/**
	 * 我的时光里主题详情 主题详情分享
	 */
	public static final String TRAVEL_DETAIL_SHARE = "travel_detail_share";
	/**
	 * Key for an action with the value "get_travel_detail_goodinfo"; it sits among the
	 * travel-detail keys, and like every constant here it is matched by its exact string.
	 */
	public static final String GET_TRAVEL_DETAIL_GOODINFO = "get_travel_detail_goodinfo";
	/**
	 * 点赞时光评论
	 */
	public static final String PRAISE_TRAVEL_COMMENT = "praise_travel_comment";
	/**
	 * 点赞主题评论
	 */
	public static final String PRAISE_THEME_COMMENT = "praise_theme_comment";
	/**
	 * 点赞用户随手拍
	 */
	public static final String PRAISE_USER_COPY_TIME = "praise_user_copy_time";
	/**
	 * 点赞专题
	 */
	public static final String PRAISE_THEME = "praise_theme";
	/**
	 * 点赞随手拍
	 */
	public static final String PRAISE_COPY_TIME = "praise_copy_time";
	/**
	 * 点赞时光拍
	 */
	public static final String PRAISE_TIME_PAI = "praise_time_pai";
	/**
	 * 获取明信片板式列表
	 */
	public static final String GET_POSTCARD_LIST = "get_postcard_list";
	/**
	 * 提交明信片
	 */
	public static final String SEND_POSTCARD = "send_postcard";

	/**
	 * 获取小礼邮戳列表
	 */
	public static final String GET_PRESENR_LIST_OF_POSTCARD = "get_present_list_of_postcard";
	/**
	 * 领取礼物
	 */
	public static final String DRAW_PRESENT = "draw_present";

	/**
	 * 撤回明信片
	 */
	public static final String RECALL_POSTCARD = "recall_postcard";
	/**
	 * 拒收明信片
	 */
	public static final String REFUSE_POSTCARD = "refuse_postcard";
	/**
	 * 明信片制作-根据邮局获取邮戳
	 */
	public static final String GET_COMMON_POSTMARK_LIST = "get_common_postmark_list";
	/**
	 * 明信片制作-获取精品邮戳
	 */
	public static final String GET_BOUTIQUE_POSTMARK_LIST = "get_boutique_postmark_list";
	/**
	 * 礼品记录
	 */
	public static final String GIFT_RECORD = "gift_record";
	/**
	 * 礼品记录详情
	 */
	public static final String GIFT_RECORD_DETAIL = "gift_record_detail";
	/**
	 * 获取物流消息及最新消息条数
	 */
	public static final String GET_MESSAGE_AND_DYNAMIC_COUNT = "get_message_and_dynamic_count";
	/**
	 * 获取模板列表
	 */
	public static final String GET_MODEL_LIST = "get_model_list";
	/**
	 * 获取地标列表
	 */
	public static final String GET_LANDMARK_LIST = "get_landmark";
	/**
	 * 获取我的余额
	 */
	public static final String GET_MY_BALANCE = "get_my_balance";
	/**
	 * 填写兑换码
	 */
	public static final String EXCHANGE_VOUCHER = "exchange_voucher";
	/**
	 * 积分兑换
	 */
	public static final String EXCHANGE_GOOD = "exchange_good";
	/**
	 * 积分兑换记录
	 */
	public static final String GET_EXCHANGE_RECORDER_LIST = "get_exchange_recorder_list";
	/**
	 * 收藏商品
	 */
	public static final String COLLECT_GOOD = "collect_good";
	/**
	 * 主题评论
	 */
	public static final String COMMENT_THEME = "comment_theme";

	/**
	 * 获取时光列表
	 */
	public static final String GET_TIME_PAI = "get_time_pai";
	/**
	 * 获取用户随手拍
	 */
	public static final String GET_USER_COPY_TIME = "get_user_copy_time";
	/**
	 * 获取在线图片
	 */
	public static final String GET_PICTURE_ONLINE = "get_picture_online";

	/**
	 * 收藏商品（介绍页）
	 */
	public static final String COLLECT_GOOD_INTRODUCE = "collect_good_introduce";

	/**
	 * 获取首页位置
	 */
	public static final String GET_HOME_LOC = "get_home_loc";
	/**
	 * 制作明信片 地址名搜索
	 */
	public static final String SEARCH_RECEIVER = "search_receiver";
	/**
	 * 获取在线图片详情
	 */
	public static final String GET_PICTURE_ONLINE_DETAIL = "get_picture_online_detail";
	/**
	 * 热门地址
	 */
	public static final String GET_RECOMM_NEAR_HOT = "get_recommend_NEAR_HOT_LIST";
	/**
	 * 雪景浏览
	 */
	public static final String GET_RECOMM_SNOW = "get_recommend_snow_list";
	/**
	 * 根据设备号获取融云token
	 */
	public static final String GET_RONGYUN_TOKEN_BY_PHONE_SN = "get_rongyun_token_by_phone_sn";
	/**
	 * 获取合作企业
	 */
	public static final String GET_COOPERATIVE_ENTERPRISE = "get_cooperative_enterprise";
	/**
	 * 获取合作企业优惠券
	 */
	public static final String GET_COOPERATIVE_ENTERPRISE_COUPON = "get_cooperative_enterprise_coupon";
	/**
	 * 评论商品
	 */
	public static final String COMMENT_GOOD = "comment_good";
	/**
	 * DIY发消息
	 */
	public static final String MSG_DIY_ADD_CONNECT = "msg_diy_add_connect";
	/**
	 * 写信
	 */
	public static final String DIY_ADD_CONNECT = "diy_add_connect";
	/**
	 * 模糊搜索写信地址
	 */
	public static final String DIY_SEARCH_CONNECT = "diy_search_connect";
	/**
	 * 删除明信片
	 */
	public static final String DELETE_POSTCARD = "delete_postcard";
	/**
	 * 保存明信片
	 */
	public static final String SAVE_POSTCARD = "save_postcard";
	/**
	 * 分享明信片
	 */
	public static final String SHARE_POSTCARD = "share_postcard";
	/**
	 * 标注图片已查看
	 */
	public static final String SET_POSTCARD_CHECKED = "set_postcard_checked";
	/**
	 * 获取帖子列表
	 */
	public static final String GET_POSTLIST = "get_postlist";
	/**
	 * 获取帖子详情
	 */
	public static final String GET_POSTDETAIL = "get_postdetail";
	/**
	 * 发布帖子
	 */
	public static final String PUBLISH_POST = "publish_post";
	/**
	 * 一键送礼-添加新的收件人地址
	 */
	public static final String ONE_KEY_ADD_RECEIVER = "one_key_add_receiver";
	/**
	 * 获取收件人地址
	 */
	public static final String SELECT_RECEIVER = "select_receiver";
	/**
	 * 一键送礼-制作明信片 地址名搜索
	 */
	public static final String ONE_KEY_SEARCH_RECEIVER = "one_key_search_receiver";
	/**
	 * 一键送礼-制作明信片付款
	 */
	public static final String ONE_KEY_SEND_POSTCARD = "one_key_send_postcard";
	/**
	 * 获取视频图片上传token
	 */
	public static final String CREATE_TRAVEL_PHOTO_UPLOAD = "create_travel_photo_upload";
	/**
	 * 获取图片上传批次号
	 */
	public static final String PHOTO_UPLOAD = "photo_upload";
	/**
	 * 获取视频图片上传token
	 */
	public static final String CREATE_TRAVEL_VIDEO_DOWNLOAD = "create_travel_video_download";
	/**
	 * 获取批次号
	 */
	public static final String VIDEO_UPLOAD = "video_upload";

	/**
	 * 明信片视频查看
	 */
	public static final String MAKE_VIDEO_DOWNLOAD = "video_download";
	/**
	 * Key whose value "global_story_place" is unique in this interface, so a dispatch on this
	 * string cannot collide with any other constant here.
	 */
	public static final String GLOBAL_STORY_PLACE = "global_story_place";
	/**
	 * 根据手机号加入用户
	 */
	public static final String ADD_USER_TO_MY_CONNECT = "add_user_to_my_connect";
	/**
	 * 判断用户是否存在好友中
	 */
	public static final String JUDGE_USER_IS_MY_FRIEND = "judge_user_is_my_friend";
	/**
	 * 加入收藏
	 */
	public static final String GLOBAL_ADD_COLLECTION = "global_add_collection";
	/**
	 * 取消收藏
	 */
	public static final String GLOBAL_CANCEL_COLLECTION = "global_cancel_collection";
	/**
	 * 获取时光评论
	 */
	public static final String GET_TRAVEL_COMMENT = "get_travel_comment";
	/**
	 * 获取商品周边商品列表
	 */
	public static final String GET_GOOD_NEAR_GOOD_LIST = "get_good_near_good_list";
	/**
	 * 获取商品周边地标列表
	 */
	public static final String GET_GOOD_NEAR_LANDMARK_LIST = "get_good_near_landmark_list";
	/**
	 * 模板下载
	 */
	public static final String MODEL_DOWNLOAD = "model_download";
	/**
	 * 模板详情下载
	 */
	public static final String MODEL_DETAIL_DOWNLOAD = "model_detail_download";
	/**
	 * Has the same value, "video_download", as MAKE_VIDEO_DOWNLOAD, so a map or switch keyed by
	 * the string sees both constants as a single entry and cannot tell which one a caller meant.
	 */
	public static final String VIDEO_DOWNLOAD = "video_download";
	/**
	 * Key whose value "picture_download" pairs with VIDEO_DOWNLOAD above but, unlike it, is not
	 * shared with any other constant.
	 */
	public static final String PICTURE_DOWNLOAD = "picture_download";

	/**
	 * 从详情页写信
	 */
	public static final String CONNECT_DTAIL_SEND = "connect_detail_send";
	/**
	 * 更改备注
	 */
	public static final String CONNECT_DTAIL_RESET_REMARK = "connect_detail_reset_remark";
	/**
	 * 根据ID获取联系人详情
	 */
	public static final String CONNECT_DTAIL_FROM_ID = "connect_detail_from_id";
	/**
	 * 获取联系人详情
	 */
	public static final String CONNECT_DTAIL = "connect_detail";
	/**
	 * 删除联系人连接
	 */
	public static final String CONNECT_DELETE = "connect_delete";
	/**
	 * 获取联系人列表
	 */
	public static final String GET_CONNECT_LIST = "get_connect_list";
	/**
	 * 从本地上传联系人
	 */
	public static final String CONNECT_UPLOAD_FROM_LOCAL = "connect_upload_from_local";

	/**
	 * 删除时光
	 */
	public static final String DELETE_TIME_PAI = "delete_time_pai";
	/**
	 * 删除用户时光
	 */
	public static final String DELETE_USER_TIME_PAI = "delete_user_time_pai";
	/**
	 * 查看时光
	 */
	public static final String SET_TIMEPAIR_EADED = "set_timepair_eaded";
	/**
	 * 领取时光卖家送的时光票
	 */
	public static final String GRAB_TIME_TICKET = "grab_time_ticket";
	/**
	 * 获取时光票活动说明
	 */
	public static final String GET_TIME_TICKET_ACTIVITY_EXPLAIN = "get_time_ticket_activity_explain";
	/**
	 * 获取用户可抢的时光票列表
	 */
	public static final String GET_TIME_TICKET_LIST = "get_time_ticket_list";
	/**
	 * 启动页图片下载
	 */
	public static final String SPLAH_PHOTO_DOWNLOAD = "splah_photo_download";
	/**
	 * 根据用户ID获取融云Token
	 */
	public static final String GET_RONGYUN_TOKEN_BY_USER_ID = "get_rongyun_token_by_user_id";
	/**
	 * 获取随手拍
	 */
	public static final String GET_COPY_TIME = "get_copy_time";
	/**
	 * 意见反馈
	 */
	public static final String SUB_ADVICE = "sub_advice";
}
