/*
 * Row data for one entry of a chat list: a sender's id, nickname, avatar, avatar local path and
 * type, plus the latest message's time, type and text and an unread count. The fields are public
 * and unchecked, and toString prints all nine of them.
 */
package com.renterio.androids.dto.main.user;

public class RecentlyChatMessageListDto {
    //发送者ID
    public Integer senderId;
    //发送者姓名
    public String senderNickName;
    //发送者头像
    public String senderFace;
    //发送者头像本地路径
    public String senderFaceLocalPath;
    //发送者类型
    public Integer senderType;
    //消息时间
    public Long recentlyMessageTime;
    //消息类型
    public Integer recentlyMessageType;
    //消息内容
    public String recentlyMessageContent;
    //未读数量
    public Integer unReadNum;


    /**
     * String concatenation turns any null wrapper or String field into the text null instead of
     * throwing.
     */
    @Override
    public String toString() {
        return "RecentlyChatMessageListDto{" +
                "senderId=" + senderId +
                ", senderNickName='" + senderNickName + '\'' +
                ", senderFace='" + senderFace + '\'' +
                ", senderFaceLocalPath='" + senderFaceLocalPath + '\'' +
                ", senderType=" + senderType +
                ", recentlyMessageTime=" + recentlyMessageTime +
                ", recentlyMessageType=" + recentlyMessageType +
                ", recentlyMessageContent='" + recentlyMessageContent + '\'' +
                ", unReadNum=" + unReadNum +
                '}';
    }
}
