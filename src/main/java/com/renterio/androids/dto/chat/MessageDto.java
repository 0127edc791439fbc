/*
 * Holds one stored message with an id, a code, content, a time and two flags. Field initializers
 * give every new instance whetherSender false and whetherReader true, so a message counts as
 * received and read until code sets otherwise.
 */
package com.renterio.androids.dto.chat;

import java.io.Serializable;

public class MessageDto implements Serializable{
    /**
     * message
     */
    public Integer _id;

    /**
     * Nullable Integer, printed by toString but given no default, unlike the two flags.
     */
    public Integer code;

    /**
     * Defaults to false, so an instance built without setting it is treated as incoming.
     */
    public Boolean whetherSender=false;    //是发送方还是接收方
    /**
     * Defaults to true, so an instance built without setting it is treated as already read.
     */
    public Boolean whetherReader=true;    //是已读

    /**
     * content
     */
    public String content;

    public Long time;

    /**
     * Prints all six fields, so the two flag defaults show up in logs when unchanged.
     */
    @Override
    public String toString() {
        return "MessageDto{" +
                "_id=" + _id +
                ", code=" + code +
                ", content='" + content + '\'' +
                ", time=" + time +
                ", whetherSender=" + whetherSender +
                ", whetherReader=" + whetherReader +
                '}';
    }
}
