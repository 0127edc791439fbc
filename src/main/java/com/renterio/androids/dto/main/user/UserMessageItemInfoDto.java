/*
 * Display item for a message list: five ITEM_TYPE_ string constants name kinds of item, and
 * showItemType is a plain String that the class never checks against them.
 */
package com.renterio.androids.dto.main.user;

/*
消息条目Dto
 */
public class UserMessageItemInfoDto {

    /**
     * Instance fields rather than static ones, so they are read through an object; being final
     * String literals they are still compile-time constants, and toString leaves them out.
     */
    public final String ITEM_TYPE_SYSTEM = "item_type_system";//系统消息
    public final String ITEM_TYPE_PEOPLE_CHAT = "item_type_people_chat";//用户间聊天消息
    public final String ITEM_TYPE_PEOPLE_LOCATION_SHARE = "item_type_people_location_share";//用户间位置共享消息
    public final String ITEM_TYPE_GROUP_CHAT = "item_type_group_chat";//群聊消息
    public final String ITEM_TYPE_GROUP_LOCATION_SHARE = "item_type_group_location_share";//群聊位置共享消息

    /**
     * Compare it to the constants with equals, not ==, and allow for null since nothing sets a
     * default.
     */
    public String showItemType;
    public String title;
    public String headUrl;
    public String content;
    public Long time;
    public String weizhiTitle;
    public String weizhiInfo;
    public Integer systemCode;

    @Override
    public String toString() {
        return "UserMessageItemInfoDto{" +
                "showItemType='" + showItemType + '\'' +
                ", title='" + title + '\'' +
                ", headUrl='" + headUrl + '\'' +
                ", content='" + content + '\'' +
                ", time=" + time +
                ", weizhiTitle='" + weizhiTitle + '\'' +
                ", weizhiInfo='" + weizhiInfo + '\'' +
                ", systemCode=" + systemCode +
                '}';
    }
}
