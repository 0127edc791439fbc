/*
 * Caches GuangyiGuangItemDto items in one table, keying each row by its d_id together with a
 * dynamicType string, so the same item can be stored once per type. setInfo, and upDataInfo for a
 * single item, upsert items field by field and write only the fields that are non-null.
 * getMessageList reads one page of a type back, turns the JSON image column into a list of strings
 * and orders the page by descending row _id. getInstance keeps one shared instance, and the table
 * is created when that instance is constructed.
 */
package com.renterio.androids.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.renterio.androids.dto.main.Discover.GuangyiGuangItemDto;
import com.renterio.androids.utils.JsonUtils;
import com.renterio.androids.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DbDynamicAllList extends DbBase {
	private static DbDynamicAllList dbDynamicAllList;
	private final String tableNameTag = "DbDynamicAllList";

	/*
	 * 字段
	 */
	private final String d_id = "d_id";
	private final String d_details = "d_details";
	private final String d_label = "d_label";
	private final String ub_id = "ub_id";
	private final String d_image = "d_image";
	private final String d_address = "d_address";
	private final String d_location = "d_location";
	private final String d_look = "d_look";
	private final String d_issuetime = "d_issuetime";
	private final String d_time = "d_time";
	private final String ub_nickname = "ub_nickname";
	private final String ud_sex = "ud_sex";
	private final String ub_auth_grade = "ub_auth_grade";
	private final String ud_face = "ud_face";
	private final String ud_userauth = "ud_userauth";
	private final String state="state";
	private final String taplikenum = "taplikenum";
	private final String friend = "friend";
	private final String commentnum = "commentnum";
	private final String dynamicType = "dynamicType";

	private final String DYNAMIC_TYPE_NEARBY = "nearby";
	private final String DYNAMIC_TYPE_NEWEST = "newest";

	/**
	 * Page size of 10 held on the instance; getMessageList takes its own pageCount argument
	 * instead.
	 */
	private int pageCount = 10;

	public DbDynamicAllList(Context c) {

		// Images are kept as JSON text in d_image, and dynamicType is the second half of the
		// lookup key used by setInfo.
		init(c, "create table %s(_id INTEGER PRIMARY KEY,"
				+ "d_id int,"
				+ "d_details varchar(5000),"
				+ "d_label varchar(20),"
				+ "ub_id int,"
				+ "d_image  varchar(1000),"
				+ "d_address varchar(100),"
				+ "d_location varchar(100),"
				+ "d_look int,"
				+ "d_issuetime varchar(100),"
				+ "d_time varchar(100),"
				+ "ub_nickname varchar(100),"
				+ "ud_sex int,"
				+ "ub_auth_grade int,"
				+ "ud_userauth int,"
				+ "ud_face varchar(200),"
				+ "taplikenum int,"
				+ "friend int,"
				+ "commentnum int,"
				+ "dynamicType varchar(20),"
				+ "state int)");
	}

	public static DbDynamicAllList getInstance(Context c) {
		if (dbDynamicAllList == null) {
			dbDynamicAllList = new DbDynamicAllList(c);
		}
		return dbDynamicAllList;
	}


	/**
	 * Stores one item under dynamicType by passing a one-element list to setInfo.
	 */
	public void upDataInfo(GuangyiGuangItemDto info, String dynamicType) {
		List<GuangyiGuangItemDto> list = new ArrayList<GuangyiGuangItemDto>();
		list.add(info);
		setInfo(list, dynamicType);
	}

	/**
	 * 依据动态类型来存数据库
	 * 
	 * @param list
	 * @param dynamicType
	 */
	public void setInfo(List<GuangyiGuangItemDto> list, String dynamicType) {
		// When check(list) fails, nothing is written.
		if (!check(list)) {
			return;
		}
		for (GuangyiGuangItemDto info : list) {
			ContentValues contentValues = new ContentValues();

			// Items without a dId are skipped, since d_id is needed to find an existing row.
			if (info.dId != null) {
				contentValues.put(d_id, info.dId);
				if (info.dLabel != null) {
					contentValues.put(d_label, info.dLabel);
				}
				if (info.ubId != null) {
					contentValues.put(ub_id, info.ubId);
				}
				if (info.dImage!= null) {
					// The image list is serialized to JSON here; getMessageList parses it back
					// with fromJsonArray.
					contentValues.put(d_image, JsonUtils.toJson(info.dImage));
				}
				if (info.dAddress != null) {
					contentValues.put(d_address, info.dAddress);
				}
				if (info.dLocation != null) {
					contentValues.put(d_location, info.dLocation);
				}
				if (info.dLook != null) {
					contentValues.put(d_look, info.dLook);
				}
				if (info.dIssuetime != null) {
					contentValues.put(d_issuetime, info.dIssuetime);
				}
				if (info.dTime != null) {
					contentValues.put(d_time, info.dTime);
				}
				if (info.ubNickname != null) {
					contentValues.put(ub_nickname, info.ubNickname);
				}
				if (info.udSex != null) {
					contentValues.put(ud_sex, info.udSex);
				}
				if (info.ubAuthGrade != null) {
					contentValues.put(ub_auth_grade, info.ubAuthGrade);
				}
				if (info.udFace != null) {
					contentValues.put(ud_face, info.udFace);
				}
				if (info.udUserauth != null) {
					contentValues.put(ud_userauth, info.udUserauth);
				}
				if (info.state != null) {
					contentValues.put(state, info.state);
				}
				if (info.taplikenum != null) {
					contentValues.put(taplikenum, info.taplikenum);
				}
				if (info.friend != null) {
					contentValues.put(friend, info.friend);
				}
				if (info.commentnum != null) {
					contentValues.put(commentnum, info.commentnum);
				}
				if (info.dDetails != null) {
					contentValues.put(d_details, info.dDetails);
				}
				// Always set, so the row carries its type even when every other optional field is
				// null.
				contentValues.put(this.dynamicType, dynamicType);

				// Looks for a row with this d_id under this type; only the row count is used, to
				// choose between update and insert.
				Cursor cursor = databaseUtils.select2(getTableName(), null,
						d_id + "=? and " + this.dynamicType + "=?",
						new String[] { info.dId + "", dynamicType }, null,
						null, null);
				cursor.moveToNext();
				if (cursor.getCount() > 0) {
					// The update touches only the columns put above, so columns for null fields
					// keep their stored values.
					databaseUtils.update(getTableName(), removeContentValueIsNotValue(contentValues), d_id + "=? and " + this.dynamicType + "=?",
							new String[] { info.dId + "", dynamicType });

				} else {
					databaseUtils.insert(getTableName(), removeContentValueIsNotValue(contentValues));
				}
				cursor.close();
			}
		}
	}


	/**
	 * 按动态类型分页读取列表
	 * 
	 * @param tableName
	 * @param page
	 * @param pageCount
	 * @param dynamicType
	 * @return
	 */
	private List<GuangyiGuangItemDto> getMessageList(String tableName,int page, int pageCount, String dynamicType) {
		List<GuangyiGuangItemDto> list = new ArrayList<GuangyiGuangItemDto>();
		if (!check()) {
			return list;
		}

		// AllCount is the row count of the whole table across every dynamicType, and it drives the
		// window below.
		Cursor cursor1 = databaseUtils.select2(tableName, null, null, null, null, null, null);
		int AllCount = new Integer(cursor1.getCount());
		cursor1.close();
		/*
		 * 初始化查询语句
		 */
		StringBuffer sb = new StringBuffer("");
		sb.append("select * from " + tableName + " where ");
		sb.append(this.dynamicType);
		sb.append("=? limit ");
		// Builds "limit offset,count" counted back from the end of the table. With AllCount 25 and
		// pageCount 10, page 0 gives limit 15,25, page 1 gives limit 5,15 and page 2 gives limit
		// 0,5. When AllCount is not above pageCount*page (page 3 here), no query runs and the list
		// stays empty.
		if (AllCount > pageCount * page) {
			if (AllCount - (page + 1) * pageCount < 0) {
				sb.append(0);
			} else {
				sb.append(AllCount - (page + 1) * pageCount);
			}
			sb.append(",");

			if (AllCount - page * pageCount < 0) {
				sb.append(0);
			} else {
				sb.append(AllCount - page * pageCount);
			}
			sb.append(";");

			LogUtils.logD(TAG, "AllCount:::" + AllCount);
			LogUtils.logD(TAG, "select_sql:::" + sb);

			// The type is bound as a parameter, while the page numbers were appended as text.
			Cursor cursor = databaseUtils.select1(sb.toString(), new String[] { dynamicType });
			while (cursor.moveToNext()) {
				GuangyiGuangItemDto guangyiGuangItemDto = new GuangyiGuangItemDto();
				guangyiGuangItemDto._id = cursor.getInt(cursor
						.getColumnIndex("_id"));
				guangyiGuangItemDto.dDetails = cursor
						.getString(cursor.getColumnIndex(d_details));
				guangyiGuangItemDto.dLabel = cursor
						.getString(cursor
								.getColumnIndex(d_label));
				guangyiGuangItemDto.ubId = cursor
						.getInt(cursor.getColumnIndex(ub_id));
				guangyiGuangItemDto.dImage = JsonUtils.fromJsonArray(cursor.getString(cursor.getColumnIndex(d_image)),String.class);
				guangyiGuangItemDto.dAddress = cursor
						.getString(cursor
								.getColumnIndex(d_address));
				guangyiGuangItemDto.dLocation = cursor
						.getString(cursor
								.getColumnIndex(d_location));
				guangyiGuangItemDto.dLook = cursor
						.getInt(cursor.getColumnIndex(d_look));
				guangyiGuangItemDto.dIssuetime = cursor
						.getString(cursor
								.getColumnIndex(d_issuetime));
				guangyiGuangItemDto.dTime = cursor
						.getString(cursor.getColumnIndex(d_time));
				guangyiGuangItemDto.ubNickname = cursor
						.getString(cursor
								.getColumnIndex(ub_nickname));
				guangyiGuangItemDto.udSex = cursor
						.getInt(cursor.getColumnIndex(ud_sex));
				guangyiGuangItemDto.ubAuthGrade = cursor
						.getInt(cursor
								.getColumnIndex(ub_auth_grade));
				guangyiGuangItemDto.udFace = cursor
						.getString(cursor.getColumnIndex(ud_face));
				guangyiGuangItemDto.udUserauth = cursor
						.getInt(cursor
								.getColumnIndex(ud_userauth));
				guangyiGuangItemDto.state=cursor.getInt(cursor.getColumnIndex(state));
				guangyiGuangItemDto.taplikenum = cursor
						.getInt(cursor.getColumnIndex(taplikenum));
				guangyiGuangItemDto.friend = cursor.getInt(cursor
						.getColumnIndex(friend));
				guangyiGuangItemDto.commentnum = cursor
						.getInt(cursor.getColumnIndex(commentnum));
				list.add(guangyiGuangItemDto);
			}
			cursor.close();
			// Sorts the page by _id, largest first, by negating the ascending comparison; for
			// example ids 3, 9, 5 come out as 9, 5, 3.
			Collections.sort(list, new Comparator<GuangyiGuangItemDto>() {

				@Override
				public int compare(GuangyiGuangItemDto lhs,
						GuangyiGuangItemDto rhs) {
					return -lhs._id.compareTo(rhs._id);
				}
			});
		}
		return list;
	}




	/**
	 * Table name built by getCommonTableName from the class tag.
	 */
	public String getTableName() {
		return getCommonTableName(tableNameTag);
	}

}
