/*
 * Gives the whole app one database behind a SQLiteOpenHelper, with thin wrappers over its insert,
 * update, delete, query and execSQL calls. Every wrapper opens the writable database through the
 * helper, which keeps it open between calls. Arguments pass straight through, so SQL errors reach
 * the caller. Only deleteDatabaseTableData catches and logs errors.
 */
package com.renterio.androids.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renterio.androids.MyApplication;

/**
 * 数据库通用操作类（单例，整个应用共用一个数据库文件）
 * <p>
 * 数据表由各 Db* 类按需创建：先查询，出现 "no such table" 异常时再执行建表语句，
 * 因此这里的查询方法不捕获异常，而是交给调用者判断。
 */
public class DatabaseCommonUtils {

	/** 数据库文件名 */
	public static final String DATABASE_NAME = "yudao.db";
	/** 数据库版本 */
	public static final int DATABASE_VERSION = 1;

	private static final String TAG = "DatabaseCommonUtils";

	private static DatabaseCommonUtils databaseCommonUtils;

	private final DatabaseHelper databaseHelper;

	private DatabaseCommonUtils(Context context) {
		databaseHelper = new DatabaseHelper(context);
	}

	/**
	 * 获取实例。第一次调用时 context 为空则使用 Application 的 context；都取不到时返回 null
	 */
	public static synchronized DatabaseCommonUtils getInstance(Context context) {
		if (databaseCommonUtils == null) {
			// The application context is preferred so the singleton never holds on to an Activity.
			// The passed context and then the application's stored context are fallbacks. If all
			// are null, the instance stays unset, so a later call can still create it.
			Context appContext = context != null ? context.getApplicationContext() : null;
			if (appContext == null) appContext = context;
			if (appContext == null) appContext = MyApplication.getContext();
			if (appContext != null) {
				databaseCommonUtils = new DatabaseCommonUtils(appContext);
			}
		}
		return databaseCommonUtils;
	}

	/** 可写数据库对象（批量事务操作用） */
	public SQLiteDatabase getSqLiteDatabase() {
		return databaseHelper.getWritableDatabase();
	}

	/**
	 * 插入一条数据
	 *
	 * @return 新行的 rowId，失败为 -1
	 */
	public int insert(String tableName, ContentValues contentValues) {
		// The long rowId is narrowed to int; -1 on failure stays -1.
		return (int) getSqLiteDatabase().insert(tableName, null, contentValues);
	}

	/**
	 * 更新数据
	 *
	 * @return 受影响的行数
	 */
	public int update(String tableName, ContentValues contentValues, String whereClause, String[] whereArgs) {
		return getSqLiteDatabase().update(tableName, contentValues, whereClause, whereArgs);
	}

	/**
	 * 删除数据
	 *
	 * @return 删除的行数
	 */
	public int delete(String tableName, String whereClause, String[] whereArgs) {
		return getSqLiteDatabase().delete(tableName, whereClause, whereArgs);
	}

	/** 原生 SQL 查询 */
	public Cursor select1(String sql, String[] selectionArgs) {
		// The returned Cursor belongs to the caller, who must close it.
		return getSqLiteDatabase().rawQuery(sql, selectionArgs);
	}

	/** 条件查询（表不存在时抛出 SQLiteException "no such table"） */
	public Cursor select2(String tableName, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		return getSqLiteDatabase().query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	/** 执行 SQL（建表、清表等） */
	public void execSQL(String sql) {
		getSqLiteDatabase().execSQL(sql);
	}

	/** 清空表中全部数据（表不存在时忽略） */
	public void deleteDatabaseTableData(String tableName) {
		if (tableName == null || "".equals(tableName)) return;
		try {
			// The table name is concatenated, not bound, because SQL parameters cannot stand for
			// table names. A missing table fails here and is only logged.
			getSqLiteDatabase().execSQL("DELETE FROM " + tableName);
		} catch (Exception e) {
			LogUtils.logE(TAG, "deleteDatabaseTableData " + tableName + ": " + e.getMessage());
		}
	}

	/** 数据库帮助类：表都由调用者按需创建 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * onCreate and onUpgrade are empty: at version 1 there is no schema to build or migrate
		 * here. Tables appear only when callers run their own create statements.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
