/*
 * Keeps a local SQLite table of garage cars and an in-memory list of the logged-in user's rows.
 * getInstance builds one shared instance, and its constructor hands a CREATE TABLE template to
 * init. setInfoDetailSingle and setInfoGarageList choose update or insert for each car by probing
 * getCarDetailForUgId, then call getInfo to rebuild the cached list, which getList hands out as a
 * copy. Per-car reads, writes and deletes match the current user's ubId taken from UserInfoUtils,
 * while the default-car helpers query only the ug_status and ug_boundtype flags to pick one car
 * id, falling back to the cached list.
 */
package com.renterio.androids.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renterio.androids.dto.car.CarDetailInfoItem.CarDetailInfoDto;
import com.renterio.androids.dto.main.user.UserGarageCarItemInfoDto;
import com.renterio.androids.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 车库车辆信息表
 */
public class DbGarageList extends DbBase {
	/**
	 * Prefix given to getUserTableName in getTableName to form the table name.
	 */
	private final String tableNameTag = "GarageList_";
	private final String _id = "_id";//主键
	private final String ug_plate_title = "ug_plate_title";
	private final String ug_city = "ug_city";//城市
	private final String ug_brand_logo = "ug_brand_logo";//品牌logo
	private final String ug_province = "ug_province";//省份
	private final String ug_city_name = "ug_city_name";//城市名称
	private final String ug_brand_name = "ug_brand_name";//品牌名称
	private final String vb_id = "vb_id";//车型品牌id
	private final String vm_id = "vm_id";//车型名称id
	private final String ug_vehicle_auth = "ug_vehicle_auth";//车辆认证状态
	private final String ug_series_name = "ug_series_name";//车系名称
	private final String ug_plate = "ug_plate";//车牌号
	private final String ug_province_name = "ug_province_name";//省份名称
	private final String ug_engine = "ug_engine";//引擎号码
	/**
	 * Stored as a long column and read back with getLong, like ug_maintenance.
	 */
	private final String ug_annual_inspection = "ug_annual_inspection";
	private final String ug_maintenance = "ug_maintenance";
	private final String ug_id = "ug_id";//车辆id
	private final String ub_id = "ub_id";//用户id
	private final String vs_id = "vs_id";//车系id
	private final String ug_model_name = "ug_model_name";//车型名称
	private final String ug_positive = "ug_positive";//车辆正面照片
	private final String ug_negative = "ug_negative";//车辆反面照片
	private final String ug_frame_number = "ug_frame_number";//车架号
	private final String ug_illegal = "ug_illegal";//是否有违章 0 无记录   1有记录
	private final String ug_status = "ug_status";//是否为默认车辆 1代表是 0不是
	private final String ug_boundtype = "ug_boundtype";//是否绑定 1绑定了  0 未绑定
	private final String ug_health = "ug_health";//是否有保养提醒
	/**
	 * Stored as varchar and read back as a string.
	 */
	private final String wz_date = "wz_date";

	/**
	 * Replaced by getInstance whenever a non-null context is passed; used to reach UserInfoUtils
	 * for the current user's ubId.
	 */
	private static Context context;

	/**
	 * Created once by getInstance and shared afterwards.
	 */
	private static DbGarageList dbGarageList;

	/**
	 * Cache of the logged-in user's cars; getInfo replaces it wholesale and the default-car
	 * fallback reads it.
	 */
	private List<CarDetailInfoDto> list = new ArrayList<CarDetailInfoDto>();

	public DbGarageList(Context context) {
		super();
		// The %s is not filled in here; the template goes to init as it stands. Each column type
		// must match the cursor getter used for it below, for example ug_annual_inspection
		// declared long and read with getLong.
		String CREATE_GARAGELIST_TABLE = "create table %s(" + _id
				+ " INTEGER PRIMARY KEY," + ug_plate_title + " varchar(10),"
				+ ug_city + " int," + ug_brand_logo + " varchar(200),"
				+ ug_province + " int," + ug_city_name + " varchar(100),"
				+ ug_brand_name + " varchar(100)," + vb_id + " int," + vm_id
				+ " int," + ug_vehicle_auth + " int," + ug_series_name
				+ " varchar(100)," + ug_plate + " varchar(10),"
				+ ug_province_name + " varchar(100)," + ug_engine
				+ " varchar(100)," + ug_annual_inspection + " long,"
				+ ug_maintenance + " long," + ug_id + " int," + ub_id + " int,"
				+ vs_id + " int," + ug_model_name + " varchar(100),"
				+ ug_positive + " varchar(100)," + ug_negative
				+ " varchar(100)," + ug_frame_number + " varchar(100),"
				+ ug_illegal + " int," + ug_status + " int," + ug_boundtype
				+ " int," + ug_health + " int," + wz_date + " varchar(100))";
		init(context, CREATE_GARAGELIST_TABLE);
	}

	/**
	 * The instance is built only once, so the constructor sees the context of the first call;
	 * later non-null contexts only replace the static field used for user lookups.
	 */
	public static DbGarageList getInstance(Context context) {
		if (context != null) {
			DbGarageList.context = context;
		}
		if (dbGarageList == null) {
			dbGarageList = new DbGarageList(context);
		}
		return dbGarageList;
	}

	/**
	 * Rebuilds list from the rows whose ub_id equals the logged-in user's ubId. When either check
	 * fails, list keeps its previous contents.
	 */
	@Override
	protected void getInfo() {
		if (check() && UserInfoUtils.checkUserWheatherLogined()) {
			list = new ArrayList<CarDetailInfoDto>();
			// ubId is concatenated with an empty string because selection arguments are strings.
			Cursor cursor = databaseUtils.select2(getTableName(), null,
					ub_id + "=?", new String[] { ""
							+ UserInfoUtils.getInstance(context)
									.getUserInfoDto().info.ubId }, null, null,
					null);
			while (cursor.moveToNext()) {
				CarDetailInfoDto carDetailInfoDto = new CarDetailInfoDto();
				carDetailInfoDto.ugPlateTitle = cursor.getString(cursor
						.getColumnIndex(ug_plate_title));
				carDetailInfoDto.ugCity = cursor.getInt(cursor
						.getColumnIndex(ug_city));
				carDetailInfoDto.ugBrandLogo = cursor.getString(cursor
						.getColumnIndex(ug_brand_logo));
				carDetailInfoDto.ugProvince = cursor.getInt(cursor
						.getColumnIndex(ug_province));
				carDetailInfoDto.ugCityName = cursor.getString(cursor
						.getColumnIndex(ug_city_name));
				carDetailInfoDto.ugBrandName = cursor.getString(cursor
						.getColumnIndex(ug_brand_name));
				carDetailInfoDto.vbId = cursor
						.getInt(cursor.getColumnIndex(vb_id));
				carDetailInfoDto.vmId = cursor
						.getInt(cursor.getColumnIndex(vm_id));
				carDetailInfoDto.ugVehicleAuth = cursor.getInt(cursor
						.getColumnIndex(ug_vehicle_auth));
				carDetailInfoDto.ugSeriesName = cursor.getString(cursor
						.getColumnIndex(ug_series_name));
				carDetailInfoDto.ugPlate = cursor.getString(cursor
						.getColumnIndex(ug_plate));
				carDetailInfoDto.ugProvinceName = cursor.getString(cursor
						.getColumnIndex(ug_province_name));
				carDetailInfoDto.ugEngine = cursor.getString(cursor
						.getColumnIndex(ug_engine));
				carDetailInfoDto.ugAnnualInspection = cursor.getLong(cursor
						.getColumnIndex(ug_annual_inspection));
				carDetailInfoDto.ugMaintenance = cursor.getLong(cursor
						.getColumnIndex(ug_maintenance));
				carDetailInfoDto.ugId = cursor
						.getInt(cursor.getColumnIndex(ug_id));
				carDetailInfoDto.ubId = cursor
						.getInt(cursor.getColumnIndex(ub_id));
				carDetailInfoDto.vsId = cursor
						.getInt(cursor.getColumnIndex(vs_id));
				carDetailInfoDto.ugModelName = cursor.getString(cursor
						.getColumnIndex(ug_model_name));
				carDetailInfoDto.ugPositive = cursor.getString(cursor
						.getColumnIndex(ug_positive));
				carDetailInfoDto.ugNegative = cursor.getString(cursor
						.getColumnIndex(ug_negative));
				carDetailInfoDto.ugFrameNumber = cursor.getString(cursor
						.getColumnIndex(ug_frame_number));
				carDetailInfoDto.ugIllegal = cursor.getInt(cursor
						.getColumnIndex(ug_illegal));
				carDetailInfoDto.ugStatus = cursor.getInt(cursor
						.getColumnIndex(ug_status));
				carDetailInfoDto.ugBoundtype = cursor.getInt(cursor
						.getColumnIndex(ug_boundtype));
				carDetailInfoDto.ugHealth = cursor.getInt(cursor
						.getColumnIndex(ug_health));
				carDetailInfoDto.wzDate = cursor.getString(cursor
						.getColumnIndex(wz_date));
				// One CarDetailInfoDto per row, carrying every column.
				list.add(carDetailInfoDto);
			}
			cursor.close();

		}
	}

	/**
	 * Returns a new ArrayList, so callers may add or remove entries without touching list; the dto
	 * objects themselves are the same references.
	 */
	public List<CarDetailInfoDto> getList() {
		List<CarDetailInfoDto> list = new ArrayList<CarDetailInfoDto>();
		list.addAll(this.list);
		return list;
	}

	/**
	 * Puts all 27 columns from the dto, writes them through removeContentValueIsNotValue, and
	 * updates the existing row if getCarDetailForUgId finds one for this user and ugId, otherwise
	 * inserts a new row.
	 */
	public void setInfoDetailSingle(CarDetailInfoDto carDetailInfoDto) {
		if (check(carDetailInfoDto) && UserInfoUtils.checkUserWheatherLogined()) {
			ContentValues contentValues = new ContentValues();
			contentValues.put(ug_plate_title, carDetailInfoDto.ugPlateTitle);
			contentValues.put(ug_city, carDetailInfoDto.ugCity);
			contentValues.put(ug_brand_logo, carDetailInfoDto.ugBrandLogo);
			contentValues.put(ug_province, carDetailInfoDto.ugProvince);
			contentValues.put(ug_city_name, carDetailInfoDto.ugCityName);
			contentValues.put(ug_brand_name, carDetailInfoDto.ugBrandName);
			contentValues.put(vb_id, carDetailInfoDto.vbId);
			contentValues.put(vm_id, carDetailInfoDto.vmId);
			contentValues.put(ug_vehicle_auth, carDetailInfoDto.ugVehicleAuth);
			contentValues.put(ug_series_name, carDetailInfoDto.ugSeriesName);
			contentValues.put(ug_plate, carDetailInfoDto.ugPlate);
			contentValues.put(ug_province_name, carDetailInfoDto.ugProvinceName);
			contentValues.put(ug_engine, carDetailInfoDto.ugEngine);
			contentValues.put(ug_annual_inspection,
					carDetailInfoDto.ugAnnualInspection);
			contentValues.put(ug_maintenance, carDetailInfoDto.ugMaintenance);
			contentValues.put(ug_id, carDetailInfoDto.ugId);
			contentValues.put(ub_id, carDetailInfoDto.ubId);
			contentValues.put(vs_id, carDetailInfoDto.vsId);
			contentValues.put(ug_model_name, carDetailInfoDto.ugModelName);
			contentValues.put(ug_positive, carDetailInfoDto.ugPositive);
			contentValues.put(ug_negative, carDetailInfoDto.ugNegative);
			contentValues.put(ug_frame_number, carDetailInfoDto.ugFrameNumber);
			contentValues.put(ug_illegal, carDetailInfoDto.ugIllegal);
			contentValues.put(ug_status, carDetailInfoDto.ugStatus);
			contentValues.put(ug_boundtype, carDetailInfoDto.ugBoundtype);
			contentValues.put(ug_health, carDetailInfoDto.ugHealth);
			contentValues.put(wz_date, carDetailInfoDto.wzDate);
			// The probe uses the same user and ug_id condition as the update, so an existing car
			// is changed in place rather than added again.
			if (getCarDetailForUgId(carDetailInfoDto.ugId) != null) {
				databaseUtils.update(
						getTableName(),
						removeContentValueIsNotValue(contentValues),
						ub_id
								+ "=? and "
								+ ug_id
								+ "=?",
						new String[] {
								UserInfoUtils.getInstance(context)
										.getUserInfoDto().info.ubId + "",
								carDetailInfoDto.ugId + "" });
			} else {
				databaseUtils
						.insert(getTableName(),
								removeContentValueIsNotValue(contentValues));
			}
			// Reloads list so it matches the table after the write.
			getInfo();

		}
	}

	/**
	 * Deletes the data of tableName, then writes every non-null item with ub_id forced to the
	 * logged-in user's id. Only brand, model, series, plate, status, bound and health flags,
	 * province and city names, frame and engine numbers are set; ug_city, ug_province, vb_id,
	 * vm_id, vs_id, photos, inspection and maintenance times, ug_illegal and wz_date are not
	 * written here.
	 */
	public void setInfoGarageList(
			List<UserGarageCarItemInfoDto> UserGarageCarItemInfoDtos,
			String tableName) {
		if (check(UserGarageCarItemInfoDtos, tableName)
				&& UserInfoUtils.checkUserWheatherLogined()) {
			databaseUtils.deleteDatabaseTableData(tableName);
			UserGarageCarItemInfoDto detailDto = null;

			SQLiteDatabase sqLiteDatabase = databaseUtils.getSqLiteDatabase();
			// The delete above runs before beginTransaction, so it is not part of this
			// transaction. If the loop throws, setTransactionSuccessful is never reached and
			// endTransaction in finally rolls back every insert and update of this call.
			sqLiteDatabase.beginTransaction(); // 手动设置开始事务
			try {
			for (int i = 0; i < UserGarageCarItemInfoDtos.size(); i++) {
				detailDto = UserGarageCarItemInfoDtos.get(i);
				// Null entries are skipped and the rest are still saved.
				if (detailDto != null) {
					ContentValues contentValues = new ContentValues();
					contentValues.put(ug_brand_logo, detailDto.ugBrandLogo);
					contentValues.put(ug_brand_name, detailDto.ugBrandName);
					contentValues.put(ug_vehicle_auth, detailDto.ugVehicleAuth);
					contentValues.put(ug_id, detailDto.ugId);
					contentValues
							.put(ub_id, UserInfoUtils.getInstance(context)
									.getUserInfoDto().info.ubId);
					contentValues.put(ug_model_name, detailDto.ugModelName);
					contentValues.put(ug_series_name, detailDto.ugSeriesName);

					contentValues.put(ug_plate_title, detailDto.ugPlateTitle);
					contentValues.put(ug_plate, detailDto.ugPlate);

					contentValues.put(ug_status, detailDto.ugStatus);
					contentValues.put(ug_boundtype, detailDto.ugBoundtype);
					contentValues.put(ug_health, detailDto.ugHealth);

					contentValues.put(ug_province_name,
							detailDto.ugProvinceName);
					contentValues.put(ug_city_name, detailDto.ugCityName);

					contentValues.put(ug_frame_number,
							detailDto.ugFrameNumber);
					contentValues.put(ug_engine, detailDto.ugEngine);
					// Same update-or-insert choice as setInfoDetailSingle, but the writes go
					// straight to sqLiteDatabase so they run inside the open transaction.
					if (getCarDetailForUgId(detailDto.ugId) != null) {
						sqLiteDatabase.update(
								getTableName(),
								removeContentValueIsNotValue(contentValues),
								ub_id
										+ "=? and "
										+ ug_id
										+ "=?",
								new String[] {
										UserInfoUtils.getInstance(context)
												.getUserInfoDto().info.ubId
												+ "", detailDto.ugId + "" });
					} else {
						sqLiteDatabase.insert(getTableName(), null,
								removeContentValueIsNotValue(contentValues));
					}
				}
			}
			sqLiteDatabase.setTransactionSuccessful();
			} finally {
			sqLiteDatabase.endTransaction(); // 事务结束提交数据
			}

			// Runs after endTransaction, so list is read from the finished writes.
			getInfo();
		}
	}

	/**
	 * 根据车辆id获取车辆详情
	 */
	public CarDetailInfoDto getCarDetailForUgId(Integer ugId) {
		// Stays null unless check(ugId) and the login check pass and a row matches both the user's
		// ubId and ugId.
		CarDetailInfoDto carDetailInfoDto = null;
		if (check(ugId) && UserInfoUtils.checkUserWheatherLogined()) {
			Cursor cursor = databaseUtils.select2(getTableName(), null,
					ub_id + "=? and " + ug_id + "=?", new String[] { ""
							+ UserInfoUtils.getInstance(context)
									.getUserInfoDto().info.ubId, "" + ugId },
					null, null, null);
			// If several rows match, each pass makes a new dto and overwrites the variable, so the
			// last row wins.
			while (cursor.moveToNext()) {
				carDetailInfoDto = new CarDetailInfoDto();
				carDetailInfoDto.ugPlateTitle = cursor.getString(cursor
						.getColumnIndex(ug_plate_title));
				carDetailInfoDto.ugCity = cursor.getInt(cursor
						.getColumnIndex(ug_city));
				carDetailInfoDto.ugBrandLogo = cursor.getString(cursor
						.getColumnIndex(ug_brand_logo));
				carDetailInfoDto.ugProvince = cursor.getInt(cursor
						.getColumnIndex(ug_province));
				carDetailInfoDto.ugCityName = cursor.getString(cursor
						.getColumnIndex(ug_city_name));
				carDetailInfoDto.ugBrandName = cursor.getString(cursor
						.getColumnIndex(ug_brand_name));
				carDetailInfoDto.vbId = cursor
						.getInt(cursor.getColumnIndex(vb_id));
				carDetailInfoDto.vmId = cursor
						.getInt(cursor.getColumnIndex(vm_id));
				carDetailInfoDto.ugVehicleAuth = cursor.getInt(cursor
						.getColumnIndex(ug_vehicle_auth));
				carDetailInfoDto.ugSeriesName = cursor.getString(cursor
						.getColumnIndex(ug_series_name));
				carDetailInfoDto.ugPlate = cursor.getString(cursor
						.getColumnIndex(ug_plate));
				carDetailInfoDto.ugProvinceName = cursor.getString(cursor
						.getColumnIndex(ug_province_name));
				carDetailInfoDto.ugEngine = cursor.getString(cursor
						.getColumnIndex(ug_engine));
				carDetailInfoDto.ugAnnualInspection = cursor.getLong(cursor
						.getColumnIndex(ug_annual_inspection));
				carDetailInfoDto.ugMaintenance = cursor.getLong(cursor
						.getColumnIndex(ug_maintenance));
				carDetailInfoDto.ugId = cursor
						.getInt(cursor.getColumnIndex(ug_id));
				carDetailInfoDto.ubId = cursor
						.getInt(cursor.getColumnIndex(ub_id));
				carDetailInfoDto.vsId = cursor
						.getInt(cursor.getColumnIndex(vs_id));
				carDetailInfoDto.ugModelName = cursor.getString(cursor
						.getColumnIndex(ug_model_name));
				carDetailInfoDto.ugPositive = cursor.getString(cursor
						.getColumnIndex(ug_positive));
				carDetailInfoDto.ugNegative = cursor.getString(cursor
						.getColumnIndex(ug_negative));
				carDetailInfoDto.ugFrameNumber = cursor.getString(cursor
						.getColumnIndex(ug_frame_number));
				carDetailInfoDto.ugIllegal = cursor.getInt(cursor
						.getColumnIndex(ug_illegal));
				carDetailInfoDto.ugStatus = cursor.getInt(cursor
						.getColumnIndex(ug_status));
				carDetailInfoDto.ugBoundtype = cursor.getInt(cursor
						.getColumnIndex(ug_boundtype));
				carDetailInfoDto.ugHealth = cursor.getInt(cursor
						.getColumnIndex(ug_health));
				carDetailInfoDto.wzDate = cursor.getString(cursor
						.getColumnIndex(wz_date));
			}
			cursor.close();
		}
		// Callers treat non-null as "row exists" to choose update over insert.
		return carDetailInfoDto;
	}

	/**
	 * 删除数据
	 */
	public void deleteCar(Integer ugId) {
		// Removes only this user's row with this ugId. list is not rebuilt here, so getList still
		// includes the car until getInfo next runs.
		if (check(ugId) && UserInfoUtils.checkUserWheatherLogined()) {
			databaseUtils.delete(getTableName(), ub_id + "=? and " + ug_id
					+ "=?", new String[] { ""
					+ UserInfoUtils.getInstance(context).getUserInfoDto().info.ubId,
					"" + ugId });
		}
	}

	/**
	 * 用于获取 默认绑定车或 默认车或 第一个绑定车或第一台车
	 * 
	 * @return 车辆id 如果为null 那么就是没车
	 */
	public Integer getDefaultAndBindingCarOrNoDefaultAndFirstBindingCar() {
		// Priority is the single default-and-bound car, then the single default car, then the
		// first bound id, then the first cached car with a non-null ugId; null means no car.
		// Example: no row has both flags and two rows have ug_status 1, so getDerfaultCarId gives
		// null and the first bound id is taken instead.
		Integer ugId = null;
		if (check()) {
			ugId = getDefaultAndBindingOBDCarId();
			Integer derfaultId = getDerfaultCarId();
			List<Integer> bindingIds = getBindingOBDCarIds();
			if (ugId == null) {
				if (derfaultId != null) {
					ugId = derfaultId;
				} else if (bindingIds != null) {
					// getBindingOBDCarIds gives null instead of an empty list, so a non-null
					// result always has an element at index 0.
					ugId = bindingIds.get(0);
				} else {
					// 获取第一台车
					if (list != null) {
						for (CarDetailInfoDto carDetailInfoDto : list) {
							if (carDetailInfoDto != null
									&& carDetailInfoDto.ugId != null) {
								ugId = carDetailInfoDto.ugId;
								break;
							}
						}
					}
				}
			}

		}
		return ugId;
	}

	/**
	 * 获取已绑定中默认车id没有返回null
	 * 
	 * @return 没有返回null
	 */
	public Integer getDefaultAndBindingOBDCarId() {
		// Returns an id only when exactly one row has ug_status 1 and ug_boundtype 1. Zero or
		// several matches, or an id of 0 or less, give null. The condition has no ub_id part, so
		// it covers every row of the table.
		Integer ugId = null;
		if (check()) {
			Cursor cursor = databaseUtils.select2(getTableName(),
					new String[] { ug_id }, "" + ug_status + "=? and"
							+ " " + ug_boundtype + "=?", new String[] { "1",
							"1" }, null, null, null);
			if (cursor.getCount() == 1) {
				cursor.moveToNext();
				ugId = cursor
						.getInt(cursor.getColumnIndex(ug_id));
				// Non-positive ids count as no car.
				if (ugId <= 0) {
					ugId = null;
				}
			}
			cursor.close();
		}
		return ugId;
	}

	/**
	 * 获取默认车id没有返回null
	 * 
	 * @return 有返回car id 没有返回null
	 */
	public Integer getDerfaultCarId() {
		// Same single-match rule on ug_status alone. With ids 5 and 7 both flagged 1 the count is
		// 2, and null is returned.
		Integer ugId = null;
		if (check()) {
			Cursor cursor = databaseUtils.select2(getTableName(),
					new String[] { ug_id }, "" + ug_status + "=? ",
					new String[] { "1" }, null, null, null);
			if (cursor.getCount() == 1) {
				cursor.moveToNext();
				ugId = cursor
						.getInt(cursor.getColumnIndex(ug_id));
				if (ugId <= 0) {
					ugId = null;
				}
			}
			cursor.close();
		}
		return ugId;
	}

	/**
	 * 
	 * 获取已绑定的id列表
	 */
	public List<Integer> getBindingOBDCarIds() {
		// Collects every positive ug_id whose ug_boundtype is 1, in cursor order. An empty result
		// becomes null rather than an empty list.
		Integer ugId = null;
		List<Integer> ugIds = null;
		if (check()) {
			List<Integer> ugIdList = new ArrayList<>();
			Cursor cursor = databaseUtils.select2(getTableName(),
					new String[] { ug_id },
					"" + ug_boundtype + "=?", new String[] { "1" }, null, null,
					null);

			while (cursor.moveToNext()) {
				ugId = cursor
						.getInt(cursor.getColumnIndex(ug_id));
				if (ugId != null && ugId > 0) {
					ugIdList.add(ugId);
				}
			}
			cursor.close();
			if (ugIdList.size() != 0) {
				ugIds = ugIdList;
			}

		}

		return ugIds;
	}

	/**
	 * Every query and write in this class except the delete in setInfoGarageList uses this name.
	 */
	public String getTableName() {
		return getUserTableName(tableNameTag);
	}

	/**
	 * Calls getInfo, which rebuilds list from the table; no rows are deleted.
	 */
	public void clearTableAllData() {

		getInfo();

	}

}
