/*
 * Keeps a per-user SQLite table of system messages and a cached copy of them, split into friend
 * requests and general messages and sorted by time. Callers get the shared instance through
 * getInstance, which also stores the context used for broadcasts, strings, navigation and toasts.
 * setInfo first acts on the message code by refreshing contacts or forcing a logout. It then
 * writes the row, replacing an earlier copy, and calls getInfo to rebuild both cached lists from
 * the table. Each database method returns early when the base check fails or no user is logged in,
 * and the cached lists are left as they were.
 */
package com.renterio.androids.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.renterio.androids.AppCommon;
import com.renterio.androids.HttpApi;
import com.renterio.androids.MyApplication;
import com.renterio.androids.R;
import com.renterio.androids.activity.loginAndRegist.LoginActivity;
import com.renterio.androids.activity.main.MainHomePageActivity;
import com.renterio.androids.dto.main.user.ReceiveAndSaveSystemMessageDto;
import com.renterio.androids.dto.main.user.ShowSystemMessageDto;
import com.renterio.androids.dto.main.user.contacts.NewFriendRequestDto;
import com.renterio.androids.utils.ActivityUtils;
import com.renterio.androids.utils.ChatUtils;
import com.renterio.androids.utils.DialogUtils;
import com.renterio.androids.utils.JsonUtils;
import com.renterio.androids.utils.LogUtils;
import com.renterio.androids.utils.NotificationUtils;
import com.renterio.androids.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 系统消息列表(也叫提醒)
 */

public class DbSystemMessageList extends DbBase {
    /**
     * Single shared instance, created lazily by getInstance and never reset in this class.
     */
    private static DbSystemMessageList dbSystemMessageList;
    /**
     * Static context shared by every call; setInfo uses it for the package name, the broadcast,
     * string lookup, navigation and the toast.
     */
    private static Context context;

    /**
     * Prefix handed to getUserTableName, which yields the table used for the current user.
     */
    private final String tableNameTag = "systemMessage_";
    private final String _id = "_id";
    private final String messageCode = "messageCode";
    private final String data = "data";
    private final String whetherOptions = "whetherOptions";
    /**
     * Stored per row so that setInfo can clear the notification of a friend request before
     * overwriting that request.
     */
    private final String notificationId = "notificationId";//通知id

    /**
     * Cache of rows with code 1001, rebuilt by getInfo and sorted by ascending time.
     */
    private List<NewFriendRequestDto> addNewFriendList = new ArrayList<NewFriendRequestDto>();
    /**
     * Cache of rows with any other code, rebuilt and sorted the same way.
     */
    private List<ShowSystemMessageDto> showSystemMessageDtoList = new ArrayList<>();

    public DbSystemMessageList(Context context) {
        // Columns are the row id, the message code, the raw JSON data, the option flag stored as
        // an int, and the notification id; the %s is left in the template and not filled here.
        init(context, "create table %s" +
                "(" +
                _id + " INTEGER PRIMARY KEY," +
                messageCode + " int," +
                data + " varchar(1000)," +
                whetherOptions + " int," +
                notificationId + " int" +
                ")");
    }

    /**
     * The first call creates the instance. Later calls only replace the shared context, and only
     * when a non-null one is passed, so the most recent context is the one used afterwards.
     */
    public static DbSystemMessageList getInstance(Context context) {
        if (context != null) DbSystemMessageList.context = context;
        if (dbSystemMessageList == null) {
            dbSystemMessageList = new DbSystemMessageList(context);
        }
        return dbSystemMessageList;
    }

    /*****************************默认get方法****************************************/

    public List<NewFriendRequestDto> getAddNewFriendList() {
        // Callers get a new list holding the same DTO objects, so adding or removing entries does
        // not change the cache, but changing a DTO does.
        List<NewFriendRequestDto> temp = new ArrayList<NewFriendRequestDto>();
        temp.addAll(addNewFriendList);
        return temp;
    }

    public List<ShowSystemMessageDto> getShowSystemMessageDtoList() {
        // Same copying rule as getAddNewFriendList.
        List<ShowSystemMessageDto> temp = new ArrayList<ShowSystemMessageDto>();
        temp.addAll(showSystemMessageDtoList);
        return temp;
    }

    /*****************************数据库数据操作****************************************/

    /**
     * 获取本地系统消息(好友申请及普通消息)
     */
    @Override
    protected void getInfo() {
        if (!check() || !UserInfoUtils.checkUserWheatherLogined()) return;

        // New lists replace the old ones, so rows removed from the table also drop out of the
        // cache on each reload.
        addNewFriendList = new ArrayList<NewFriendRequestDto>();
        showSystemMessageDtoList = new ArrayList<ShowSystemMessageDto>();

        // Reads every row of the user's table with no filter or order; ordering is done in memory
        // below.
        Cursor c = databaseUtils.select2(getTableName(), null, null, null, null, null, null);
        while (c.moveToNext()) {
            // Only code 1001 counts as a friend request; every other code, including 1002 and
            // 1003, is kept as a general message.
            switch (c.getInt(c.getColumnIndex(messageCode))) {
                case 1001:
                    /* 获取对象 好友请求 */
                    String dataStr = c.getString(c.getColumnIndex(data));
                    NewFriendRequestDto newFriendRequestDto = JsonUtils.fromJson(dataStr, NewFriendRequestDto.class);
                    if (newFriendRequestDto == null) newFriendRequestDto = new NewFriendRequestDto();
                    // Rows whose JSON fails to parse or lacks time or messageCode are dropped;
                    // this also keeps null times out of the comparator below.
                    if (newFriendRequestDto.time != null && newFriendRequestDto.messageCode != null)/* 对象有值 */ {
                        newFriendRequestDto._id = c.getInt(c.getColumnIndex(_id));
                        // The int column is read as a boolean, where 0 is false and any other
                        // value is true.
                        newFriendRequestDto.whetherOptions = c.getInt(c.getColumnIndex(whetherOptions)) != 0;
                        newFriendRequestDto.notificationId = c.getInt(c.getColumnIndex(notificationId));
                        addNewFriendList.add(newFriendRequestDto);
                    }
                    break;
                default:
                    /* 获取对象 普通消息 */
                    String dataStr2 = c.getString(c.getColumnIndex(data));
                    ShowSystemMessageDto showSystemMessageDto = JsonUtils.fromJson(dataStr2, ShowSystemMessageDto.class);
                    if (showSystemMessageDto == null) showSystemMessageDto = new ShowSystemMessageDto();
                    // General messages need both time and code to be kept; otherwise the row is
                    // skipped.
                    if (showSystemMessageDto.time != null && showSystemMessageDto.code != null)/* 对象有值 */ {
                        showSystemMessageDto._id = c.getInt(c.getColumnIndex(_id));
                        showSystemMessageDto.notificationId = c.getInt(c.getColumnIndex(notificationId));
                        showSystemMessageDto.whetherOptions = c.getInt(c.getColumnIndex(whetherOptions)) != 0;
                        showSystemMessageDtoList.add(showSystemMessageDto);
                    }
                    break;
            }
        }
        c.close();

        /* 排序 */
        Collections.sort(addNewFriendList, new Comparator<NewFriendRequestDto>() {
            @Override
            public int compare(NewFriendRequestDto o1, NewFriendRequestDto o2) {
                return o1.time.compareTo(o2.time);
            }
        });
        Collections.sort(showSystemMessageDtoList, new Comparator<ShowSystemMessageDto>() {
            @Override
            public int compare(ShowSystemMessageDto o1, ShowSystemMessageDto o2) {
                return o1.time.compareTo(o2.time);
            }
        });
    }

    /**
     * 设置一条系统信息
     * 如果参数相同,则新的覆盖旧的
     *
     * @param systemMessageDto 请求时的参数对象
     */
    public boolean setInfo(ReceiveAndSaveSystemMessageDto systemMessageDto) {
        boolean b = false;
        // On a failed check or when no user is logged in, it returns false before any side effect
        // or write.
        if (!check(systemMessageDto) || !UserInfoUtils.checkUserWheatherLogined()) return false;

        /* 更新数据 */
        switch (systemMessageDto.code) {
            case 1001:
            case 1002:
            case 1003:
                /* 刷新通讯录列表 */
                Intent intent = new Intent();
                intent.setAction(AppCommon.API_BROADCASTRECEIVER_ACTION);
                intent.setPackage(context.getPackageName());
                Bundle bundle = new Bundle();

                String apiGetContacts = HttpApi.getApiGetContacts(UserInfoUtils.getInstance(context).getUserInfoDto().info.accessToken);
                bundle.putString(AppCommon.API_BROADCASTRECEIVER_BUNDLE_URL_KEY, apiGetContacts);
                intent.putExtras(bundle);
                context.sendBroadcast(intent);

                break;
            // For a kick-out, the open file is closed, then the main screen, then the login screen
            // is opened and the hint is logged and toasted; the message is still saved afterwards.
            case 3002:
                /* 关闭打开的文件 */
                ChatUtils.getInstance(context).logoutOpenFile();
                /* 关闭主界面 */
                MyApplication.finishOtherActivity(MainHomePageActivity.class.getName());
                /* 打开登陆界面 */
                ActivityUtils.jump(context, LoginActivity.class);
                /* 显示被踢出的消息 */
                String jumpPushMessageTypeNotiType = context.getString(R.string.toast_hint_into_user_be_kick_out);
                LogUtils.logE(TAG, jumpPushMessageTypeNotiType);
                DialogUtils.showToastShort(context, R.string.toast_hint_into_user_be_kick_out);
                break;
            default:
                /* 普通消息 */
                break;
        }

        /* 消息 */
        ContentValues contentValues = new ContentValues();
        contentValues.put(messageCode, systemMessageDto.code);
        contentValues.put(data, systemMessageDto.data.toString());
        contentValues.put(whetherOptions, Boolean.valueOf(systemMessageDto.whetherOptions));
        if (systemMessageDto.notificationId != null)
            contentValues.put(notificationId, systemMessageDto.notificationId);

        /* 判断是否已经存入数据库 */
        if (systemMessageDto.code != null && systemMessageDto.code == 1001) {
            /* 好友申请 */
            NewFriendRequestDto judgeSavedDto = judgeAddFriendRequestIsSaved(systemMessageDto);
            if (judgeSavedDto != null && judgeSavedDto._id != null) {
                /* 为系统通知栏 */
                if (judgeSavedDto.notificationId != null) {
                    new NotificationUtils(context, judgeSavedDto.notificationId).clear(judgeSavedDto.notificationId);
                }

                /* 已存入数据库 */
                int upLins = databaseUtils.update(getTableName(), removeContentValueIsNotValue(contentValues), _id + "=?", new String[]{judgeSavedDto._id + ""});
                // Success means at least one row was changed.
                b = upLins > 0;
            } else {
                /* 未存入数据库 */
                long insLins = databaseUtils.insert(getTableName(), removeContentValueIsNotValue(contentValues));
                b = insLins > 0;
            }
        } else {
            /* 其他申请或消息 */
            deleteInfo(systemMessageDto);
            long insLins = databaseUtils.insert(getTableName(), removeContentValueIsNotValue(contentValues));
            b = insLins > 0;
        }

        /* 刷新列表 */
        getInfo();

        // True when the update changed rows or the insert returned a positive row id.
        return b;
    }

    /**
     * 更新某对象动作选项(同意或拒绝等)
     *
     * @param _id            记录id
     * @param whetherOptions 是否选择当前选项
     * @return 是否更新成功
     */
    public boolean updataOptions(Integer _id, boolean whetherOptions) {
        boolean b = false;
        // Only the option flag of the row with this _id changes. The cached lists are not reloaded
        // here, so the getters show the old flag until getInfo runs again.
        if (!check(_id, whetherOptions) || !UserInfoUtils.checkUserWheatherLogined()) {
            return b;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put(this.whetherOptions, Boolean.valueOf(whetherOptions));
        int updIns = databaseUtils.update(getTableName(), contentValues, this._id + "=?", new String[]{_id + ""});
        b = updIns > 0;

        return b;
    }

    /**
     * 判断好友申请是否存在
     *
     * @param systemMessageDto 收到的系统消息
     * @return 不存在则返回null,已经存入则返回数据
     */
    public NewFriendRequestDto judgeAddFriendRequestIsSaved(ReceiveAndSaveSystemMessageDto systemMessageDto) {
        NewFriendRequestDto result = null;
        if (!check(systemMessageDto) || !UserInfoUtils.checkUserWheatherLogined()) {
            return result;
        }
        // The incoming data is parsed once and compared against each stored friend request.
        NewFriendRequestDto newFriendRequestDto = JsonUtils.fromJson(systemMessageDto.data, NewFriendRequestDto.class);
        String where = messageCode + "=?";
        // Only rows with code 1001 are scanned.
        String[] sqlWhereArgs = new String[]{"1001"};
        Cursor c = databaseUtils.select2(getTableName(), null, where, sqlWhereArgs, null, null, null);
        while (c.moveToNext()) {
            /* 获取对象 */
            String dataStr = c.getString(c.getColumnIndex(data));
            NewFriendRequestDto newFriendRequestDto2 = JsonUtils.fromJson(dataStr, NewFriendRequestDto.class);
            if (newFriendRequestDto2 == null) newFriendRequestDto2 = new NewFriendRequestDto();
            newFriendRequestDto2._id = c.getInt(c.getColumnIndex(_id));
            newFriendRequestDto2.whetherOptions = c.getInt(c.getColumnIndex(whetherOptions)) != 0;
            newFriendRequestDto2.notificationId = c.getInt(c.getColumnIndex(notificationId));

            // A match needs both ubId and messageCode to be equal; the first matching row is
            // returned and the scan stops.
            if (newFriendRequestDto.ubId.compareTo(newFriendRequestDto2.ubId) == 0 && newFriendRequestDto.messageCode.compareTo(newFriendRequestDto2.messageCode) == 0) {
                /* 相等 */
                result = newFriendRequestDto2;
                break;
            }
        }
        c.close();
        return result;
    }


    /**
     * 删除一条信息
     *
     * @param systemMessageDto 要删除的系统消息
     * @return 是否删除成功
     */
    private boolean deleteInfo(ReceiveAndSaveSystemMessageDto systemMessageDto) {
        if (!check(systemMessageDto) || !UserInfoUtils.checkUserWheatherLogined()) {
            return false;
        }
        // Both values are bound as strings, and a row is deleted only when its code and data text
        // match exactly.
        int delLins = databaseUtils.delete(getTableName(), messageCode + "=? and " + data + "=?", new String[]{systemMessageDto.code + "", systemMessageDto.data + ""});
        boolean result = delLins > 0;
        return result;
    }

    /*****************************其他方法****************************************/

    public String getTableName() {
        // The table name comes from the prefix through the base class, so each user gets a
        // separate table.
        return getUserTableName(tableNameTag);
    }

    public void clearTableAllData() {
        getInfo();
    }

}
