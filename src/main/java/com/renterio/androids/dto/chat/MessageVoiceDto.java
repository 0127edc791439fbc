/*
 * Describes a voice clip by its local path, its network path and its length in seconds; either
 * path can be null, as nothing fills them here.
 */
package com.renterio.androids.dto.chat;

import java.io.Serializable;

/**
 * 声音文件
 */

public class MessageVoiceDto implements Serializable {
    /**
     * Prints both paths single-quoted and seconds bare, with null fields shown as the text null.
     */
    @Override
    public String toString() {
        return "MessageVoiceDto{" +
                "localPath='" + localPath + '\'' +
                ", netPath='" + netPath + '\'' +
                ", seconds=" + seconds +
                '}';
    }

    /**
     * localPath
     * 本地地址
     */
    public String localPath;
    /**
     * netPath
     * 网络地址
     */
    public String netPath;
    /**
     * seconds
     * 秒
     */
    public Integer seconds;

}
