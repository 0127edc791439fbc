/*
 * Base for table classes. init stores the shared DatabaseCommonUtils and the subclass's
 * create-table SQL, then calls the overridable getInfo so the subclass can load its cache.
 * Subclasses build table names with getCommonTableName, getUserTableName or getUserChatTableName.
 * Each of these returns the name only after judgeOrCreateTable has found the table or created it,
 * and an empty string otherwise. check guards these helpers by requiring databaseUtils to be set
 * and every argument to be non-null.
 */
package com.renterio.androids.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.renterio.androids.utils.DatabaseCommonUtils;
import com.renterio.androids.utils.UserInfoUtils;

import java.util.Iterator;
import java.util.Map;

/**
 * 数据库表层基类
 */
public class DbBase {
	protected static Context context;
	protected String TAG = this.getClass().getName();
	/**
	 * Set only by init; until then check returns false, so every helper returns its empty default.
	 */
	protected DatabaseCommonUtils databaseUtils;
	/**
	 * Template in which every %s is replaced by the table name when the table has to be created.
	 */
	private String createTableSql;

	/** 基本数据表相关字段表示 */
	// id(固定)
	protected final String _id = "_id";
	// 用户id
	protected final String peopleId = "peopleId";
	// 用户昵称
	protected final String peopleNickname = "peopleNickname";
	// 用户头像
	protected final String peopleFace = "peopleFace";
	// 用户头像本地路径
	protected final String peopleFaceLocalPath = "peopleFaceLocalPath";

	/****
	 * 数据库操作初始化方法
	 */
	protected void init(Context context, String createTableSql) {
		databaseUtils = DatabaseCommonUtils.getInstance(context);
		this.createTableSql = createTableSql;

		// getInfo runs last because subclass versions call getTableName, which needs both fields
		// set above.
		this.getInfo();
	}

	/***
	 * 检查参数是否有效，有效不为false，无效为false
	 */
	protected boolean check(Object... params) {
		if (databaseUtils != null) {
			// With no arguments the loop is skipped, and the result depends only on databaseUtils.
			for (int i = 0; i < params.length; i++) {
				if (params[i] == null) {
					return false;
				}
			}
		} else {
			return false;
		}
		
		return true;
	}

	/****
	 * 读取数据的方法
	 */
	protected void getInfo() {
	}

	/** 当前表名（子类返回各自的表名，基类没有表） */
	public String getTableName() {
		return "";
	}

	/** 清空当前表缓存数据，默认重新读取 */
	public void clearTableAllData() {
		// In this class it only reloads the cache; no rows are deleted.
		getInfo();
	}

	/**
	 * 获得特定用户相关表名
	 * 
	 * @param tableNameTag
	 * @return
	 */
	protected String getUserTableName(String tableNameTag) {
		String result = "";

		// 记录器类型不为空且当前存在用户
		if (check(tableNameTag) && UserInfoUtils.checkUserWheatherLogined()) {
			// The user id is appended directly: tag "Foo" with user id 12 gives "Foo12".
			String tableName = tableNameTag
					+ UserInfoUtils.getInstance(DbBase.context).getUserInfoDto().info.ubId;
			result = judgeOrCreateTable(tableName);
		}

		return result;
	}

	/**
	 * 获得特定用户特定关注人相关表名
	 * 
	 * @param tableNameTag
	 * @return
	 */
	protected String getUserChatTableName(String tableNameTag, String fId) {
		String result = "";

		// 记录器类型和关注人id不为空且当前存在用户
		if (check(tableNameTag, fId) && UserInfoUtils.checkUserWheatherLogined()) {
			// Tag "Foo", user 12 and fId "34" give "Foo12_34".
			String tableName = tableNameTag
					+ UserInfoUtils.getInstance(DbBase.context).getUserInfoDto().info.ubId + "_" + fId;
			result = judgeOrCreateTable(tableName);
		}

		return result;
	}

	/**
	 * 还原特定用户相关表名
	 * 
	 * @param tableNameTag
	 * @return
	 */
	protected String paramsUserChatTableName(String tableNameTag, String tableName) {
		String fId = "";

		// 记录器类型和表名不为空且当前存在用户
		if (check(tableNameTag, tableName) && UserInfoUtils.checkUserWheatherLogined()) {
			String replaceId = tableNameTag
					+ UserInfoUtils.getInstance(DbBase.context).getUserInfoDto().info.ubId + "_";

			// Reverses getUserChatTableName: "Foo12_34" minus "Foo12_" leaves "34". replace
			// removes every occurrence of the prefix, not only a leading one.
			fId = tableName.replace(replaceId, "");
		}

		return fId;
	}

	/**
	 * 获得公共表表名
	 * 
	 * @param tableNameTag
	 * @return
	 */
	protected String getCommonTableName(String tableNameTag) {
		String result = "";

		// 记录器类型不为空
		if (check(tableNameTag)) {
			result = judgeOrCreateTable(tableNameTag);
		}

		return result;
	}

	/***
	 * 剔除掉值为空的内容
	 * 
	 * @param contentValue
	 * @return
	 */
	protected ContentValues removeContentValueIsNotValue(ContentValues contentValue) {
		ContentValues result = new ContentValues();

		if (check(contentValue)) {
			// Entries with null values, or with value types outside those listed, are not copied.
			// A null input or an unset databaseUtils yields an empty ContentValues.
			Iterator<Map.Entry<String, Object>> it = contentValue.valueSet().iterator();

			while (it.hasNext()) {
				Map.Entry<String, Object> entry = it.next();
				if (entry.getValue() != null) {
					if (entry.getValue() instanceof String) {
						result.put(entry.getKey(), (String) entry.getValue());
					} else if (entry.getValue() instanceof Boolean) {
						result.put(entry.getKey(), (Boolean) entry.getValue());
					} else if (entry.getValue() instanceof Byte) {
						result.put(entry.getKey(), (Byte) entry.getValue());
					} else if (entry.getValue() instanceof byte[]) {
						result.put(entry.getKey(), (byte[]) entry.getValue());
					} else if (entry.getValue() instanceof Integer) {
						result.put(entry.getKey(), (Integer) entry.getValue());
					} else if (entry.getValue() instanceof Double) {
						result.put(entry.getKey(), (Double) entry.getValue());
					} else if (entry.getValue() instanceof Float) {
						result.put(entry.getKey(), (Float) entry.getValue());
					} else if (entry.getValue() instanceof Short) {
						result.put(entry.getKey(), (Short) entry.getValue());
					} else if (entry.getValue() instanceof Long) {
						result.put(entry.getKey(), (Long) entry.getValue());
					}
				}
			}
		}

		return result;
	}

	/**
	 * 判断表名是否存在，不存在新建表
	 * 
	 * @return
	 */
	private synchronized String judgeOrCreateTable(String tableName) {
		String result = "";
		Cursor cursor = null;

		// Gives an empty result when createTableSql is not yet set, as before init has run.
		if (check(tableName, createTableSql)) {
			result = tableName;
			try {
				// The query only tests whether the table exists; the finally block closes the
				// cursor.
				cursor = databaseUtils.select2(tableName, null, null, null, null, null, null);
			} catch (Exception e) {
				// Only an error whose message contains "no such table" leads to creation; any
				// other failure returns an empty name.
				if (e != null && e.getMessage() != null && e.getMessage().contains("no such table")) {
					//不存在该表创建该表
					String sql = createTableSql.replace("%s", tableName);
					databaseUtils.execSQL(sql);
					result = tableName;
				} else {
					result = "";
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return result;
	}
}
