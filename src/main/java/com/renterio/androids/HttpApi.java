/*
 * Builds request URLs and parameter maps for the app's HTTP endpoints, all rooted at a host read
 * once from a system property. Most endpoints under the yulian/api prefix follow one of two
 * patterns: a single method returns the full URL with a query string assembled by Parse, or a URL
 * method returns the bare endpoint while a companion Map method returns the parameters for the
 * caller to send alongside. Every URL constant is computed during class initialization, so the
 * host property must be set before the class is first touched. Each call builds a fresh HashMap,
 * and only getApiMainDiscoverGuangYiGuang reads shared state, the UserInfoUtils login information.
 */
package com.renterio.androids;

import com.renterio.androids.utils.LogUtils;
import com.renterio.androids.utils.UserInfoUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//http请求方法管理
public class HttpApi {
	//指定IP或域名
	public static  String API_REQUEST_IP_OR_DOMAIN_NAME = System.getProperty("renterio.api.host", "api.service.example");
	private static String API_REQUEST_PREFIX_VERSION1 = "http://" + API_REQUEST_IP_OR_DOMAIN_NAME +"/yulian/api/";
	/** 企业介绍  */
	public static final String API_COMPANY_URL = "http://"+ HttpApi.API_REQUEST_IP_OR_DOMAIN_NAME;
	/** 会员协议  */
	public static final String API_USER_USER_PROTOCOL = "http://"+ HttpApi.API_REQUEST_IP_OR_DOMAIN_NAME;
	//公用的key
	public static final	String URL_KEY = "key";
	public static final String URL_VALUE = "value";

	//WEB接口统一前缀地址
		public static final String MAIN_SERVICE_WEB_API = "http://"+ HttpApi.API_REQUEST_IP_OR_DOMAIN_NAME + "/app/app-service/";
	
	/**
	 * These iframe addresses are format strings, not finished URLs, and they sit under
	 * /app/app-iframe/ rather than the yulian/api prefix. The caller fills %s with the access
	 * token and %d with an integral ug_id through String.format. Passing a non-integer for %d
	 * makes String.format throw IllegalFormatConversionException.
	 */
	public static final String API_CAR_INFO_CAR_SPEED = "http://"+ HttpApi.API_REQUEST_IP_OR_DOMAIN_NAME +"/app/app-iframe/speed.html?access_token=%s&ug_id=%d";//车速 access_token ug_id
	public static final String API_CAR_INFO_CAR_AVERAGE_SPEED = "http://"+ HttpApi.API_REQUEST_IP_OR_DOMAIN_NAME +"/app/app-iframe/averagespeed.html?access_token=%s&ug_id=%d";//平均车速 access_token ug_id
	public static final String API_CAR_INFO_CAR_TOP_SPEED = "http://"+ HttpApi.API_REQUEST_IP_OR_DOMAIN_NAME +"/app/app-iframe/topspeed.html?access_token=%s&ug_id=%d";//车速最高 access_token ug_id
	public static final String API_CAR_INFO_OIL_WEAR_DAY = "http://"+ HttpApi.API_REQUEST_IP_OR_DOMAIN_NAME +"/app/app-iframe/oil wear-day.html?access_token=%s&ug_id=%d";//一天的油耗 access_token ug_id
	public static final String API_CAR_INFO_OIL_WEAR_WEEK = "http://"+ HttpApi.API_REQUEST_IP_OR_DOMAIN_NAME +"/app/app-iframe/oil wear-week.html?access_token=%s&ug_id=%d";//一周油耗 access_token ug_id
	public static final String API_CAR_INFO_OIL_WEAR_MONTH = "http://"+ HttpApi.API_REQUEST_IP_OR_DOMAIN_NAME +"/app/app-iframe/oil wear-month.html?access_token=%s&ug_id=%d";//一月油耗 access_token ug_id
	public static final String API_CAR_INFO_KILOMETER = "http://"+ HttpApi.API_REQUEST_IP_OR_DOMAIN_NAME +"/app/app-iframe/mil.html?access_token=%s&ug_id=%d";//里程 access_token ug_id


	//首页车况------------------------------------------------------------------------------------------------------
	private static String API_MAIN_HOMEPAGE_CHEKUANG_NOW_FUEL = "obdfuel";//车况油量
	/**
	 * Each endpoint name is appended verbatim to the prefix. It must therefore carry no leading
	 * slash and no query part, because Parse starts the query with its own "?".
	 */
	private static String API_MAIN_HOMEPAGE_CHEKUANG_NOW_CAR_VELOCITY = "obdspeed";//车况车速
	private static String API_MAIN_HOMEPAGE_CHEKUANG_NOW_KILOMETER = "obdmileage";//车况里程
	private static String API_MAIN_HOMEPAGE_WEATHERS = "aweather";//车况外部天气
	private static String API_MAIN_HOMEPAGE_TASK = "task";//安全驾驶任务
	private static String API_MAIN_HOMEPAGE_DYNAMIC = "dynamic";//车况发现动态
	private static String API_MAIN_GET_OBD_CAR_LOCATION = "obdvehicledistance";//获取车辆位置
	/**
	 * These detail endpoints are reached only through the matching ChekuangXxxDetail and Count
	 * getters below, and each of those getters takes access_token and ug_id.
	 */
	private static String API_MAIN_HOME_PAGE_CHEKUANG_CAR_VELOCITY_DETAIL = "obdspeeddetails";
	private static String API_MAIN_HOME_PAGE_CHEKUANG_CAR_VELOCITY_COUNT_DETAIL = "obdspeedcount";
	private static String API_MAIN_HOME_PAGE_CHEKUANG_FUELCONSUMPTION_DAY_DETAIL = "obdweekfuel";
	private static String API_MAIN_HOME_PAGE_CHEKUANG_FUELCONSUMPTION_WEEK_DETAIL = "obdtwoweeksfuel";
	private static String API_MAIN_HOME_PAGE_CHEKUANG_FUELCONSUMPTION_MONTH_DETAIL = "obdmonthfuel";
	private static String API_MAIN_HOME_PAGE_CHEKUANG_KILOMETER_DETAIL = "obdmileagedetails";

	//发现------------------------------------------------------------------------------------------------------
	private static String API_MAIN_DISCOVER_CE_YI_CE = "obdhealthtesting";//测一测
	private static String API_MAIN_DISCOVER_GUANG_YI_GUANG = "walk";//逛一逛
	private static String API_MAIN_DISCOVER_SHUA_LIAN = "faceswiping";//刷脸

	//车款------------------------------------------------------------------------------------------------------
	private static String API_CAR_SELECT_BRAND = "vbrand";//车款信息—品牌
	private static String API_CAR_SELECT_SERIES = "vseries";//车款信息—系列
	private static String API_CAR_SELECT_VERSION_TYPE = "vmodel";//车款信息—款型

	
	//登录、注册和退出--------------------------------------------------------------------------------------------
	private static String API_SEND_SMS = "sms";//发送短信
	private static String API_LOGIN_AND_REGIST_LOGIN = "login";//登录
	private static String API_LOGIN_AND_REGIST_REGIST = "registerrun";//注册
	private static String API_LOGIN_AND_REGIST_LOGOUT = "logout";//退出
	private static String API_LOGIN_AND_REGIST_REFRESH_TOKEN = "refresh-token";//刷新accesstoken
	
	
	//每天登录--------------------------------------------------------------------------------------------------
	private static String API_EVERYDAY_LOGIN = "dailylogin";//每天登录
	

	//用户个人信息------------------------------------------------------------------------------------------------
	private static String API_GET_USER_DETAIL_INFO = "memberinfo";//获取用户详细信息
	private static String API_UP_DATA_JPUSH_REGISTRATION_ID = "msgbound";//上传推送注册ID
	private static String API_MODIFY_MESSAGE_SETTING = "message";//修改消息设置
	private static String API_MODIFY_GONGNENG_SETTING = "functionset";//修改功能设置
	private static String API_MODIFY_PRIVATE_SETTING = "privacy";//修改隐私设置
	private static String API_MODIFY_USER_DETAIL_INFO = "upuserinfo";//修改用户信息
	private static String API_GET_USER_TWO_DIMENSION_CODE = "meqrcode";//获取二維碼
	private static String API_GET_VISTOR = "getvistor";//获取访客信息
	private static String API_GET_OTHER_PEOPLE_DETAIL_INFO_RECORD = "othersfiles";//获取他人的档案信息
	private static String API_GET_OTHER_PEOPLE_DETAIL_INFO_DYNAMIC = "filedynamic";//获取他人的动态
	private static String API_GET_CONTACTS = "friendlist";//获取通讯录
	private static String API_SEND_DYNAMIC = "adddynamic";//发动态
	private static String API_GET_DYNAMIC_DETAIL_INFO = "dynamicdetails";//获取动态详情
	private static String API_DELETE_DYNAMIC = "deledynamic";//删除动态
	private static String API_ADD_COMMENT_DYNAMIC = "addcommentdynamic";//动态添加评论
	private static String API_SEARCH_PHONE_CONTACTS = "contacts";//搜索通讯录联系人
	private static String API_REQUEST_ADD_FRIEND = "addfriend";//请求添加好友
	private static String API_REQUEST_DELETE_FRIEND = "delfriend";//请求删除好友
	private static String API_ADD_FRIENDS_OPTIONS = "addfriends";//好友验证的请求处理
	private static String API_ADD_LIKE_PEOPLE_ENJOY = "addenjoy";//添加喜欢的人
	private static String API_DELETE_LIKE_PEOPLE_ENJOY = "delenjoy";//删除喜欢的人
	private static String API_ZAN_OPTIONS = "addlike";//赞的添加与删除
	private static String API_DELETE_COMMENT = "delecommentdynamic";//删除评论
	private static String API_UPLOAD_CHAT_FILE = "amr";//上传语音
	private static String API_UPAVATAR = "upavatar";//上传头像
	private static String API_UPBACKGROUND = "upbackground";//上传背景
	private static String API_UP_USER_AUTH = "userauth";//上传个人认证
	private static String API_UP_DRIVING_LICENSE_AUTH = "authvehicle";//上传行驶证认证

	/**
	 * This upload endpoint pairs with getApiSendDynamicUpLoadFileMap, whose file keys are numbered
	 * d_image1, d_image2 and so on.
	 */
	private static String API_SEND_DYNAMIC_UP_LOAD_FILE = "dynamicfile";//发布动态上传图片

	//车库管理--------------------------------------------------------------------------------------------------

	private static String API_GET_GARAGE_VEHICLE_LIST = "vehiclelist";
	private static String API_ADD_CAR = "addvehicle";
	private static String API_EDIT_CAR = "upvehicle";
	private static String API_DELETE_CAR = "delvehicle";
	private static String API_GET_CAR_DETAIL_INFO = "vehicledeta";
	private static String API_CAR_BOUND_OBD = "bound";
	private static String API_CAR_BOUND_OBD_RELIEVE = "delebound";
	private static String API_CAR_WEI_ZHANG_QUERY = "wzquery";
	//排行榜----------------------------------------------------------------------------------------------------
	private static String API_GET_RANKING_CREDIT = "rankingcredit";
	private static String API_GET_RANKING_ENJOY = "rankingenjoy";
	private static String API_GET_RANKING_STANDED = "rankingstranded";
	private static String API_GET_RANKING_KILOMETER = "rankingmileage";
	private static String API_GET_RANKING_FUEL_CONSUMPTION = "rankingoilwear";
	private static String API_GET_RANKING_CAR_VELOCITY = "rankingspeed";
	/**
	 * All six BangDan getters share this single endpoint and tell the rankings apart by a
	 * rankingtype parameter. Each of the six rankingXxx names above is used by exactly one
	 * HomePage getter.
	 */
	private static String API_GET_RANKING_ALL = "runranking";
	private static String API_GET_FAVORITE_PEOPLE_NUM = "enjoymy";
	private static String API_GET_CHINA_CITY_LIST = "china";
	private static String API_GET_INTEREST_TAG_LIST = "tag";
	private static String API_GET_FAVORITE_PEOPLE_LIST = "like";
	private static String API_UP_DATA_USER_LOCATION = "obtainloc";
	private static String API_SEARCH_FRIEND = "huut";
	private static String API_ADD_FEED_BACK = "addfeedback";

	/**
	 * 拼接URL地址
	 * @param head 主地址
	 * @param map 参数
	 * @return 拼接后的URL
	 */
	public static String Parse(String head, Map<String, Object> map){
		// isOne is true only until the first pair is written, so the first key gets "?" and every
		// later key gets "&". Head must therefore not already contain a query, or the result would
		// hold a second "?".
		boolean isOne = true;
		StringBuilder newUrl = new StringBuilder(head);
		// Keys and values are joined by plain string concatenation. Nothing is URL-encoded, and a
		// null value becomes the text "null", so a caller that wants a key left out must not put
		// it at all. Pairs follow HashMap iteration order, which is not fixed. For example, head
		// ".../obdfuel" with access_token "abc" and ug_id 7 gives
		// ".../obdfuel?access_token=abc&ug_id=7", or the same two pairs in the other order.
		for (String temp : map.keySet()){
			if (isOne){
				newUrl.append("?" + temp + "=" + map.get(temp));
				isOne = false;
			}else 
				newUrl.append("&" + temp + "=" + map.get(temp));
		}
		// An empty map leaves head unchanged, with no trailing "?". A null map is not accepted,
		// since keySet is called on it directly.
		return newUrl.toString();
	}
	//车况油量
	public static String getApiMainHomepageChekuangNowFuel(String access_token,Integer ug_id) {
		// Both keys are put unconditionally, so a null token or a null ug_id reaches the URL as
		// the text null. The same holds for every other access_token/ug_id getter below that has
		// no null check.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("access_token", access_token);
		map.put("ug_id", ug_id);
		return Parse(API_REQUEST_PREFIX_VERSION1 + API_MAIN_HOMEPAGE_CHEKUANG_NOW_FUEL, map);		
	}
	//车况车速
	public static String getApiMainHomepageChekuangNowCarVelocity(String access_token,Integer ug_id) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("access_token", access_token);
		map.put("ug_id", ug_id);
		return Parse(API_REQUEST_PREFIX_VERSION1 + API_MAIN_HOMEPAGE_CHEKUANG_NOW_CAR_VELOCITY, map);		
	}
	//车况里程
	public static String getApiMainHomepageChekuangNowKilometer(String access_token,Integer ug_id) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("access_token", access_token);
		map.put("ug_id", ug_id);
		return Parse(API_REQUEST_PREFIX_VERSION1 + API_MAIN_HOMEPAGE_CHEKUANG_NOW_KILOMETER, map);		
	}
	//车况外部天气
	public static String getApiMainHomepageWeathers(String cityName) {
        Map<String, Object> map = new HashMap<String, Object>();
		// String.replace removes every "市" in the name, not only a trailing one, so "广州市" becomes
		// "广州". A null city still puts the key, which yields "cityname=null". The name is not
		// encoded, so non-ASCII characters go into the URL raw.
		map.put("cityname", cityName != null ? cityName.replace("市", "") : cityName);
		return Parse(API_REQUEST_PREFIX_VERSION1 + API_MAIN_HOMEPAGE_WEATHERS, map);	
	}
	//安全驾驶任务地址
	public static String getApiMainHomepageTask() {
		// Returns only the endpoint. Its parameters come from getApiMainHomepageTaskMap, which the
		// caller must send alongside.
		return API_REQUEST_PREFIX_VERSION1 + API_MAIN_HOMEPAGE_TASK;		
	}
	//安全驾驶任务参数
	public static Map<String, Object> getApiMainHomepageTaskMap(String access_token) {
		Map<String, Object> map = new HashMap<>();
		// The token is left out when null, so a null token produces an empty map rather than a
		// null entry.
		if (access_token != null)
			map.put("access_token", access_token);
		return map;
	}
	//车况发现动态
	public static String getApiMainHomepageDynamic(Integer pageindex, Integer pagesize) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Both paging arguments are optional, and a null argument leaves its key out. For example,
		// (2, null) gives ".../dynamic?pageindex=2", and (null, null) gives the bare endpoint with
		// no query.
		if (pageindex != null)
			map.put("pageindex", pageindex);
		if (pagesize != null)
			map.put("pagesize", pagesize);
		return Parse(API_REQUEST_PREFIX_VERSION1 + API_MAIN_HOMEPAGE_DYNAMIC, map);		
	}
	//OBD车辆位置
	public static String getApiMainGetObdCarLocation(String access_token, int ug_id) {
		// Here ug_id is a primitive int, autoboxed into the map. Unlike the Integer overloads
		// above, it can never appear as "null".
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("access_token", access_token);
		map.put("ug_id", ug_id);
		return Parse(API_REQUEST_PREFIX_VERSION1 + API_MAIN_GET_OBD_CAR_LOCATION, map);	
	}

	//车速日志
	public static String getApiMainHomePageChekuangCarVelocityDetail(String access_token, int ug_id) {
		// The speed detail and speed count getters have the same shape as the live-status getters
		// above and differ only in the endpoint name they append.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("access_token", access_token);
		map.put("ug_id", ug_id);
		return Parse(API_REQUEST_PREFIX_VERSION1 + API_MAIN_HOME_PAGE_CHEKUANG_CAR_VELOCITY_DETAIL, map);
	}
	//车速累计
	public static String getApiMainHomePageChekuangCarVelocityCount(String access_token, int ug_id) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("access_token", access_token);
		map.put("ug_id", ug_id);
		return Parse(API_REQUEST_PREFIX_VERSION1 + API_MAIN_HOME_PAGE_CHEKUANG_CAR_VELOCITY_COUNT_DETAIL, map);
	}
	//油耗某一天
	public static String getApiMainHomePageChekuangFuelconsumptionDayDetail(String access_token, int ug_id) {
		// The endpoint names do not follow the method names. The day getter calls obdweekfuel and
		// the week getter calls obdtwoweeksfuel, so the names, not the methods, decide which
		// endpoint is hit.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("access_token", access_token);
		map.put("ug_id", ug_id);
		return Parse(API_REQUEST_PREFIX_VERSION1 + API_MAIN_HOME_PAGE_CHEKUANG_FUELCONSUMPTION_DAY_DETAIL, map);
	}
	//油耗某一周
	public static String getApiMainHomePageChekuangFuelconsumptionWeekDetail(String access_token, int ug_id) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("access_token", access_token);
		map.put("ug_id", ug_id);
		return Parse(API_REQUEST_PREFIX_VERSION1 + API_MAIN_HOME_PAGE_CHEKUANG_FUELCONSUMPTION_WEEK_DETAIL, map);
	}
	//油耗某一月
	public static String getApiMainHomePageChekuangFuelconsumptionMonthDetail(String access_token, int ug_id) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("access_token", access_token);
		map.put("ug_id", ug_id);
		return Parse(API_REQUEST_PREFIX_VERSION1 + API_MAIN_HOME_PAGE_CHEKUANG_FUELCONSUMPTION_MONTH_DETAIL, map);
	}
	//里程日志
	public static String getApiMainHomePageChekuangKilometerDetail(String access_token, int ug_id) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("access_token", access_token);
		map.put("ug_id", ug_id);
		return Parse(API_REQUEST_PREFIX_VERSION1 + API_MAIN_HOME_PAGE_CHEKUANG_KILOMETER_DETAIL, map);
	}
	//测一测
	public static String getApiMainDiscoverCeYiCe(String access_token, int ug_id) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("access_token", access_token);
		map.put("ug_id", ug_id);
		return Parse(API_REQUEST_PREFIX_VERSION1 + API_MAIN_DISCOVER_CE_YI_CE, map);
	}
	//逛一逛，已登录时附带当前用户的access_token
	public static String getApiMainDiscoverGuangYiGuang(String type, Integer pageindex, Integer pagesize,
			String ud_location) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (type != null)
			map.put("type", type);
		// The token is not an argument of this method. It is read from the stored user info only
		// while UserInfoUtils reports a logged-in user, so two calls with equal arguments can
		// produce different URLs as the login state changes.
		if (UserInfoUtils.checkUserWheatherLogined())
			map.put("access_token", UserInfoUtils.getInstance(null).getUserInfoDto().info.accessToken);
		if (pageindex != null)
			map.put("pageindex", pageindex);
		if (pagesize != null)
			map.put("pagesize", pagesize);
		// ud_location and type are appended as given, with no "市" stripping and no encoding.
		if (ud_location != null)
			map.put("ud_location", ud_location);
		return Parse(API_REQUEST_PREFIX_VERSION1 + API_MAIN_DISCOVER_GUANG_YI_GUANG, map);
	}
	//刷脸
	public static String getApiMainDiscoverShuaLian(String access_token, String ud_location) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Both keys are put unconditionally, so a missing location appears as "ud_location=null".
		map.put("access_token", access_token);
		map.put("ud_location", ud_location);
		return Parse(API_REQUEST_PREFIX_VERSION1 + API_MAIN_DISCOVER_SHUA_LIAN, map);
	}
	//车辆品牌列表
	public static String getApiCarSelectBrand() {
		// The brand list takes no parameters. The series query is keyed by vaid and the model
		// query by vsid, each taken as a primitive int.
		return API_REQUEST_PREFIX_VERSION1 + API_CAR_SELECT_BRAND;
	}
	
	//车系选择
	public static String getApiCarSelectSeries(int vaid) {
		Map<String, Object> map = new HashMap<>();
		map.put("vaid", vaid);
		return Parse(API_REQUEST_PREFIX_VERSION1 + API_CAR_SELECT_SERIES,map);
	}
	
	//车型选择
	public static String getApiCarSelectVersionType(int vsid) {
		Map<String, Object> map = new HashMap<>();
		map.put("vsid", vsid);
		return Parse(API_REQUEST_PREFIX_VERSION1 + API_CAR_SELECT_VERSION_TYPE, map);
	}	
	
	//发送短信
	public static String getApiSendSms(long ub_cellphone,int type){
        Map<String, Object> map = new HashMap<>();
        // The phone number is a long and is appended as plain digits, so any leading zero or "+"
        // in the caller's text would be lost before this point.
        map.put("ub_cellphone", ub_cellphone);
        map.put("type", type);
		return Parse(API_REQUEST_PREFIX_VERSION1 + API_SEND_SMS,map);
	}
	//用户登录
	public static String getApiLoginAndRegistLogin(){
		// Returns the bare login URL. The phone number and code travel in
		// getApiLoginAndRegistLoginMap, so this class keeps them out of the query string.
		return API_REQUEST_PREFIX_VERSION1 + API_LOGIN_AND_REGIST_LOGIN;
	}
	//用户登录
	public static Map<String ,Object> getApiLoginAndRegistLoginMap(String ub_cellphone,String code) {
		Map<String, Object> map= new HashMap<>();
		// Both keys are put even when null, unlike the registration map below, which drops null
		// fields.
		map.put("ub_cellphone", ub_cellphone);
		map.put("code", code);
		return map;
	}
	
	//用户注册
	public static String getApiLoginAndRegistRegist(){
		return API_REQUEST_PREFIX_VERSION1 + API_LOGIN_AND_REGIST_REGIST;
	}
	//用户注册
	public static Map<String ,Object> getApiLoginAndRegistRegistMap(String ub_cellphone,String code) {
		Map<String, Object> map= new HashMap<>();
		// Each field is kept only when non-null, so two null arguments give an empty map.
		if (ub_cellphone != null)
			map.put("ub_cellphone", ub_cellphone);
		if (code != null)
			map.put("code", code);
		return map;
	}
	
	//用户退出
	public static String getApiLoginAndRegistLogout(){
		// Logout and token refresh both follow the URL-plus-map pattern, with access_token as the
		// only parameter. Their maps put it even when it is null.
		return API_REQUEST_PREFIX_VERSION1 + API_LOGIN_AND_REGIST_LOGOUT;
	}
	//用户退出
	public static Map<String, Object> getApiLoginAndRegistLogoutMap(String access_token) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("access_token", access_token);
		return map;
	}	
	
	//刷新accesstoken地址
	public static String getApiLoginAndRegistRefreshToken() {
		return API_REQUEST_PREFIX_VERSION1 + API_LOGIN_AND_REGIST_REFRESH_TOKEN;
	}
	
	//刷新accesstoken
	public static Map<String, Object> getApiLoginAndRegistRefreshTokenMap(String access_token) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("access_token", access_token);
		return map;		
	}
	//每天登录
	public static String getApiEverydayLogin(String access_token) {
        Map<String, Object> map = new HashMap<String, Object>();
		// Daily login is a plain GET, with the token in the query string rather than in a
		// companion map.
		map.put("access_token", access_token);
		return Parse(API_REQUEST_PREFIX_VERSION1 + API_EVERYDAY_LOGIN, map);	
	}
	//获取用户详细信息
	public static String getApiGetUserDetailInfo(String access_token) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("access_token", access_token);
		return Parse(API_REQUEST_PREFIX_VERSION1 + API_GET_USER_DETAIL_INFO, map);	
	}
	//上传推送注册ID
	public static String getApiUpDataJpushRegistrationId(String access_token,String registration_id) {
        Map<String, Object> map = new HashMap<String, Object>();
		map.put("access_token", access_token);
		map.put("source", 1);//极光推送 1
		map.put("registration_id", registration_id);
		return Parse(API_REQUEST_PREFIX_VERSION1 + API_UP_DATA_JPUSH_REGISTRATION_ID, map);	
	}
	//修改消息设置
	public static String getApiModifyMessageSetting(String access_token, int systemactivity, int friend,int car) {
        // The three int flags are sent as given. Nothing here restricts them to 0 or 1.
        Map<String, Object> map = new HashMap<String, Object>();
		map.put("access_token", access_token);
		map.put("systemactivity", systemactivity);
		map.put("friend", friend);
		map.put("car", car);
		return Parse(API_REQUEST_PREFIX_VERSION1 + API_MODIFY_MESSAGE_SETTING, map);	
	}
	//修改功能设置
	public static String getApiModifyGongnengSetting(String access_token, int trafficanalysis, int detectioncar) {
        Map<String, Object> map = new HashMap<String, Object>();
		map.put("access_token", access_token);
		map.put("trafficanalysis", trafficanalysis);
		map.put("detectioncar", detectioncar);
		return Parse(API_REQUEST_PREFIX_VERSION1 + API_MODIFY_GONGNENG_SETTING, map);	
	}
	//修改隐私设置
	public static String getApiModifyPrivateSetting(String access_token,int bysearching,int blockedcontacts,int mutualcontacts,int beep,int face,int mydynamic) {
        Map<String, Object> map = new HashMap<String, Object>();
		// The six flags are sent unchecked. Their meanings flip from key to key according to the
		// inline notes: 0 allows searching under bysearching but hides contacts under
		// mutualcontacts. Callers must therefore follow each key's own note rather than assume 1
		// means enabled.
		map.put("access_token", access_token);
		map.put("bysearching", bysearching);//0 允许根据我的手机/账号搜索到 1不允许
		map.put("blockedcontacts", blockedcontacts);//允许屏蔽我的通讯录 0允许，1不允许
		map.put("mutualcontacts", mutualcontacts);//0不公开，1公开
		map.put("beep", beep);//0禁止，1开启
		map.put("face", face);//0禁止，1开启
		map.put("mydynamic", mydynamic);//0禁止，1开启
		return Parse(API_REQUEST_PREFIX_VERSION1 + API_MODIFY_PRIVATE_SETTING, map);	
	}
	//修改用户信息
	public static String getApiModifyUserDetailInfo() {
		// Returns only the endpoint. The profile fields come from getApiModifyUserDetailInfoMap.
		return API_REQUEST_PREFIX_VERSION1 + API_MODIFY_USER_DETAIL_INFO;
	}
	//修改用户信息
	public static Map<String, Object> getApiModifyUserDetailInfoMap(String access_token,String ub_nickname,
																	String ud_realname,Integer ud_age,String ud_constellation,
																	Integer ud_sex,Integer ud_emotion,Integer ud_often_province,
																	String ud_often_province_name,Integer ud_often_city,
																	String ud_often_city_name,
																	String ud_tag,String ud_tag_name,
																	String ud_ftag,
																	Integer age_display,
																	Integer ud_often_area,
																	String ud_often_area_name,
																	Long ud_birth) {
		Map<String, Object> map = new HashMap<String, Object>();
			// access_token and ub_nickname are put even when null. Every other field is sent only
			// when non-null, so callers pass null for any field they do not want to send.
			map.put("access_token", access_token);
        	map.put("ub_nickname", ub_nickname);//昵称
        	if (ud_realname != null)
        		map.put("ud_realname", ud_realname);//真实姓名
        	if (ud_age != null)
        		map.put("ud_age", ud_age);//年龄
        	if (ud_constellation != null)
        		map.put("ud_constellation", ud_constellation);//星座
			if (ud_sex != null)
				map.put("ud_sex", ud_sex);//性别
			if (ud_emotion != null)
				map.put("ud_emotion", ud_emotion);//情感
			if (ud_often_province != null)
				map.put("ud_often_province", ud_often_province);//居住省
			// Each place name has every "市" removed before sending, the same rule used for
			// weather, cars and rankings. The numeric province, city and area ids are sent
			// untouched.
			if (ud_often_province_name != null)
				map.put("ud_often_province_name", ud_often_province_name.replace("市",""));//居住省名称
			if (ud_often_city != null)
				map.put("ud_often_city", ud_often_city);//居住市
			if (ud_often_city_name != null)
				map.put("ud_often_city_name", ud_often_city_name.replace("市",""));//居住市名称
			if (ud_tag != null)
				map.put("ud_tag", ud_tag);//兴趣标签ID
			if (ud_tag_name != null)
				map.put("ud_tag_name", ud_tag_name);//兴趣标签名称
			if (age_display != null)
				map.put("age_display", age_display);//0显示年龄为2位，1不显示年龄
			if (ud_often_area != null)
				map.put("ud_often_area", ud_often_area);//居住区
			if (ud_often_area_name != null)
				map.put("ud_often_area_name", ud_often_area_name.replace("市",""));//居住区名称
			// ud_birth is sent as the caller's long value with no conversion in this class.
			if (ud_birth != null)
				map.put("ud_birth", ud_birth);//出生年月
			// Insertion order carries no meaning here, because HashMap does not keep it.
			if (ud_ftag != null)
				map.put("ud_ftag", ud_ftag);//找朋友标签

        return map;
	}
	//获取二维码
	public static String getApiGetUserTwoDimensionCode(String access_token) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("access_token", access_token);
		return Parse(API_REQUEST_PREFIX_VERSION1 + API_GET_USER_TWO_DIMENSION_CODE, map);
	}
	//获取访客信息
	public static String getApiGetVistor(String access_token,int limit,int type) {
		Map<String, Object> map = new HashMap<String, Object>();
		// limit and type are both always sent. The type values are described by the inline note.
		map.put("access_token", access_token);
		map.put("limit", limit);
		map.put("type", type);//1是返回所有数据，2是返回访问头像和访问时间，其他参数可不传
		return Parse(API_REQUEST_PREFIX_VERSION1 + API_GET_VISTOR, map);
	}
	//获取他人详细信息
	public static String getApiGetOtherPeopleDetailInfo(String access_token,Integer ub_id) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The token is optional here, but ub_id is always put, so a null id appears as
		// "ub_id=null".
		if (access_token != null)
		map.put("access_token", access_token);
		map.put("ub_id", ub_id);
		return Parse(API_REQUEST_PREFIX_VERSION1 + API_GET_OTHER_PEOPLE_DETAIL_INFO_RECORD, map);
	}
	//获取他人详细信息 动态部分
	public static String getApiGetOtherPeopleDetailInfoDynamic(String access_token,Integer ub_id,Integer pageindex,Integer pagesize) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Unlike the record getter above, this dynamic getter always sends the token. Only the
		// paging keys are optional.
		map.put("access_token", access_token);
		map.put("ub_id", ub_id);
		if (pageindex != null)
			map.put("pageindex", pageindex);
		if (pagesize != null)
			map.put("pagesize", pagesize);
		return Parse(API_REQUEST_PREFIX_VERSION1 + API_GET_OTHER_PEOPLE_DETAIL_INFO_DYNAMIC, map);
	}
	//获取通讯录
	public static String getApiGetContacts(String access_token) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("access_token", access_token);
		return Parse(API_REQUEST_PREFIX_VERSION1 + API_GET_CONTACTS, map);
	}
	//发动态
	public static String getApiSendDynamic() {
		// Returns only the endpoint. The post body comes from getApiSendDynamicMap.
		return API_REQUEST_PREFIX_VERSION1 + API_SEND_DYNAMIC;
	}
	//发动态
	public static Map<String, Object> getApiSendDynamicMap(String details, String access_token,
			String image, String address, String lng,String lat,String d_label) {
		Map<String, Object> map = new HashMap<>();
		// All seven keys are put unconditionally, so every missing field is sent as a null value.
		// Note the argument order: the text comes first and the token second, unlike most methods
		// in this class.
		map.put("d_details", details);
		map.put("access_token", access_token);
		map.put("d_image", image);
		map.put("d_address", address);
		map.put("lng", lng);
		map.put("lat", lat);
		map.put("d_label", d_label);
		return map;
	}
	
	//获取动态详情
	public static String getApiGetDynamicDetailInfo(Integer d_id,String access_token) {
        Map<String, Object> map = new HashMap<String, Object>();
		// d_id is always sent. The token is added only when non-null, so the URL can carry d_id
		// alone.
		map.put("d_id", d_id);
		if (access_token != null)
			map.put("access_token", access_token);
		return Parse(API_REQUEST_PREFIX_VERSION1 + API_GET_DYNAMIC_DETAIL_INFO, map);
	}
	//删除动态
	public static String getApiDeleteDynamic() {
		return API_REQUEST_PREFIX_VERSION1 + API_DELETE_DYNAMIC;
	}

	//删除动态
	public static Map<String, Object> getApiDeleteDynamicMap(Integer d_id,String access_token) {
		Map<String, Object> map = new HashMap<>();
		// The map has the same shape as the detail getter: d_id always, token only when present.
		map.put("d_id", d_id);
		if (access_token != null)
			map.put("access_token", access_token);
		return map;
	}
	//动态添加评论
	public static String getApiAddCommentDynamic() {
		return API_REQUEST_PREFIX_VERSION1 + API_ADD_COMMENT_DYNAMIC;
	}
	//动态添加评论
	public static Map<String, Object> getApiAddCommentDynamicMap(String cd_details, String access_token,
                                                                 Integer d_id, Integer cd_pid) {
		Map<String, Object> map = new HashMap<>();
		// The comment text, token and d_id are always put. cd_pid is added only when non-null.
		map.put("cd_details", cd_details);
		map.put("access_token", access_token);
		map.put("d_id", d_id);
		if (cd_pid != null)
			map.put("cd_pid", cd_pid);
		return map;
	}
	//搜索通讯录联系人
	public static String getApiSearchPhoneContacts() {
		return API_REQUEST_PREFIX_VERSION1 + API_SEARCH_PHONE_CONTACTS;
	}
	//搜索通讯录联系人
	public static Map<String, Object> getApiSearchPhoneContactsMap(String access_token, String contacts) {
		Map<String, Object> map= new HashMap<>();
		// The contacts string is sent as one value. Its format is up to the caller.
		map.put("access_token", access_token);
		map.put("contacts", contacts);
		return map;
	}
	//请求添加好友
	public static String getApiRequestAddFriend(String access_token,Integer f_ub_id) {
        Map<String, Object> map = new HashMap<String, Object>();
		// Adding a friend is a GET with both values in the query. Deleting a friend and answering
		// a request use the URL-plus-map pattern instead.
		map.put("access_token", access_token);
		map.put("f_ub_id", f_ub_id);
		return Parse(API_REQUEST_PREFIX_VERSION1 + API_REQUEST_ADD_FRIEND, map);
	}
	//请求删除好友
	public static String getApiRequestDeleteFriend() {
		return API_REQUEST_PREFIX_VERSION1 + API_REQUEST_DELETE_FRIEND;
	}
	//请求删除好友
	public static Map<String, Object> getApiRequestDeleteFriendMap(String access_token, int f_ub_id) {
		Map<String, Object> map= new HashMap<>();
		map.put("access_token", access_token);
		map.put("f_ub_id", f_ub_id);
		return map;
	}
	//好友验证的请求处理
	public static String getApiAddFriendsOptions() {
		return API_REQUEST_PREFIX_VERSION1 + API_ADD_FRIENDS_OPTIONS;
	}
	//好友验证的请求处理
	public static Map<String, Object> getApiAddFriendsOptionsMap(String access_token, int f_ub_id, int type) {
		Map<String, Object> map= new HashMap<>();
		map.put("access_token", access_token);
		map.put("f_ub_id", f_ub_id);
		// type is passed through unchanged; this class does not interpret it.
		map.put("type", type);
		return map;
	}
	//添加喜欢的人
	public static String getApiAddLikePeopleEnjoy() {
		return API_REQUEST_PREFIX_VERSION1 + API_ADD_LIKE_PEOPLE_ENJOY;
	}
	//添加喜欢的人
	public static Map<String, Object> getApiAddLikePeopleEnjoyMap(String access_token, int ub_id) {
		Map<String, Object> map= new HashMap<>();
		map.put("access_token", access_token);
		map.put("ub_id", ub_id);
		return map;
	}
	//删除喜欢的人
	public static String getApiDeleteLikePeopleEnjoy() {
		return API_REQUEST_PREFIX_VERSION1 + API_DELETE_LIKE_PEOPLE_ENJOY;
	}
	//删除喜欢的人
	public static Map<String, Object> getApiDeleteLikePeopleEnjoyMap(String access_token, int ub_id) {
		Map<String, Object> map= new HashMap<>();
		map.put("access_token", access_token);
		map.put("ub_id", ub_id);
		return map;
	}
	//赞的添加与删除
	public static String getApiZanOptions() {
		return API_REQUEST_PREFIX_VERSION1 + API_ZAN_OPTIONS;
	}
	//赞的添加与删除
	public static Map<String, Object> getApiZanOptionsMap(Integer d_id, String access_token, int tl_type) {
		Map<String, Object> map= new HashMap<>();
		map.put("d_id", d_id);
		map.put("access_token", access_token);
		// tl_type is passed through unchanged. The same endpoint serves both adding and removing a
		// like.
		map.put("tl_type", tl_type);
		return map;
	}
	//删除评论
	public static String getApiDeleteComment() {
		return API_REQUEST_PREFIX_VERSION1 + API_DELETE_COMMENT;
	}
	//删除评论
	public static Map<String, Object> getApiDeleteCommentMap(Integer cd_id, String access_token) {
		Map<String, Object> map= new HashMap<>();
		map.put("cd_id", cd_id);
		map.put("access_token", access_token);
		return map;
	}
	//上传语音
	public static String getApiUploadChatFile() {
		return API_REQUEST_PREFIX_VERSION1 + API_UPLOAD_CHAT_FILE;
	}
	//上传语音
	public static Map<String, Object> getApiUploadChatFileMap(String access_token, File amr) {
		Map<String, Object> map= new HashMap<>();
		// The map values include File objects, not just strings. Handing this map to Parse would
		// only append each file's path text, so the sender must handle File values itself. The
		// same applies to the avatar, background and authentication maps below.
		map.put("access_token", access_token);
		map.put("amr", amr);
		return map;
	}
	
	//上传头像
	public static String getApiUpavatar() {
		return API_REQUEST_PREFIX_VERSION1 + API_UPAVATAR;
	}
	//上传头像
	public static Map<String, Object> getApiUpavatarMap(String access_token, File udFace) {
		Map<String, Object> map= new HashMap<>();
		map.put("access_token", access_token);
		map.put("ud_face", udFace);
		return map;
	}
	//上传背景
	public static String getApiUpbackground() {
		return API_REQUEST_PREFIX_VERSION1 + API_UPBACKGROUND;
	}
	//上传背景
	public static Map<String, Object> getApiUpbackgroundMap(String access_token, File udBackground) {
		Map<String, Object> map= new HashMap<>();
		map.put("access_token", access_token);
		map.put("ud_background", udBackground);
		return map;
	}
	//上传个人认证图片
	public static String getApiUpUserAuth() {
		return API_REQUEST_PREFIX_VERSION1 + API_UP_USER_AUTH;
	}
	//上传行驶证认证图片
	public static String getApiUpDrivingLicenseAuth() {
		return API_REQUEST_PREFIX_VERSION1 + API_UP_DRIVING_LICENSE_AUTH;
	}

	//上传个人认证图片
	public static Map<String, Object> getApiUpUserAuthMap(String access_token, File face, File back) {
		Map<String, Object> map= new HashMap<>();
		map.put("access_token", access_token);
		// The front image goes under ud_positive and the back image under ud_negative. The
		// driving-licence map below uses the ug_ prefix and adds ug_id.
		map.put("ud_positive", face);
		map.put("ud_negative", back);
		return map;
	}
	//上传行驶证认证图片
	public static Map<String, Object> getApiUpDrivingLicenseAuthMap(String access_token, Integer ug_id, File face, File back) {
		Map<String, Object> map= new HashMap<>();
		map.put("access_token", access_token);
		map.put("ug_id", ug_id);
		map.put("ug_positive", face);
		map.put("ug_negative", back);
		return map;
	}


	//发布动态上传图片
	public static String getApiSendDynamicUpLoadFile() {
		return API_REQUEST_PREFIX_VERSION1 + API_SEND_DYNAMIC_UP_LOAD_FILE;
	}
	//发布动态上传图片，参数名依次为 d_image1、d_image2……
	public static Map<String, Object> getApiSendDynamicUpLoadFileMap(String access_token,List<String> filePathList) {
		Map<String, Object> map= new HashMap<>();
		map.put("access_token", access_token);
		// Keys count from 1 while the list index counts from 0. For example, two paths give
		// d_image1 for index 0 and d_image2 for index 1. An empty list leaves only access_token.
		// Each path is logged at debug level under the tag "HttpApi".
		for (int i = 1; i <= filePathList.size(); i++) {
			LogUtils.logD("HttpApi",""+filePathList.get(i-1));
			// new File only wraps the path string. It neither opens nor checks the file.
			map.put("d_image"+i, new File(filePathList.get(i-1)));
		}
		
		return map;
	}

	//获取车库车辆列表
	public static String getApiGetGarageVehicleList(String access_token) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("access_token", access_token);
		return Parse(API_REQUEST_PREFIX_VERSION1 + API_GET_GARAGE_VEHICLE_LIST, map);
	}
	/**
	 * Returns the bare endpoint that getApiAddCarMap's parameters go with.
	 */
	public static String getApiAddCar() {
		return API_REQUEST_PREFIX_VERSION1 + API_ADD_CAR;
	}
	/**
	 * Watch the argument order: maintenance comes before annual_inspection here, but
	 * getApiEditCarMap takes them the other way round. The brand, series and model names are sent
	 * under ug_-prefixed keys, while their ids keep the vb_, vs_ and vm_ keys.
	 */
	public static Map<String, Object> getApiAddCarMap(String access_token, Integer vb_id, String brand_name, Integer vs_id, String series_name, Integer vm_id,
                                                      String model_name, String engine, String plate_title, String plate, Integer province,
                                                      String province_name, Integer city, String city_name, Long maintenance, Long annual_inspection, String ug_frame_number, int ug_status) {
		Map<String, Object> map= new HashMap<>();
                // access_token, the three ids, the three names and ug_status are always put, even
                // when null. The remaining fields below are sent only when non-null.
                map.put("access_token", access_token);
                map.put("vb_id", vb_id);
                map.put("ug_brand_name", brand_name);
                map.put("vs_id", vs_id);
                map.put("ug_series_name", series_name);
                map.put("vm_id", vm_id);
                map.put("ug_model_name", model_name);
				map.put("ug_status", ug_status);
                if (engine != null)
                	map.put("ug_engine", engine);

                //车牌号与车牌前缀都有时才一起上传
                if (plate != null && plate_title != null) {
                	map.put("ug_plate", plate);
                	map.put("ug_plate_title", plate_title);
                }
                if (province != null)
                	map.put("ug_province", province);
                // Province and city names lose every "市" before sending. Their numeric ids are
                // sent untouched.
                if (province_name != null)
                	map.put("ug_province_name", province_name.replace("市",""));
                if (city != null)
                	map.put("ug_city", city);
                if (city_name != null)
                	map.put("ug_city_name", city_name.replace("市",""));
                // The maintenance and inspection values are sent as the caller's long numbers,
                // with no conversion here.
                if (maintenance != null)
                	map.put("ug_maintenance", maintenance);
                if (annual_inspection != null)
                	map.put("ug_annual_inspection", annual_inspection);
                if (ug_frame_number != null)
                map.put("ug_frame_number", ug_frame_number);
		return map;
	}
	public static String getApiEditCar() {
		return API_REQUEST_PREFIX_VERSION1 + API_EDIT_CAR;
	}

	/**
	 * Takes the same fields as getApiAddCarMap plus ug_id and carAuth, but with annual inspection
	 * before maintenance in the argument list. The optional keys follow the same null rules as the
	 * add map.
	 */
	public static Map<String, Object> getApiEditCarMap(String access_token, Integer vb_id, String ug_brand_name,
			Integer vs_id, String ug_series_name, Integer vm_id, String ug_model_name, String ug_engine, String ug_plate_title,
			String ug_plate, Integer ug_province, String ug_province_name, Integer ug_city, String ug_city_name,
            Long ug_annual_inspection, Long ug_maintenance, String ug_frame_number, int ug_id, int ug_status, Integer carAuth) {
		Map<String, Object> map= new HashMap<>();

                map.put("access_token", access_token);
                map.put("vb_id", vb_id);
                map.put("ug_brand_name", ug_brand_name);
                map.put("vs_id", vs_id);
                map.put("ug_series_name", ug_series_name);
                map.put("vm_id", vm_id);
                map.put("ug_model_name", ug_model_name);
                map.put("ug_id", ug_id);
                map.put("ug_status", ug_status);
                if (ug_engine != null)
                	map.put("ug_engine", ug_engine);

                //车牌号与车牌前缀都有时才一起上传
                if (ug_plate != null && ug_plate_title != null) {
					map.put("ug_plate", ug_plate);
					map.put("ug_plate_title", ug_plate_title);
                }
                if (ug_province != null)
                	map.put("ug_province", ug_province);
                if (ug_province_name != null)
                	map.put("ug_province_name", ug_province_name.replace("市",""));
                if (ug_city != null)
                	map.put("ug_city", ug_city);
                if (ug_city_name != null)
                	map.put("ug_city_name", ug_city_name.replace("市",""));
                if (ug_maintenance != null)
                	map.put("ug_maintenance", ug_maintenance);
                if (ug_annual_inspection != null)
                	map.put("ug_annual_inspection", ug_annual_inspection);

                if (ug_frame_number != null)
                	map.put("ug_frame_number", ug_frame_number);

                //按车辆认证状态决定 up 参数
                if (carAuth != null) {
                	switch (carAuth) {
                	case 0:
                	case 3:
                		map.put("up", 0);
                		break;
                	case 1:
                	case 2:
                		map.put("up", 1);
                		break;
					default:
						break;
					}
                }else {
                	map.put("up", 0);
                }

		return map;
		
	}
	public static String getApiDeleteCar() {
		return API_REQUEST_PREFIX_VERSION1 + API_DELETE_CAR;
	}
	public static Map<String, Object> getApiDeleteCarMap(String access_token, Integer ug_id) {
		Map<String, Object> map= new HashMap<>();
                map.put("access_token", access_token);
                map.put("ug_id", ug_id);
		return map;
	}
	/**
	 * Car detail is a plain GET. ug_id is an int, so it cannot be null.
	 */
	public static String getApiGetCarDetailInfo(String access_token, int ug_id) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("access_token", access_token);
		map.put("ug_id", ug_id);
		return Parse(API_REQUEST_PREFIX_VERSION1 + API_GET_CAR_DETAIL_INFO, map);	
	}
	public static String getApiCarBoundObd() {
		return API_REQUEST_PREFIX_VERSION1 + API_CAR_BOUND_OBD;
	}
	public static Map<String, Object> getApiCarBoundObdMap(String access_token, String obd_IMEI, String es_mark,
			String activation_code, Integer ug_id, int ug_status) {
		// access_token and ug_status are always sent. The IMEI, es_mark, ug_id and activation code
		// are each added only when non-null, so the caller decides which combination reaches the
		// server.
		Map<String, Object> map = new HashMap<>();
		map.put("access_token", access_token);
		map.put("ug_status", ug_status);
		if (obd_IMEI != null)
			map.put("obd_IMEI", obd_IMEI);
		if (es_mark != null)
			map.put("es_mark", es_mark);
		if (ug_id != null)
			map.put("ug_id", ug_id);
		if (activation_code != null)
			map.put("activation_code", activation_code);

		return map;
	}

	public static String getApiCarBoundObdRelieve() {
		return API_REQUEST_PREFIX_VERSION1 + API_CAR_BOUND_OBD_RELIEVE;
	}
	public static Map<String, Object> getApiCarBoundObdRelieveMap(String access_token, String phone, String vcode,
			String obdimei) {
		Map<String, Object> map = new HashMap<>();
		// All four keys are put even when null. The IMEI key here is lowercase "obdimei", while
		// the binding map uses "obd_IMEI".
		map.put("access_token", access_token);
		map.put("phone", phone);
		map.put("vcode", vcode);
		map.put("obdimei", obdimei);

		return map;
	}
	public static String getApiCarWeiZhangQuery(String access_token, Integer ug_id, String city) {
		Map<String, Object> map = new HashMap<>();
		// The token is always sent. ug_id and city are optional, and city loses every "市".
		map.put("access_token", access_token);
		if (ug_id!= null)
			map.put("ug_id", ug_id);
		if (city!= null)
			map.put("city", city.replace("市",""));
		return Parse(API_REQUEST_PREFIX_VERSION1 + API_CAR_WEI_ZHANG_QUERY, map);	

	}
	
	/**
	 * Each HomePage ranking getter hits its own endpoint, with parameters built by
	 * getHomePageRankingMap.
	 */
	public static String getApiGetHomePageRankingCredit(String ud_city,String ud_location, String access_token, String type) {
		return Parse(API_REQUEST_PREFIX_VERSION1 + API_GET_RANKING_CREDIT,getHomePageRankingMap(ud_city, ud_location, access_token, type));	
	}
	public static String getApiGetHomePageRankingEnjoy(String ud_city,String ud_location, String access_token, String type) {
		return Parse(API_REQUEST_PREFIX_VERSION1 + API_GET_RANKING_ENJOY,getHomePageRankingMap(ud_city, ud_location, access_token, type));	
	}
	public static String getApiGetHomePageRankingStanded(String ud_city,String ud_location, String access_token, String type) {
		return Parse(API_REQUEST_PREFIX_VERSION1 + API_GET_RANKING_STANDED,getHomePageRankingMap(ud_city, ud_location, access_token, type));	
	}
	public static String getApiGetHomePageRankingKilometer(String ud_city,String ud_location, String access_token, String type) {
		return Parse(API_REQUEST_PREFIX_VERSION1 + API_GET_RANKING_KILOMETER,getHomePageRankingMap(ud_city, ud_location, access_token, type));	
	}
	public static String getApiGetHomePageRankingFuelConsumption(String ud_city,String ud_location, String access_token, String type) {
		return Parse(API_REQUEST_PREFIX_VERSION1 + API_GET_RANKING_FUEL_CONSUMPTION,getHomePageRankingMap(ud_city, ud_location, access_token, type));	
	}
	public static String getApiGetHomePageRankingCarVelocity(String ud_city,String ud_location, String access_token, String type) {
		return Parse(API_REQUEST_PREFIX_VERSION1 + API_GET_RANKING_CAR_VELOCITY,getHomePageRankingMap(ud_city, ud_location, access_token, type));	
	}
	/**
	 * Every BangDan getter hits runranking. They differ only in the rankingtype string they pass:
	 * credit, enjoy, stranded, mileage, oilwear or speed.
	 */
	public static String getApiGetBangDanRankingCredit(String ud_city,String ud_location, String access_token, String type) {
		return Parse(API_REQUEST_PREFIX_VERSION1 + API_GET_RANKING_ALL,getBangDanRankingMap("credit",ud_city, ud_location, access_token, type));	
	}
	public static String getApiGetBangDanRankingEnjoy(String ud_city,String ud_location, String access_token, String type) {
		return Parse(API_REQUEST_PREFIX_VERSION1 + API_GET_RANKING_ALL,getBangDanRankingMap("enjoy",ud_city, ud_location, access_token, type));	
	}
	public static String getApiGetBangDanRankingStanded(String ud_city,String ud_location, String access_token, String type) {
		return Parse(API_REQUEST_PREFIX_VERSION1 + API_GET_RANKING_ALL,getBangDanRankingMap("stranded",ud_city, ud_location, access_token, type));	
	}
	public static String getApiGetBangDanRankingKilometer(String ud_city,String ud_location, String access_token, String type) {
		return Parse(API_REQUEST_PREFIX_VERSION1 + API_GET_RANKING_ALL,getBangDanRankingMap("mileage",ud_city, ud_location, access_token, type));	
	}
	public static String getApiGetBangDanRankingFuelConsumption(String ud_city,String ud_location, String access_token, String type) {
		return Parse(API_REQUEST_PREFIX_VERSION1 + API_GET_RANKING_ALL,getBangDanRankingMap("oilwear",ud_city, ud_location, access_token, type));	
	}
	public static String getApiGetBangDanRankingCarVelocity(String ud_city,String ud_location, String access_token, String type) {
		return Parse(API_REQUEST_PREFIX_VERSION1 + API_GET_RANKING_ALL,getBangDanRankingMap("speed",ud_city, ud_location, access_token, type));	
	}
	/**
	 * 首页排行参数
	 * @param ud_city 城市名，去掉“市”字
	 * @param ud_location 位置
	 * @param access_token 登录令牌，可为空
	 * @param type 排行类型，如 friend、phone、nearby、line、region、sexb、sexg
	 * @return 参数表
	 */
	private static Map<String, Object> getHomePageRankingMap(String ud_city,String ud_location, String access_token, String type) {
		// Every argument is optional, and nulls are left out. ud_city loses every "市", but
		// ud_location is sent unchanged here, while getBangDanRankingMap strips "市" from
		// ud_location too.
		Map<String, Object> map = new HashMap<>();
		if (access_token != null)
			map.put("access_token", access_token);
		if (ud_location != null)
			map.put("ud_location", ud_location);
		if (ud_city != null)
			map.put("ud_city", ud_city.replace("市", ""));
		if (type != null) {
			// The untrimmed type value is what gets sent. Only the switch sees the trimmed copy.
			// String switches compare with equals, so "Friend" does not match "friend" and falls
			// to default.
			map.put("type", type);
			switch (type.trim()) {
			case "region":
				break;
			case "friend":
			case "phone":
			case "nearby":
			case "line":
				if (access_token != null)
					map.put("access_token", access_token);
				break;
			case "sexb":
				break;
			case "sexg":
				break;

			default:
				break;
			}	
		}
		return map;
	}
	
	private static Map<String, Object> getBangDanRankingMap(String rankingtype,String ud_city,String ud_location, String access_token, String type) {
		// rankingtype is the key that separates the rankings on the shared runranking endpoint.
		// Each BangDan getter always passes a non-null literal for it.
		Map<String, Object> map = new HashMap<>();
		if (rankingtype != null)
			map.put("rankingtype", rankingtype);
		if (access_token != null)
			map.put("access_token", access_token);
		// This strips "市" from ud_location as well as ud_city, a difference from the home-page map
		// that matters when the same location text is sent through both.
		if (ud_location != null)
			map.put("ud_location", ud_location.replace("市", ""));
		if (ud_city != null)
			map.put("ud_city", ud_city.replace("市", ""));
		if (type != null) {
			map.put("type", type);
			switch (type.trim()) {
			case "region":
				break;
			case "friend":
			case "phone":
			case "nearby":
			case "line":
				if (access_token != null)
					map.put("access_token", access_token);
				break;
			case "sexb":
				break;
			case "sexg":
				break;

			default:
				break;
			}	
		}
		return map;
	}
	public static String getApiGetFavoritePeopleNum(String access_token) {
		Map<String, Object> map = new HashMap<>();
		map.put("access_token", access_token);
		return Parse(API_REQUEST_PREFIX_VERSION1 + API_GET_FAVORITE_PEOPLE_NUM,map);	
	}
	public static String getApiGetChinaCityList(String access_token) {
		Map<String, Object> map = new HashMap<>();
		map.put("access_token", access_token);
		return Parse(API_REQUEST_PREFIX_VERSION1 + API_GET_CHINA_CITY_LIST,map);	
	}
	public static String getApiGetInterestTagList(String access_token) {
		Map<String, Object> map = new HashMap<>();
		map.put("access_token", access_token);
		return Parse(API_REQUEST_PREFIX_VERSION1 + API_GET_INTEREST_TAG_LIST,map);	
	}
	public static String getApiGetFavoritePeopleList(String access_token, Integer type) {
		Map<String, Object> map = new HashMap<>();
		map.put("access_token", access_token);
		// type is always put, so a null Integer appears as "type=null" in the URL.
		map.put("type", type);
		return Parse(API_REQUEST_PREFIX_VERSION1 + API_GET_FAVORITE_PEOPLE_LIST,map);	
	}
	public static String getApiUpDataUserLocation() {
		return API_REQUEST_PREFIX_VERSION1 + API_UP_DATA_USER_LOCATION;
	}
	/**
	 * The token is always put. Location and city are optional, and the city loses every "市".
	 */
	public static Map<String, Object> getApiUpDataUserLocationMap(String access_token, String ud_location, String ud_city) {
		Map<String, Object> map = new HashMap<>();
		map.put("access_token", access_token);
		if (ud_location != null)
			map.put("ud_location", ud_location);
		if (ud_city != null)
			map.put("ud_city", ud_city.replace("市", ""));
		return map;
	}
	public static String getApiSearchFriend(String nickname) {
		Map<String, Object> map = new HashMap<>();
		// Uri.encode percent-encodes the nickname before Parse appends it, because Parse does no
		// encoding of its own. A space becomes %20, and non-ASCII text becomes its UTF-8 percent
		// form.
		map.put("nickname", android.net.Uri.encode(nickname));
		return Parse(API_REQUEST_PREFIX_VERSION1 + API_SEARCH_FRIEND,map);	
	}
	
	/**
	 * The feedback travels in the query string. Only the opinion is encoded, while the token is
	 * appended as is.
	 */
	public static String getApiAddFeedBack(String access_token,String opinion) {
		Map<String, Object> map = new HashMap<>();
		map.put("access_token", access_token);
		map.put("opinion", android.net.Uri.encode(opinion));//Parse 不编码：文本中的 & # + 会截断或改变意见
		return Parse(API_REQUEST_PREFIX_VERSION1 + API_ADD_FEED_BACK,map);	
	}
	
	
	
	
}
