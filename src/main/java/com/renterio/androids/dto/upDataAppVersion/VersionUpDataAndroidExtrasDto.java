/*
 * Holds the extras of an Android app version update as Gson-mapped public fields, each bound to a
 * JSON key by @SerializedName, and prints them all in toString.
 */
package com.renterio.androids.dto.upDataAppVersion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VersionUpDataAndroidExtrasDto {

	/**  status,事务执行结果 */
	@SerializedName("status")
	@Expose(serialize = true)
	public String status;
	
	/**  下载文件路径 */
	@SerializedName("down")
	@Expose(serialize = true)
	public String down;
	
	/** 版本号 */
	@SerializedName("code")
	@Expose(serialize = true)
	public Integer code;
	
	/**  升级方式 */
	@SerializedName("upcon")
	@Expose(serialize = true)
	public String upcon;
	
	/**  更新内容 */
	@SerializedName("content")
	@Expose(serialize = true)
	public String content;
	
	/**  安装包名称 */
	@SerializedName("installer_name")
	@Expose(serialize = true)
	public String installerName;
	
	/**
	 * Integer rather than int, like code, so a missing "time" key leaves the field null instead of
	 * 0.
	 */
	@SerializedName("time")
	@Expose(serialize = true)
	public Integer time;

	@Override
	public String toString() {
		// Null fields print as the text null; string fields are wrapped in single quotes, numeric
		// fields are not.
		return "VersionUpDataAndroidExtrasDto{status='" + status + "', down='"
				+ down + "', code=" + code + ", upcon='" + upcon + "', content='"
				+ content + "', installerName='" + installerName + "', time="
				+ time + "}";
	}
	
}
