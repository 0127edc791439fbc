/*
 * Holds one chat line for display: sender id, name, face, content, type, a Boolean sender flag and
 * a Long time. It has no Gson annotations, so a Gson instance that requires @Expose skips all of
 * its fields, while a default Gson maps them to JSON keys equal to the field names such as fId.
 */
package com.renterio.androids.dto.chat;

import java.io.Serializable;

/**
 * 聊聊
 */

public class ChatMessageDto implements Serializable{
    /**
     * Prints every field of the class in declaration order.
     */
    @Override
    public String toString() {
        // isSender is a Boolean, so it can be null as well as true or false, and prints as null
        // when unset.
        return "ChatMessageDto{" +
                "fId=" + fId +
                ", name='" + name + '\'' +
                ", face='" + face + '\'' +
                ", content='" + content + '\'' +
                ", type=" + type +
                ", isSender=" + isSender +
                ", time=" + time +
                '}';
    }
    /**
     * f_id
     */
    public Integer fId;
    /**
     * name
     */
    public String name;
    /**
     * face
     */
    public String face;
    /**
     * content
     */
    public String content;
    /**
     * type
     */
    public Integer type;
    /**
     * isSender
     */
    public Boolean isSender;
    /**
     * time
     */
    public Long time;

}
