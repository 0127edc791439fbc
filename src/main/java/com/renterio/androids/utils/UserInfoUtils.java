/*
 * Keeps the logged-in user's profile in a one-row SQLite table and mirrors it in a static
 * UserInfoDto that the rest of the app reads. The first getInstance call with a non-Application
 * context builds the instance: it creates the table if probing it fails with "no such table", then
 * loads any stored row into the static cache. setUserInfo writes server data into that row,
 * inserting when the table is empty and otherwise updating row 1 with only the non-null fields,
 * then replaces the cache. clearLoginUserInfo wipes this table and several others and drops the
 * singleton, so the next getInstance starts afresh.
 */
package com.renterio.androids.utils;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;

import com.renterio.androids.database.DbFriendList;
import com.renterio.androids.database.DbGarageList;
import com.renterio.androids.database.DbRecentlyChatMessage;
import com.renterio.androids.database.DbSingleChatMessageUtils;
import com.renterio.androids.database.DbSystemMessageList;
import com.renterio.androids.dto.main.user.userInfo.UserDetailInfoDto;
import com.renterio.androids.dto.main.user.userInfo.UserInfoDto;
import com.renterio.androids.utils.netRequest.HttpOkHttpRequestUtils;

//登录并获取到个人信息时使用
public class UserInfoUtils {
    //table need
    private final String tableName="userInfoDetail";

    /**
     * Column names, each used in three places: the create statement, the reads in getInfo and the
     * ContentValues keys. The table is only created when missing, so adding or renaming a column
     * here does not change a table that already exists on the device.
     */
    private final String _id="_id";
    private final String ubName="ub_name";
    private final String ubId="ub_id";
    private final String ubNickname="ub_nickname";
    private final String ubCellphone="ub_cellphone";
    private final String ubPassword="ub_password";
    private final String ubAuthGrade="ub_auth_grade";
    private final String udFace="ud_face";
    private final String udRealname="ud_realname";
    private final String udAge="ud_age";
    private final String udSex="ud_sex";
    private final String udEmotion="ud_emotion";
    private final String udOftenProvince="ud_often_province";
    private final String udOftenProvinceName="ud_often_province_name";
    private final String udLocation="ud_location";
    private final String udCity="ud_city";
    private final String udOftenCity="ud_often_city";
    private final String udOftenCityName="ud_often_city_name";
    private final String udOftenArea="ud_often_area";
    private final String udOftenAreaName="ud_often_area_name";
    private final String udTag="ud_tag";
    private final String udTagName="ud_tag_name";
    private final String udFtag="ud_ftag";
    private final String udUserauth="ud_userauth";
    private final String udAgeDisplay="ud_age_display";
    private final String udConstellation="ud_constellation";
    private final String udNegative="ud_negative";
    private final String udPositive="ud_positive";
    private final String accessToken="access_token";
    private final String udBackground="ud_background";
    private final String udBirth="ud_birth";
    //need
    private static UserInfoUtils dbUserInfo;
    /**
     * Shared database helper; when getInstance on it returns null the constructor skips table
     * setup, thread start and loading, leaving handlerThread and the cache unset.
     */
    private final DatabaseCommonUtils databaseUtils;
    //handler needs
    private HandlerThread handlerThread;
    /**
     * Runs posted work on the "databaseUserInfo" background thread's looper; it is created before
     * the table probe and stops when clearLoginUserInfo quits the thread.
     */
    protected Handler handler;
    //user
    private static UserInfoDto userInfoDto;

    public UserInfoUtils(Context mContext){
        databaseUtils=DatabaseCommonUtils.getInstance(mContext);
        if (databaseUtils!=null){
            //建表
            handlerThread=new HandlerThread("databaseUserInfo");
            handlerThread.start();
            handler=new Handler(handlerThread.getLooper());
            // SQLite does not enforce the varchar lengths, and _id as INTEGER PRIMARY KEY takes
            // the rowid, so the first row inserted into an empty table gets _id 1, which
            // setUserInfo relies on.
            String sql="create table "+tableName+"("+
                    _id+" INTEGER PRIMARY KEY,"+
                    ubName+" varchar(100),"+
                    ubId+" int,"+
                    ubNickname+" varchar(100),"+
                    ubCellphone+" varchar(100),"+
                    ubPassword+" varchar(100),"+
                    ubAuthGrade+" int,"+
                    udFace+" varchar(500),"+
                    udRealname+" varchar(100),"+
                    udAge+" int,"+
                    udSex+" int,"+
                    udEmotion+" int,"+
                    udOftenProvince+" int,"+
                    udOftenProvinceName+" varchar(100),"+
                    udLocation+" varchar(100),"+
                    udCity+" varchar(100),"+
                    udOftenCity+" int,"+
                    udOftenCityName+" varchar(100),"+
                    udOftenArea+" int,"+
                    udOftenAreaName+" varchar(100),"+
                    udTag+" varchar(100),"+
                    udTagName+" varchar(100),"+
                    udFtag+" varchar(100),"+
                    udUserauth+" int,"+
                    udAgeDisplay+" int,"+
                    udConstellation+" varchar(100),"+
                    udNegative+" varchar(500),"+
                    udPositive+" varchar(500),"+
                    accessToken+" varchar(100),"+
                    udBackground+" varchar(100),"+
                    udBirth+" long)";
            // Probes for the table by selecting from it; the cursor is closed at once because only
            // the failure matters here.
            try {
                databaseUtils.select2(tableName,null,null,null,null,null,null).close();
            }catch (Exception e){
                // Only a "no such table" error leads to creation; any other exception is swallowed
                // and getInfo still runs against whatever table state exists.
                if (e!=null&&e.getMessage()!=null&&e.getMessage().contains("no such table")){
                    databaseUtils.execSQL(sql);
                }
            }
            //get information
            getInfo();
        }
    }

    /**
     * Creates the instance only for a non-null, non-Application context and only once; e.g. a
     * first call with the Application returns null, and a later call from an Activity builds it.
     * After clearLoginUserInfo resets dbUserInfo, the next qualifying call builds a new one.
     */
    public static UserInfoUtils getInstance(Context mContext){
        if ((!(mContext instanceof Application))&&(mContext!=null)&&dbUserInfo==null)
            dbUserInfo=new UserInfoUtils(mContext);
        return dbUserInfo;
    }

    /**
     * Loads the stored row into the static cache, replacing it every time, even when the table is
     * empty.
     */
    private void getInfo(){
        UserDetailInfoDto userDetailInfoDto=new UserDetailInfoDto();
        Cursor cursor=databaseUtils.select2(tableName,null,null,null,null,null,null);
        // With no rows the detail DTO keeps whatever its constructor sets, so
        // checkUserWheatherLogined reports logged-in only if those defaults already fill
        // accessToken and ubId.
        if (cursor.getCount()!=0){
            // Moves from before-first to the first row; only that single row is ever read,
            // matching the one-row layout setUserInfo keeps.
            cursor.moveToNext();
            userDetailInfoDto.ubName=cursor.getString(cursor.getColumnIndex(ubName));
            userDetailInfoDto.ubId=cursor.getInt(cursor.getColumnIndex(ubId));
            userDetailInfoDto.ubNickname=cursor.getString(cursor.getColumnIndex(ubNickname));
            userDetailInfoDto.ubCellphone=cursor.getString(cursor.getColumnIndex(ubCellphone));
            userDetailInfoDto.ubPassword=cursor.getString(cursor.getColumnIndex(ubPassword));
            userDetailInfoDto.ubAuthGrade=cursor.getInt(cursor.getColumnIndex(ubAuthGrade));
            userDetailInfoDto.udFace=cursor.getString(cursor.getColumnIndex(udFace));
            userDetailInfoDto.udRealname=cursor.getString(cursor.getColumnIndex(udRealname));
            userDetailInfoDto.udAge=cursor.getInt(cursor.getColumnIndex(udAge));
            userDetailInfoDto.udSex=cursor.getInt(cursor.getColumnIndex(udSex));
            userDetailInfoDto.udEmotion=cursor.getInt(cursor.getColumnIndex(udEmotion));
            userDetailInfoDto.udOftenProvince=cursor.getInt(cursor.getColumnIndex(udOftenProvince));
            userDetailInfoDto.udOftenProvinceName=cursor.getString(cursor.getColumnIndex(udOftenProvinceName));
            userDetailInfoDto.udLocation=cursor.getString(cursor.getColumnIndex(udLocation));
            userDetailInfoDto.udCity=cursor.getString(cursor.getColumnIndex(udCity));
            userDetailInfoDto.udOftenCity=cursor.getInt(cursor.getColumnIndex(udOftenCity));
            userDetailInfoDto.udOftenCityName=cursor.getString(cursor.getColumnIndex(udOftenCityName));
            userDetailInfoDto.udOftenArea=cursor.getInt(cursor.getColumnIndex(udOftenArea));
            userDetailInfoDto.udOftenAreaName=cursor.getString(cursor.getColumnIndex(udOftenAreaName));
            userDetailInfoDto.udTag=cursor.getString(cursor.getColumnIndex(udTag));
            userDetailInfoDto.udTagName=cursor.getString(cursor.getColumnIndex(udTagName));
            userDetailInfoDto.udFtag=cursor.getString(cursor.getColumnIndex(udFtag));
            userDetailInfoDto.udUserauth=cursor.getInt(cursor.getColumnIndex(udUserauth));
            userDetailInfoDto.udAgeDisplay=cursor.getInt(cursor.getColumnIndex(udAgeDisplay));
            userDetailInfoDto.udConstellation=cursor.getString(cursor.getColumnIndex(udConstellation));
            userDetailInfoDto.udNegative=cursor.getString(cursor.getColumnIndex(udNegative));
            userDetailInfoDto.udPositive=cursor.getString(cursor.getColumnIndex(udPositive));
            userDetailInfoDto.accessToken=cursor.getString(cursor.getColumnIndex(accessToken));
            userDetailInfoDto.udBackground=cursor.getString(cursor.getColumnIndex(udBackground));
            userDetailInfoDto.udBirth=cursor.getLong(cursor.getColumnIndex(udBirth));
        }
        cursor.close();
        // The cache always gets a non-null info object here, so callers of getUserInfoDto after
        // construction see info even when nothing is stored.
        userInfoDto=new UserInfoDto();
        userInfoDto.info=userDetailInfoDto;
    }

    /**
     * Builds a partial row: null fields are left out, so an update keeps the stored value for
     * them; a null DTO gives an empty ContentValues.
     */
    private ContentValues getOptionsContentValues(UserDetailInfoDto userDetailInfoDto){
        ContentValues cv=new ContentValues();
        if (userDetailInfoDto!=null){
            if (userDetailInfoDto.ubName!=null)
                cv.put(ubName,userDetailInfoDto.ubName);
            if (userDetailInfoDto.ubId!=null)
                cv.put(ubId,userDetailInfoDto.ubId);
            if (userDetailInfoDto.ubNickname!=null)
                cv.put(ubNickname,userDetailInfoDto.ubNickname);
            if (userDetailInfoDto.ubCellphone!=null)
                cv.put(ubCellphone,userDetailInfoDto.ubCellphone);
            if (userDetailInfoDto.ubPassword!=null)
                cv.put(ubPassword,userDetailInfoDto.ubPassword);
            if (userDetailInfoDto.ubAuthGrade!=null)
                cv.put(ubAuthGrade,userDetailInfoDto.ubAuthGrade);
            if (userDetailInfoDto.udFace!=null)
                cv.put(udFace,userDetailInfoDto.udFace);
            if (userDetailInfoDto.udRealname!=null)
                cv.put(udRealname,userDetailInfoDto.udRealname);
            if (userDetailInfoDto.udAge!=null)
                cv.put(udAge,userDetailInfoDto.udAge);
            if (userDetailInfoDto.udSex!=null)
                cv.put(udSex,userDetailInfoDto.udSex);
            if (userDetailInfoDto.udEmotion!=null)
                cv.put(udEmotion,userDetailInfoDto.udEmotion);
            if (userDetailInfoDto.udOftenProvince!=null)
                cv.put(udOftenProvince,userDetailInfoDto.udOftenProvince);
            if (userDetailInfoDto.udOftenProvinceName!=null)
                cv.put(udOftenProvinceName,userDetailInfoDto.udOftenProvinceName);
            if (userDetailInfoDto.udLocation!=null)
                cv.put(udLocation,userDetailInfoDto.udLocation);
            if (userDetailInfoDto.udCity!=null)
                cv.put(udCity,userDetailInfoDto.udCity);
            if (userDetailInfoDto.udOftenCity!=null)
                cv.put(udOftenCity,userDetailInfoDto.udOftenCity);
            if (userDetailInfoDto.udOftenCityName!=null)
                cv.put(udOftenCityName,userDetailInfoDto.udOftenCityName);
            if (userDetailInfoDto.udOftenArea!=null)
                cv.put(udOftenArea,userDetailInfoDto.udOftenArea);
            if (userDetailInfoDto.udOftenAreaName!=null)
                cv.put(udOftenAreaName,userDetailInfoDto.udOftenAreaName);
            if (userDetailInfoDto.udTag!=null)
                cv.put(udTag,userDetailInfoDto.udTag);
            if (userDetailInfoDto.udTagName!=null)
                cv.put(udTagName,userDetailInfoDto.udTagName);
            if (userDetailInfoDto.udFtag!=null)
                cv.put(udFtag,userDetailInfoDto.udFtag);
            // udUserauth is the one field always written, falling back to 0, so an update without
            // it resets the stored value to 0 instead of keeping it.
            if (userDetailInfoDto.udUserauth!=null)
                cv.put(udUserauth,userDetailInfoDto.udUserauth);
            else
                cv.put(udUserauth,0);
            if (userDetailInfoDto.udAgeDisplay!=null)
                cv.put(udAgeDisplay,userDetailInfoDto.udAgeDisplay);
            if (userDetailInfoDto.udConstellation!=null)
                cv.put(udConstellation,userDetailInfoDto.udConstellation);
            if (userDetailInfoDto.udNegative!=null)
                cv.put(udNegative,userDetailInfoDto.udNegative);
            if (userDetailInfoDto.udPositive!=null)
                cv.put(udPositive,userDetailInfoDto.udPositive);
            if (userDetailInfoDto.accessToken!=null)
                cv.put(accessToken,userDetailInfoDto.accessToken);
            if (userDetailInfoDto.udBackground!=null)
                cv.put(udBackground,userDetailInfoDto.udBackground);
            if (userDetailInfoDto.udBirth!=null)
                cv.put(udBirth,userDetailInfoDto.udBirth);
        }
        return cv;
    }

    /**
     * Parses the server JSON and delegates; a null parse result is ignored by the overload below.
     */
    public void setUserInfo(String user){
        UserInfoDto userInfoDto= JsonUtils.fromJson(user,UserInfoDto.class);
        setUserInfo(userInfoDto);
    }

    /**
     * Ignores input without an info block, leaving both the table and the cache unchanged.
     */
    public void setUserInfo(UserInfoDto userInfoDto){
        if (userInfoDto!=null&&userInfoDto.info!=null){
            ContentValues cv=getOptionsContentValues(userInfoDto.info);
            // Counts rows only to choose between insert and update; the cursor is closed before
            // writing.
            Cursor cursor=databaseUtils.select2(tableName,null,null,null,null,null,null);
            int cursorNumber=cursor.getCount();
            cursor.close();
            if (cursorNumber==0){
                databaseUtils.insert(tableName,cv);
            }else{
                // Targets _id 1, the id SQLite assigns to the first insert into an empty table,
                // which also holds after deleteDatabaseTableData empties it.
                databaseUtils.update(tableName,cv,_id+"=?",new String[]{"1"});
            }
            // The cache takes the passed object, not the merged row, so a field that was null in
            // it stays null in memory though the table keeps its older value until the next
            // getInfo.
            UserInfoUtils.userInfoDto =userInfoDto;
        }
    }

    /**
     * Logs out locally: does nothing for a null context; otherwise clears the static cache and
     * singleton first, then the data tables, pending HTTP requests and this table, and stops the
     * background thread.
     */
    public void clearLoginUserInfo(Context mContext){
        if (mContext!=null){
            userInfoDto=null;
            dbUserInfo=null;
            DbFriendList.getInstance(mContext).clearTableAllData();
            DbGarageList.getInstance(mContext).clearTableAllData();
            DbRecentlyChatMessage.getInstance(mContext).clearTableAllData();
            DbSingleChatMessageUtils.getInstance(mContext).clearTableAllData();
            DbSystemMessageList.getInstance(mContext).clearTableAllData();
            HttpOkHttpRequestUtils.getInstance(mContext).clearAllRequest();
            databaseUtils.deleteDatabaseTableData(tableName);
            // Quitting ends this instance's handler thread; a reference still held to this
            // instance keeps a handler whose looper has stopped, while getInstance builds a fresh
            // thread.
            handlerThread.quit();
        }
    }

    /**
     * Returns the static cache shared by every instance, which is null after clearLoginUserInfo
     * until a new instance loads or setUserInfo stores data.
     */
    public UserInfoDto getUserInfoDto() {
        return userInfoDto;
    }

    /**
     * Static check needing no instance: logged in means the cache, its info, accessToken and ubId
     * are all non-null, so it returns false before any instance has loaded the table and right
     * after clearLoginUserInfo.
     */
    public static boolean checkUserWheatherLogined(){
        if (userInfoDto!=null&&userInfoDto.info!=null&&userInfoDto.info.accessToken!=null&&userInfoDto.info.ubId!=null)
            return true;
        else
            return false;
    }
}
