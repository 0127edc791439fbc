/*
 * Mutable holder for one system message: public fields set directly by callers, and a toString
 * labelled SystemMessageDto that prints all five fields.
 */
package com.renterio.androids.dto.main.user;

public class ReceiveAndSaveSystemMessageDto {
    public Integer _id;//_id
    public Integer code;//消息代码
    public String data;//消息内容
    /**
     * Primitive, so a new instance reads false, while the Integer fields start as null.
     */
    public boolean whetherOptions;//是否有选择，默认没有选择
    public Integer notificationId;//通知ID

    @Override
    public String toString() {
        return "SystemMessageDto{" +
                "_id=" + _id +
                ", code=" + code +
                ", data='" + data + '\'' +
                ", whetherOptions=" + whetherOptions +
                ", notificationId=" + notificationId +
                '}';
    }
}
