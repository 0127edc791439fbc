/*
 * Stores one-to-one chat messages, one table per chat partner, and reads them back either all at
 * once or a page at a time. Table names come from getFriendTableName, which adds the singleChat_
 * prefix and returns "" when the context check fails or no user is logged in. Writes need a
 * passing check() and a logged-in user. insert also records the message in DbRecentlyChatMessage
 * before writing it, and update does the same only for sent messages. Reads first probe the table
 * with judgeTableHave and return an empty list if it can't be queried; booleans are stored as int
 * 0 or 1.
 */
package com.renterio.androids.database;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.renterio.androids.dto.chat.MessageDto;
import com.renterio.androids.utils.LogUtils;
import com.renterio.androids.utils.ParamsAndJudgeUtils;
import com.renterio.androids.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * SQLite数据库 单聊 的 工具类 执行 用户 好友聊天记录 数据库 插入 更新 删除 动作
 * 
 * 每个聊天对象对应一张聊天记录表（表名根据用户ID来进行拼接）
 * 字段设定是_id,code,whetherReader,whetherSender,time,content
 * 
 */
public class DbSingleChatMessageUtils extends DbBase {

	/**
	 * 单聊 的 工具类 单例对象
	 */
	private static DbSingleChatMessageUtils messageUtils;

	/**
	 * Prefix used both for the per-friend table names and for the recent-chat key built in insert
	 * and update.
	 */
	private static final String singleChatTag = "singleChat_";

	/**
	 * 获取单聊记录 的 工具类 实例对象
	 * 
	 * @param currentContext
	 *            上下文环境
	 */
	public static DbSingleChatMessageUtils getInstance(Context currentContext) {
		/*
		 * 1、检查上下文 :如果上下文为空或不是Activity，就直接返回现有实例
		 */
		if (currentContext == null || !(currentContext instanceof Activity)) {
			// An Application or other non-Activity context returns the current instance, which is
			// null if no Activity has ever been passed.
			return messageUtils;
		}
		DbSingleChatMessageUtils.context = currentContext;

		// 2、判断单例是否已经创建
		if (messageUtils == null) {
			// The constructor reads the static context, so it must be assigned on the line above
			// first.
			messageUtils = new DbSingleChatMessageUtils();
		}
		return messageUtils;
	}

	/**
	 * 数据表字段名称标识，表示：字段序列号
	 */
	private final String _id = "_id";
	/**
	 * 数据表字段名称标识，表示：字段-消息类型码
	 */
	private final String code = "code";

	/**
	 * 数据表字段名称标识，表示：字段-聊天内容
	 */
	private final String content = "content";
	/**
	 * 数据表字段名称标识，表示：字段-最后更新时间
	 */
	private final String time = "time";
	/**
	 * 数据表字段名称标识，表示：字段-是否由自己发送
	 */
	private final String whetherSender = "whetherSender";
	/**
	 * 数据表字段名称标识，表示：字段-是否已读
	 */
	private final String whetherReader = "whetherReader";

	/**
	 * 构造函数
	 */
	public DbSingleChatMessageUtils() {
		super();
		init(context,"create table %s(_id INTEGER PRIMARY KEY,code int,whetherReader int,whetherSender int,"
				+ "time long,content varchar(10000))");
	}

	/**
	 * 1 判断该聊天表 是否存在
	 * 
	 * @param friendTableName
	 *            聊天表名
	 * @return true 存在 false
	 */
	private boolean judgeTableHave(String friendTableName) {
		// 1、检查上下文;检查用户是否登录
		if (!check() || !UserInfoUtils.checkUserWheatherLogined()) {
			return false;
		}
		try {
			// The table is probed by selecting all its rows. Any exception from this, not only a
			// missing table, leads to a false result.
			Cursor probe = databaseUtils.select2(friendTableName, null, null, null, null,
					null, null);
			probe.close();
			// 5、如果上述操作没有异常出现，返回true
			return true;
		} catch (Exception e) {
			// 6、如果上述出现异常，返回false
			if (e != null && e.getMessage() != null
					&& e.getMessage().contains("no such table")) {
				return false;
			} else {
				return false;
			}
		}
	}

	/**
	 * 向 该聊天用户的聊天表 中插入 新的聊天记录信息
	 * 
	 * @param friendTableName
	 *            该聊天用户的聊天表名
	 * @param messageDto
	 *            聊天记录信息Dto
	 */
	public Integer insert(String friendTableName, MessageDto messageDto) {
		// 1、检查上下文;检查用户是否登录
		if (!check() || !UserInfoUtils.checkUserWheatherLogined())
			return 0;	
		
		// 2、更新最近联系人记录
		DbRecentlyChatMessage.getInstance(context).setSingleChatInfo(
				paramsUserChatTableName(singleChatTag, friendTableName),
				messageDto);
		LogUtils.logD(TAG, messageDto.toString());
		ContentValues contentvalues = new ContentValues();
		// The time is stored as the DTO gives it; update instead stamps the current time.
		contentvalues.put(code, messageDto.code);
		contentvalues.put(content, messageDto.content);
		contentvalues.put(time, messageDto.time);
		if (messageDto.whetherReader) {
			contentvalues.put(whetherReader, 1);
		} else {
			contentvalues.put(whetherReader, 0);
		}
		if (messageDto.whetherSender) {
			contentvalues.put(whetherSender, 1);
		} else {
			contentvalues.put(whetherSender, 0);

		}
		databaseUtils.insert(friendTableName,
				removeContentValueIsNotValue(contentvalues));
		// 5、查询聊天记录表中的所有记录
		Cursor cursor = databaseUtils.select2(friendTableName, null, null,
				null, null, null, null);
		// 6、以记录总数作为新记录的id
		int id = new Integer(cursor.getCount());
		// 7、关闭光标
		cursor.close();
		// The id is written back into the caller's DTO as well as returned.
		messageDto._id = id;
		return messageDto._id;
	}

	/**
	 * 更新 该用户聊天的 数据表 的 单聊天记录
	 * 
	 * @param messageDto
	 *            单聊天记录Dto
	 */
	public boolean update(String friendTableName, MessageDto messageDto) {
		// 1、检查上下文;检查用户是否登录
		if (!check() || !UserInfoUtils.checkUserWheatherLogined())
			return false;
		// Only a sent message refreshes the recent-chat entry: a received one was counted unread
		// when it was inserted, and setSingleChatInfo would count it again.
		if (messageDto.whetherSender)
			DbRecentlyChatMessage.getInstance(context).setSingleChatInfo(
					paramsUserChatTableName(singleChatTag, friendTableName),
					messageDto);
		ContentValues contentvalues = new ContentValues();
		contentvalues.put(code, messageDto.code);
		contentvalues.put(content, messageDto.content);
		// Every update restamps the time with the current millisecond, which moves the message in
		// the time-ordered list from getAllMessageList.
		contentvalues.put(time, ParamsAndJudgeUtils.getInstance()
				.getMillisecond());
		if (messageDto.whetherReader) {
			contentvalues.put(whetherReader, 1);
		} else {
			contentvalues.put(whetherReader, 0);
		}
		if (messageDto.whetherSender) {
			contentvalues.put(whetherSender, 1);
		} else {
			contentvalues.put(whetherSender, 0);

		}
		// Rows are matched on the _id held in the DTO; the result is true only if a row changed.
		long result = databaseUtils.update(friendTableName,
				removeContentValueIsNotValue(contentvalues), _id + "=?",
				new String[] { messageDto._id + "" });
		return result > 0;
	}

	/**
	 * 删除当前聊天记录 数据表 的 单聊天记录
	 */
	public boolean delete(String friendTableName, MessageDto messageDto) {
		// 1、检查上下文;检查用户是否登录
		if (!check() || !UserInfoUtils.checkUserWheatherLogined())
			return false;
		// Deletes only the row whose _id matches the DTO; an unknown id returns false.
		long result = databaseUtils.delete(friendTableName, _id + "=?",
				new String[] { messageDto._id + "" });
		return result > 0;
	}

	/**
	 * 获取当前聊天数据表 中的 所有聊天记录
	 * 
	 * @return 聊天记录列表
	 */
	public List<MessageDto> getAllMessageList(String friendTableName) {
		// 1、检查上下文;判断该聊天表是否存在
		if (!check() || !judgeTableHave(friendTableName))
			return new ArrayList<MessageDto>();
		// 2、查询数据库中的所有记录
		Cursor cursor = databaseUtils.select2(friendTableName, null, null,
				null, null, null, null);
		List<MessageDto> result = new ArrayList<MessageDto>();
		MessageDto messageDto;
		// 3、光标移动一位
		while (cursor.moveToNext()) {
			// 4、新建聊天记录Dto
			messageDto = new MessageDto();
			messageDto._id = cursor.getInt(cursor.getColumnIndex(_id));
			messageDto.code = cursor.getInt(cursor.getColumnIndex(code));
			messageDto.content = cursor.getString(cursor
					.getColumnIndex(content));
			messageDto.time = cursor.getLong(cursor.getColumnIndex(time));
			// Any nonzero stored value reads back as true.
			if (cursor.getInt(cursor.getColumnIndex(whetherReader)) == 0) {
				messageDto.whetherReader = false;
			} else {
				messageDto.whetherReader = true;
			}
			if (cursor.getInt(cursor.getColumnIndex(whetherSender)) == 0) {
				messageDto.whetherSender = false;
			} else {
				messageDto.whetherSender = true;
			}
			result.add(messageDto);
		}
		// 6、关闭光标
		cursor.close();

		// 7、按时间排序
		Collections.sort(result, new Comparator<MessageDto>() {
			@Override
			public int compare(MessageDto lhs, MessageDto rhs) {
				return lhs.time.compareTo(rhs.time);
			}
		});

		return result;
	}

	/**
	 * 每页展示聊天记录的 数目
	 */
	private int pageCount = 20;

	public int getPageCount() {
		return pageCount;
	}

	/**
	 * 获取当前聊天数据表 中的 聊天记录 （分页）
	 * 
	 * @param friendTableName
	 *            当前聊天的数据表
	 * @param page
	 *            当前所在的页数
	 * @return 聊天记录列表
	 */
	public List<MessageDto> getMessageList(String friendTableName, int page) {
		return getMessageList(friendTableName, page, pageCount);
	}

	/**
	 * 获取当前聊天数据表 中的 聊天记录 （分页）
	 * 
	 * @param friendTableName
	 *            当前聊天的数据表
	 * @param page
	 *            当前所在的页数
	 * @return 聊天记录列表
	 */
	public List<MessageDto> getMessageList(String friendTableName, int page,
			int pageCount) {
		// 1、检查上下文;判断该聊天表是否存在
		if (!check() || !judgeTableHave(friendTableName)) {
			return new ArrayList<MessageDto>();
		}
		// 2、查询数据库中的所有记录
		Cursor cursor = databaseUtils.select2(friendTableName, null, null,
				null, null, null, null);
		// 3、获取总的记录数
		int AllCount = new Integer(cursor.getCount());
		cursor.close();

		// 4、拼接分页查询的sql
		StringBuffer select_sql = new StringBuffer("");
		// Pages count from the newest end, using SQLite "limit offset,count". With 45 rows and
		// pageCount 20, page 0 gives limit 25,20 (rows 25 to 44), page 1 gives limit 5,20 (rows 5
		// to 24) and page 2 gives limit 0,5. Page 3 returns an empty list because 45 <= 60.
		select_sql.append("select * from " + friendTableName + " limit ");
		// 5、如果请求的页已超出记录总数，就返回空列表
		if (AllCount <= pageCount * page) {
			return new ArrayList<MessageDto>();
		}
		// 读取的起始位置，不足时从0开始
		if ((AllCount - (page + 1) * pageCount) < 0) {
			select_sql.append(0);
		} else {
			select_sql.append(AllCount - (page + 1) * pageCount);
		}
		// 6、分隔符
		select_sql.append(",");
		// 7、读取的数目
		if ((AllCount - page * pageCount) < 0) {
			select_sql.append(0);
		} else {
			// Reads pageCount rows or the rows left below this page, whichever is smaller.
			// Continuing the 30-row example, page 1 reads min(20, 10) = 10 rows, rows 0 to 9.
			select_sql.append(Math.min(pageCount, AllCount - page * pageCount));
		}
		select_sql.append(";");

		LogUtils.logD(TAG, "AllCount:::" + AllCount);
		LogUtils.logD(TAG, "select_sql:::" + select_sql);
		// The query is raw SQL with the table name and limits concatenated in, run through
		// select1.
		cursor = databaseUtils.select1(select_sql.toString(), null);

		List<MessageDto> result = new ArrayList<MessageDto>();
		MessageDto messageDto;
		// 3、光标移动一位
		while (cursor.moveToNext()) {
			// 4、新建聊天记录Dto
			messageDto = new MessageDto();
			messageDto._id = cursor.getInt(cursor.getColumnIndex(_id));
			messageDto.code = cursor.getInt(cursor.getColumnIndex(code));
			messageDto.content = cursor.getString(cursor
					.getColumnIndex(content));
			messageDto.time = cursor.getLong(cursor.getColumnIndex(time));
			if (cursor.getInt(cursor.getColumnIndex(whetherReader)) == 0) {
				messageDto.whetherReader = false;
			} else {
				messageDto.whetherReader = true;
			}
			if (cursor.getInt(cursor.getColumnIndex(whetherSender)) == 0) {
				messageDto.whetherSender = false;
			} else {
				messageDto.whetherSender = true;
			}
			result.add(messageDto);
		}
		// 6、关闭光标
		cursor.close();

		// 7、按_id排序
		Collections.sort(result, new Comparator<MessageDto>() {
			@Override
			public int compare(MessageDto lhs, MessageDto rhs) {
				return lhs._id.compareTo(rhs._id);
			}
		});

		return result;
	}

	public void clearTableAllData() {
		getInfo();
	}

	public String getFriendTableName(Integer peopleId) {
		// A null Integer throws NullPointerException here.
		return getFriendTableName(peopleId.toString());
	}

	/**
	 * 获取 当前聊天用户的 单聊 数据库 表名称
	 */
	public String getFriendTableName(String peopleId) {
		// Callers get "" rather than null when the context check fails or no user is logged in.
		return check() && UserInfoUtils.checkUserWheatherLogined() ? getUserChatTableName(
				singleChatTag, peopleId) : "";
	}
}
