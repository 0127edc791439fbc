/*
 * Keeps the logged-in user's friend list in a table and in an in-memory copy. setInfo rewrites the
 * table from a list of friend entries inside one transaction. getInfo then reloads the memory list
 * with the rows whose ub_id matches the current user's id, read from UserInfoUtils through the
 * stored Context. getDetailForId and deleteFreind work on single rows keyed by that user id plus
 * the friend's id. Each read and write first needs check() to pass and a logged-in user; otherwise
 * it returns without touching the database.
 */
package com.renterio.androids.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renterio.androids.dto.main.user.contacts.UserContactsAppFriendItemInfoDto;
import com.renterio.androids.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 关系人
 */
public class DbFriendList extends DbBase {
	private static DbFriendList dbFriendList;
	private final String tableNameTag = "friends_";

	/*
	 * 字段
	 */
	private final String _id = "_id";
	private final String ubId = "ub_id";//本人用户id
	private final String fUbId = "f_ub_id";//好友用户id
	private final String fFirstchar = "f_firstchar";//首字母
	private final String fTime = "f_time";//添加时间
	private final String udFace = "ud_face";//头像
	private final String ubNickname = "ub_nickname";//昵称
	private final String ubAuthGrade = "ub_auth_grade";//认证级别

	private List<UserContactsAppFriendItemInfoDto> friendItemInfoDtoList = new ArrayList<UserContactsAppFriendItemInfoDto>();

	/**
	 * Static so that getInstance can record the latest non-null Context; all UserInfoUtils lookups
	 * use it.
	 */
	private static Context context;

	public DbFriendList(Context context) {
		init(context, "create table %s(_id INTEGER PRIMARY KEY,"
				+ ubId + " int,"
				+ fUbId + " int,"
				+ fFirstchar + " varchar(10),"
				+ fTime + " varchar(100),"
				+ udFace + " varchar(200),"
				+ ubNickname + " varchar(100),"
				+ ubAuthGrade + " varchar(50))");
	}

	/**
	 * Stores c whenever it is non-null, even if the instance already exists, and creates the
	 * instance only once.
	 */
	public static DbFriendList getInstance(Context c) {

		if (c != null) {
			context = c;
		}

		if (dbFriendList == null) {
			dbFriendList = new DbFriendList(c);
		}
		return dbFriendList;
	}


	@Override
	protected void getInfo() {

		if (!check() || !UserInfoUtils.checkUserWheatherLogined()) {
			return;
		}

		// The list is replaced before the user checks below, so a missing user id leaves an empty
		// list rather than the previous contents.
		friendItemInfoDtoList = new ArrayList<UserContactsAppFriendItemInfoDto>();
		if (UserInfoUtils.getInstance(context).getUserInfoDto() == null || UserInfoUtils.getInstance(context).getUserInfoDto().info == null || UserInfoUtils.getInstance(context).getUserInfoDto().info.ubId == null) {
			return;
		}
		Cursor cursor = databaseUtils.select2(getTableName(), null, ubId + "=?", new String[]{UserInfoUtils.getInstance(context).getUserInfoDto().info.ubId + ""}, null, null, null);
		while (cursor.moveToNext()) {
			UserContactsAppFriendItemInfoDto userContactsAppFriendItemInfoDto = new UserContactsAppFriendItemInfoDto();
			userContactsAppFriendItemInfoDto.ubId = cursor.getInt(cursor.getColumnIndex(ubId));
			userContactsAppFriendItemInfoDto.fUbId = cursor.getInt(cursor.getColumnIndex(fUbId));
			userContactsAppFriendItemInfoDto.fFirstchar = cursor.getString(cursor.getColumnIndex(fFirstchar));
			userContactsAppFriendItemInfoDto.fTime = cursor.getInt(cursor.getColumnIndex(fTime));
			userContactsAppFriendItemInfoDto.udFace = cursor.getString(cursor.getColumnIndex(udFace));
			userContactsAppFriendItemInfoDto.ubNickname = cursor.getString(cursor.getColumnIndex(ubNickname));
			userContactsAppFriendItemInfoDto.ubAuthGrade = cursor.getInt(cursor.getColumnIndex(ubAuthGrade));
			friendItemInfoDtoList.add(userContactsAppFriendItemInfoDto);
		}
		cursor.close();
	}

	/**
	 * Returns a copy, so callers can change it without affecting the cache and keep a snapshot
	 * across reloads.
	 */
	public List<UserContactsAppFriendItemInfoDto> getFriendItemInfoDtoList() {
		List<UserContactsAppFriendItemInfoDto> list_new = new ArrayList<>();
		list_new.addAll(friendItemInfoDtoList);
		return list_new;
	}

	public void setInfo(List<UserContactsAppFriendItemInfoDto> friendItemInfoDtoList) {
		if (!check(friendItemInfoDtoList) || !UserInfoUtils.checkUserWheatherLogined()) {
			return;
		}
		SQLiteDatabase sqLiteDatabase = databaseUtils.getSqLiteDatabase();
		sqLiteDatabase.beginTransaction();
		try {
		// The delete runs inside the transaction, so a failure rolls it back together with the
		// inserts.
		String delete_sql = "DELETE FROM " + getTableName();
		sqLiteDatabase.execSQL(delete_sql);
		for (int i = 0; i < friendItemInfoDtoList.size(); i++) {
			UserContactsAppFriendItemInfoDto userContactsAppFriendItemInfoDto = friendItemInfoDtoList.get(i);
			if (userContactsAppFriendItemInfoDto != null) {
				ContentValues contentValues = new ContentValues();
				contentValues.put(ubId, userContactsAppFriendItemInfoDto.ubId);
				contentValues.put(fUbId, userContactsAppFriendItemInfoDto.fUbId);
				contentValues.put(fFirstchar, userContactsAppFriendItemInfoDto.fFirstchar);
				contentValues.put(fTime, userContactsAppFriendItemInfoDto.fTime);
				contentValues.put(udFace, userContactsAppFriendItemInfoDto.udFace);
				contentValues.put(ubNickname, userContactsAppFriendItemInfoDto.ubNickname);
				contentValues.put(ubAuthGrade, userContactsAppFriendItemInfoDto.ubAuthGrade);
				// getDetailForId chooses between update and insert. Since the table was just
				// emptied, a match would come from an earlier entry of this list with the same
				// fUbId, which is then overwritten.
				if (getDetailForId(userContactsAppFriendItemInfoDto.fUbId) != null) {
					sqLiteDatabase.update(getTableName(), removeContentValueIsNotValue(contentValues), ubId + "=? and " + fUbId + "=?", new String[]{UserInfoUtils.getInstance(context).getUserInfoDto().info.ubId + "", userContactsAppFriendItemInfoDto.fUbId + ""});
				} else {
					sqLiteDatabase.insert(getTableName(), null, removeContentValueIsNotValue(contentValues));
				}
			}
		}
		// Marked successful only after the whole loop, so an exception on any entry undoes the
		// delete and all inserts.
		sqLiteDatabase.setTransactionSuccessful();
		} finally {
		sqLiteDatabase.endTransaction();
		}
		// Reloads after the transaction ends, so the cache reflects the committed rows.
		getInfo();
	}

	/**
	 * Returns the stored row for the current user and friend f_ub_id, or null when the guards fail
	 * or no row matches; if several rows match, the last one read is returned.
	 */
	public UserContactsAppFriendItemInfoDto getDetailForId(Integer f_ub_id) {
		if (!check(f_ub_id) || !UserInfoUtils.checkUserWheatherLogined()) {
			return null;
		}
		UserContactsAppFriendItemInfoDto userContactsAppFriendItemInfoDto = null;
		Cursor cursor = databaseUtils.select2(getTableName(), null, ubId + "=? and " + fUbId + "=?", new String[]{UserInfoUtils.getInstance(context).getUserInfoDto().info.ubId + "", f_ub_id + ""}, null, null, null);
		while (cursor.moveToNext()) {
			userContactsAppFriendItemInfoDto = new UserContactsAppFriendItemInfoDto();
			userContactsAppFriendItemInfoDto.ubId = cursor.getInt(cursor.getColumnIndex(ubId));
			userContactsAppFriendItemInfoDto.fUbId = cursor.getInt(cursor.getColumnIndex(fUbId));
			userContactsAppFriendItemInfoDto.fFirstchar = cursor.getString(cursor.getColumnIndex(fFirstchar));
			userContactsAppFriendItemInfoDto.fTime = cursor.getInt(cursor.getColumnIndex(fTime));
			userContactsAppFriendItemInfoDto.udFace = cursor.getString(cursor.getColumnIndex(udFace));
			userContactsAppFriendItemInfoDto.ubNickname = cursor.getString(cursor.getColumnIndex(ubNickname));
			userContactsAppFriendItemInfoDto.ubAuthGrade = cursor.getInt(cursor.getColumnIndex(ubAuthGrade));
		}
		cursor.close();
		return userContactsAppFriendItemInfoDto;
	}

	/**
	 * Deletes only the current user's row for this friend, then reloads the cache.
	 */
	public void deleteFreind(Integer f_ub_id) {
		if (check(f_ub_id) && UserInfoUtils.checkUserWheatherLogined()) {
			databaseUtils.delete(getTableName(), ubId + "=? and " + fUbId + "=?", new String[]{UserInfoUtils.getInstance(context).getUserInfoDto().info.ubId + "", f_ub_id + ""});
			getInfo();
		}
	}

	/**
	 * Returns an empty string when check() fails; otherwise the name comes from getUserTableName
	 * with the class tag.
	 */
	public String getTableName() {
		if (check()) {
			return getUserTableName(tableNameTag);
		}
		return "";
	}

	/**
	 * Only reloads the cache through getInfo; no rows are deleted here.
	 */
	public void clearTableAllData() {
		getInfo();
	}
}
