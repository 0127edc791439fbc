/*
 * Holds the app's shared constants as static fields: storage paths built from the external storage
 * root, key strings for stored values and passed extras, numeric codes for statuses, message types
 * and screens, event names and display symbols. Apart from string concatenation during class
 * initialization there is no logic, so every path is fixed once, when the class first loads. Most
 * fields are final, but the guiji_ and radar_ values and several action and tag strings are plain
 * public statics. Any code can reassign those at runtime, so they act as shared mutable state.
 */
package com.renterio.androids;

import android.os.Environment;

/** 
 * App常量
 */
public class AppCommon {

	/**
	 * Evaluated once during class initialization, so a later change of storage root is not
	 * reflected. Every other path joins onto this one, and it ends in a slash so a child appends a
	 * plain name. For example, a root of /sdcard gives /sdcard/yudao/ and the crash directory
	 * /sdcard/yudao/crash/.
	 */
	public static final String PROJECT_FILE_DIR = Environment.getExternalStorageDirectory().getPath() + "/yudao/";
	public static final String PROJECT_FILE_DIR_CRASH_LOG = AppCommon.PROJECT_FILE_DIR + "crash/";   // 程序崩溃 日志目录
	public static final String PROJECT_FILE_DIR_RECORD = AppCommon.PROJECT_FILE_DIR + "record/";   // 录音文件 目录
	public static final String PROJECT_FILE_DIR_IMAGE = AppCommon.PROJECT_FILE_DIR + "image/";     // 图片下载 目录
	public static final String PROJECT_FILE_DIR_CAMERA_IMAGE = AppCommon.PROJECT_FILE_DIR + "ydCameraImages/";     // 相机拍照 图片保存 目录


	/**
	 * Unlike its neighbours, this is a file path with no trailing slash, so appending a name to it
	 * does not yield a child path.
	 */
	public static final String PROJECT_FILE_DIR_PHONE_LOCATION_LOG = AppCommon.PROJECT_FILE_DIR + "location.txt";
	/**
	 * Parent of the three chat subdirectories below; each child is built by appending to this
	 * value, so changing it moves all of them.
	 */
	public static final String PROJECT_FILE_DIR_CHAT_MESSAGE_FILE = AppCommon.PROJECT_FILE_DIR + "ChatMessageFile/"; // 聊天消息体文件存储的父目录
	public static final String PROJECT_FILE_DIR_CHAT_MESSAGE_FILE_VOICE = AppCommon.PROJECT_FILE_DIR_CHAT_MESSAGE_FILE + "voice/";             // 聊天文件-语音
	public static final String PROJECT_FILE_DIR_CHAT_MESSAGE_FILE_IMAGE = AppCommon.PROJECT_FILE_DIR_CHAT_MESSAGE_FILE + "image/";             // 聊天文件-图片
	public static final String PROJECT_FILE_DIR_CHAT_MESSAGE_FILE_FILE = AppCommon.PROJECT_FILE_DIR_CHAT_MESSAGE_FILE + "file/";               // 聊天文件-普通文件
	/**
	 * A file named .nomedia tells the platform's media scanner to skip the folder that holds it
	 * and that folder's subfolders, here the whole project root.
	 */
	public static final String PROJECT_FILE_HIND_ALL = AppCommon.PROJECT_FILE_DIR + ".nomedia";   // .nomedia 隐藏媒体 文件


	// 结果code
	public static final Integer RESULT_CODE_PHOTO_SELECTS = 1;    // select photos 图片选择 界面 启动回调
	/**
	 * Both result codes are boxed Integer rather than int, so they are not compile-time constants
	 * and cannot serve as switch case labels; passing one where an int is expected unboxes it.
	 */
	public static final Integer RESULT_CODE_CAR_BRANDSERIESVERSIONTYPE_SELECTS = 2;     // select car 品牌 车系 选择

	// 请求结果
	public static final int REQUEST_FAIL = -1;
	/**
	 * The three failure codes run -1, -2 and -3, all below zero and distinct from each other.
	 */
	public static final int REQUEST_Exceptions = -2;
	public static final int REQUEST_NOT_ALLOW = -3;
	public static final String LOADING_FAIL = "网络不给力，请稍后再试";

	/**
	 * Key strings whose values are their constant names in lower case; changing a value orphans
	 * anything already saved under the old string.
	 */
	public static final String SHAREDPREF_APP_VERSION_UPDATA = "sharedpref_app_version_updata";        //app版本检查 更新缓存
	public static final String SHAREDPREF_LAST_LOCATION = "sharedpref_last_location";
	public static final String SHAREDPREF_LAST_OPEN_APP_TIME = "sharedpref_last_open_app_time";
	public static final String SHAREDPREF_CAR_VELOCITY = "sharedpref_car_velocity";
	// 用户当前选择的车的ID，首页改版后，可以选择显示哪个车，此值代表当前选择的车
	public static final String SHAREDPREF_MAIN_HOMEPAGE_NOW_SHOW_CAR_ID = "sharedpref_main_homepage_now_show_car_id";
	//应用定位 缓存的经纬度
	public static final String SHAREDPREF_APP_LOCATION_LATLNG = "sharedpref_app_location_latlng";
	//应用定位  缓存的城市
	public static final String SHAREDPREF_APP_LOCATION_CITY = "sharedpref_app_location_city";
	//应用定位 缓存的 城市街道
	public static final String SHAREDPREF_APP_LOCATION_CITY_STREET = "sharedpref_app_location_city_street";
	// 缓存用户信息
	public static final String SHAREDPREF_USER_INFO = "sharedpref_user_info";

	/**
	 * These values are non-final, so any code may overwrite them at runtime and every later reader
	 * sees the new value; guiji_serviceId is a long, unlike the int intervals.
	 */
	public static long guiji_serviceId = 120752;
	public static String guiji_entityName = "mycar";
	/**
	 * With these defaults the pack interval of 60 is six times the gather interval of 10, so six
	 * gathers fall into each pack period when both use the same unit.
	 */
	public static int guiji_gatherInterval = 10;
	// 1分钟 打包一次轨迹

	public static int guiji_packInterval = 60;

	/* 雷达定位 参数 */
	public static int radar_location_time_interval = 1000;
	/**
	 * Mutable defaults like the ones above; an assignment anywhere changes the value for all later
	 * readers in the process.
	 */
	public static int radar_pageIndex = 0;
	public static int radar_radiu = 2000000;
	public static int radar_pageResultItemCunt = 10;
	public static String radar_comments = "";
	/**
	 * At 5000, this is five times radar_location_time_interval of 1000.
	 */
	public static int radar_uploadContinueClickIntervalTime = 5000;

	/* 车辆位置 */
	public static final String LOCATION_GPS = "gps";
	/**
	 * LOCATION_GPS, this constant and LOCATION_PASSIVE equal the string values of
	 * LocationManager.GPS_PROVIDER, NETWORK_PROVIDER and PASSIVE_PROVIDER on the Android platform,
	 * so they can be compared with provider names or passed as them.
	 */
	public static final String LOCATION_NETWORK = "network";
	public static final String LOCATION_PASSIVE = "passive";

	/* 首页 广播 接受名称 */
	public static String LOCATION_BROADCASTRECEIVER_ACTION = "";


	/**
	 * Non-final like the broadcast action strings, so reassigning it changes the tag for every
	 * later reader in the process.
	 */
	public static String TAG_SEND_LOCATION_TIMEINTERVAL_TO_SERVICE = "tag_send_location_timeinterval_to_service";

	/* API 广播 */
	public static String API_BROADCASTRECEIVER_ACTION = "api_broadcastreceiver_action";
	/**
	 * Bundle key strings that go with API_BROADCASTRECEIVER_ACTION; because they are mutable
	 * statics, the sender and the receiver see the same key only while neither reassigns it.
	 */
	public static String API_BROADCASTRECEIVER_BUNDLE_URL_KEY = "api_broadcastreceiver_bundle_url_key";
	public static String API_BROADCASTRECEIVER_BUNDLE_URL_POST_MAP_KEY = "api_broadcastreceiver_bundle_url_post_map_key";


	//TAG
	public final static String IS_FIRST = "isFirst";

	/* PACKNAME */
	public final static String PACKNAME_WECHAT = "com.tencent.mm";

	//音频文件格式
	public final static String IM_VOICE_FORMAT = ".amr";
	// 语音最长时长
	public static final int VOICE_MAX_DURATION = 60;
	//图片选择界面的头部 标题
	public final static String PHOTOSELECT_TITLE_KEY = "photoselect_title_key";

	//图片路径 key 传递对象
	public final static String PHOTOSELECT_PHOTO_PATH_KEY = "photoselect_photo_path_key";
	//图片路径 key 传递对象 List<String>
	public final static String PHOTOSELECT_PHOTO_PATH_LIST_KEY = "photoselect_photo_path_list_key";

	//首次进入app key
	public static final String IS_FIRST_STARTAPP = "is_first_startapp";
	//APP 首次启动 闪图
	public static final String APP_START_IMAGE_LIST = "app_start_image_list";
	/**
	 * Sits with IS_FIRST_STARTAPP and APP_START_IMAGE_LIST as a group of distinct key strings, so
	 * entries stored under them do not overwrite one another.
	 */
	public static final String APP_START_TAG = "app_start_tag";

	// 悬浮按钮 位置
	public static final String MOVE_BUTTON_LOCATION_TOP = "move_button_location_top";
	/**
	 * The four position keys differ only in their final word, one for each edge: top, bottom, left
	 * and right.
	 */
	public static final String MOVE_BUTTON_LOCATION_BOTTOM = "move_button_location_bottom";
	public static final String MOVE_BUTTON_LOCATION_LEFT = "move_button_location_left";
	public static final String MOVE_BUTTON_LOCATION_RIGHT = "move_button_location_right";

	//   * 性别 -- 1 男，2 女
	public static final int PEOPLE_SEX_MAN = 1;
	/**
	 * Sex codes start at 1, so a value of 0 matches neither constant.
	 */
	public static final int PEOPLE_SEX_WOMAN = 2;

	// 年龄显示 0 显示 1 不显示
	public static final int PEOPLE_AGE_DISPLAY_OPEN = 0;
	/**
	 * Here 0 means display and 1 means hide, the reverse of setting_item_open (1) and
	 * setting_item_close (0), so the two groups must not be mixed.
	 */
	public static final int PEOPLE_AGE_DISPLAY_CLOSE = 1;

	/**
	 * Search scopes use 100 to 102, car detail actions 200 and 201, and authentication types 300
	 * and 301, so codes in these three groups never collide with one another.
	 */
	public static final int SEARCH_ALL_PEOPLE = 100;//全部人
	public static final int SEARCH_APP_CONTACTS = 101;//应用用户
	public static final int SEARCH_PHONE_CONTACTS = 102;//手机联系人

	// 认证 类型
	public static final int AUTHENTICATION_USER_IDENTITY = 300;
	public static final int AUTHENTICATION_USER_CAR = 301;

	//人的认证 状态 0-未认证、1-认证成功、2-认证中、3-认证失败	 未认证也显示
	public static final int PEOPLE_AUTH_NO = 0;
	/**
	 * The same 0 to 3 values recur below for car, face, USER_ALYPAY and video status, so a bare
	 * number does not show which kind of status it belongs to.
	 */
	public static final int PEOPLE_AUTH_YES = 1;
	public static final int PEOPLE_AUTH_LOADING = 2;
	public static final int PEOPLE_AUTH_FAIL = 3;

	/* 车的认证 状态 0-未认证、1-认证成功、2-认证中、3-认证失败 */
	public static final int CAR_AUTH_NO = 0;
	public static final int CAR_AUTH_YES = 1;
	public static final int CAR_AUTH_LOADING = 2;
	public static final int CAR_AUTH_FAIL = 3;

	/* 查看车辆详情 信息 操作：添加 或 查看 */
	public static final int CAR_DETAIL_INFO_ADD = 200;
	public static final int CAR_DETAIL_INFO_WATCH_EDIT = 201;

	/* 用户是否已认证 人的认证  1:是  0:否 */
	public static final int USER_FACE_AUTH_NO = 0;
	/**
	 * The comment above names only 1 and 0, but 2 and 3 are defined here as well, matching the
	 * people status scheme.
	 */
	public static final int USER_FACE_AUTH_YES = 1;
	public static final int USER_FACE_AUTH_LOADING = 2;
	public static final int USER_FACE_AUTH_FAIL = 3;

	/*  用户是否已认证 人的认证  1:是  0:否 */
	public static final int USER_ALYPAY_AUTH_NO = 0;
	/**
	 * Uses the same four values as the USER_FACE_AUTH constants.
	 */
	public static final int USER_ALYPAY_AUTH_YES = 1;
	public static final int USER_ALYPAY_AUTH_LOADING = 2;
	public static final int USER_ALYPAY_AUTH_FAIL = 3;

	/* 用户是否已认证 视频认证  1:是  0:否 */
	public static final int USER_VIDEO_AUTH_NO = 0;
	public static final int USER_VIDEO_AUTH_YES = 1;
	public static final int USER_VIDEO_AUTH_LOADING = 2;
	public static final int USER_VIDEO_AUTH_FAIL = 3;

	/**
	 * The default flag uses 1 for yes and 0 for no, as does the OBD binding pair below.
	 */
	public static final int CAR_STATUS_DEFAULT_YES = 1;
	public static final int CAR_STATUS_DEFAULT_NO = 0;

	//车辆是否绑定OBD 1:是  0:否
	public static final int CAR_BINDING_OBD_NO = 0;
	public static final int CAR_BINDING_OBD_YES = 1;

	/* filter select  */
	//筛选 界面  列表 选择 -- 性别
	public static final int LIST_SELECT_SEX = 2;
	// 筛选 界面  列表 选择 -- 情感状态
	public static final int LIST_SELECT_AFFECTIVE_STATE = 3;
	//筛选界面  列表 选择 -- 扫一扫
	public static final int LIST_SELECT_SAO_YI_SAO = 4;
	//发表动态  位置 选择
	public static final int LIST_SELECT_SEND_DYNAMIC_LOCATION_SELECT = 5;

	//耍炼 主页 与好友关系 显示好友
	public static final int SHUA_LIAN_LIKE_ME_ENJOYMY_Y = 1;
	//耍炼 主页 与好友关系 不显示好友
	public static final int SHUA_LIAN_LIKE_ME_ENJOYMY_N = 0;


	/**
	 * Edit modes 0 and 1 reuse small values that many flags above also use, so they identify an
	 * edit mode only where the reader already expects one.
	 */
	public static final int EDIT_NICK_NAME = 0;//修改昵称
	public static final int EDIT_REAL_NAME = 1;//修改真实姓名


	/**
	 * Each of the three selection levels (brand, series, version type) has an id key and a name
	 * key, six distinct strings in all.
	 */
	public static final String CAR_SELECT_BRAND_ID = "car_select_brand_id";
	public static final String CAR_SELECT_BRAND_NAME = "car_select_brand_name";
	public static final String CAR_SELECT_SERIES_ID = "car_select_series_id";
	public static final String CAR_SELECT_SERIES_NAME = "car_select_series_name";
	public static final String CAR_SELECT_VERSION_TYPE_ID = "car_select_version_type_id";
	public static final String CAR_SELECT_VERSION_TYPE_NAME = "car_select_version_type_name";

	/* 网页 使用 */
	public static final String WEBVIEW_TITLE = "webview_title";
	public static final String WEBVIEW_URL = "webview_url";

	public static final String PHOTO_SELECTS_LIST = "photo_selects_list";//已经选择的一组 图片

	/* 计划任务 APP 版本更新*/
	public static final String VERSION_UPDATA_MUST_NO = "0";        //非强制更新
	/**
	 * The update flags are the strings "0" and "1", not numbers, so comparing them needs String
	 * equals, and an int 1 never equals them.
	 */
	public static final String VERSION_UPDATA_MUST_YES = "1";        //强制更新

	// 常用的字符符号 常量
	public static final String FUHAO_SEX_MAN = "♂";
	public static final String FUHAO_SEX_WOMAN = "♀";
	public static final String FUHAO_DIAN = "●";
	public static final String FUHAO_AIR_PRESSURE = "kpa";
	/**
	 * This and FUHAO_AIR_PRESSURE are unit suffixes, while the other three are single symbol
	 * characters.
	 */
	public static final String TEMPERATURE_FU_HAO = "℃";

	/**
	 * The source tag is the literal string test.
	 */
	public static final String BAIDU_MTJ_APP_SOURCE = "test";    // 百度id统计 来源

	// 百度统计 首页 事件
	public static final String BAIDU_MTJ_EVENT_HOMEPAGE_CARINFO_CAR_DISTANCE = "homepageCarInfoCarDistance";
	/**
	 * Each event identifier is a camelCase form of its constant name, so a string seen for an
	 * event can be traced back to its constant.
	 */
	public static final String BAIDU_MTJ_EVENT_HOMEPAGE_CARINFO_CHANGE_CAR = "homepageCarInfoChangeCar";
	public static final String BAIDU_MTJ_EVENT_HOMEPAGE_CARINFO_FUEL = "homepageCarInfoFuel";
	public static final String BAIDU_MTJ_EVENT_HOMEPAGE_CARINFO_HEALTH = "homepageCarInfoHealth";
	public static final String BAIDU_MTJ_EVENT_HOMEPAGE_CARINFO_MILEAGE = "homepageCarInfoMileage";
	public static final String BAIDU_MTJ_EVENT_HOMEPAGE_CARINFO_SPEED = "homepageCarInfoSpeed";
	public static final String BAIDU_MTJ_EVENT_HOMEPAGE_CARINFO_WEATHER = "homepageCarInfoWeather";
	public static final String BAIDU_MTJ_EVENT_HOMEPAGE_DYNAMIC_HEAD_FACE = "homepageDynamicHeadFace";
	public static final String BAIDU_MTJ_EVENT_HOMEPAGE_DYNAMIC_ITEM = "homepageDynamicItem";
	public static final String BAIDU_MTJ_EVENT_HOMEPAGE_RANKINGLIST_HEAD = "homepageRankingListHead";
	public static final String BAIDU_MTJ_EVENT_HOMEPAGE_RANKINGLIST_MORE = "homepageRankingListMore";
	public static final String BAIDU_MTJ_EVENT_HOMEPAGE_RANKINGLIST_TO_CREDIT = "homepageRankingListToCredit";
	public static final String BAIDU_MTJ_EVENT_HOMEPAGE_RANKINGLIST_TO_ENJOY = "homepageRankingListToEnjoy";
	public static final String BAIDU_MTJ_EVENT_HOMEPAGE_RANKINGLIST_TO_FUEL = "homepageRankingListToFuel";
	public static final String BAIDU_MTJ_EVENT_HOMEPAGE_RANKINGLIST_TO_MILEAGE = "homepageRankingListToMileage";
	public static final String BAIDU_MTJ_EVENT_HOMEPAGE_RANKINGLIST_TO_SPEED = "homepageRankingListToSpeed";
	public static final String BAIDU_MTJ_EVENT_HOMEPAGE_RANKINGLIST_TO_STRANDED = "homepageRankingListToStranded";

	// 车辆定位 百度定位 和 百度雷达定位方式 -- 判断 定位类型
	public static final String LOCATION_BAIDU_BATTERY_SAVING = "baidu_Battery_Saving";        // 省电模式
	/**
	 * The two mode strings share a common prefix and differ only in the words after it.
	 */
	public static final String LOCATION_BAIDU_HIGHT_ACCURACY = "baidu_Hight_Accuracy";        // 高精度模式
	public static final String LOCATION_DEFAULT_CITY = "上海";

	/* 计划任务 百度地图定位 模式 定位是否成功,该 网络/GPS获取 定位 结果 */
	public static final int startBackgroundBaiDuPositioning = 1;// 开启获取 "百度定位" 后台执行定位 也是暂时用于刚注册成功时调用
	/**
	 * Positioning mode codes run from 1 to 3 with no 0, so an int field left at 0 matches none of
	 * them.
	 */
	public static final int startBaiDuPositioning = 2;// 开启获取 "百度定位" 前台回调 定位
	public static final int startBaiDuRadarPositioning = 3;// 开启获取 "百度雷达" 前台回调 定位


	/* messageCenter ... */
	//1系统消息 2聊天消息
	public static final int message_type_system = 1;
	//1系统消息 2聊天消息
	public static final int message_type_chat = 2;
	//SYSTEM_NOTIFY 消息type
	//提醒消息
	public static final int SYSTEM_NOTIFY_CODE_FINISH_TASK = 3001;
	//其他设备登录
	public static final int SYSTEM_NOTIFY_CODE_OTHER_FACILITY_LOGION = 3002;

	/* 好友添加 */
	//好友添加
	public static final int SYSTEM_NOTIFY_CODE_ADD_FRIEND_REQUEST = 1001;
	//好友添加同意
	public static final int SYSTEM_NOTIFY_CODE_ADD_FRIEND_REQUEST_AGREE = 1002;
	//好友添加拒绝
	public static final int SYSTEM_NOTIFY_CODE_ADD_FRIEND_REQUEST_REFUSE = 1003;

	// 天气
	public static final int SYSTEM_NOTIFY_CODE_WEATHER = 7000;

	//版本更新
	public static final int SYSTEM_NOTIFY_CODE_UPDATA_VERSION = 6001;

	//每日登录
	public static final int SYSTEM_NOTIFY_CODE_EVERYDAY_LOGIN = 4001;
	/**
	 * An alias with the same value, 3002, as SYSTEM_NOTIFY_CODE_OTHER_FACILITY_LOGION, so both
	 * names compare equal and a switch cannot list them as two separate cases.
	 */
	public static final int SYSTEM_NOTIFY_CODE_ACCOUNT_BE_KICKED = SYSTEM_NOTIFY_CODE_OTHER_FACILITY_LOGION;

	//MessageCenter 聊天消息 key
	//聊天消息--聊天类型
	//1群组，2单人聊天
	public static final int chat_message_type_group = 1;
	public static final int chat_message_type_single = 2;
	public static final int chat_message_text = 10001;
	/**
	 * chat_message_image equals chat_message_type_group (both 1), and content codes mix the small
	 * values 1 and 3 with 10001 and 10002, so a content value has meaning only in a field known to
	 * hold one.
	 */
	public static final int chat_message_image = 1;
	public static final int chat_message_voice = 3;
	public static final int chat_message_location = 10002;
	//停车位置的content
	public static final String chat_message_content_stop_location = "Stop Location";

	//车辆故障通知
	public static final String setting_message_notify_car_error = "setting_message_notify_car_error";
	//好友聊天通知
	public static final String setting_message_notify_friend_chat = "setting_message_notify_friend_chat";
	//系统通知
	public static final String setting_message_notify_system = "setting_message_notify_system";

	// 设置里 隐私 参数
	//是否显示动态
	public static final String setting_privacy_show_my_dynamic = "setting_privacy_show_my_dynamic";
	/**
	 * Setting key strings, each equal to its constant name in lower case.
	 */
	public static final String setting_privacy_mutual_contacts = "setting_privacy_mutual_contacts";
	public static final String setting_privacy_shield_phone_contacts = "setting_privacy_shield_phone_contacts";
	//通过搜索手机好友列表 是否可以加我好友 0 否, 1 是
	public static final String setting_privacy_by_search_follow_me = "setting_privacy_by_search_follow_me";
	//耍炼 首页 是否显示我
	public static final String setting_privacy_shualian_not_show_me = "setting_privacy_shualian_not_show_me";
	//bibi 首页 是否显示我
	public static final String setting_privacy_bibi_not_show_me = "setting_privacy_bibi_not_show_me";

	// 设置里 功能 参数
	//附近查看我的车
	public static final String setting_gongneng_check_my_car = "setting_gongneng_check_my_car";
	//路况分析
	public static final String setting_gongneng_lu_kuang_fen_xi = "setting_gongneng_lu_kuang_fen_xi";

	////开关--总的开关 0：关 1：开
	public static final int setting_item_close = 0;
	public static final int setting_item_open = 1;


	/**
	 * Holds 27 entries: A to Z in order at indexes 0 to 25, then '#' at index 26, so a capital
	 * letter c sits at index c - 'A' (for example, 'C' is at 2).
	 */
	public final static char[] INDEXER_CHARS = {
			'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N',
			'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '#'};

	// API 接口
	public static final String WEB_API = "";


}
