/*
 * Holds one task entry decoded by Gson from the t_ and tc_ keys in the sample block, with a
 * toString that prints each field.
 */
package com.renterio.androids.dto.main.user.userInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserInfoTaskDto {
    /**
     * t_id : 10
     * t_title : 拓展密码绑定，送传呼
     * t_content : 使用papapa传呼，需要密码比较麻烦，现在拓展密码绑定，让传呼和其他限制APP实现无缝对接，同时也送1个传呼，邀可用来传递跟大家的情感哈，欢迎小伙伴体验！
     * t_reward : 1
     * t_starttime : 2015-01-01 00:00:00
     * t_endtime : 2017-12-13 23:59:59
     * tc_state : 2
     */

    @Expose
    @SerializedName("t_id")
    public Integer tId;
    @Expose
    @SerializedName("t_title")
    public String tTitle;
    @Expose
    @SerializedName("t_content")
    public String tContent;
    /**
     * tReward and tcState are Integer, so a quoted number in the JSON still decodes, but other
     * text throws.
     */
    @Expose
    @SerializedName("t_reward")
    public Integer tReward;
    /**
     * Start and end times stay as the server's text and are never parsed here, so any comparison
     * must parse them first.
     */
    @Expose
    @SerializedName("t_starttime")
    public String tStarttime;
    @Expose
    @SerializedName("t_endtime")
    public String tEndtime;
    @Expose
    @SerializedName("tc_state")
    public Integer tcState;

    @Override
    public String toString() {
        return "UserInfoTaskDto{" +
                "tId=" + tId +
                ", tTitle='" + tTitle + '\'' +
                ", tContent='" + tContent + '\'' +
                ", tReward=" + tReward +
                ", tStarttime='" + tStarttime + '\'' +
                ", tEndtime='" + tEndtime + '\'' +
                ", tcState=" + tcState +
                '}';
    }


}
