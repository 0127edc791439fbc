/*
 * Stores interest tags in a shared table and caches the top-level ones. setInfo replaces all rows
 * from a JSON array inside one transaction, then calls getInfo. getInfo loads only rows with pid 0
 * and cid above 0 into the list that getInterestTagListDtoList returns as a copy. getTagChildList
 * queries the tags of one pid straight from the table, without using the cache.
 */
package com.renterio.androids.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renterio.androids.dto.database.InterestTagListDto;
import com.renterio.androids.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 兴趣标签表
 */
public class DbInterestTagList extends DbBase {
	/**
	 * Prefix given to getCommonTableName, so the name is not tied to a user.
	 */
	private final String tableNameTag = "interestTags";

	private final String _id = "_id";
	private final String cid = "cid";
	private final String name = "name";
	private final String pid = "pid";
	private final String time = "time";

	/**
	 * Built once by getInstance, so only the first call's context reaches init.
	 */
	private static DbInterestTagList dbCountryList;
	private List<InterestTagListDto> interestTagListDtoList = new ArrayList<InterestTagListDto>();

	public DbInterestTagList(Context context) {
		super();
		String createCarDetailTable = "create table %s(" + _id
				+ " INTEGER PRIMARY KEY," + cid + " int," + name
				+ " varchar(100)," + time + " varchar(100)," + pid + " int)";
		init(context, createCarDetailTable);
	}

	public static DbInterestTagList getInstance(Context context) {
		if (dbCountryList == null) {
			dbCountryList = new DbInterestTagList(context);
		}
		return dbCountryList;
	}

	/**
	 * Replaces the cache with tags whose pid is 0 and whose cid is above 0. cid goes into tId.
	 */
	@Override
	protected void getInfo() {
		if (check()) {
			interestTagListDtoList = new ArrayList<>();
			Cursor cursor = databaseUtils.select2(getTableName(), null,
					pid + "=? and " + cid + ">?", new String[] { "0", "0" },
					null, null, null);
			while (cursor.moveToNext()) {
				InterestTagListDto interestTagListDto = new InterestTagListDto();
				interestTagListDto.tId = cursor.getInt(cursor
						.getColumnIndex(cid));
				interestTagListDto.tName = cursor.getString(cursor
						.getColumnIndex(name));
				interestTagListDto.tPid = cursor.getInt(cursor
						.getColumnIndex(pid));
				interestTagListDto.tTime = cursor.getString(cursor
						.getColumnIndex(time));
				interestTagListDtoList.add(interestTagListDto);
			}
			cursor.close();

		}

	}

	/**
	 * inf must be a JSON array of InterestTagListDto. All old rows are deleted first, outside the
	 * transaction that does the inserts.
	 */
	public void setInfo(String inf) {
		if (check()) {
			databaseUtils.execSQL("DELETE FROM " + getTableName());
			List<InterestTagListDto> interestTagListDtos = JsonUtils
					.fromJsonArray(inf, InterestTagListDto.class);
			new StringBuffer();
			SQLiteDatabase sqLiteDatabase = databaseUtils.getSqLiteDatabase();
			sqLiteDatabase.beginTransaction(); // 手动设置开始事务
			try {
			// Every entry becomes a new row. Only _id is a key, so a cid repeated in the JSON
			// gives repeated rows.
			for (int i = 0; i < interestTagListDtos.size(); i++) {
				InterestTagListDto tmpDto = interestTagListDtos.get(i);
				ContentValues contentValues = new ContentValues();
				contentValues.put(cid, tmpDto.tId);
				contentValues.put(name, tmpDto.tName);
				contentValues.put(pid, tmpDto.tPid);
				contentValues.put(time, tmpDto.tTime);
				sqLiteDatabase.insert(getTableName(), null,
						removeContentValueIsNotValue(contentValues));

			}
			sqLiteDatabase.setTransactionSuccessful();
			} finally {
			sqLiteDatabase.endTransaction(); // 事务结束提交数据
			}
			// Reloads the top-level cache after endTransaction.
			getInfo();

		}

	}

	public List<InterestTagListDto> getInterestTagListDtoList() {
		List<InterestTagListDto> list = new ArrayList<>();
		list.addAll(interestTagListDtoList);
		return list;
	}

	/**
	 * Returns null when check() fails. Otherwise it returns a new list, possibly empty, of every
	 * tag whose pid equals selectPid.
	 */
	public List<InterestTagListDto> getTagChildList(int selectPid) {
		List<InterestTagListDto> interestTagListDtoList = null;
		if (check()) {
			Cursor cursor = databaseUtils.select2(getTableName(), null,
					"pid=?", new String[] { String.valueOf(selectPid) }, null,
					null, null);
			List<InterestTagListDto> list = new ArrayList<InterestTagListDto>();
			while (cursor.moveToNext()) {
				InterestTagListDto interestTagListDto = new InterestTagListDto();
				interestTagListDto.tId = cursor.getInt(cursor
						.getColumnIndex(cid));
				interestTagListDto.tName = cursor.getString(cursor
						.getColumnIndex(name));
				interestTagListDto.tPid = cursor.getInt(cursor
						.getColumnIndex(pid));
				interestTagListDto.tTime = cursor.getString(cursor
						.getColumnIndex(time));
				list.add(interestTagListDto);
			}
			cursor.close();
			interestTagListDtoList = list;

		}
		return interestTagListDtoList;
	}

	public String getTableName() {
		return getCommonTableName(tableNameTag);
	}

}
