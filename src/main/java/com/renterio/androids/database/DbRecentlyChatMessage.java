package com.renterio.androids.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.renterio.androids.dto.chat.MessageDto;
import com.renterio.androids.dto.main.user.RecentlyChatMessageListDto;
import com.renterio.androids.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近联系人数据库
 * 属于公用的表（1、创建当前用户最近聊天方列表用；）
 * 若用户非登录状态，默认并不存在数据库
 * senderType：表示当前数据是属于群聊还是单聊
 * recentlyMessageTime：表示最后一次发送聊天信息的时间
 * recentlyMessageType：表示最后一次发送聊天信息的类型
 * recentlyMessageContent:表示最后一次发送聊天信息的内容
 * unReadNum:表示未读聊天消息的数量
 * 
 */
public class DbRecentlyChatMessage extends DbBase {

	/**
	 * Hides DbBase.context. getInfo passes this field to DbPeopleInfoList, and only this class's
	 * getInstance sets it.
	 */
	private static Context context;
	private static DbRecentlyChatMessage dbRecentlyChatMessageList;
	/**
	 * 数据库中表名标示
	 */
	private final String recentlyChatMessageListTag = "recentlyChatMessageList_";

	private final String senderType = "senderType";
	private final String recentlyMessageTime = "recentlyMessageTime";
	private final String recentlyMessageType = "recentlyMessageType";
	private final String recentlyMessageContent = "recentlyMessageContent";
	private final String unReadNum = "unReadNum";

	/**
	 * 存储数据库信息的列表对象
	 */
	private List<RecentlyChatMessageListDto> recentlyChatMessageListDtoList;

	public DbRecentlyChatMessage(Context context) {
		super();
		recentlyChatMessageListDtoList = new ArrayList<RecentlyChatMessageListDto>();
		init(context,"create table %s(_id INTEGER PRIMARY KEY,"
				+ "peopleId int,senderType int,unReadNum int,"
				+ "recentlyMessageTime long,recentlyMessageType int,"
				+ "recentlyMessageContent varchar(5000) )");
	}

	/**
	 * 获取实例
	 */
	public static DbRecentlyChatMessage getInstance(Context context) {
		// A null context keeps the previous one. The instance is created once, with the context of
		// the first call.
		if (context != null) {
			DbRecentlyChatMessage.context = context;
		}
		if (dbRecentlyChatMessageList == null) {
			dbRecentlyChatMessageList = new DbRecentlyChatMessage(context);
		}
		return dbRecentlyChatMessageList;
	}

	/**
	 * 获取最近聊天列表
	 */
	public List<RecentlyChatMessageListDto> getRecentlyChatMessageListDtoList() {
		// 1、获取最新数据
		getInfo();
		// 创建一个临时的列表
		List<RecentlyChatMessageListDto> recentlyChatMessageListDto = new ArrayList<RecentlyChatMessageListDto>();
		// 2、将最新数据加入到临时列表
		recentlyChatMessageListDto.addAll(recentlyChatMessageListDtoList);
		// A copy is returned, so callers can change it without touching the cached list.
		return recentlyChatMessageListDto;
	}

	/**
	 * 查询数据库，获取最新的最近联系人列表
	 */
	@Override
	protected void getInfo() {
		// 1、检查数据库及用户登录状态
		if (!check() || !UserInfoUtils.checkUserWheatherLogined())
			return;
		// The list is replaced, not cleared, so a copy handed out earlier does not change on
		// refresh. When the check fails or no user is logged in, the method returns before this
		// line and the last loaded rows stay.
		recentlyChatMessageListDtoList = new ArrayList<RecentlyChatMessageListDto>();
		// 执行数据库操作，获取数据库中，最近聊天列表的内容
		String select_sql = "select a.*,b.peopleNickname,b.peopleFace,b.peopleFaceLocalPath "
				+ "from " + getTableName() + " as a left join "
				+ DbPeopleInfoList.getInstance(context).getTableName()
				+ " as b on a.peopleId=b.peopleId;";
		// Left join: chats whose peopleId has no peopleInfoList row still appear, with null
		// nickname and face fields.
		Cursor cursor = databaseUtils.select1(select_sql, null);
		while (cursor.moveToNext()) {
			RecentlyChatMessageListDto recentlyChatMessageListDto = new RecentlyChatMessageListDto();
			recentlyChatMessageListDto.senderId = cursor
					.getInt(cursor.getColumnIndex(peopleId));
			// Rows with peopleId 0 or below are skipped.
			if (recentlyChatMessageListDto.senderId == null
					|| recentlyChatMessageListDto.senderId <= 0) {
				continue;
			}
			recentlyChatMessageListDto.senderNickName = cursor
					.getString(cursor.getColumnIndex(peopleNickname));
			recentlyChatMessageListDto.senderFace = cursor
					.getString(cursor.getColumnIndex(peopleFace));
			recentlyChatMessageListDto.senderFaceLocalPath = cursor
					.getString(cursor.getColumnIndex(peopleFaceLocalPath));
			recentlyChatMessageListDto.senderType = cursor
					.getInt(cursor.getColumnIndex(senderType));
			recentlyChatMessageListDto.recentlyMessageTime = cursor
					.getLong(cursor.getColumnIndex(recentlyMessageTime));
			recentlyChatMessageListDto.recentlyMessageType = cursor
					.getInt(cursor.getColumnIndex(recentlyMessageType));
			recentlyChatMessageListDto.recentlyMessageContent = cursor
					.getString(cursor.getColumnIndex(recentlyMessageContent));
			recentlyChatMessageListDto.unReadNum = cursor
					.getInt(cursor.getColumnIndex(unReadNum));
			// 加入到列表
			recentlyChatMessageListDtoList.add(recentlyChatMessageListDto);
		}
		cursor.close();
	}

	/**
	 * 如果最近联系人数据库存在该好友，就更新，不存在，就新建 单聊信息记录
	 * 
	 * @param fUbId
	 *            用户id，对方或者自己
	 * @param messageDto
	 *            最新消息信息
	 */
	public boolean setSingleChatInfo(Integer fUbId, MessageDto messageDto) {
		return setSingleChatInfo(fUbId.toString(), messageDto);
	}

	/**
	 * 如果最近联系人数据库存在该好友，就更新，不存在，就新建 单聊信息记录
	 * 
	 * @param fUbIdString
	 *            用户id，对方或者自己
	 * @param messageDto
	 *            最新消息信息
	 */
	public boolean setSingleChatInfo(String fUbIdString, MessageDto messageDto) {
		// 1、检查用户id
		if (!check(fUbIdString) || !UserInfoUtils.checkUserWheatherLogined())
			return false;
		ContentValues contentValues = new ContentValues();
		contentValues.put(this.peopleId, fUbIdString);
		if (messageDto != null) {
			// Single-chat rows always store senderType 2. With a null message only peopleId and
			// unReadNum are written.
			contentValues.put(senderType, 2);
			contentValues.put(recentlyMessageTime, messageDto.time);
			contentValues.put(recentlyMessageType, messageDto.code);
			contentValues.put(recentlyMessageContent, messageDto.content);

		}
		// 查询数据是否存在
		Cursor cursor = databaseUtils.select2(getTableName(), null,
				this.peopleId + "=?", new String[] { fUbIdString + "" }, null,
				null, null);
		// Positions on the first match so the stored unReadNum can be read below. The cursor stays
		// open until after the write.
		cursor.moveToNext();
		// 说明我发消息给对方
		if (messageDto != null && messageDto.whetherSender) {
			contentValues.put(unReadNum, 0);
		} else {
			// 2、记录原来未读信息的数目
			if (cursor.getCount() == 0) {
				// 如果不包含数据，就直接设置为1
				contentValues.put(unReadNum, 1);
			} else {
				// 如果包含数据
				Integer originUnReadNumber = cursor.getInt(cursor
						.getColumnIndex(unReadNum));
				if (originUnReadNumber == null) {
					originUnReadNumber = 1;
				} else {
					originUnReadNumber++;
				}
				contentValues.put(unReadNum, originUnReadNumber);
			}
		}

		long result = 0;
		if (cursor.getCount() != 0) {
			// 3、已有记录，执行更新
			result = databaseUtils.update(getTableName(),
					removeContentValueIsNotValue(contentValues),
					this.peopleId + "=?", new String[] { fUbIdString + "" });
		} else {
			// 4、没有记录，执行插入
			result = databaseUtils.insert(getTableName(),
					removeContentValueIsNotValue(contentValues));
		}
		cursor.close();
		// 刷新缓存的最近聊天列表
		getInfo();
		return result > 0;
	}

	/**
	 * 设置当前数据联系人信息已经读取完毕
	 */
	public boolean setMessageReaded(Integer fUbid) {
		// 1、检查用户id
		if (!check(fUbid) || !UserInfoUtils.checkUserWheatherLogined())
			return false;
		Cursor cursor = databaseUtils.select2(getTableName(), null, this.peopleId + "=?", new String[] { fUbid + "" },
				null, null, null);
		long result = 0;
		// Only unReadNum is reset; all other columns are left as stored.
		if (cursor.getCount() != 0) {
			ContentValues contentValues = new ContentValues();
			contentValues.put(unReadNum, 0);
			result = databaseUtils.update(getTableName(), contentValues, this.peopleId + "=?",
					new String[] { fUbid + "" });
		} else {
			// 如果没有数据，就新建该联系人的记录
			setSingleChatInfo(fUbid, null);
		}
		cursor.close();
		// 刷新缓存的最近聊天列表
		getInfo();
		return result > 0;
	}

	/**
	 * 通过id获取 最近联系人数据库中该联系人的最后一次回话结果
	 */
	public RecentlyChatMessageListDto getSingleChatMessageForId(Integer fUbid) {
		// 1、检查用户id
		if (!check(fUbid) || !UserInfoUtils.checkUserWheatherLogined())
			return null;
		Cursor cursor = databaseUtils.select2(getTableName(), null,
				this.peopleId + "=?", new String[] { fUbid + "" }, null, null,
				null);
		cursor.moveToNext();
		RecentlyChatMessageListDto recentlyChatMessageListDto;
		recentlyChatMessageListDto = new RecentlyChatMessageListDto();
		recentlyChatMessageListDto.senderId = cursor.getInt(cursor
				.getColumnIndex(peopleId));
		recentlyChatMessageListDto.senderNickName = cursor.getString(cursor
				.getColumnIndex(peopleNickname));
		recentlyChatMessageListDto.senderFace = cursor.getString(cursor
				.getColumnIndex(peopleFace));
		recentlyChatMessageListDto.senderFaceLocalPath = cursor
				.getString(cursor.getColumnIndex(peopleFaceLocalPath));
		recentlyChatMessageListDto.senderType = cursor.getInt(cursor
				.getColumnIndex(senderType));
		recentlyChatMessageListDto.recentlyMessageTime = cursor.getLong(cursor
				.getColumnIndex(recentlyMessageTime));
		recentlyChatMessageListDto.recentlyMessageType = cursor.getInt(cursor
				.getColumnIndex(recentlyMessageType));
		recentlyChatMessageListDto.recentlyMessageContent = cursor
				.getString(cursor.getColumnIndex(recentlyMessageContent));
		recentlyChatMessageListDto.unReadNum = cursor.getInt(cursor
				.getColumnIndex(unReadNum));
		if (cursor.getCount() > 0) {

		}
		return recentlyChatMessageListDto;
	}

	@Override
	public String getTableName() {
		// Per-user table name; "" when nobody is logged in.
		return UserInfoUtils.checkUserWheatherLogined() ? getUserTableName(recentlyChatMessageListTag) : "";
	}

	@Override
	public void clearTableAllData() {
		getInfo();

	}
}
