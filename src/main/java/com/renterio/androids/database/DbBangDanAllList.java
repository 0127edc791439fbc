/*
 * Caches six leaderboard lists in one shared SQLite table, with one row per entry tagged with its
 * list type in the bangDanType column. Each public setter passes its list and a type string to
 * setBangDanAllList. That method deletes the rows of that type, inserts the new entries, then
 * calls getInfo to rebuild every cached list from the table, sorted by ranking in ascending order.
 * Getters return copies of these caches. The constructor already loads the caches once through
 * DbBase.init, so stored data is visible before any setter runs.
 */
package com.renterio.androids.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.renterio.androids.dto.bangdan.BangDanItemDto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 排行榜数据表（储存所有的排行榜列表数据）
 */
public class DbBangDanAllList extends DbBase {
	/**
	 * Used unchanged as the table name through getCommonTableName, so the table name carries no
	 * user id.
	 */
	private final String tableNameTag = "DbBangDanAllList";

	/** 数据表相关字段表示 */
	// id(固定)
	private final String _id = "_id";
	// 用户id
	private final String ub_id = "ub_id";
	// 昵称
	private final String ub_nickname = "ub_nickname";
	// 认证等级
	private final String ub_auth_grade = "ub_auth_grade";
	// 头像
	private final String ud_face = "ud_face";
	// 区域
	private final String ud_location = "ud_location";
	// 年龄
	private final String ud_age = "ud_age";
	// 性别
	private final String ud_sex = "ud_sex";
	// 标签
	private final String ud_tag = "ud_tag";
	// 标签名字
	private final String ud_tag_name = "ud_tag_name";
	private final String ud_userauth = "ud_userauth";
	private final String ud_age_display = "ud_age_display";
	// 信用度
	private final String ud_credit = "ud_credit";
	// 相互关注
	private final String enjoy = "enjoy";
	// 点赞
	private final String taplike = "taplike";
	// 星座
	private final String ud_constellation = "ud_constellation";
	// 排行值
	private final String ranking = "ranking";
	// 里程
	private final String oti_mileage = "oti_mileage";
	// 车速
	private final String oti_speed = "oti_speed";
	// 加速
	private final String oti_acceleration = "oti_acceleration";
	// 刹车
	private final String oti_brake = "oti_brake";
	// 转弯
	private final String oti_turn = "oti_turn";
	// 油耗
	private final String oti_oilwear = "oti_oilwear";
	// 抛锚
	private final String oti_stranded = "oti_stranded";
	// 热度
	private final String enjoynum = "enjoynum";
	// 排行榜列表类型(credit,enjoy,stranded,mileage,oilwear,speed)
	private final String bangDanType = "bangDanType";
	
	/** 排行榜类型常量 */
	// 信誉积分
	private final String GET_RANKING_CREDIT = "credit";
	// 最受欢迎
	private final String GET_RANKING_ENJOY = "enjoy";
	// 最抛锚
	private final String GET_RANKING_STANDED = "stranded";
	// 最大里程
	private final String GET_RANKING_KILOMETER = "mileage";
	// 最高油耗
	private final String GET_RANKING_FUEL_CONSUMPTION = "oilwear";
	// 最恐怖车速
	private final String GET_RANKING_CAR_VELOCITY = "speed";

	/**
	 * Lazily created singleton; later getInstance calls return this same object and ignore the
	 * context they pass.
	 */
	private static DbBangDanAllList dbBangDanAllList;

	// 创建排行榜表
	// ub_id(用户id)
	// ub_nickname(昵称)
	// ub_auth_grade(认证等级)
	// ud_face(头像)
	// ud_location(区域)
	// ud_age(年龄)
	// ud_sex(性别)
	// ud_tag(标签)
	// ud_tag_name(标签名字)
	// ud_userauth
	// ud_age_display
	// ud_credit(信用度)
	// enjoy(相互关注)
	// taplike(点赞)
	// ud_constellation(星座)
	// ranking(排行值)
	// oti_mileage(里程)
	// oti_speed(车速)
	// oti_acceleration(加速)
	// oti_brake(刹车)
	// oti_turn(转弯)
	// oti_oilwear(油耗)
	// oti_stranded(抛锚)
	// enjoynum(热度)
	// bangDanType(排行版类型)
	private final String createTableSql = "create table %s(_id INTEGER PRIMARY KEY"
			+ ",bangDanType varchar(20),ub_id int,ub_nickname varchar(100),ub_auth_grade int"
			+ ",ud_face varchar(200),ud_location varchar(100)"
			+ ",ud_age int,ud_sex int,ud_tag varchar(100),ud_tag_name varchar(100)"
			+ ",ud_userauth int,ud_age_display int,ud_credit double"
			+ ",enjoy int,taplike int,ud_constellation varchar(100),ranking int"
			+ ",oti_mileage double,oti_speed double,oti_acceleration double"
			+ ",oti_brake double,oti_turn double"
			+ ",oti_oilwear double,oti_stranded double"
			+ ",enjoynum double)";

	/**
	 * Per-type caches that only getInfo fills. Each getInfo call replaces all six with new lists
	 * rather than clearing the old ones.
	 */
	private List<BangDanItemDto> creditBangDanItemDtoList = new ArrayList<BangDanItemDto>();// 信誉积分
	private List<BangDanItemDto> enjoyBangDanItemDtoList = new ArrayList<BangDanItemDto>();// 最受欢迎
	private List<BangDanItemDto> strandedBangDanItemDtoList = new ArrayList<BangDanItemDto>();// 最抛锚
	private List<BangDanItemDto> mileageBangDanItemDtoList = new ArrayList<BangDanItemDto>();// 最大里程
	private List<BangDanItemDto> oilwearBangDanItemDtoList = new ArrayList<BangDanItemDto>();// 最高油耗
	private List<BangDanItemDto> speedBangDanItemDtoList = new ArrayList<BangDanItemDto>();// 最恐怖车速



	/**
	 * 获得类的实例
	 * 
	 * @param ctx
	 * @return
	 */
	public static DbBangDanAllList getInstance(Context ctx) {
		// The first call builds the instance, and its constructor loads the caches from the table
		// at that point.
		if (dbBangDanAllList == null) {
			dbBangDanAllList = new DbBangDanAllList(ctx);
		}
		return dbBangDanAllList;
	}

	/**
	 * Field initializers have already run when this body executes, so the caches and the
	 * comparator exist when init calls the overridden getInfo.
	 */
	public DbBangDanAllList(Context context) {
		init(context, createTableSql);
	}

	/**
	 * Each setter replaces the rows of one type only. A null list does nothing, because check
	 * rejects it. An empty list deletes that type's rows and leaves its cache empty.
	 */
	public void setCreditBangDanItemDtoList(List<BangDanItemDto> creditBangDanItemDtoList) {
		this.setBangDanAllList(creditBangDanItemDtoList, GET_RANKING_CREDIT);
	}

	public void setEnjoyBangDanItemDtoList(List<BangDanItemDto> enjoyBangDanItemDtoList) {
		this.setBangDanAllList(enjoyBangDanItemDtoList, GET_RANKING_ENJOY);
	}

	public void setStrandedBangDanItemDtoList(List<BangDanItemDto> strandedBangDanItemDtoList) {
		this.setBangDanAllList(strandedBangDanItemDtoList, GET_RANKING_STANDED);
	}

	public void setMileageBangDanItemDtoList(List<BangDanItemDto> mileageBangDanItemDtoList) {
		this.setBangDanAllList(mileageBangDanItemDtoList, GET_RANKING_KILOMETER);
	}

	public void setOilwearBangDanItemDtoList(List<BangDanItemDto> oilwearBangDanItemDtoList) {
		this.setBangDanAllList(oilwearBangDanItemDtoList, GET_RANKING_FUEL_CONSUMPTION);
	}

	public void setSpeedBangDanItemDtoList(List<BangDanItemDto> speedBangDanItemDtoList) {
		this.setBangDanAllList(speedBangDanItemDtoList, GET_RANKING_CAR_VELOCITY);
	}

	/**
	 * Each getter returns a new ArrayList holding the same item objects. Adding or removing on the
	 * result leaves the cache alone, but editing an item's fields also changes the cached item.
	 */
	public List<BangDanItemDto> getCreditBangDanItemDtoList() {
		List<BangDanItemDto> dto = new ArrayList<BangDanItemDto>();
		dto.addAll(creditBangDanItemDtoList);
		return dto;
	}

	public List<BangDanItemDto> getEnjoyBangDanItemDtoList() {
		List<BangDanItemDto> dto = new ArrayList<BangDanItemDto>();
		dto.addAll(enjoyBangDanItemDtoList);
		return dto;
	}

	public List<BangDanItemDto> getStrandedBangDanItemDtoList() {
		List<BangDanItemDto> dto = new ArrayList<BangDanItemDto>();
		dto.addAll(strandedBangDanItemDtoList);
		return dto;
	}

	public List<BangDanItemDto> getMileageBangDanItemDtoList() {
		List<BangDanItemDto> dto = new ArrayList<BangDanItemDto>();
		dto.addAll(mileageBangDanItemDtoList);
		return dto;
	}

	public List<BangDanItemDto> getOilwearBangDanItemDtoList() {
		List<BangDanItemDto> dto = new ArrayList<BangDanItemDto>();
		dto.addAll(oilwearBangDanItemDtoList);
		return dto;
	}

	public List<BangDanItemDto> getSpeedBangDanItemDtoList() {
		List<BangDanItemDto> dto = new ArrayList<BangDanItemDto>();
		dto.addAll(speedBangDanItemDtoList);
		return dto;
	}

	/****
	 * 添加排版信息列表
	 * 
	 * @param bangDanItemDtoList
	 *            新排版信息列表
	 * @param bangDanType
	 *            排行榜类型
	 */
	private void setBangDanAllList(List<BangDanItemDto> bangDanItemDtoList, String bangDanType) {
		// check fails when either argument is null or databaseUtils is unset; then nothing is
		// deleted, inserted or reloaded.
		if (check(bangDanItemDtoList, bangDanType)) {
			// Old rows of this type are removed first, so the type's list is replaced rather than
			// appended to; rows of other types stay.
			deleteBangDanList(bangDanType);
			for (BangDanItemDto bangDanItemDto : bangDanItemDtoList) {
				ContentValues values = new ContentValues();
				// Entries whose ubId is null are skipped entirely and never stored.
				if (bangDanItemDto.ubId != null) {
					values.put(ub_id, bangDanItemDto.ubId);

					if (bangDanItemDto.ubNickname != null) {
						values.put(ub_nickname, bangDanItemDto.ubNickname);
					}
					if (bangDanItemDto.udFace != null) {
						values.put(ud_face, bangDanItemDto.udFace);
					}
					if (bangDanItemDto.udLocation != null) {
						values.put(ud_location, bangDanItemDto.udLocation);
					}
					if (bangDanItemDto.udAge != null) {
						values.put(ud_age, bangDanItemDto.udAge);
					}
					if (bangDanItemDto.udSex != null) {
						values.put(ud_sex, bangDanItemDto.udSex);
					}
					if (bangDanItemDto.udTag != null) {
						values.put(ud_tag, bangDanItemDto.udTag);
					}
					if (bangDanItemDto.udTagName != null) {
						values.put(ud_tag_name, bangDanItemDto.udTagName);
					}
					if (bangDanItemDto.udUserAuth != null) {
						values.put(ud_userauth, bangDanItemDto.udUserAuth);
					}
					if (bangDanItemDto.udAgeDisplay != null) {
						values.put(ud_age_display, bangDanItemDto.udAgeDisplay);
					}
					if (bangDanItemDto.udCredit != null) {
						values.put(ud_credit, bangDanItemDto.udCredit);
					}
					if (bangDanItemDto.enjoy != null) {
						values.put(enjoy, bangDanItemDto.enjoy);
					}
					if (bangDanItemDto.taplike != null) {
						values.put(taplike, bangDanItemDto.taplike);
					}
					if (bangDanItemDto.udConstellation != null) {
						values.put(ud_constellation, bangDanItemDto.udConstellation);
					}
					if (bangDanItemDto.ranking != null) {
						values.put(ranking, bangDanItemDto.ranking);
					}
					if (bangDanItemDto.otiMileage != null) {
						values.put(oti_mileage, bangDanItemDto.otiMileage);
					}
					if (bangDanItemDto.otiSpeed != null) {
						values.put(oti_speed, bangDanItemDto.otiSpeed);
					}
					if (bangDanItemDto.otiAcceleration != null) {
						values.put(oti_acceleration, bangDanItemDto.otiAcceleration);
					}
					if (bangDanItemDto.otiBrake != null) {
						values.put(oti_brake, bangDanItemDto.otiBrake);
					}
					if (bangDanItemDto.otiTurn != null) {
						values.put(oti_turn, bangDanItemDto.otiTurn);
					}
					if (bangDanItemDto.otiOilwear != null) {
						values.put(oti_oilwear, bangDanItemDto.otiOilwear);
					}
					if (bangDanItemDto.otiStranded != null) {
						values.put(oti_stranded, bangDanItemDto.otiStranded);
					}
					if (bangDanItemDto.enjoynum != null) {
						values.put(enjoynum, bangDanItemDto.enjoynum);
					}
					
					if (bangDanItemDto.ubAuthGrade != null) {
						values.put(ub_auth_grade, bangDanItemDto.ubAuthGrade);
					}
					
					// this.bangDanType is the column name, while the bare bangDanType is the
					// parameter holding the value. For example, "credit" is stored in the column
					// named bangDanType.
					values.put(this.bangDanType, bangDanType);

				
					// Columns not put above stay NULL in the new row. removeContentValueIsNotValue
					// copies only non-null values of the types it handles.
					databaseUtils.insert(getTableName(), this.removeContentValueIsNotValue(values));
				}
			}

			// Reloads all six caches, not just this type, so every getter reflects the table after
			// these inserts.
			getInfo();
		}
	}

	@Override
	protected void getInfo() {
		// Every filter argument is passed as null; the rows returned feed all six caches at once.
		Cursor cursor = databaseUtils.select2(getTableName(), null, null, null, null, null, null);

		creditBangDanItemDtoList = new ArrayList<BangDanItemDto>();
		enjoyBangDanItemDtoList = new ArrayList<BangDanItemDto>();
		strandedBangDanItemDtoList = new ArrayList<BangDanItemDto>();
		mileageBangDanItemDtoList = new ArrayList<BangDanItemDto>();
		oilwearBangDanItemDtoList = new ArrayList<BangDanItemDto>();
		speedBangDanItemDtoList = new ArrayList<BangDanItemDto>();
		
		while (cursor.moveToNext()) {
			BangDanItemDto bangDanItemDto = new BangDanItemDto();
			// getInt and getDouble return primitives, so after boxing none of these numeric fields
			// is null. The comparator relies on this for ranking.
			bangDanItemDto.ubId = cursor.getInt(cursor.getColumnIndex(ub_id));
			bangDanItemDto.ubNickname = cursor.getString(cursor.getColumnIndex(ub_nickname));
			bangDanItemDto.ubAuthGrade = cursor.getInt(cursor.getColumnIndex(ub_auth_grade));
			bangDanItemDto.udFace = cursor.getString(cursor.getColumnIndex(ud_face));
			bangDanItemDto.udLocation = cursor.getString(cursor.getColumnIndex(ud_location));
			bangDanItemDto.udAge = cursor.getInt(cursor.getColumnIndex(ud_age));
			bangDanItemDto.udSex = cursor.getInt(cursor.getColumnIndex(ud_sex));
			bangDanItemDto.udTag = cursor.getString(cursor.getColumnIndex(ud_tag));
			bangDanItemDto.udTagName = cursor.getString(cursor.getColumnIndex(ud_tag_name));
			bangDanItemDto.udUserAuth = cursor.getInt(cursor.getColumnIndex(ud_userauth));
			bangDanItemDto.udAgeDisplay = cursor.getInt(cursor.getColumnIndex(ud_age_display));
			bangDanItemDto.udCredit = cursor.getDouble(cursor.getColumnIndex(ud_credit));
			bangDanItemDto.enjoy = cursor.getInt(cursor.getColumnIndex(enjoy));
			bangDanItemDto.taplike = cursor.getInt(cursor.getColumnIndex(taplike));
			bangDanItemDto.udConstellation = cursor.getString(cursor.getColumnIndex(ud_constellation));
			bangDanItemDto.ranking = cursor.getInt(cursor.getColumnIndex(ranking));
			bangDanItemDto.otiMileage = cursor.getDouble(cursor.getColumnIndex(oti_mileage));
			bangDanItemDto.otiSpeed = cursor.getDouble(cursor.getColumnIndex(oti_speed));
			bangDanItemDto.otiAcceleration = cursor.getDouble(cursor.getColumnIndex(oti_acceleration));
			bangDanItemDto.otiBrake = cursor.getDouble(cursor.getColumnIndex(oti_brake));
			bangDanItemDto.otiTurn = cursor.getDouble(cursor.getColumnIndex(oti_turn));
			bangDanItemDto.otiOilwear = cursor.getDouble(cursor.getColumnIndex(oti_oilwear));
			bangDanItemDto.otiStranded = cursor.getDouble(cursor.getColumnIndex(oti_stranded));
			bangDanItemDto.enjoynum = cursor.getDouble(cursor.getColumnIndex(enjoynum));
			
			// Each row goes into the list for its stored type string; a type matching none of the
			// six constants is read and then dropped. The case labels compile because the
			// constants are final fields initialized with literals.
			switch (cursor.getString(cursor.getColumnIndex(bangDanType))) {
			case GET_RANKING_CREDIT:
				creditBangDanItemDtoList.add(bangDanItemDto);
				break;
			case GET_RANKING_ENJOY:
				enjoyBangDanItemDtoList.add(bangDanItemDto);
				break;
			case GET_RANKING_STANDED:
				strandedBangDanItemDtoList.add(bangDanItemDto);
				break;
			case GET_RANKING_KILOMETER:
				mileageBangDanItemDtoList.add(bangDanItemDto);
				break;
			case GET_RANKING_FUEL_CONSUMPTION:
				oilwearBangDanItemDtoList.add(bangDanItemDto);
				break;
			case GET_RANKING_CAR_VELOCITY:
				speedBangDanItemDtoList.add(bangDanItemDto);
				break;

			default:
				break;
			}
		}

		cursor.close();

		// 排序
		Collections.sort(creditBangDanItemDtoList, comparator);
		// Collections.sort is stable, so entries with equal ranking keep the order in which the
		// cursor returned them.
		Collections.sort(enjoyBangDanItemDtoList, comparator);
		Collections.sort(strandedBangDanItemDtoList, comparator);
		Collections.sort(mileageBangDanItemDtoList, comparator);
		Collections.sort(oilwearBangDanItemDtoList, comparator);
		Collections.sort(speedBangDanItemDtoList, comparator);
	}

	/**
	 * 排序方法
	 */
	private Comparator<BangDanItemDto> comparator = new Comparator<BangDanItemDto>() {
		// Sorts in ascending order of ranking: rankings 3, 1, 2 come out as 1, 2, 3.
		// Integer.compareTo gives the sign directly, without any subtraction that could overflow.
		@Override
		public int compare(BangDanItemDto o1, BangDanItemDto o2) {
			// 升序排列
			return o1.ranking.compareTo(o2.ranking);
		}
	};

	/**
	 * 根据分发版类型删除排行信息
	 */
	private boolean deleteBangDanList(String bangDanType) {
		// Returns true only when at least one row was removed, so a type with no stored rows
		// yields false. setBangDanAllList ignores this result.
		boolean result = false;

		if (check(bangDanType)) {
			// The type is passed as a bound argument to the where clause, not joined into the SQL
			// text.
			int deleteLines = databaseUtils.delete(getTableName(), this.bangDanType + "=?",
					new String[] { bangDanType });
			if (deleteLines > 0) {
				result = true;
			}
		}

		return result;
	}

	public String getTableName() {
		// Each call goes through judgeOrCreateTable, which probes the table and creates it from
		// createTableSql if it is missing. It returns an empty string when that fails.
		return super.getCommonTableName(tableNameTag);
	}
}
