/*
 * Caches contact profile data for each people id in one shared table and reads it back. The
 * six-argument setPeopleInfo does the upsert. It builds a ContentValues from the non-null
 * arguments, stamps the update time, looks for an existing row by people id, then updates or
 * inserts. The other two overloads forward to it, passing null for the fields they leave alone.
 * getPeopleInfo reads a whole row into a PeopleInfoListItemDto, while the three single-column
 * getters share getInfoForId.
 */
package com.renterio.androids.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.renterio.androids.AppCommon;
import com.renterio.androids.dto.PeopleInfoListItemDto;
import com.renterio.androids.utils.AppUtils;
import com.renterio.androids.utils.DatabaseCommonUtils;
import com.renterio.androids.utils.ParamsAndJudgeUtils;
import com.renterio.androids.utils.imageOptions.imageloaderPicasso.PicassoLoadingUtils;

/**
 * 联系人相关信息表
 * 属于公用的表（1、创建当前用户最近联系人列表用；2、用于缓存用户非好友也进行过沟通的用户的用户信息）
 * peopleId：表示用户联系人的id
 * peopleNickname：表示 联系用户昵称
 * peopleFaceLocalPath：表示 头像 本地路径
 * openFileResouse:当前会话对方打开文件的来源名称
 * nowLoginState:当前用户登录的系统
 * nowChatState:当前用户的聊天状态
 * lastUpDataTime:最后一次更新的时间
 *
 */
public class DbPeopleInfoList extends DbBase {

	/**
	 * Single shared instance, created lazily by getInstance and reused afterwards whatever context
	 * is passed.
	 */
	private static DbPeopleInfoList dbPeopleInfoList;
	/**
	 * 数据库中表名
	 */
	private final String tableNameTag = "peopleInfoList";

	/**
	 * Column names used only by this table; the id, nickname and face column names used below come
	 * from the base class.
	 */
	private final String lastUpDataTime = "lastUpDataTime";
	private final String openFileResouse = "openFileResouse";
	private final String nowLoginState = "nowLoginState";
	private final String nowChatState = "nowChatState";
	
	public DbPeopleInfoList(Context context) {
		super();
		// _id is only the SQLite row key; rows are looked up by the separate peopleId column, and
		// writes through setPeopleInfo update a matching row instead of adding another.
		init(context,"create table %s(_id INTEGER PRIMARY KEY,peopleId int,"
				+ "peopleNickname varchar(100),peopleFace varchar(300)," +
				"peopleFaceLocalPath varchar(300),openFileResouse varchar(100),nowLoginState varchar(100),nowChatState varchar(100),lastUpDataTime long)");
	}

	/**
	 * 获取实例
	 */
	public static DbPeopleInfoList getInstance(Context context) {
		// A non-null context replaces the shared static context on every call, even after the
		// instance exists; a null context keeps the previous one.
		if (context != null) {
			DbBase.context = context;
		}
		if (dbPeopleInfoList == null) {
			dbPeopleInfoList = new DbPeopleInfoList(context);
		}
		return dbPeopleInfoList;
	}

	/**
	 * 添加或者更新 用户信息
	 * 
	 * @param peopleId
	 *            用户id
	 * @param peopleNickname
	 *            用户昵称
	 * @param peopleFace
	 *            用户头像路径信息（网络地址时同时保存本地路径并开启下载，否则直接保存为本地路径）
	 */
	public boolean setPeopleInfo(Integer peopleId, String peopleNickname, String peopleFace) {
		// A null Integer throws NullPointerException at toString before any check runs; nickname
		// and face are passed on, and the three status fields are left unchanged.
		return setPeopleInfo(peopleId.toString(), peopleNickname, peopleFace, null, null, null);
	}

	/**
	 * 添加或者更新 用户信息
	 * 
	 * @param peopleId
	 *            用户id
	 * @param peopleNickname
	 *            用户昵称
	 * @param peopleFace
	 *            用户头像 路径
	 * @param resouseName
	 *            当前会话对方打开文件的来源名称
	 * @param newestSystem
	 *            当前用户登录的系统
	 * @param conditionMemo
	 *            当前用户的聊天状态
	 */
	public synchronized boolean setPeopleInfo(String peopleId, String peopleNickname, String peopleFace, String resouseName,
			String newestSystem, String conditionMemo) {
		// An id that fails check writes nothing and returns false.
		if (!check(peopleId))
			return false;
		ContentValues contentValue = new ContentValues();
		contentValue.put(this.peopleId, peopleId);
		if (peopleNickname != null) {
			contentValue.put(this.peopleNickname, peopleNickname);
		}
		if (peopleFace != null) {
			if (peopleFace.contains("http://") || peopleFace.contains("https://")) {
				String local_save_path = AppCommon.PROJECT_FILE_DIR_IMAGE + AppUtils.generateUuid() + ".jpg";
				contentValue.put(this.peopleFace, peopleFace);
				contentValue.put(this.peopleFaceLocalPath, local_save_path);
				PicassoLoadingUtils.getInstance(context).loadingNet(peopleFace, local_save_path, null, null, null);
			} else {
				contentValue.put(this.peopleFaceLocalPath, peopleFace);
			}
		}
		// The timestamp is always put, so even a call that changes only status fields updates
		// lastUpDataTime.
		contentValue.put(lastUpDataTime, ParamsAndJudgeUtils.getInstance().getMillisecond());
		if (resouseName != null) {
			contentValue.put(openFileResouse, resouseName);
		}
		if (newestSystem != null) {
			contentValue.put(nowLoginState, newestSystem);
		}
		if (conditionMemo != null) {
			contentValue.put(nowChatState, conditionMemo);
		}
		Cursor cursor = databaseUtils.select2(getTableName(), null, this.peopleId + "=?", new String[] { peopleId
				+ "" }, null, null, null);

		// Any count above zero takes the update branch, which rewrites every row with this
		// peopleId.
		int count = new Integer(cursor.getCount());
		cursor.close();
		long result = 0;
		if (count > 0) {
			result = databaseUtils.update(getTableName(), 
					removeContentValueIsNotValue(contentValue), this.peopleId + "=?", new String[] { peopleId + "" });
		} 
		else {
			result = (int) databaseUtils.insert(getTableName(), removeContentValueIsNotValue(contentValue));
		}
		
		// True when the update touched at least one row or the insert returned a positive row id.
		return result > 0;
	}

	/**
	 * 添加或者更新 用户信息
	 * 
	 * @param peopleId
	 *            用户id
	 * @param resouseName
	 *            当前会话对方打开文件的来源名称
	 * @param newestSystem
	 *            当前用户登录的系统
	 * @param conditionMemo
	 *            当前用户的聊天状态
	 */
	public boolean setPeopleInfo(String peopleId, String resouseName, String newestSystem, String conditionMemo) {
		// Nickname and face are passed as null, so a status-only call never clears them.
		return setPeopleInfo(peopleId, null, null, resouseName, newestSystem, conditionMemo);
	}

	/**
	 * 根据 用户id 获取 该用户的联系人信息
	 * 
	 * @param peopleId
	 *            用户id
	 * @return 用户信息Dto
	 */
	public synchronized PeopleInfoListItemDto getPeopleInfo(Integer peopleId) {

		// 1、如果用户id不合法，直接返回空的Dto
		if (!check(peopleId))
			return new PeopleInfoListItemDto();

		// 未找到时返回null
		PeopleInfoListItemDto peopleInfoListItemDto = null;

		// 执行数据库操作，查询该用户的信息
		Cursor cursor = null;
		// The cursor is advanced before the count test; with zero or several matching rows nothing
		// is read and null is returned. An invalid id instead gets an empty DTO, so callers must
		// handle both outcomes.
		cursor = databaseUtils.select2(getTableName(), null, this.peopleId + "=?", new String[] { peopleId + "" }, null,
				null, null);

		// 光标向前移动一位
		cursor.moveToNext();

		// 只有唯一一条记录时才读取
		if (cursor.getCount() == 1) {

			// Only nickname, both face paths, open-file source and update time are copied; login
			// and chat state are read through their own getters.
			peopleInfoListItemDto = new PeopleInfoListItemDto();

			// The id comes from the argument, not from the row.
			peopleInfoListItemDto.peopleId = peopleId;
			peopleInfoListItemDto.peopleNickName = cursor
					.getString(cursor.getColumnIndex(this.peopleNickname));
			peopleInfoListItemDto.peopleFace = cursor.getString(cursor
					.getColumnIndex(this.peopleFace));
			peopleInfoListItemDto.peopleFaceLocalPath = cursor
					.getString(cursor.getColumnIndex(this.peopleFaceLocalPath));
			peopleInfoListItemDto.openFileResouse = cursor.getString(cursor.getColumnIndex(openFileResouse));
			peopleInfoListItemDto.lastUpDataTime = cursor.getLong(cursor.getColumnIndex(lastUpDataTime));
		}

		// 关闭光标
		cursor.close();
		// 返回用户信息
		return peopleInfoListItemDto;
	}

	/**
	 * 获取用户最后一次打开文件的来源名称
	 * 
	 * @param peopleId
	 *            用户id
	 */
	public String getOpenFileResouseName(Integer peopleId) {
		return getInfoForId(peopleId, openFileResouse);
	}

	/**
	 * 获取用户当前的登录系统
	 * 
	 * @param peopleId
	 *            用户id
	 */
	public String getNowLoginState(Integer peopleId) {
		return getInfoForId(peopleId, nowLoginState);
	}
	
	/**
	 * 获取用户当前的聊天状态
	 * 
	 * @param peopleId
	 *            用户id
	 */
	public String getNowChatState(Integer peopleId) {
		return getInfoForId(peopleId, nowChatState);
	}
	
	/**
	 * 根据id，获取 内容
	 * 
	 * @param peopleId
	 *            用户id
	 */
	private String getInfoForId(Integer peopleId, String getInfoColumn) {
		// 1、如果用户id不合法，直接返回""
		if (!check(peopleId, getInfoColumn))
			return "";

		// Returns "" when the id or column name fails check, or when no row or no value is stored.
		// Otherwise the column is read from the first matching row.
		String resouseName = "";
		// 执行数据库操作，查询该用户指定列的内容
		Cursor cursor = databaseUtils.select2(getTableName(), new String[] { getInfoColumn }, this.peopleId + "=?",
				new String[] { peopleId + "" }, null, null, null);

		// 光标向前移动一位 (no row, or nothing stored in the column yet: "")
		if (cursor.moveToNext() && cursor.getString(cursor.getColumnIndex(getInfoColumn)) != null)
			resouseName = new String(cursor.getString(cursor.getColumnIndex(getInfoColumn)));
		// 关闭光标
		cursor.close();
		return resouseName;
	}
	
	@Override
	public String getTableName() {
		// The stored table name is derived from tableNameTag by the base class.
		return getCommonTableName(tableNameTag);
	}
	@Override
	public void clearTableAllData() {
		getInfo();

	}
}
