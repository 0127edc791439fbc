/*
 * Keeps a region table built from the bundled "country" asset and answers lookups by parent id.
 * Construction creates the table. setInfo then wipes it, parses the asset's JSON array into
 * CityListItemDto rows and inserts them in one transaction, after which getInfo caches the
 * top-level rows for getProvinceList. getCityList and getQuList query the table on every call by
 * pid, and treat four fixed pid values specially. getInstance keeps one shared instance, so the
 * asset is parsed and the table rebuilt only when that instance is first made.
 */
package com.renterio.androids.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renterio.androids.dto.database.CityListItemDto;
import com.renterio.androids.utils.IOUtils;
import com.renterio.androids.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class DbCountryList extends DbBase{
    private static DbCountryList dbCountryList;

    private final String tableNameTag = "countryList";

    /*
     * 字段
     */
    private final String _id="_id";
    private final String cid="cid";
    private final String name="name";
    private final String pid="pid";

    /**
     * Filled by getInfo. The same list object is cleared and refilled on each reload, so a
     * reference returned by getProvinceList sees later changes.
     */
    private  List<CityListItemDto>  locationProvinceList=new ArrayList<CityListItemDto>();


    public  DbCountryList(Context context){
        // The create statement leaves the table name as %s.
        init(context,"create table %s(_id INTEGER PRIMARY KEY,cid int,name varchar(100),pid int)");
        String country = IOUtils.readStringFromAssets(context, "country");
        setInfo(country);
    }

    /**
     * Creates the single instance lazily; once it exists, the passed Context is ignored.
     */
    public static DbCountryList getInstance(Context c){
        if(dbCountryList==null){
            dbCountryList=new DbCountryList(c);
        }
        return dbCountryList;
    }

    @Override
    protected void getInfo() {
        if(!check()){
            return ;
        }
        locationProvinceList.clear();

        // Top-level rows are those with pid 0 and a positive cid; for example a row with cid=5,
        // pid=0 is kept, and a row with cid=7, pid=5 is not.
        Cursor cursor=databaseUtils.select2(getTableName(),null,cid+">? and "+pid+"=?",new String[]{"0","0"},null,null,null);
        while(cursor.moveToNext()){
            CityListItemDto cityListItemDto =new CityListItemDto();
            cityListItemDto.Id =cursor.getInt(cursor.getColumnIndex(cid));
            cityListItemDto.Name =cursor.getString(cursor.getColumnIndex(name));
            cityListItemDto.Pid =cursor.getInt(cursor.getColumnIndex(pid));

            locationProvinceList.add(cityListItemDto);
        };
        cursor.close();
    }

    public void setInfo(String info){
        if(!check( ) ){
            return ;
        }
        // The old rows are removed through databaseUtils before parsing, outside the transaction
        // below. Each call therefore replaces the whole table with the content of info.
        String delete_sql="DELETE FROM "+getTableName();
        databaseUtils.execSQL(delete_sql);
        List<CityListItemDto> cityListItemDtos= JsonUtils.fromJsonArray(info, CityListItemDto.class);
        StringBuffer sb=new StringBuffer();

        SQLiteDatabase sqLiteDatabase = databaseUtils.getSqLiteDatabase();
        // The inserts commit together; if one throws, endTransaction in finally runs without
        // setTransactionSuccessful and the inserted rows are rolled back.
        sqLiteDatabase.beginTransaction();
        try {
        for(int i=0;i<cityListItemDtos.size();i++){
            CityListItemDto cityListItemDto =cityListItemDtos.get(i);
            ContentValues contentValues =new ContentValues();
            contentValues.put(cid, cityListItemDto.Id);
            contentValues.put(name, cityListItemDto.Name);
            contentValues.put(pid, cityListItemDto.Pid);
            sqLiteDatabase.insert(getTableName(), null, contentValues);
        }
        sqLiteDatabase.setTransactionSuccessful();
        } finally {
        sqLiteDatabase.endTransaction();
        }
        getInfo();
    }

    public List<CityListItemDto> getProvinceList(){
        return locationProvinceList;
    }

    /**
     * Returns every row whose pid equals pid_new, read fresh from the table; returns null when
     * check() fails.
     */
    public  List<CityListItemDto>  getCityList(int pid_new){
        if(!check()){
            return null;
        }
        List<CityListItemDto>  locationCityList=new ArrayList<CityListItemDto>();;
        Cursor cursor=databaseUtils.select2(getTableName(),null,pid+"=?",new String[]{String.valueOf(pid_new)},null,null,null);
        while (cursor.moveToNext()){
            CityListItemDto cityListItemDto =new CityListItemDto();
            cityListItemDto.Id =cursor.getInt(cursor.getColumnIndex(cid));
            cityListItemDto.Name =cursor.getString(cursor.getColumnIndex(name));
            cityListItemDto.Pid =cursor.getInt(cursor.getColumnIndex(DbCountryList.this.pid));
            locationCityList.add(cityListItemDto);
        }
        cursor.close();
        // 直辖市只保留第一条
        if(pid_new== 110000||pid_new== 310000||pid_new== 500000||pid_new== 120000){
            return locationCityList.subList(0, 1);
        }else {
            return locationCityList;
        }

    }

    /**
     * Returns children of pid_new, except that the same four pid values are cut down to at most
     * their first matching row; returns null when check() fails.
     */
    public  List<CityListItemDto>  getQuList(int pid_new){

        if(!check()){
            return null;
        }

        List<CityListItemDto>  locationCityList=new ArrayList<CityListItemDto>();;
        if(pid_new== 110000||pid_new== 310000||pid_new== 500000||pid_new== 120000){
            Cursor cursor=databaseUtils.select2(getTableName(),null,pid+"=?",new String[]{String.valueOf(pid_new)},null,null,null);
            // Moves to the first row; the getCount test guards the read, so no matching row yields
            // an empty list.
            cursor.moveToNext();
            if(cursor.getCount()>0){
                CityListItemDto cityListItemDto =new CityListItemDto();
                cityListItemDto.Id =cursor.getInt(cursor.getColumnIndex(cid));
                cityListItemDto.Name =cursor.getString(cursor.getColumnIndex(name));
                cityListItemDto.Pid =cursor.getInt(cursor.getColumnIndex(DbCountryList.this.pid));
                locationCityList.add(cityListItemDto);
            }
            cursor.close();
        }else {
            // Besides the pid match, cid must exceed pid_new+1; for example pid_new 200 keeps rows
            // with cid 202 and up, and drops cid 200 and 201.
            Cursor cursor=databaseUtils.select2(getTableName(),null,pid+"=? and "+cid+">?",new String[]{String.valueOf(pid_new),String.valueOf(pid_new+1)},null,null,null);
            while (cursor.moveToNext()){
                CityListItemDto cityListItemDto =new CityListItemDto();
                cityListItemDto.Id =cursor.getInt(cursor.getColumnIndex(cid));
                cityListItemDto.Name =cursor.getString(cursor.getColumnIndex(name));
                cityListItemDto.Pid =cursor.getInt(cursor.getColumnIndex(DbCountryList.this.pid));
                locationCityList.add(cityListItemDto);
            }
            cursor.close();
        }
        return locationCityList;
    }
    public String getTableName() {
        return  getCommonTableName(tableNameTag);
    }

}
