/*
 * Plain data holder for one person in a list: id, nickname, face and its local path, the last
 * opened file and the last update time. toString prints every field.
 */
package com.renterio.androids.dto;

/**
 * 人列表零碎独立数据
 */

public class PeopleInfoListItemDto {
    public Integer peopleId;
    public String peopleNickName;
    public String peopleFace;
    public String peopleFaceLocalPath;

    /* 最后一次打开此文件 */
    public String openFileResouse;
    /* 最后一次更新时间(用于处理显示顺序) */
    public Long lastUpDataTime;

    @Override
    public String toString() {
        return "PeopleInfoListItemDto{" +
                "peopleId=" + peopleId +
                ", peopleNickName='" + peopleNickName + '\'' +
                ", peopleFace='" + peopleFace + '\'' +
                ", peopleFaceLocalPath='" + peopleFaceLocalPath + '\'' +
                ", openFileResouse='" + openFileResouse + '\'' +
                ", lastUpDataTime=" + lastUpDataTime +
                '}';
    }
}
