/*
 * Holds a system message for display; code, content and time bind to JSON keys of the same names
 * through Gson, while _id, whetherOptions and notificationId carry no annotations.
 */
package com.renterio.androids.dto.main.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShowSystemMessageDto {
    public Integer _id;
    @Expose
    @SerializedName("code")
    public Integer code;//消息代码
    @Expose
    @SerializedName("content")
    public String content;//消息内容
    @Expose
    @SerializedName("time")
    public Long time;//时间
    public boolean whetherOptions;//是否有选择，默认没有选择
    public Integer notificationId;//通知ID

    @Override
    public String toString() {
        return "ShowSystemMessageDto{" +
                "_id=" + _id +
                ", code=" + code +
                ", content='" + content + '\'' +
                ", time=" + time +
                ", whetherOptions=" + whetherOptions +
                '}';
    }
}
