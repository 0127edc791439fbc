/*
 * Gson model for a friend request message: messageCode reads the JSON key code, and ubId,
 * ubNickname, udFace, content and time bind to keys of their own, while _id, whetherOptions and
 * notificationId carry no annotations.
 */
package com.renterio.androids.dto.main.user.contacts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NewFriendRequestDto {
    public Integer _id;
    @Expose
    @SerializedName("code")
    public Integer messageCode;
    @Expose
    @SerializedName("ub_id")
    public Integer ubId;
    @Expose
    @SerializedName("ub_nickname")
    public String ubNickname;
    @Expose
    @SerializedName("ud_face")
    public String udFace;
    @Expose
    @SerializedName("content")
    public String content;
    /**
     * A Long wrapper, so a missing time stays null and unboxing it into a long throws
     * NullPointerException.
     */
    @Expose
    @SerializedName("time")
    public Long time;
    //是否有选择，默认没有选择
    public boolean whetherOptions;
    //通知ID
    public Integer notificationId;

    /**
     * Prints all nine declared fields after the class name, with String values in single quotes.
     */
    @Override
    public String toString() {
        return "NewFriendRequestDto{" +
                "_id=" + _id +
                "messageCode=" + messageCode +
                ", ubId=" + ubId +
                ", ubNickname='" + ubNickname + '\'' +
                ", udFace='" + udFace + '\'' +
                ", content='" + content + '\'' +
                ", time=" + time +
                ", whetherOptions=" + whetherOptions +
                ", notificationId=" + notificationId +
                '}';
    }
}
